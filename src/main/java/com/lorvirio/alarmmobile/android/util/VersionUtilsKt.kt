/*
 * A singleton that uses the interface's default version check unchanged.
 */
package com.lorvirio.alarmmobile.android.util

object VersionUtilsKt : VersionUtilsAPI
