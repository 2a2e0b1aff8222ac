/*
 * Gives the Dagger graph two ways to get this Json from the module: a held Provider instance, or
 * the static method when no Provider is needed. Both paths end in the same null check on what the
 * module returns.
 */
package com.talnerix.apps.erplyposwrappers.di;

import kotlinx.serialization.json.Json;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Adapts AppModule.provideJsonIgnoreUnknownKeys to a Provider;
 * each get() calls the module again.
 */
public final class AppModule_ProvideJsonIgnoreUnknownKeysFactory implements Factory<Json> {
  private final AppModule module;

  public AppModule_ProvideJsonIgnoreUnknownKeysFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Json get() {
    return provideJsonIgnoreUnknownKeys(module);
  }

  public static AppModule_ProvideJsonIgnoreUnknownKeysFactory create(AppModule module) {
    return new AppModule_ProvideJsonIgnoreUnknownKeysFactory(module);
  }

  /**
   * If the module returns null, Preconditions throws a NullPointerException with this message, so
   * the null never reaches the code that injects the Json.
   */
  public static Json provideJsonIgnoreUnknownKeys(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideJsonIgnoreUnknownKeys(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
