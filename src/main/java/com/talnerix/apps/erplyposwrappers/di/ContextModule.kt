package com.talnerix.apps.erplyposwrappers.di

import android.content.Context
import android.webkit.WebView

import dagger.Module
import dagger.Provides

/**
 * Hands the activity's context and its WebView to the graph.
 */
@Module
class ContextModule(private val context: Context, private val webView: WebView) {

    @Provides
    fun provideContext(): Context {
        return context
    }

    @Provides
    fun provideWebView(): WebView {
        return webView
    }
}
