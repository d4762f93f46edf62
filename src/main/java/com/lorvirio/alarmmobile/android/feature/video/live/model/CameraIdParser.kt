/*
 * Builds a CameraId by reading its "Id" value through getInteger, with -1 as the fallback.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class CameraIdParser : BaseParser<CameraId>() {
    override fun doParse(parser: XmlPullParser?): CameraId {
        val cameraId = CameraId()
        parseAttributes(cameraId, parser)
        return cameraId
    }

    protected fun parseAttributes(cameraId: CameraId, parser: XmlPullParser?) {
        // The fallback -1 matches CameraId's own default, so a missing id looks the same as an
        // unset one.
        cameraId.id = getInteger(parser, "Id", -1)
    }
}
