/*
 * Builds the messages manager from the WebView alone through one static, null-checked call, since
 * the class allows no instances.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.webkit.WebView;
import contractsnative.MPosMessagesManager;

import dagger.internal.Preconditions;

/**
 * Calls IntegrationModule.provideMPosMessagesManager; the component uses only this static form.
 */
public final class IntegrationModule_ProvideMPosMessagesManagerFactory {
  private IntegrationModule_ProvideMPosMessagesManagerFactory() {
  }

  public static MPosMessagesManager provideMPosMessagesManager(IntegrationModule instance, WebView webView) {
    return Preconditions.checkNotNull(instance.provideMPosMessagesManager(webView),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
