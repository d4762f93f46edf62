/*
 * A singleton holding fixed answers for an intercom member: full duplex is always supported, and
 * the connection type is the web-service endpoint value.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType

/**
 * Member model representing an intercom.
 */
internal object IntercomCameraMemberModel : ICameraMemberModel {

	override fun supportsFullDuplex(): Boolean {
		return true
	}

	override fun getStreamConnectionType(): Int {
		return StreamConnectionType.ENDPOINT_FROM_WEBSERVICE.getValue()
	}
}
