package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

/**
 * Kind of row in the saved clips lists: a date header, a clip stored by the service, or a clip
 * from a Nest camera.
 */
enum class SavedClipsType {
    DATE_ITEM,
    ALARM_CLIP_ITEM,
    NEST_CLIP_ITEM
}
