package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum

abstract class CameraGroupModel {
	/** Members of this group */
	private val cameraMembers: MutableList<CameraMemberModel> = ArrayList(1)
	var groupId: Long = -1
	var groupName = ""

	open fun addMember(camera: CameraMemberModel) {
		cameraMembers.add(camera)
	}

	/**
	 * Returns false for a null member or an empty group, so callers may pass null directly.
	 */
	operator fun contains(member: CameraMemberModel?): Boolean {
		val allMembers = allMembers
		return if (allMembers.isNotEmpty()) {
			allMembers.contains(member)
		} else false
	}

	/**
	 * True only for exactly one member; an empty group is not a single-camera group.
	 */
	val isSingleCameraGroup: Boolean
		get() = cameraMembers.size == 1

	/**
	 * Throws IndexOutOfBoundsException when the group has no members; check isSingleCameraGroup
	 * first.
	 */
	val singleMember: CameraMemberModel
		get() = cameraMembers[0]

	val allMembers: List<CameraMemberModel>
		get() = cameraMembers

	/**
	 * @return true if this group is a virtual group in the grid view that gives access to a single camera member
	 */
	abstract val isGridViewSubGroup: Boolean

	abstract val identifier: String

	abstract val description: String

	/**
	 * Looks through all members by MAC; returns false when none matches.
	 */
	fun setIsInEnhancedMode(macAddress: String, isInEnhanced: Boolean): Boolean {
		val member = getCameraMemberByMac(macAddress)
		return if (member != null) {
			member.setIsInEnhancedMode(isInEnhanced)
			true
		} else {
			false
		}
	}

	/**
	 * Looks through all members by MAC; returns null when none matches or the group is empty.
	 */
	fun getCameraMemberByMac(mac: String): CameraMemberModel? {
		return cameraMembers.firstOrNull { it.macAddress == mac }
	}

	/**
	 * Groups of the same class with equal members and sub-group flag are equal; groupId and
	 * groupName are ignored.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false
		other as CameraGroupModel
		if (isGridViewSubGroup != other.isGridViewSubGroup) return false
		return if (cameraMembers != other.cameraMembers) false else true
	}

	/**
	 * Hashes members only, which stays consistent with equals since equal groups have equal member
	 * lists.
	 */
	override fun hashCode(): Int {
		return cameraMembers.hashCode()
	}

	override fun toString(): String {
		return "CameraGroupModel{mCameraMembers=$cameraMembers}"
	}

	fun equalsIdentifier(other: CameraGroupModel): Boolean {
		return identifier == other.identifier
	}

	/**
	 * Groups with more than one member, or none, fall back to the generic camera view type.
	 */
	val viewType: VideoViewHolderTypeEnum
		get() = when {
			isSingleCameraGroup -> {
				singleMember.viewType
			}
			else -> {
				VideoViewHolderTypeEnum.CAMERA
			}
		}
}
