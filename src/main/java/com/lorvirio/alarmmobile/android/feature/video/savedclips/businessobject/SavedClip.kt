package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

/**
 * A saved clip that can be played, named, protected or donated.
 */
interface SavedClip : BaseSavedClip {
    fun getEventId(): Long

    fun getEventIdString(): String

    fun getCameraName(): String

    fun getClipDescription(): String

    fun getThumbnailUrl(): String

    fun getPlayClipUrl(): String

    fun getStartClipAtSeconds(): Int

    fun getClipDurationMiliSeconds(): Int

    fun isProtected(): Boolean

    fun isDonated(): Boolean

    fun getClassificationInfos(): List<SavedClipsClassificationInfo>
}
