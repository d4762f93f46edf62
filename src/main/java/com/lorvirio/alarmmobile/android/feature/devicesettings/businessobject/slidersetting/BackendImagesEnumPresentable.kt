package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting

import androidx.annotation.DrawableRes

/**
 * Gives the drawable shown for an image code sent by the backend.
 */
object BackendImagesEnumPresentable {

    @JvmStatic
    @DrawableRes
    fun image(image: BackendImagesEnum): Int {
        return image.image
    }
}
