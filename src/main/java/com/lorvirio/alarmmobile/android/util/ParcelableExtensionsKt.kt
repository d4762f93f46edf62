/*
 * Deep-copies a Parcelable by writing it to a pooled Parcel, rewinding to position 0 and reading
 * it back with its own class loader; the parcel is recycled in finally even when reading throws.
 */
@file:JvmName("ParcelableExtensionsKt")

package com.lorvirio.alarmmobile.android.util

import android.os.Parcel
import android.os.Parcelable

fun <T : Parcelable> T.immediateDeepCopy(): T? {
    var parcel: Parcel? = null
    return try {
        parcel = Parcel.obtain()
        parcel?.writeParcelable(this, 0)
        parcel?.setDataPosition(0)
        parcel?.let {
            return it.readParcelable<T>(this.javaClass.classLoader)
        }
    } finally {
        parcel?.recycle()
    }
}
