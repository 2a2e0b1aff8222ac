/*
 * Asks the module for the Star printer integration, built from the page's WebView, the printer
 * management provider and the Context. A static method is the only entry point.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;
import android.webkit.WebView;
import com.talnerix.apps.erplyposwrappers.component.starprint.ConfigurableStarPrintNative;
import com.talnerix.apps.erplyposwrappers.component.starprint.PrinterManagementProvider;

import dagger.internal.Preconditions;

/**
 * Calls IntegrationModule.provideConfigurableStarPrintNative; the component uses only this static form.
 */
public final class IntegrationModule_ProvideConfigurableStarPrintNativeFactory {
  private IntegrationModule_ProvideConfigurableStarPrintNativeFactory() {
  }

  /**
   * The parameter named configurationManager carries the PrinterManagementProvider, passed on in
   * the module's order: WebView, provider, then Context.
   */
  public static ConfigurableStarPrintNative provideConfigurableStarPrintNative(IntegrationModule instance, WebView webView, PrinterManagementProvider configurationManager, Context context) {
    return Preconditions.checkNotNull(instance.provideConfigurableStarPrintNative(webView, configurationManager, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
