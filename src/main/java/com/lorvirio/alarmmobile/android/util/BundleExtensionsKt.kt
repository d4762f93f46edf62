@file:JvmName("BundleExtensionsKt")

package com.lorvirio.alarmmobile.android.util

import android.os.Bundle
import android.os.Parcelable
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils

/**
 * Reads the parcelable stored under [key]; when there is none, or it is of another type, the
 * object from [createNew] is returned instead.
 */
inline fun <reified T : Parcelable> Bundle.getParcelableOrNew(key: String, createNew: () -> T): T {
    val parcelable: T? = if (BaseVersionUtils.isVersionAtLeast13()) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable<Parcelable>(key) as? T
    }
    return parcelable ?: createNew()
}
