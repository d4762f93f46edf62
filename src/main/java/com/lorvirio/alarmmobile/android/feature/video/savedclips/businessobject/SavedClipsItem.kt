/*
 * Holds a DATE_ITEM entry's date both as text and as a parsed Date. Both constructors and
 * setClipDate reparse the text through BaseDateUtils, so the two fields stay in step. Parceling
 * writes only the string, and Creator rebuilds the item from it, which parses the date again.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import java.util.Date

open class SavedClipsItem : BaseSavedClip {

    internal var clipDateString = ""
    /**
     * Replaced in each constructor by parseClipDate, so this initial current time is not kept.
     */
    internal var clipDate : Date = Date()

    constructor() : this("")

    constructor(clipDateString: String) {
        this.clipDateString = clipDateString
        parseClipDate()
    }

    fun setClipDate(clipDate: String) {
        this.clipDateString = clipDate
        parseClipDate()
    }

    private fun parseClipDate() {
        this.clipDate = BaseDateUtils.parseGmtXmlDate(this.clipDateString)
    }

    override fun getType(): SavedClipsType {
        return SavedClipsType.DATE_ITEM
    }

    override fun getClipDateParsed(): Date {
        return this.clipDate
    }

    override fun getStringClipDate(): String {
        return this.clipDateString
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.clipDateString)
    }

    class Creator : Parcelable.Creator<SavedClipsItem> {
        override fun createFromParcel(parcel: Parcel): SavedClipsItem {
            // Reads back only the string that writeToParcel wrote; !! throws if the parcel holds a
            // null there.
            return SavedClipsItem(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SavedClipsItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SavedClipsItem> = Creator()
    }
}
