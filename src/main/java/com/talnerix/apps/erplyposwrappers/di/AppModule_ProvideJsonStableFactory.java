/*
 * Serves the stable Json to the graph either through a stored Provider or through the static
 * method. Each route asks the module afresh.
 */
package com.talnerix.apps.erplyposwrappers.di;

import kotlinx.serialization.json.Json;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Adapts AppModule.provideJsonStable to a Provider;
 * each get() calls the module again.
 */
public final class AppModule_ProvideJsonStableFactory implements Factory<Json> {
  private final AppModule module;

  public AppModule_ProvideJsonStableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Json get() {
    return provideJsonStable(module);
  }

  public static AppModule_ProvideJsonStableFactory create(AppModule module) {
    return new AppModule_ProvideJsonStableFactory(module);
  }

  /**
   * A null from provideJsonStable ends in a NullPointerException carrying this message.
   */
  public static Json provideJsonStable(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideJsonStable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
