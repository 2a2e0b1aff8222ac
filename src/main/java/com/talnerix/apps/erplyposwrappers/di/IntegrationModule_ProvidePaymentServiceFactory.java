/*
 * Creates the payment service from the Star printer integration, the messages manager and the
 * Context. It is reached only through the static method below.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;
import com.talnerix.apps.erplyposwrappers.component.starprint.ConfigurableStarPrintNative;
import com.talnerix.apps.erplyposwrappers.service.PaymentService;
import contractsnative.MPosMessagesManager;

import dagger.internal.Preconditions;

/**
 * Calls IntegrationModule.providePaymentService; the component uses only this static form.
 */
public final class IntegrationModule_ProvidePaymentServiceFactory {
  private IntegrationModule_ProvidePaymentServiceFactory() {
  }

  /**
   * Arguments go to the module unchanged and in the same order. A null service is rejected with a
   * NullPointerException.
   */
  public static PaymentService providePaymentService(IntegrationModule instance, ConfigurableStarPrintNative star, MPosMessagesManager messenger, Context context) {
    return Preconditions.checkNotNull(instance.providePaymentService(star, messenger, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
