/*
 * Supplies the web-facing objects, the POS controller and three shared Json configurations to the
 * Dagger graph. The controller is built around payment and printing services and a WebView that
 * come from other modules. The three Json providers differ only in how they treat unknown keys and
 * default values. All three register the same contextual serializers.
 */
package com.talnerix.apps.erplyposwrappers.di

import android.content.Context
import android.webkit.WebView

import com.talnerix.apps.erplyposwrappers.controller.PosWrapperController
import com.talnerix.apps.erplyposwrappers.service.PaymentService
import com.talnerix.apps.erplyposwrappers.service.PrintingService
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebChromeClient
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebViewClient

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

@Module
class AppModule() {

    /**
     * Unscoped, so every injection point gets a fresh instance rather than a shared one.
     */
    @Provides
    fun providePosJavaScriptInterface(): PosJavaScriptInterface {
        return PosJavaScriptInterface()
    }

    @Provides
    fun providePosWebViewClient(context: Context): PosWebViewClient {
        return PosWebViewClient(context)
    }

    @Provides
    fun providePosWebChromeClient(): PosWebChromeClient {
        return PosWebChromeClient()
    }

    /**
     * Dagger resolves the three arguments from the component, so each new controller receives
     * newly built services around the current WebView.
     */
    @Provides
    fun providePosWrapperController(
        paymentService: PaymentService,
        printingService: PrintingService,
        webView: WebView
    ): PosWrapperController {
        return PosWrapperController(paymentService, printingService, webView)
    }

    @Provides
    @Singleton
    @Named("jsonIgnoreUnknownKeysSkipDefaults")
    fun provideJsonIgnoreUnknownKeysSkipDefaults(): Json {
        // Unknown JSON keys are skipped when decoding, and properties still at their default value
        // are left out when encoding.
        return Json {
            ignoreUnknownKeys = true
            encodeDefaults = false
            serializersModule = serializerModule()
        }
    }

    @Provides
    @Singleton
    @Named("jsonIgnoreUnknownKeys")
    fun provideJsonIgnoreUnknownKeys(): Json {
        // Tolerant on input like the previous config, but default values are written out on
        // encoding.
        return Json {
            ignoreUnknownKeys = true
            serializersModule = serializerModule()
        }
    }

    @Provides
    @Singleton
    @Named("jsonStable")
    fun provideJsonStable(): Json {
        // Strict: decoding throws on any key the target class does not declare.
        return Json {
            serializersModule = serializerModule()
        }
    }

    private fun serializerModule(): SerializersModule {
        return SerializersModule {
            contextual(String.serializer())
            contextual(JsonElement.serializer())
            contextual(JsonObject.serializer())
        }
    }

}
