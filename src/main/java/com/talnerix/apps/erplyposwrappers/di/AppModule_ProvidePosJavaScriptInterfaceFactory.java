/*
 * Offers only a static entry point that takes the module and null-checks the
 * PosJavaScriptInterface it builds. The private constructor keeps the class from being
 * instantiated.
 */
package com.talnerix.apps.erplyposwrappers.di;

import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface;

import dagger.internal.Preconditions;

/**
 * Calls AppModule.providePosJavaScriptInterface; the component uses only this static form.
 */
public final class AppModule_ProvidePosJavaScriptInterfaceFactory {
  private AppModule_ProvidePosJavaScriptInterfaceFactory() {
  }

  public static PosJavaScriptInterface providePosJavaScriptInterface(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePosJavaScriptInterface(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
