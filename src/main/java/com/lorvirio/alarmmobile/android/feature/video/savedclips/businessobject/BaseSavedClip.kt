package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcelable
import java.util.Date

/**
 * A row of the saved clips lists: a date header or a clip, with the date it stands for.
 */
interface BaseSavedClip : Parcelable {
    fun getType(): SavedClipsType

    fun getClipDateParsed(): Date

    fun getStringClipDate(): String

    fun isAlarmSavedClip(): Boolean = getType() == SavedClipsType.ALARM_CLIP_ITEM

    fun isNestSavedClip(): Boolean = getType() == SavedClipsType.NEST_CLIP_ITEM
}
