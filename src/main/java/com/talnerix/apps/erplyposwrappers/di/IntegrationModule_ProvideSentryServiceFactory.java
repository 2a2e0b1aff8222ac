/*
 * Wraps IntegrationModule.provideSentryService as a Dagger Factory. get resolves a Context from
 * its provider on every call and passes it to the module. The static method makes the actual call,
 * so the component can also invoke it directly. A null result from the module becomes a
 * NullPointerException with a fixed message.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import privizo.SentryProxy;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class IntegrationModule_ProvideSentryServiceFactory implements Factory<SentryProxy> {
  private final IntegrationModule module;

  private final Provider<Context> contextProvider;

  public IntegrationModule_ProvideSentryServiceFactory(IntegrationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SentryProxy get() {
    return provideSentryService(module, contextProvider.get());
  }

  public static IntegrationModule_ProvideSentryServiceFactory create(IntegrationModule module,
      Provider<Context> contextProvider) {
    return new IntegrationModule_ProvideSentryServiceFactory(module, contextProvider);
  }

  public static SentryProxy provideSentryService(IntegrationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideSentryService(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
