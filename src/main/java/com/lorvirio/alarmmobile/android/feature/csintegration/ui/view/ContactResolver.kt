/*
 * Turns a contact-picker result into a CSContact and hands it to the view. resolveContacts first
 * reads the picked row's id from the intent's URI. It then queries the Data table for that
 * contact's structured name and the phone table for its numbers, keeping at most maxPhoneNumbers
 * of them. onContactResolved runs only when the picked row exists and the phone query returns a
 * cursor. The intent is fixed at construction, so each resolver reads only that one result.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract

import com.lorvirio.alarmmobile.android.businessobject.CSContact
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import java.util.ArrayList

class ContactResolver(private val csEmergencyContactsView: CSEmergencyContactsView, private val intent: Intent?) {

    /**
     * Returns without effect unless the request code is 20, the result is RESULT_OK and an intent
     * was given.
     */
    fun resolveContacts(requestCode: Int, resultCode: Int, maxPhoneNumbers: Int) {
        // 20 is the request code of the contact picker
        if (requestCode == 20 && resultCode == Activity.RESULT_OK && intent != null) {
            val data = intent.data
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val viewContext = csEmergencyContactsView.viewContext
            val contentResolver = viewContext.contentResolver

            // A null data URI falls back to Uri.EMPTY. use closes each cursor even if reading
            // throws, and a null cursor skips the whole body.
            contentResolver.query(data ?: Uri.EMPTY, projection, null, null, null).use { contactCursor ->
                if (contactCursor?.moveToFirst() == true) {
                    // The first row's _ID is used as contact_id in both queries below.
                    val id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID))
                    val contact = CSContact.initializeEmptyContact()

                    // Rows are sorted by given name and only the first is read. If no name row
                    // exists, the contact keeps its empty names but is still resolved.
                    contentResolver.query(ContactsContract.Data.CONTENT_URI, null, "mimetype = ? AND contact_id = ?", arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, id), ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME).use { nameCursor ->
                        if (nameCursor?.moveToFirst() == true) {
                            val givenName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                            val familyName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                            val displayName = nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))
                            setFirstAndLastName(contact, givenName, familyName, displayName)
                            // use closes this cursor again when the block ends.
                            nameCursor.close()
                        }
                    }

                    contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null).use { phoneCursor ->
                        if (phoneCursor != null) {
                            var totalPhoneNumbers = 0
                            val phoneNumbers = ArrayList<CSContactPhoneNumber>()
                            // Every row is walked, but once maxPhoneNumbers are kept the rest are
                            // skipped. For example, max 3 with rows "", A, B, C, D keeps A, B and
                            // C, because the empty row is skipped without counting.
                            while (phoneCursor.moveToNext()) {
                                val phoneNumberString = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                                if (BaseStringUtils.isNullOrEmpty(phoneNumberString) || totalPhoneNumbers >= maxPhoneNumbers) {
                                    continue
                                }

                                val phoneNumber = CSContactPhoneNumber()
                                phoneNumber.phoneNumber = phoneNumberString
                                phoneNumbers.add(phoneNumber)
                                totalPhoneNumbers++
                            }

                            // The list can be empty when the contact has no numbers or
                            // maxPhoneNumbers is 0; the contact is still passed to the view.
                            phoneCursor.close()
                            contact.phoneNumbers = phoneNumbers
                            csEmergencyContactsView.onContactResolved(contact)
                        }
                    }
                }
            }
        }
    }

    /**
     * Given and family names win when either is present, and a missing one becomes "". Only when
     * both are missing does the display name become firstName, with lastName left untouched. For
     * example, given null and family "Lee" yields first "" and last "Lee".
     */
    private fun setFirstAndLastName(contact: CSContact, givenName: String?, familyName: String?, displayName: String?) {
        if (BaseStringUtils.isNullOrEmpty(givenName) && BaseStringUtils.isNullOrEmpty(familyName)) {
            contact.firstName = if (BaseStringUtils.isNullOrEmpty(displayName)) "" else displayName
        } else {
            contact.firstName = if (BaseStringUtils.isNullOrEmpty(givenName)) "" else givenName
            contact.lastName = if (BaseStringUtils.isNullOrEmpty(familyName)) "" else familyName
        }
    }
}
