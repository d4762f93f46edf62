package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses one camera entry: attributes come from the start tag named by the caller, and a nested
 * "cm" element is read as its CameraModel. The depth-based loop matches the one in
 * CameraModelParser and returns at the entry element's own end tag.
 */
public class CamerasOfSelectedModelParser extends BaseParser<CameraOfSelectedModel> {

    private String mListItemName;

    public CamerasOfSelectedModelParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected CameraOfSelectedModel doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        int rootDepth = xmlPullParser.getDepth();
        CameraOfSelectedModel cameraOfSelectedModel = new CameraOfSelectedModel();

        do {
            switch (xmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlPullParser.getName();
                    if (nodeName.equals(mListItemName)) {
                        parseAttributes(cameraOfSelectedModel, xmlPullParser);
                    } else if (nodeName.equals("cm")) {
                        cameraOfSelectedModel.setCameraModel(new CameraModelParser("cm").parse(xmlPullParser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the end tag at the starting depth ends the walk, so the end of the
                    // nested "cm" element does not.
                    if (xmlPullParser.getDepth() == rootDepth) {
                        return cameraOfSelectedModel;
                    }
            }
            xmlPullParser.nextTag();
        } while (true);
    }

    /**
     * Both "ma" and "em" fall back to "" when they are absent.
     */
    protected void parseAttributes(CameraOfSelectedModel cameraOfSelectedModel, XmlPullParser xmlPullParser) {
        cameraOfSelectedModel.setMacAddress(getString(xmlPullParser, "ma", ""));
        cameraOfSelectedModel.setErrorMessage(getString(xmlPullParser, "em", ""));
    }
}
