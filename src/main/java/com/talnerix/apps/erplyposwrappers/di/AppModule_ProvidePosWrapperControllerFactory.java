/*
 * Builds the controller from the payment service, the printing service and the WebView that the
 * graph resolves. A static method is the only way in.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.webkit.WebView;
import com.talnerix.apps.erplyposwrappers.controller.PosWrapperController;
import com.talnerix.apps.erplyposwrappers.service.PaymentService;
import com.talnerix.apps.erplyposwrappers.service.PrintingService;

import dagger.internal.Preconditions;

/**
 * Calls AppModule.providePosWrapperController; the component uses only this static form.
 */
public final class AppModule_ProvidePosWrapperControllerFactory {
  private AppModule_ProvidePosWrapperControllerFactory() {
  }

  /**
   * Arguments are forwarded in the order the module declares them: payment service, printing
   * service, then WebView. A null controller stops here with a NullPointerException.
   */
  public static PosWrapperController providePosWrapperController(AppModule instance, PaymentService paymentService, PrintingService printingService, WebView webView) {
    return Preconditions.checkNotNull(instance.providePosWrapperController(paymentService, printingService, webView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
