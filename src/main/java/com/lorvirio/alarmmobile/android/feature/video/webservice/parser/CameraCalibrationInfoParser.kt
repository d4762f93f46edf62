/*
 * Builds a CameraCalibrationInfo from the current XML element. doParse creates an empty model, and
 * parseAttributes fills in the calibration flag and the last calibration date.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.CameraCalibrationInfo
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class CameraCalibrationInfoParser : BaseParser<CameraCalibrationInfo>() {
    /**
     * The parser may be null; it is passed unchanged to the base helpers.
     */
    override fun doParse(parser: XmlPullParser?): CameraCalibrationInfo {
        val modelToPopulate =
            CameraCalibrationInfo()
        parseAttributes(modelToPopulate, parser)
        return modelToPopulate
    }

    protected fun parseAttributes(
        response: CameraCalibrationInfo,
        parser: XmlPullParser?,
    ) {
        // If "ccc" is missing, calibration is reported as unavailable, and a missing "lcd" leaves
        // the date null.
        response.canCalibrateCamera =
            getBoolean(
                parser,
                "ccc",
                false,
            )

        // The raw string is handed to the setter as is, or an empty string when the attribute is
        // absent, and the setter decides how to store it.
        response.setLastCalibrationDate(
            getString(
                parser,
                "lcd",
                "",
            ),
        )
    }
}
