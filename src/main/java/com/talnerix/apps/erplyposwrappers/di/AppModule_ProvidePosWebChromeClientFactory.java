/*
 * Offers a single static call that asks the module for a PosWebChromeClient and rejects a null
 * result. No instances can be made.
 */
package com.talnerix.apps.erplyposwrappers.di;

import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebChromeClient;

import dagger.internal.Preconditions;

/**
 * Calls AppModule.providePosWebChromeClient; the component uses only this static form.
 */
public final class AppModule_ProvidePosWebChromeClientFactory {
  private AppModule_ProvidePosWebChromeClientFactory() {
  }

  public static PosWebChromeClient providePosWebChromeClient(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePosWebChromeClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
