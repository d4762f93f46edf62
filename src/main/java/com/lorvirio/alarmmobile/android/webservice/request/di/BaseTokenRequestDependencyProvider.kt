package com.lorvirio.alarmmobile.android.webservice.request.di

import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest

/**
 * Supplies what a token request needs from the app: the session and device fields it posts and the
 * build configuration.
 */
interface BaseTokenRequestDependencyProvider {
    fun provideTokenRequestPostData(primaryCustomerId: Int, tokenRequest: TokenRequest)

    fun provideBuildConfigHelper(): BuildConfigHelper
}
