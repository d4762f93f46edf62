package com.lorvirio.alarmmobile.android.feature.auto.screen

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Template
import com.lorvirio.alarmmobile.android.cpi.R

/**
 * Tells once that the car shows only the security system, locks and garage doors. Closing it shows
 * the device screen under it.
 */
class ExcludedDevicesMessageScreen(carContext: CarContext) : Screen(carContext) {

    override fun onGetTemplate(): Template =
        MessageTemplate.Builder(carContext.getString(R.string.android_auto_excluded_devices_message))
            .setTitle(carContext.getString(R.string.android_auto_excluded_devices_title))
            .addAction(
                Action.Builder()
                    .setTitle(carContext.getString(R.string.android_auto_ok))
                    .setOnClickListener { finish() }
                    .build()
            )
            .build()
}
