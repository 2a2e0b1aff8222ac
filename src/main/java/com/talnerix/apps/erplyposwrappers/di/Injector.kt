package com.talnerix.apps.erplyposwrappers.di

import android.content.Context
import android.webkit.WebView

object Injector {
    private var component: IntegrationComponent? = null

    @JvmStatic
    fun get(): IntegrationComponent {
        // Throws NullPointerException if createContainer has not run yet.
        return component!!
    }

    /**
     * Only the first call's context and webView are used. Later arguments are ignored while a
     * component exists.
     */
    fun createContainer(context: Context, webView: WebView): IntegrationComponent {
        if (component == null) {
            component = DaggerIntegrationComponent.builder()
                .contextModule(ContextModule(context, webView))
                .build()
        }

        return component!!
    }
}
