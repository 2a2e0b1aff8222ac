/*
 * Exposes the skip-defaults Json both as a Provider held by the graph and as a static call. get()
 * simply forwards to the static method, so both routes behave the same.
 */
package com.talnerix.apps.erplyposwrappers.di;

import kotlinx.serialization.json.Json;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Adapts AppModule.provideJsonIgnoreUnknownKeysSkipDefaults to a Provider;
 * each get() calls the module again.
 */
public final class AppModule_ProvideJsonIgnoreUnknownKeysSkipDefaultsFactory implements Factory<Json> {
  private final AppModule module;

  public AppModule_ProvideJsonIgnoreUnknownKeysSkipDefaultsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Json get() {
    return provideJsonIgnoreUnknownKeysSkipDefaults(module);
  }

  public static AppModule_ProvideJsonIgnoreUnknownKeysSkipDefaultsFactory create(AppModule module) {
    return new AppModule_ProvideJsonIgnoreUnknownKeysSkipDefaultsFactory(module);
  }

  /**
   * The module's result is checked before it is handed out. A null fails here with the message
   * below rather than later in a serializer's user.
   */
  public static Json provideJsonIgnoreUnknownKeysSkipDefaults(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideJsonIgnoreUnknownKeysSkipDefaults(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
