package com.talnerix.apps.erplyposwrappers.di

import android.content.Context
import android.webkit.WebView

object Injector {
    private var component: IntegrationComponent? = null
    private var webView: WebView? = null

    @JvmStatic
    fun get(): IntegrationComponent {
        // Throws NullPointerException if createContainer has not run yet.
        return component!!
    }

    /**
     * A recreated activity brings a new webView, so the component is built again for it. Calls
     * with the same webView keep the component.
     */
    fun createContainer(context: Context, webView: WebView): IntegrationComponent {
        if (component == null || webView !== this.webView) {
            this.webView = webView
            component = DaggerIntegrationComponent.builder()
                .contextModule(ContextModule(context, webView))
                .build()
        }

        return component!!
    }
}
