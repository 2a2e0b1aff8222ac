/*
 * Builds the native side of the graph, with payment and printing both backed by GoWrapperManager.
 * Each GoWrapperManager is fed a Star printer bridge and a message manager, and both of those wrap
 * the injected WebView. All providers are unscoped except the Sentry logger. So each request
 * builds a new chain of these objects.
 */
package com.talnerix.apps.erplyposwrappers.di

import android.content.Context
import android.webkit.WebView

import com.talnerix.apps.erplyposwrappers.R
import com.talnerix.apps.erplyposwrappers.component.starprint.ConfigurableStarPrintNative
import com.talnerix.apps.erplyposwrappers.component.starprint.PrinterManagementProvider
import com.talnerix.apps.erplyposwrappers.component.starprint.StarPrintNativeImpl
import com.talnerix.apps.erplyposwrappers.service.PaymentService
import com.talnerix.apps.erplyposwrappers.service.PrintingService
import com.talnerix.apps.erplyposwrappers.service.gowrapper.GoWrapperManager
import com.talnerix.apps.erplyposwrappers.service.gowrapper.MPosMessagesManagerImpl

import contractsnative.MPosMessagesManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import privizo.Privizo
import privizo.SentryProxy

@Module
class IntegrationModule() {

    /**
     * Separate from providePrintingService, so payment and printing each hold their own
     * GoWrapperManager rather than one shared object.
     */
    @Provides
    fun providePaymentService(star: ConfigurableStarPrintNative, messenger: MPosMessagesManager, context: Context): PaymentService {
        return GoWrapperManager(context, messenger, null, star)
    }

    @Provides
    fun providePrintingService(star: ConfigurableStarPrintNative, messenger: MPosMessagesManager, context: Context): PrintingService {
        return GoWrapperManager(context, messenger, null, star)
    }

    /**
     * Each call also receives a new PrinterManagementProvider, since that provider is unscoped
     * too.
     */
    @Provides
    fun provideConfigurableStarPrintNative(webView: WebView, configurationManager: PrinterManagementProvider, context: Context): ConfigurableStarPrintNative {
        return StarPrintNativeImpl(context, webView, configurationManager)
    }

    @Provides
    fun provideMPosMessagesManager(webView: WebView): MPosMessagesManager {
        return MPosMessagesManagerImpl(webView)
    }

    @Provides
    fun provideStarConfigurationManager(context: Context): PrinterManagementProvider {
        return PrinterManagementProvider(context)
    }

    /**
     * Scoped to the component, so the logger is set up once per component. Injector builds a new
     * component for each new WebView, which repeats the setup.
     */
    @Singleton
    @Provides
    fun provideSentryService(context: Context): SentryProxy {
        return Privizo.setDefaultSentryLogger(context.getString(R.string.sentry_dsn))
    }
}
