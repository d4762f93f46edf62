package com.lorvirio.alarmmobile.android.feature.automaticcallerid.business

/**
 * One phone number and the caller ID name the dialer shows for it.
 */
data class CallerIDPhoneMapping(val phoneNumber: String, val callerID: String)
