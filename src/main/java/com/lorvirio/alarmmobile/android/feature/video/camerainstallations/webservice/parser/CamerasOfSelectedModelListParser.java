package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a list of "cosmi" elements into CameraOfSelectedModel objects;
 * GetAllUninstalledDevicesInCurrentNetworkResponseParser and GetCamerasByMacAddressResponseParser
 * both use it.
 */
public class CamerasOfSelectedModelListParser extends ArrayListParser<CameraOfSelectedModel> {

    private String mListElementName = "cosmi";

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected CameraOfSelectedModel doParseListElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The name is passed on so the item parser knows which start tag holds its own attributes.
        return new CamerasOfSelectedModelParser(mListElementName).parse(xmlPullParser);
    }
}
