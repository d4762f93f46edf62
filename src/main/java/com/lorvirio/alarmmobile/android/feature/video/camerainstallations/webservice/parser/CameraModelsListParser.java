package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the camera model list of the authorized models response, where each element is a "cmi"
 * element.
 */
public class CameraModelsListParser extends ArrayListParser<CameraModel> {

    private String mListElementName = "cmi";

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected CameraModel doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The same name is passed on, so CameraModelParser reads its attributes from the "cmi" tag
        // itself.
        return new CameraModelParser(mListElementName).parse(xmlPullParser);
    }
}
