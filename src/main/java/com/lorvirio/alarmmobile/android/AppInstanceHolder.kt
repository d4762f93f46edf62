package com.lorvirio.alarmmobile.android

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * init must be called before getAppInstance, or the lateinit read throws.
 */
object AppInstanceHolder {
    private lateinit var appInstance: AlarmApplication

    fun init(appInstance: AlarmApplication) {
        this.appInstance = appInstance
    }

    fun getAppInstance(): AlarmApplication {
        return appInstance
    }
}
