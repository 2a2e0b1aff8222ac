/*
 * Hands the WebView held by ContextModule to the graph through one static, null-checked call.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.webkit.WebView;

import dagger.internal.Preconditions;

/**
 * Calls ContextModule.provideWebView; the component uses only this static form.
 */
public final class ContextModule_ProvideWebViewFactory {
  private ContextModule_ProvideWebViewFactory() {
  }

  public static WebView provideWebView(ContextModule instance) {
    return Preconditions.checkNotNull(instance.provideWebView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
