package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.Date

/**
 * Camera calibration info for a camera.
 * @property[canCalibrateCamera] Whether or not the current system and camera can be calibrated.
 * @property[lastCalibrationDate] The last date the camera was calibrated.
 * */
class CameraCalibrationInfo(
        var canCalibrateCamera: Boolean = false,
        var lastCalibrationDate: Date? = null
) : Parcelable {

    /**
     * Constructor to use with [parcel] containing the data to be unpacked into the new
     * [CameraCalibrationInfo]
     *
     * @param[parcel] A Parcel object for the CameraCalibrationInfo data to be read from.
     * @return A CameraCalibrationInfo object with the data extracted from the Parcel.
     */
    constructor(parcel: Parcel) : this(1 == parcel.readInt(), parcel.readSerializable() as Date?)

    /**
     * Convert the provided date string to a date and store it.
     * @param[lastCalibrationDateStr] The last time the camera was calibrated.
     * */
    fun setLastCalibrationDate(lastCalibrationDateStr: String) {
        // An empty string clears the date rather than being parsed, so a missing calibration date
        // stays null.
        if (lastCalibrationDateStr.isEmpty()) {
            this.lastCalibrationDate = null
        } else {
            // The string is read as a GMT XML date; what happens on bad input depends on
            // parseGmtXmlDate.
            this.lastCalibrationDate = BaseStringUtils.parseGmtXmlDate(lastCalibrationDateStr)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the parcel constructor: first an int flag, then the serializable
     * date. Changing one without the other breaks unparcelling.
     */
    override fun writeToParcel(writer: Parcel, flags: Int) {
        // A Boolean is stored as an int, and only 1 reads back as true.
        writer.writeInt(if (this.canCalibrateCamera) 1 else 0)
        // A null date is written as a null serializable and reads back as null.
        writer.writeSerializable(this.lastCalibrationDate)
    }

    companion object {

        /**
         * Used to regenerate the CameraCalibrationInfo from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CameraCalibrationInfo> = object : Parcelable.Creator<CameraCalibrationInfo> {
            /**
             * Constructor to use with [source] containing the data to be unpacked into the new
             * [CameraCalibrationInfo]
             *
             * @param[source] A Parcel object for the CameraCalibrationInfo data to be read from.
             * @return A CameraCalibrationInfo object with the data extracted from the Parcel.
             */
            override fun createFromParcel(source: Parcel): CameraCalibrationInfo {
                return CameraCalibrationInfo(source)
            }

            /**
             * Generate an array of CameraCalibrationInfo of a given size.
             *
             * @param[size] to initialize the array to.
             * @return the array of CameraCalibrationInfo.
             */
            override fun newArray(size: Int): Array<CameraCalibrationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
