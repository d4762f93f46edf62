/*
 * Shares one default Gson instance, created once, for all callers.
 */
package com.lorvirio.alarmmobile.android.util

import com.google.gson.Gson

object GsonWrapper {
    val gson = Gson()
}
