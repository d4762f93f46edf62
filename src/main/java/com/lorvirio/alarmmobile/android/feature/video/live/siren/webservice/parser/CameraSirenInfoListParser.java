/*
 * Turns every "csi" element of a siren list into a CameraSirenInfoDTO through
 * CameraSirenInfoParser. The ArrayListParser base gathers the results into the list that
 * GetAllSirenDeviceResponseParser stores on its response.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.siren.webservice.response.CameraSirenInfoDTO;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "csil" list: one "csi" element per camera, its siren in the attributes.
 */
public class CameraSirenInfoListParser extends ArrayListParser<CameraSirenInfoDTO> {

    @Override
    protected CameraSirenInfoDTO doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh CameraSirenInfoParser is used for each element. It reads only attributes, so
        // moving past the element is left to the list base.
        return new CameraSirenInfoParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "csi";
    }
}
