package com.lorvirio.alarmmobile.android.feature.automaticcallerid.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences
import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.util.ArrayList

/**
 * This read-only provider serves caller ID to the dialer. URI code 1 is the directory description
 * and code 2 is a lookup of one phone number.
 */
class CallerIdProvider : ContentProvider() {
    private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private var phoneCallerPairs: ArrayList<CallerIDPhoneMapping> = ArrayList<CallerIDPhoneMapping>()
    private lateinit var callerIDSharedPrefs: CallerIDSharedPreferences

    override fun onCreate(): Boolean {
        context?.also { context ->
            callerIDSharedPrefs = CallerIDSharedPreferences(context)
            // The codes 1 and 2 registered here are the same ones query and getType switch on, so
            // all three must stay in step.
            uriMatcher.addURI("com.lorvirio.alarmmobile.android.cpi.CallerIdProvider", "directories", 1)
            uriMatcher.addURI(
                "com.lorvirio.alarmmobile.android.cpi.CallerIdProvider",
                "phone_lookup/*",
                2
            )
        }
        // This returns true even when context is null. In that case no URIs are registered, so
        // every query returns null and getType throws.
        return true
    }


    /**
     * Implements various query types for the content provider as
     * the dialer performs its various caller ID lookups
     */
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        // Mappings are reloaded from shared preferences on every query, so edits show up without
        // recreating the provider.
        phoneCallerPairs = callerIDSharedPrefs.callerIDMappings
        var match = uriMatcher.match(uri)
        when (match) {
            1 -> {
                context?.also { context ->
                    context.getString(R.string.app_name)?.also { alarmCPICallerID ->
                        val cursor = MatrixCursor(projection ?: emptyArray<String>())
                        // When projection is null, the cursor is returned with no row.
                        projection?.also {

                            //Used when displaying call information in the Dialer in the middle of a call.
                            //Tell the system that we are a directory capable of returning caller id information
                            // when a new incoming call is detected
                            var values = projection.map { column ->
                                mapDirectoriesColumn(column, alarmCPICallerID)
                            }
                            cursor.addRow(values)
                        }
                        return cursor
                    }
                }
            }
            2 -> {
                val phoneNumber = uri.pathSegments[1]
                val cursor: MatrixCursor = MatrixCursor(projection ?: emptyArray<String>())
                // PhoneNumberUtils.compare ignores formatting, so "(555) 123-4567" matches
                // "5551234567". With duplicates, the first stored mapping wins.
                var phoneNumberLookup: CallerIDPhoneMapping? = phoneCallerPairs.find { pair ->
                    PhoneNumberUtils.compare(
                        pair.phoneNumber, phoneNumber
                    )
                }
                BaseLogger.pd("CallerIdProvider Phone querying ${phoneNumber} -- $phoneNumberLookup")


                //       This query tells the system the caller ID lookup appeared to have succeeded
                /*
                 * get all of the column names requested
                 * map them to the known values (including the name of our provider)
                 * then add that row to the cursor
                 */
                phoneNumberLookup?.also { mappedCallerID ->
                    projection?.also {
                        var values = projection.map { column ->
                            mapPhoneLookupColumn(column, mappedCallerID.callerID)
                        }
                        cursor.addRow(values)
                    }
                }

                return cursor
            }
            else -> return null
        }
        // This is reached only for code 1 when context or the app name is unavailable.
        return null
    }

    /**
     * An unknown URI throws here, while query returns null for the same URI.
     */
    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            1 -> "vnd.android.cursor.dir/vnd.com.alarm.alarmmobile.android.cpi.automaticcallerid.provider.directories"
            2 -> "vnd.android.cursor.item/vnd.com.alarm.alarmmobile.android.cpi.automaticcallerid.provider.phone-lookup"
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }
    }

    /**
     * This is a read-only content provider. No row insertion is allowed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    /**
     * This is a read-only content provider. No row deletion is allowed.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * This is a read-only content provider. No row update is allowed.
     */
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        throw UnsupportedOperationException()
    }

    /**
     * Maps a requested directory column to the value reported for this provider.
     */
    private fun mapDirectoriesColumn(columnName: String, alarmCPICallerID: String): Any? {
        when (columnName) {
            ContactsContract.Directory.DISPLAY_NAME -> return alarmCPICallerID
            ContactsContract.Directory.ACCOUNT_TYPE,
            ContactsContract.Directory.ACCOUNT_NAME -> return alarmCPICallerID
            ContactsContract.Directory.EXPORT_SUPPORT -> return ContactsContract.Directory.EXPORT_SUPPORT_SAME_ACCOUNT_ONLY
            ContactsContract.Directory.SHORTCUT_SUPPORT -> return ContactsContract.Directory.SHORTCUT_SUPPORT_NONE
            ContactsContract.Directory.TYPE_RESOURCE_ID -> return R.string.app_name
            else -> return null
        }

    }

    private fun mapPhoneLookupColumn(columnName: String, callerIDName: String): Any? {
        when (columnName) {
            "label" -> return context?.getString(R.string.app_name)
            "display_name_source" -> return context?.getString(R.string.app_name)
            "display_name" -> return callerIDName

            // Every returned row has _ID -1. Each cursor holds at most one row.
            BaseColumns._ID -> return -1
            else -> return null
        }

    }

    companion object Contract
}
