package com.lorvirio.alarmmobile.android.feature.auto

import androidx.car.app.CarAppService
import androidx.car.app.HostValidator
import androidx.car.app.Session
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvirio.alarmmobile.android.AppInstanceHolder

/**
 * Entry of the Android Auto app. Each session is an AlarmDelegate of the application from its
 * creation to its end, so server errors reach the car while it runs.
 */
class AlarmCarAppService : CarAppService() {

    override fun createHostValidator(): HostValidator =
        HostValidator.Builder(applicationContext)
            .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
            .build()

    override fun onCreateSession(): Session {
        val session = AlarmCarSession()
        session.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                AppInstanceHolder().appInstance.addAlarmDelegate(session)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                AppInstanceHolder().appInstance.removeAlarmDelegate(session)
            }
        })
        return session
    }
}
