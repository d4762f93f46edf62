package com.lorvirio.alarmmobile.android.feature.auto.screen

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import com.lorvirio.alarmmobile.android.cpi.R

/**
 * Shown over the device screen when another system was selected on the phone. Closing it shows the
 * device screen again, which reads the devices of the newly selected system.
 */
class AlarmCarSystemSwitchScreen(carContext: CarContext) : Screen(carContext) {

    override fun onGetTemplate(): Template =
        MessageTemplate.Builder(carContext.getString(R.string.android_auto_system_switched_message))
            .setTitle(carContext.getString(R.string.android_auto_system_switched_title))
            .addAction(
                Action.Builder()
                    .setTitle(carContext.getString(R.string.android_auto_ok))
                    .setOnClickListener {
                        finish()
                        screenManager.top?.invalidate()
                    }
                    .build()
            )
            .build()
}
