/*
 * Parcel helpers: booleans use the native form when isVersionAtLeast10 holds and a 1 or 0 int
 * otherwise, so reader and writer must take the same branch; enums go out as ordinals with -1 for
 * null, and a null string reads back as empty.
 */
@file:JvmName("ParcelExtensionsKt")

package com.lorvirio.alarmmobile.android.util

import android.os.Parcel

fun Parcel.compatReadBoolean(versionUtilsAPI: VersionUtilsAPI = VersionUtilsKt): Boolean {
    return if (versionUtilsAPI.isVersionAtLeast10()) readBoolean() else readInt() != 0
}

fun Parcel.compatWriteBoolean(value: Boolean, versionUtilsAPI: VersionUtilsAPI = VersionUtilsKt) {
    if (versionUtilsAPI.isVersionAtLeast10()) {
        writeBoolean(value)
    } else {
        writeInt(if (value) 1 else 0)
    }
}

fun <T : Enum<T>> Parcel.writeEnum(value: T?) {
    // Ordinals follow declaration order, so reordering enum constants changes what stored parcels
    // decode to.
    writeInt(value?.ordinal ?: -1)
}

/**
 * Reads a value written by [writeEnum]; -1 gives null.
 */
inline fun <reified T : Enum<T>> Parcel.readEnum(): T? {
    val ordinal = readInt()
    return if (ordinal == -1) null else enumValues<T>()[ordinal]
}

fun Parcel.readStringOrEmpty(): String {
    val string = readString() ?: ""
    return string
}
