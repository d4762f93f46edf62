/*
 * Pairs a flag saying whether an offsite outage is in effect with its message.
 */
package com.lorvirio.alarmmobile.core.webservice.client

data class OffSiteOutageStatus(val isOutage: Boolean, val outageMessage: String)
