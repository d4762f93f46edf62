/*
 * Parcelable base that reports describeContents as 0 for every implementer.
 */
package com.lorvirio.alarmmobile.android.util

import android.os.Parcelable

interface ParcelableKt : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
}
