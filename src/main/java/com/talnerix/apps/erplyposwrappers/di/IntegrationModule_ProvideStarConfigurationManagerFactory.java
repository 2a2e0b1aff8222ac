/*
 * Obtains the printer management provider from the module with only the Context as input. One
 * static, null-checked method serves the graph.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;
import com.talnerix.apps.erplyposwrappers.component.starprint.PrinterManagementProvider;

import dagger.internal.Preconditions;

/**
 * Calls IntegrationModule.provideStarConfigurationManager; the component uses only this static form.
 */
public final class IntegrationModule_ProvideStarConfigurationManagerFactory {
  private IntegrationModule_ProvideStarConfigurationManagerFactory() {
  }

  public static PrinterManagementProvider provideStarConfigurationManager(IntegrationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideStarConfigurationManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
