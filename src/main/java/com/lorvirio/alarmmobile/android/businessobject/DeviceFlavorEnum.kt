/*
 * Maps each supported TV device flavor to its string code.
 */
package com.lorvirio.alarmmobile.android.businessobject

enum class DeviceFlavorEnum(val value: String) {
    FIRE_TV("6"),
    ANDROID_TV("8")
}
