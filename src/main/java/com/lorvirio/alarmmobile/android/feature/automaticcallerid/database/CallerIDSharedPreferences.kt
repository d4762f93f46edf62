package com.lorvirio.alarmmobile.android.feature.automaticcallerid.database

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps the caller ID mappings that CallerIdProvider serves to the dialer, and the URI of the
 * contact saved for them, in their own preferences file.
 */
class CallerIDSharedPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("CALLER_ID_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Stored as a JSON array; nothing stored, or text that does not parse, reads as an empty list.
     */
    var callerIDMappings: ArrayList<CallerIDPhoneMapping>
        get() {
            val json = preferences.getString("CALLER_ID_MAPPINGS", null) ?: return ArrayList()
            return try {
                gson.fromJson<ArrayList<CallerIDPhoneMapping>>(json, object : TypeToken<ArrayList<CallerIDPhoneMapping>>() {}.type) ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }
        set(value) {
            preferences.edit().putString("CALLER_ID_MAPPINGS", gson.toJson(value)).apply()
        }

    /**
     * The phone numbers that have a caller ID, in stored order.
     */
    val phoneList: List<String>
        get() = callerIDMappings.map { it.phoneNumber }

    fun storeSavedContactUri(uri: String) {
        preferences.edit().putString("SAVED_CONTACT_URI", uri).apply()
    }
}
