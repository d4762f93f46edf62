/*
 * Holds one saved video clip, read from JSON by a Moshi-generated adapter that maps the
 * capitalised server keys onto the constructor properties. A missing key takes the property's
 * default, such as -1 for eventId or an empty list for classifications. The init block passes the
 * raw clip date string on to setClipDate, so every instance gets its date from that call, whether
 * it came from JSON or from a Parcel. The getters expose the fields through the SavedClip
 * interface, and only the description, protected and donated flags can change after construction.
 * The Parcel format is a fixed field order that writeToParcel and Creator must both follow
 * exactly.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Class containing data about a Saved Clip
 */
@JsonClass(generateAdapter = true)
data class SavedClipsHistoryItem(@Json(name = "EventId")
                                 internal val eventId: Long = -1,
                                 @Json(name = "ClipDate")
                                 internal val clipString: String = "",
                                 @Json(name = "CameraName")
                                 internal val cameraName: String = "",
                                 @Json(name = "ClipDescription")
                                 internal var clipDescription: String = "",
                                 @Json(name = "ClipDurationMiliSeconds")
                                 internal val clipDuration: Int = 0,
                                 @Json(name = "FileSizeKb")
                                 val fileSizeKb: Int = 0,
                                 @Json(name = "IsDeleted")
                                 val deleted: Boolean = false,
                                 @Json(name = "IsProtected")
                                 internal var `protected`: Boolean = false,
                                 @Json(name = "IsDonated")
                                 internal var donated: Boolean = false,
                                 @Json(name = "ThumbnailUrl")
                                 internal val thumbnailUrl: String = "",
                                 @Json(name = "ClipUrl")
                                 val clipUrl: String = "",
                                 @Json(name = "StartClipAtSeconds")
                                 internal val startClipAtSeconds: Int = 0,
                                 @Json(name = "AcceptsFamiliarVehicleFeedback")
                                 internal val acceptsFamiliarVehicleFeedback: Boolean = false,
                                 @Json(name = "ClassificationInfos")
                                 internal val classificationInfos: List<SavedClipsClassificationInfo> = emptyList()) : SavedClipsItem(), SavedClip {

    // The backing properties have internal setters, so these public methods let code outside the
    // module change the values. A later writeToParcel carries the new values.
    fun setClipDescription(clipDescription: String) {
        this.clipDescription = clipDescription
    }

    fun setIsProtected(`protected`: Boolean) {
        this.`protected` = `protected`
    }

    fun setIsDonated(donated: Boolean) {
        this.donated = donated
    }

    override fun getStartClipAtSeconds(): Int = startClipAtSeconds

    override fun isProtected(): Boolean = `protected`

    override fun isDonated(): Boolean = donated

    // Every instance reports the same type, whatever its data.
    override fun getType() = SavedClipsType.ALARM_CLIP_ITEM

    override fun getEventId(): Long = eventId

    // A record without an EventId key keeps the default and yields "-1".
    override fun getEventIdString(): String {
        return eventId.toString()
    }

    override fun getCameraName(): String = cameraName

    override fun getClipDescription(): String = clipDescription

    override fun getThumbnailUrl(): String = thumbnailUrl

    override fun getPlayClipUrl(): String = clipUrl

    override fun getClassificationInfos(): List<SavedClipsClassificationInfo> = classificationInfos

    override fun getClipDurationMiliSeconds(): Int = clipDuration

    // Runs after all constructor properties are assigned, so clipString already holds the parsed
    // or unparcelled value here.
    init {
        this.setClipDate(clipString)
    }

    override fun toString(): String {
        return "SavedClipsHistoryItem(eventId=$eventId, clipString=$clipString, cameraName=$cameraName, clipDescription=$clipDescription, clipDuration=$clipDuration, fileSizeKb=$fileSizeKb, deleted=$deleted, protected=${`protected`}, donated=$donated, thumbnailUrl=$thumbnailUrl, clipUrl=$clipUrl, startClipAtSeconds=$startClipAtSeconds, acceptsFamiliarVehicleFeedback=$acceptsFamiliarVehicleFeedback, classificationInfos=$classificationInfos)"
    }

    class Creator : Parcelable.Creator<SavedClipsHistoryItem> {

        override fun createFromParcel(parcel: Parcel): SavedClipsHistoryItem {
            // The reads follow the exact order of writeToParcel. One read out of place would shift
            // every later field onto the wrong value.
            val eventId = parcel.readLong()
            // The `!!` throws if a null string is read. writeToParcel writes only non-null
            // properties, so its own output never does this.
            val clipString = parcel.readString()!!
            val cameraName = parcel.readString()!!
            val clipDescription = parcel.readString()!!
            val clipDuration = parcel.readInt()
            val fileSizeKb = parcel.readInt()
            // Booleans travel as ints, and any non-zero value reads as true.
            val isDeleted = parcel.readInt() != 0
            val isProtected = parcel.readInt() != 0
            val isDonated = parcel.readInt() != 0
            val thumbnailUrl = parcel.readString()!!
            val clipUrl = parcel.readString()!!
            val startClipAtSeconds = parcel.readInt()
            val acceptsFamiliarVehicleFeedback = parcel.readInt() != 0
            // The count written before the list tells the loop how many elements follow. For
            // example, a 2 here means exactly two SavedClipsClassificationInfo records are read
            // next.
            val listSize = parcel.readInt()
            val classificationInfos = ArrayList<SavedClipsClassificationInfo>(listSize)
            for (i in 0 until listSize) {
                classificationInfos.add(SavedClipsClassificationInfo.CREATOR.createFromParcel(parcel))
            }

            return SavedClipsHistoryItem(
                eventId,
                clipString,
                cameraName,
                clipDescription,
                clipDuration,
                fileSizeKb,
                isDeleted,
                isProtected,
                isDonated,
                thumbnailUrl,
                clipUrl,
                startClipAtSeconds,
                acceptsFamiliarVehicleFeedback,
                classificationInfos
            )
        }

        /**
         * The Parcelable contract requires an array of nulls of the requested size; callers fill
         * it in.
         */
        override fun newArray(count: Int): Array<SavedClipsHistoryItem?> {
            return arrayOfNulls(count)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(eventId)
        out.writeString(clipString)
        out.writeString(cameraName)
        out.writeString(clipDescription)
        out.writeInt(clipDuration)
        out.writeInt(fileSizeKb)
        // Writes 1 for true and 0 for false, the form that createFromParcel expects.
        out.writeInt(if (deleted) 1 else 0)
        out.writeInt(if (`protected`) 1 else 0)
        out.writeInt(if (donated) 1 else 0)
        out.writeString(thumbnailUrl)
        out.writeString(clipUrl)
        out.writeInt(startClipAtSeconds)
        out.writeInt(if (acceptsFamiliarVehicleFeedback) 1 else 0)

        // The size must come before the elements so the reader knows where the list ends. Each
        // element then writes itself with the same flags.
        out.writeInt(classificationInfos.size)
        classificationInfos.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedClipsHistoryItem> = Creator()
    }
}
