/*
 * Converts SavedClipsHistoryItem to and from JSON objects with Moshi. When the adapter is created,
 * it looks up one delegate adapter for each value type. fromJson matches each incoming key against
 * a fixed options table and reads the value with the matching delegate. It records in a bitmask
 * which of the first fourteen keys appeared, and that mask decides whether the item is built
 * through its full constructor or through a reflective constructor that fills absent parameters
 * with defaults. clipDateString and clipDate are then set as properties, and toJson writes the
 * same sixteen keys in the same order.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * moshi is used only to resolve the delegate adapters below, and every lookup happens once, when
 * this adapter is created, so the Moshi instance must be able to supply each of those types at
 * that point.
 */
class SavedClipsHistoryItemJsonAdapter(moshi: Moshi) : JsonAdapter<SavedClipsHistoryItem>() {
    @Volatile
    private var constructorRef: Constructor<SavedClipsHistoryItem>? = null

    /**
     * selectName returns a key's position in this list, or -1 if it is not listed, so this order
     * must match the when branches in fromJson. Matching is exact, so "ClipDate" (read into
     * clipString) and "clipDate" (read as a Date) are separate keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EventId", "ClipDate", "CameraName",
        "ClipDescription", "ClipDurationMiliSeconds", "FileSizeKb", "IsDeleted", "IsProtected", "IsDonated",
        "ThumbnailUrl", "ClipUrl", "StartClipAtSeconds", "AcceptsFamiliarVehicleFeedback", "ClassificationInfos",
        "clipDateString", "clipDate")

    /**
     * Each delegate is shared by all fields of its type: longAdapter serves one key, stringAdapter
     * six, intAdapter three and booleanAdapter four.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(),
        "eventId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "clipString")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(),
        "clipDuration")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "deleted")

    /**
     * Built from a parameterized List type, so each element is read and written through Moshi's
     * adapter for SavedClipsClassificationInfo.
     */
    private val listOfSavedClipsClassificationInfoAdapter:
            JsonAdapter<List<SavedClipsClassificationInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SavedClipsClassificationInfo::class.java),
            emptySet(), "classificationInfos")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(), "clipDate")

    /**
     * The capacity of 43 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 21 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SavedClipsHistoryItem").append(')')
    }

    /**
     * Keys may arrive in any order and unknown keys are skipped. An explicit null for any known
     * key throws through Util.unexpectedNull, so a null local after the loop only means that its
     * key was missing.
     */
    override fun fromJson(reader: JsonReader): SavedClipsHistoryItem {
        // Primitive locals start at zero or false; if their key is absent, their mask bit stays
        // set and the defaults constructor uses the declared default instead of this placeholder.
        var eventId: Long = 0L
        var clipString: String? = null
        var cameraName: String? = null
        var clipDescription: String? = null
        var clipDuration: Int = 0
        var fileSizeKb: Int = 0
        var deleted: Boolean = false
        var protected: Boolean = false
        var donated: Boolean = false
        var thumbnailUrl: String? = null
        var clipUrl: String? = null
        var startClipAtSeconds: Int = 0
        var acceptsFamiliarVehicleFeedback: Boolean = false
        var classificationInfos: List<SavedClipsClassificationInfo>? = null
        var clipDateString: String? = null
        var clipDate: Date? = null
        // Bit n is cleared once constructor parameter n has been read
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    eventId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId", "EventId",
                        reader)
                    // Clearing bit 0 (0x1) marks EventId as read; each later branch clears the
                    // next bit, up to bit 13 (0x2000) for ClassificationInfos.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    clipString = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipString",
                        "ClipDate", reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    cameraName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cameraName",
                        "CameraName", reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    clipDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipDescription",
                        "ClipDescription", reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    clipDuration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipDuration",
                        "ClipDurationMiliSeconds", reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    fileSizeKb = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSizeKb",
                        "FileSizeKb", reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    deleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted",
                        "IsDeleted", reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    protected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("protected_",
                        "IsProtected", reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    donated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("donated",
                        "IsDonated", reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    thumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailUrl",
                        "ThumbnailUrl", reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    clipUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipUrl",
                        "ClipUrl", reader)
                    mask0 = mask0 and 0x400.inv()
                }

                11 -> {
                    startClipAtSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startClipAtSeconds", "StartClipAtSeconds", reader)
                    mask0 = mask0 and 0x800.inv()
                }

                12 -> {
                    acceptsFamiliarVehicleFeedback = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "acceptsFamiliarVehicleFeedback", "AcceptsFamiliarVehicleFeedback", reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    classificationInfos = listOfSavedClipsClassificationInfoAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("classificationInfos", "ClassificationInfos", reader)
                    mask0 = mask0 and 0x2000.inv()
                }

                // Keys 14 and 15 are not constructor parameters, so they leave mask0 unchanged and
                // are applied after construction.
                14 -> clipDateString = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipDateString",
                    "clipDateString", reader)

                15 -> clipDate = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clipDate",
                    "clipDate", reader)

                -1 -> {
                    // A -1 from selectName consumes no name, so the name is skipped before its
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val item: SavedClipsHistoryItem
        // With bits 0 to 13 cleared, -1 becomes -16384 (0xFFFFC000). If only IsDonated was
        // missing, bit 8 stays set, mask0 is -16128, and the else branch runs.
        if (mask0 == -16384) {
            // Every constructor parameter was present
            item = SavedClipsHistoryItem(
                eventId,
                clipString!!,
                cameraName!!,
                clipDescription!!,
                clipDuration,
                fileSizeKb,
                deleted,
                protected,
                donated,
                thumbnailUrl!!,
                clipUrl!!,
                startClipAtSeconds,
                acceptsFamiliarVehicleFeedback,
                classificationInfos!!
            )
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor
            val localConstructor = this.constructorRef ?: SavedClipsHistoryItem::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The parameter types above list the fourteen constructor parameters in order,
            // followed by the Int mask and the marker type. mask0 fills the Int slot and null
            // fills the marker slot. Absent String and List values arrive as null and are replaced
            // by defaults wherever their bit is still set.
            item = localConstructor.newInstance(
                eventId,
                clipString,
                cameraName,
                clipDescription,
                clipDuration,
                fileSizeKb,
                deleted,
                protected,
                donated,
                thumbnailUrl,
                clipUrl,
                startClipAtSeconds,
                acceptsFamiliarVehicleFeedback,
                classificationInfos,
                mask0,
                null
            )
        }
        return item.apply {
            // An explicit null would have thrown above, so null here means the key was absent and
            // the value set during construction is kept.
            this.clipDateString = clipDateString ?: this.clipDateString
            this.clipDate = clipDate ?: this.clipDate
        }
    }

    /**
     * Writes every property unconditionally, so the output always has all sixteen keys, with the
     * same names and order as options.
     */
    override fun toJson(writer: JsonWriter, item: SavedClipsHistoryItem?) {
        // A null item is rejected rather than written as JSON null; callers must wrap the adapter
        // with nullSafe() to allow null.
        if (item == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("EventId")
        longAdapter.toJson(writer, item.eventId)
        // Mirrors fromJson: the clipString property goes out under "ClipDate", while the Date is
        // written later under "clipDate".
        writer.name("ClipDate")
        stringAdapter.toJson(writer, item.clipString)
        writer.name("CameraName")
        stringAdapter.toJson(writer, item.cameraName)
        writer.name("ClipDescription")
        stringAdapter.toJson(writer, item.clipDescription)
        writer.name("ClipDurationMiliSeconds")
        intAdapter.toJson(writer, item.clipDuration)
        writer.name("FileSizeKb")
        intAdapter.toJson(writer, item.fileSizeKb)
        writer.name("IsDeleted")
        booleanAdapter.toJson(writer, item.deleted)
        writer.name("IsProtected")
        booleanAdapter.toJson(writer, item.protected)
        writer.name("IsDonated")
        booleanAdapter.toJson(writer, item.donated)
        writer.name("ThumbnailUrl")
        stringAdapter.toJson(writer, item.thumbnailUrl)
        writer.name("ClipUrl")
        stringAdapter.toJson(writer, item.clipUrl)
        writer.name("StartClipAtSeconds")
        intAdapter.toJson(writer, item.startClipAtSeconds)
        writer.name("AcceptsFamiliarVehicleFeedback")
        booleanAdapter.toJson(writer, item.acceptsFamiliarVehicleFeedback)
        writer.name("ClassificationInfos")
        listOfSavedClipsClassificationInfoAdapter.toJson(writer, item.classificationInfos)
        writer.name("clipDateString")
        stringAdapter.toJson(writer, item.clipDateString)
        writer.name("clipDate")
        dateAdapter.toJson(writer, item.clipDate)
        writer.endObject()
    }
}
