/*
 * Creates the printing service from the same three inputs as the payment service: the Star printer
 * integration, the messages manager and the Context. It is reached only statically.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;
import com.talnerix.apps.erplyposwrappers.component.starprint.ConfigurableStarPrintNative;
import com.talnerix.apps.erplyposwrappers.service.PrintingService;
import contractsnative.MPosMessagesManager;

import dagger.internal.Preconditions;

/**
 * Calls IntegrationModule.providePrintingService; the component uses only this static form.
 */
public final class IntegrationModule_ProvidePrintingServiceFactory {
  private IntegrationModule_ProvidePrintingServiceFactory() {
  }

  /**
   * The module's result is null-checked before use, so a missing service fails here and not at its
   * first request.
   */
  public static PrintingService providePrintingService(IntegrationModule instance, ConfigurableStarPrintNative star, MPosMessagesManager messenger, Context context) {
    return Preconditions.checkNotNull(instance.providePrintingService(star, messenger, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
