/*
 * Parses one camera model element into a CameraModel. The element's own attributes are read at the
 * start tag named by the caller, and the child lists "piss" and "imgps" go to their own parsers.
 * The loop ends at the end tag whose depth matches the start, so the parser must be placed on the
 * model's start tag when it is called.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraModelParser extends BaseParser<CameraModel> {

    /**
     * Name of the start tag that carries the model attributes: "cmi" when called from
     * CameraModelsListParser and "cm" when called from CamerasOfSelectedModelParser.
     */
    private String mListItemName;

    public CameraModelParser(String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected CameraModel doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        // The end tag of the element has the same depth as its start tag. With the root at depth
        // 2, a child's end tag at depth 3 does not stop the loop; only the root's own end tag at
        // depth 2 does.
        int rootDepth = xmlPullParser.getDepth();

        CameraModel cameraModel = new CameraModel();

        do {
            switch (xmlPullParser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String nodeName = xmlPullParser.getName();
                    if (nodeName.equals(mListItemName)) {
                        parseAttributes(cameraModel, xmlPullParser);
                    } else {
                        switch (nodeName) {
                            case "piss":
                                cameraModel.setPreInstallationSteps(new PreInstallationStepsListParser().parse(xmlPullParser));
                                break;
                            case "imgps":   // Install Method Group Properties List
                                cameraModel.setInstallMethodsGroupPropertiesList(new InstallMethodsGroupPropertiesListParser().parse(xmlPullParser));
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getDepth() == rootDepth) {
                        return cameraModel;
                    }
            }
            // Each sub-parser is assumed to stop at its own element's end tag, which sits deeper
            // than rootDepth, so the walk carries on from there.
            xmlPullParser.nextTag();
        } while (true);

    }

    /**
     * Each read has its own fallback: "ct" gives -1, "dt" gives 0, "ci" gives false, and the
     * strings give "".
     */
    protected void parseAttributes(CameraModel cameraModel, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        cameraModel.setModelName(getAttributeValue(xmlPullParser, null, "mn", ""));

        cameraModel.setImageUrl(getAttributeValue(xmlPullParser, null, "iu", ""));

        cameraModel.setCameraType(getInteger(xmlPullParser, "ct", -1));

        cameraModel.setVideoDeviceTypeEnum(getInteger(xmlPullParser, "dt", 0));

        cameraModel.setCanInstall(getBoolean(xmlPullParser, "ci", false));

        cameraModel.setCantInstallReason(getString(xmlPullParser, "cir", ""));
    }
}
