/*
 * Declares the client contract for the car's token login, and a function that sends the login
 * outcome to the registered model delegates. The outcome goes out as an empty BaseResponse, and
 * the result itself travels in the extras Bundle under EXTRA_ANDROID_AUTO_LOGIN_SUCCEEDED, which
 * AlarmCarLoginScreen.onUpdate reads.
 */
package com.lorvirio.alarmmobile.android.feature.auto.client

import android.os.Bundle
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.feature.auto.request.AlarmCarLoginNullRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

interface AlarmCarLoginClient : AlarmClient {
    fun doUberSeamlessLoginRequest(seamlessLoginToken: String)
}

const val EXTRA_ANDROID_AUTO_LOGIN_SUCCEEDED = "EXTRA_ANDROID_AUTO_LOGIN_SUCCEEDED"

/**
 * Hands the login result to the car screens as a model update tagged with AlarmCarLoginNullRequest.
 */
fun notifyAndroidAutoOfLogin(isLoginSuccessful: Boolean) {
    val extras = Bundle()
    // The REQUEST_CLASS tag carries the canonical name of AlarmCarLoginNullRequest, so a delegate
    // can tell this update apart from responses to requests that were really sent.
    extras.putString("REQUEST_CLASS", AlarmCarLoginNullRequest::class.java.canonicalName)
    extras.putBoolean(EXTRA_ANDROID_AUTO_LOGIN_SUCCEEDED, isLoginSuccessful)
    // The response object carries no data of its own; only the extras hold the result.
    AppInstanceHolder().appInstance.notifyModelDelegates(BaseResponse(), extras)
}
