/*
 * Lists what callers can pull from the dependency graph: the web bridge objects, the controller
 * and three kotlinx Json instances. The three Json instances share one type and differ only by
 * their @Named qualifiers. A caller has to ask with the matching name to get the configuration it
 * expects.
 */
package com.talnerix.apps.erplyposwrappers.di

import com.talnerix.apps.erplyposwrappers.controller.PosWrapperController
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosJavaScriptInterface
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebChromeClient
import com.talnerix.apps.erplyposwrappers.service.webinterface.PosWebViewClient

import javax.inject.Named

import kotlinx.serialization.json.Json

/**
 * What the activity and the services take from the graph.
 */
interface AppComponent {
    fun posJavaScriptInterface(): PosJavaScriptInterface

    fun posWrapperController(): PosWrapperController

    fun posWebChromeClient(): PosWebChromeClient

    fun posWebViewClient(): PosWebViewClient

    @Named("jsonIgnoreUnknownKeysSkipDefaults")
    fun jsonIgnoreUnknownKeysSkipDefaults(): Json

    @Named("jsonIgnoreUnknownKeys")
    fun jsonIgnoreUnknownKeys(): Json

    @Named("jsonStable")
    fun jsonStable(): Json
}
