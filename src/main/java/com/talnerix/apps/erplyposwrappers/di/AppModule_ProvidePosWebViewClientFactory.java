/*
 * The graph passes its Context straight to the module, and the returned PosWebViewClient must not
 * be null. The private constructor allows no instances.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebViewClient;

import dagger.internal.Preconditions;

/**
 * Calls AppModule.providePosWebViewClient; the component uses only this static form.
 */
public final class AppModule_ProvidePosWebViewClientFactory {
  private AppModule_ProvidePosWebViewClientFactory() {
  }

  public static PosWebViewClient providePosWebViewClient(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providePosWebViewClient(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
