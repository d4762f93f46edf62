package com.lorvirio.alarmmobile.android

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * init must be called before getAppInstance, or the lateinit read throws. Every holder made with
 * AppInstanceHolder() shares the one instance.
 */
class AppInstanceHolder {
    companion object {
        private lateinit var sAppInstance: AlarmApplication
    }

    val appInstance: AlarmApplication
        @JvmName("appInstance") get() = sAppInstance

    fun init(appInstance: AlarmApplication) {
        sAppInstance = appInstance
    }

    fun getAppInstance(): AlarmApplication {
        return sAppInstance
    }
}
