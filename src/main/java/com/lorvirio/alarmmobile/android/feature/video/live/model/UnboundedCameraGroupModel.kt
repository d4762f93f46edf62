/*
 * A concrete camera group whose identifier is its numeric group id as text and whose description
 * is its name; it is never a grid sub-group.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

class UnboundedCameraGroupModel
/**
 * @param groupId - group id
 * @param name    - group name
 */(groupId: Long, name: String) : CameraGroupModel() {
	override val isGridViewSubGroup: Boolean = false

	init {
		this.groupId = groupId
		this.groupName = name
	}

	override val identifier: String
		get() = groupId.toString()

	override val description: String
		get() = groupName
}
