/*
 * Central-station response that also carries a contact ID, held as a string.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class AddCSContactResponse extends BaseCentralStationResponse {
    private String mContactId;

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }
}
