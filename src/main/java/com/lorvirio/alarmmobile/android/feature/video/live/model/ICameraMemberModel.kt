package com.lorvirio.alarmmobile.android.feature.video.live.model

/**
 * Methods shared by camera member models, such as com.lorvirio.alarmmobile.android.feature.video.live.model.IntercomCameraMemberModel,
 * so they can be called on an object regardless of its type.
 */
interface ICameraMemberModel {
	/**
	 * Lets callers branch on capabilities without checking the concrete member type.
	 */
	fun supportsFullDuplex(): Boolean
	fun getStreamConnectionType(): Int
}
