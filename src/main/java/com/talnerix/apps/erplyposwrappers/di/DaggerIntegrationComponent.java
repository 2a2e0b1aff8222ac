/*
 * Builds the app's object graph from a ContextModule, an AppModule and an IntegrationModule. The
 * three Json instances and the SentryProxy are wrapped in DoubleCheck, so each is created once per
 * component and then reused. Every other accessor calls its module factory method again each time
 * it is requested. posWrapperController pulls the deepest chain: it obtains a PaymentService and a
 * PrintingService, and each of those calls the module again for its print native, printer
 * management provider and messages manager, all built from the ContextModule's WebView and
 * Context.
 */
package com.talnerix.apps.erplyposwrappers.di;

import android.content.Context;

import com.talnerix.apps.erplyposwrappers.component.starprint.ConfigurableStarPrintNative;
import com.talnerix.apps.erplyposwrappers.component.starprint.PrinterManagementProvider;
import com.talnerix.apps.erplyposwrappers.controller.PosWrapperController;
import com.talnerix.apps.erplyposwrappers.service.PaymentService;
import com.talnerix.apps.erplyposwrappers.service.PrintingService;
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface;
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebChromeClient;
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebViewClient;

import contractsnative.MPosMessagesManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import privizo.SentryProxy;

@SuppressWarnings("unchecked")
public final class DaggerIntegrationComponent implements IntegrationComponent {
  /**
   * The modules are kept so the uncached getters below can call their factory methods on every
   * request.
   */
  private final ContextModule contextModule;

  private final AppModule appModule;

  private final IntegrationModule integrationModule;

  /**
   * Assigned once in initialize, which the constructor calls, so these are set before any accessor
   * can run.
   */
  private Provider<Json> provideJsonIgnoreUnknownKeysSkipDefaultsProvider;

  private Provider<Json> provideJsonIgnoreUnknownKeysProvider;

  private Provider<Json> provideJsonStableProvider;

  private Provider<SentryProxy> provideSentryServiceProvider;

  private Provider<Context> provideContextProvider;

  private DaggerIntegrationComponent(ContextModule contextModuleParam, AppModule appModuleParam,
      IntegrationModule integrationModuleParam) {
    this.contextModule = contextModuleParam;
    this.appModule = appModuleParam;
    this.integrationModule = integrationModuleParam;
    initialize(contextModuleParam, appModuleParam, integrationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call runs the module method again with the ContextModule's Context, and no result is
   * cached at this level.
   */
  private PrinterManagementProvider getPrinterManagementProvider() {
    return IntegrationModule_ProvideStarConfigurationManagerFactory.provideStarConfigurationManager(integrationModule, ContextModule_ProvideContextFactory.provideContext(contextModule));
  }

  /**
   * Calls getPrinterManagementProvider on every use, so each print-native request also repeats the
   * printer-management lookup.
   */
  private ConfigurableStarPrintNative getConfigurableStarPrintNative() {
    return IntegrationModule_ProvideConfigurableStarPrintNativeFactory.provideConfigurableStarPrintNative(integrationModule, ContextModule_ProvideWebViewFactory.provideWebView(contextModule), getPrinterManagementProvider(), ContextModule_ProvideContextFactory.provideContext(contextModule));
  }

  private MPosMessagesManager getMPosMessagesManager() {
    return IntegrationModule_ProvideMPosMessagesManagerFactory.provideMPosMessagesManager(integrationModule, ContextModule_ProvideWebViewFactory.provideWebView(contextModule));
  }

  /**
   * PaymentService and PrintingService each get their own separately obtained print-native and
   * messages-manager values. They share an instance only if IntegrationModule returns the same
   * one.
   */
  private PaymentService getPaymentService() {
    return IntegrationModule_ProvidePaymentServiceFactory.providePaymentService(integrationModule, getConfigurableStarPrintNative(), getMPosMessagesManager(), ContextModule_ProvideContextFactory.provideContext(contextModule));
  }

  private PrintingService getPrintingService() {
    return IntegrationModule_ProvidePrintingServiceFactory.providePrintingService(integrationModule, getConfigurableStarPrintNative(), getMPosMessagesManager(), ContextModule_ProvideContextFactory.provideContext(contextModule));
  }

  private void initialize(final ContextModule contextModuleParam, final AppModule appModuleParam,
      final IntegrationModule integrationModuleParam) {
    this.provideJsonIgnoreUnknownKeysSkipDefaultsProvider = DoubleCheck.provider(AppModule_ProvideJsonIgnoreUnknownKeysSkipDefaultsFactory.create(appModuleParam));
    this.provideJsonIgnoreUnknownKeysProvider = DoubleCheck.provider(AppModule_ProvideJsonIgnoreUnknownKeysFactory.create(appModuleParam));
    this.provideJsonStableProvider = DoubleCheck.provider(AppModule_ProvideJsonStableFactory.create(appModuleParam));
    // The Context provider is created first because it is passed to the Sentry factory; reversing
    // these lines would hand that factory null. The Context provider is not cached and asks
    // ContextModule on each get.
    this.provideContextProvider = ContextModule_ProvideContextFactory.create(contextModuleParam);
    // DoubleCheck makes the Sentry factory run at most once per component, so the Context is read
    // only on the first sentryLogger call.
    this.provideSentryServiceProvider = DoubleCheck.provider(IntegrationModule_ProvideSentryServiceFactory.create(integrationModuleParam, provideContextProvider));
  }

  @Override
  public PosJavaScriptInterface posJavaScriptInterface() {
    return AppModule_ProvidePosJavaScriptInterfaceFactory.providePosJavaScriptInterface(appModule);
  }

  @Override
  public PosWrapperController posWrapperController() {
    // Every call rebuilds the whole chain: two services, their print natives, printer managers and
    // messages managers, plus a WebView lookup for the controller itself.
    return AppModule_ProvidePosWrapperControllerFactory.providePosWrapperController(appModule, getPaymentService(), getPrintingService(), ContextModule_ProvideWebViewFactory.provideWebView(contextModule));
  }

  @Override
  public PosWebChromeClient posWebChromeClient() {
    return AppModule_ProvidePosWebChromeClientFactory.providePosWebChromeClient(appModule);
  }

  @Override
  public PosWebViewClient posWebViewClient() {
    return AppModule_ProvidePosWebViewClientFactory.providePosWebViewClient(appModule, ContextModule_ProvideContextFactory.provideContext(contextModule));
  }

  @Override
  public Json jsonIgnoreUnknownKeysSkipDefaults() {
    // Returns the same Json on every call to this component, because the provider is
    // DoubleCheck-wrapped.
    return provideJsonIgnoreUnknownKeysSkipDefaultsProvider.get();
  }

  @Override
  public Json jsonIgnoreUnknownKeys() {
    return provideJsonIgnoreUnknownKeysProvider.get();
  }

  @Override
  public Json jsonStable() {
    return provideJsonStableProvider.get();
  }

  @Override
  public SentryProxy sentryLogger() {
    return provideSentryServiceProvider.get();
  }

  public static final class Builder {
    private ContextModule contextModule;

    private AppModule appModule;

    private IntegrationModule integrationModule;

    private Builder() {
    }

    /**
     * Passing null throws at once instead of leaving the failure to build.
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder integrationModule(IntegrationModule integrationModule) {
      this.integrationModule = Preconditions.checkNotNull(integrationModule);
      return this;
    }

    /**
     * ContextModule is mandatory, and build throws if it was never set. The other two modules fall
     * back to instances made with their no-argument constructors.
     */
    public IntegrationComponent build() {
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (integrationModule == null) {
        this.integrationModule = new IntegrationModule();
      }
      return new DaggerIntegrationComponent(contextModule, appModule, integrationModule);
    }
  }
}
