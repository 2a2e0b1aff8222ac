package com.talnerix.apps.erplyposwrappers.di

import dagger.Component

import javax.inject.Singleton

import privizo.SentryProxy

/**
 * This graph contains all the Dagger providers needed for our app to function.
 */
@Component(
    modules = [
        ContextModule::class,
        AppModule::class,
        IntegrationModule::class
    ]
)
@Singleton
interface IntegrationComponent: AppComponent {
    fun sentryLogger(): SentryProxy
}
