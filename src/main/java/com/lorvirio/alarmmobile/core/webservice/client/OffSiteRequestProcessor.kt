/*
 * Declares the outage status that every offsite request processor must expose. Its companion
 * object adds one process-wide atomic flag, which can be read and set safely from any thread.
 */
package com.lorvirio.alarmmobile.core.webservice.client

import java.util.concurrent.atomic.AtomicBoolean

interface OffSiteRequestProcessor {

	val offSiteOutageStatus: OffSiteOutageStatus

	companion object {

		@JvmStatic
		val outageFlag = AtomicBoolean()
	}

}
