/*
 * Reacts only to a stream stopping, and ignores a null stream. If that stream had started full
 * duplex, it queues the given EndFullDuplexRequest on the application's request processor. All
 * other callbacks are inherited from DummyStreamListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndFullDuplexRequest
import com.lorvirio.alarmmobile.android.videostreamer.DummyStreamListener
import com.lorvirio.alarmmobile.android.videostreamer.Stream
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

internal class FullDuplexStreamListener(private val alarmApplication: AlarmApplication,
                                        private val request: EndFullDuplexRequest) : DummyStreamListener() {


	override fun onStreamStop(stream: Stream?) {
		stream?.let {
			// Streams that never entered full duplex get no end request.
			if (stream.hasFullDuplexStarted()) {
				alarmApplication.requestProcessor.queueRequest(request)
			}
		}

	}

}
