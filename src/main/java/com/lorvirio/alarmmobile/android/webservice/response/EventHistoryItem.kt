/*
 * Holds one event-history entry decoded by Moshi from backend JSON, with defaults for missing
 * keys. Integer fields are kept as raw values, and typed properties convert them to and from their
 * enums on each read or write. The free-form event comment is parsed once, lazily, into a key
 * lookup. Many lazy properties then read single keys from it, so they see only the comment present
 * on first access. compareTo orders entries by classification importance and then by event date.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.feature.activityhistory.parseEventComment
import com.lorvirio.alarmmobile.android.feature.activityhistory.webservices.AssociateDeviceEventInfo
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClassificationCategoryTypeEnum
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The var backing fields are what Moshi fills. The typed properties below only wrap them, so
 * assigning either form keeps both in step.
 */
@JsonClass(generateAdapter = true)
data class EventHistoryItem(
        @Json(name = "EventDate") var eventDate: String? = null,
        @Json(name = "EventTypeId") var eventTypeId: Int = -1,
        @Json(name = "EventSource") var eventSource: String? = null,
        @Json(name = "EventDescription") var eventDescription: String? = null,
        @Json(name = "DeviceId") var deviceId: Int = -1,
        @Json(name = "DeviceType") var deviceType: Int = 0,
        @Json(name = "DeviceDescription") var deviceDescription: String? = null,
        @Json(name = "DeviceRoleValues") var deviceRoleValues: List<Int>? = null,
        @Json(name = "EventComment") var eventComment: String? = null,
        @Json(name = "VideoStreamType") var videoStreamTypeValue: Int = ContinuousVideoDeviceEnum.NONE.value,
        @Json(name = "VideoStreamLink") var videoStreamLink: String? = null,
        @Json(name = "EventId") var eventId: Long = -1,
        @Json(name = "CancellableCommandStatus") var commandStatusValue: Int = CancelableCommandStatusEnum.NOT_CANCELABLE.value,
        @Json(name = "ThumbnailUrl") var thumbnailUrl: String? = null,
        @Json(name = "ThumbnailTimestamp") var thumbnailTimestamp: String? = null,
        @Json(name = "OvClassification") var classificationTypeValue: Int = ClassificationCategoryTypeEnum.ANYTHING.value,
        @Json(name = "CustomIcon") var customIconValue: Int = BackendImagesEnum.NOT_SET.value,
        @Json(name = "AssociateDeviceEventInfo") var associateDeviceEventInfo: AssociateDeviceEventInfo = AssociateDeviceEventInfo()
) : Comparable<EventHistoryItem> {

    // No enum is cached, so a later change to videoStreamTypeValue shows up here on the next read.
    var videoStreamType: ContinuousVideoDeviceEnum
        get() {
            return ContinuousVideoDeviceEnum.fromInt(videoStreamTypeValue)
        }
        set(value) {
            videoStreamTypeValue = value.value
        }

    var commandStatus: CancelableCommandStatusEnum
        get() = CancelableCommandStatusEnum.fromInt(commandStatusValue)
        set(value) {
            commandStatusValue = value.value
        }

    // Parsed once on first read, so assigning eventDate afterwards does not change this value.
    val eventDateParsed by lazy {
        BaseDateUtils.parseGmtXmlDate(eventDate)
    }

    // When the backend sends no role list, reading returns an empty list. Setting it stores the
    // enums' int values, so a set followed by a get round-trips through fromInt.
    var deviceRoles: List<DeviceRoleEnum>
        get() {
            return deviceRoleValues?.map {
                DeviceRoleEnum.fromInt(it)
            } ?: arrayListOf()
        }
        set(value) {
            deviceRoleValues = value.map {
                it.value
            }
        }

    // Event type 124 opens business hours, 127 closes them
    val businessHourEventTypeGlyphTint by lazy {
        // Any other event type yields -1 rather than a color resource id, so callers must check
        // for -1 before using it as a tint.
        when (eventTypeId) {
            127 -> {
                R.color.business_hour_close
            }
            124 -> {
                R.color.business_hour_open
            }
            else -> {
                -1
            }
        }
    }

    val eventTimestampParsed by lazy {
        BaseDateUtils.parseGmtXmlDate(thumbnailTimestamp)
    }

    var classificationType: ClassificationCategoryTypeEnum
        get() = ClassificationCategoryTypeEnum.fromInt(classificationTypeValue)
        set(value) {
            classificationTypeValue = value.value
        }

    var customIcon: BackendImagesEnum
        get() = BackendImagesEnum.fromInt(customIconValue)
        set(value) {
            customIconValue = value.value
        }

    // OPEN_EYE streams count only with a non-empty link, NONE never counts, and every other stream
    // type depends on the has_svr comment flag.
    fun hasLinkedVideo(): Boolean {
        return when (videoStreamType) {
            ContinuousVideoDeviceEnum.OPEN_EYE -> {
                !videoStreamLink.isNullOrEmpty()
            }
            ContinuousVideoDeviceEnum.NONE -> {
                false
            }
            else -> {
                hasSvr
            }
        }
    }

    // Every comment-derived property below reads this shared result. A null result makes each of
    // them fall back to its default.
    val parsedComment by lazy {
        parseEventComment(eventComment)
    }

    // Event types 99, 71 and 76 carry a correlated id; events from source "I" carry an event id
    val correlatedId: Long by lazy {
        // The event type is checked before the source. For example, a type 71 event with
        // correlated_id "42" gives 42. A type 5 event from source "I" with event_id "abc" gives 0,
        // because toLongOrNull fails.
        when (eventTypeId) {
            99, 71, 76 -> {
                parsedComment?.get("correlated_id")?.toLongOrNull() ?: 0
            }
            else -> {
                when (eventSource) {
                    "I" -> parsedComment?.get("event_id")?.toLongOrNull() ?: 0
                    else -> 0
                }
            }
        }
    }

    val frameCount by lazy {
        parsedComment?.get("frame_count")?.toInt() ?: 0
    }

    val uploadedFrames by lazy {
        // This reads frameCount first, so frame_numbers is always interpreted against the
        // comment's frame_count, or 0 when that key is absent.
        parsedComment?.get("frame_numbers")?.let {
            ImageSensorUtils.getUploadedFrame(it, frameCount)
        } ?: IntArray(0)
    }

    val imageEventDescription by lazy {
        parsedComment?.get("event_description") ?: ""
    }

    val isDeleted by lazy {
        // Only the exact string "1" counts as deleted; any other value or a missing key gives
        // false.
        parsedComment?.get("deleted")?.let {
            it == "1"
        } ?: false
    }

    val hasSvr by lazy {
        return@lazy parsedComment?.get("has_svr") == "1"
    }

    val svrId by lazy {
        parsedComment?.get("svr_id")?.toInt() ?: 0
    }

    val cameraId by lazy {
        parsedComment?.get("camera_id")?.toInt() ?: 0
    }

    // Unlike the "1" checks nearby, this uses Kotlin's toBoolean, which is true only for "true" in
    // any letter case.
    val hasPendingUpload by lazy {
        parsedComment?.get("has_pending_upload")?.toBoolean() ?: false
    }

    val isAvailable by lazy {
        parsedComment?.get("available") == "1"
    }

    // Event types 76 and 71 are saved video clips
    fun isSavedClip(): Boolean {
        // This is decided purely by event type, with no look at the comment or the stream fields.
        return when (eventTypeId) {
            76 -> true
            71 -> true
            else -> false
        }
    }

    val eventSubtype by lazy {
        parsedComment?.get("es")?.toInt() ?: 0
    }

    // A nonzero importance difference decides the order; for example, importances 3 and 1 give 2,
    // placing this item after the other. Only equal importance falls back to comparing parsed
    // event dates.
    override fun compareTo(other: EventHistoryItem): Int {
        val classificationDiff = classificationType.importance - other.classificationType.importance
        return if (classificationDiff == 0) {
            eventDateParsed.compareTo(other.eventDateParsed)
        } else {
            classificationDiff
        }
    }
}
