/*
 * Builds a GetCurrentDoorbellSettingsResponse from a "gcdsr" response. The root element's
 * attributes carry the device name and, for each adjustable feature (LEDs, indoor and outdoor
 * chime, motion detection, wedge type, speaker volume, resolution and quality), a capability flag
 * and a current value, each read with a fallback. Child nodes carry the choices for those
 * settings: integer lists for chime and motion levels, option lists for wedge type, motion
 * detection version and resolution, and the chime type options and current chime type. Each child
 * is read by a dedicated parser that is constructed with the item element name it should look for.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.DoorbellSettingsOptionsListParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.SupportedChimeTypeOptionParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.SupportedChimeTypeOptionsInfoParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCurrentDoorbellSettingsResponseParser extends BaseResponseParser<GetCurrentDoorbellSettingsResponse> {

    @Override
    protected GetCurrentDoorbellSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCurrentDoorbellSettingsResponse response = new GetCurrentDoorbellSettingsResponse();
        parseResponse("gcdsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetCurrentDoorbellSettingsResponse response, XmlPullParser parser) {
        // The base attributes are read first, then the doorbell-specific ones.
        super.parseAttributes(response, parser);

        response.setDeviceName(getAttributeValue(parser, null, "dn", ""));
        response.setCanControlLEDIntensity(getBoolean(parser, "ccli", false));
        response.setCanTurnOffDeviceLED(getBoolean(parser, "canturnonoffdeviceled", false));
        response.setCanControlIRLED(getBoolean(parser, "cancontrolirleds", false));
        response.setIrLEDEnabled(getBoolean(parser, "irledenabled", false));
        // Integer.parseInt throws NumberFormatException unless the text is a plain decimal
        // integer, so ledi, ledmn, ledmx, ocl, mtl and wt must be numeric. Their fallbacks are
        // 100, 0, 100, 2, 2 and 0, so the default LED range is 0 to 100 with intensity at the top.
        response.setLedIntensity(Integer.parseInt(getAttributeValue(parser, null, "ledi", 100)));
        response.setLedMin(Integer.parseInt(getAttributeValue(parser, null, "ledmn", 0)));
        response.setLedMax(Integer.parseInt(getAttributeValue(parser, null, "ledmx", 100)));
        response.setDeviceLEDOn(getBoolean(parser, "ledo", false));
        response.setCanControlLEDColor(getBoolean(parser, "cclc", false));
        // The colour stays a string, and its fallback is white in hex form.
        response.setLedColor(getAttributeValue(parser, null, "ledc", "#FFFFFF"));
        response.setCanSetIndoorChime(getBoolean(parser, "csic", false));
        // Unlike the getBoolean calls, this one goes through Boolean.parseBoolean, which yields
        // true only for "true" in any letter case. For example, "TRUE" gives true, while "1" or
        // "yes" give false.
        response.setIndoorChime(Boolean.parseBoolean(getAttributeValue(parser, null, "ic", false)));
        response.setCanSetOutdoorDoorChimeLevel(getBoolean(parser, "csocl", false));
        response.setCurrentOutdoorChimeLevel(Integer.parseInt(getAttributeValue(parser, null, "ocl", 2)));
        response.setSupportsOutdoorChime(getBoolean(parser, "supportsoutdoorchime", false));
        response.setOutdoorChimeEnabled(getBoolean(parser, "outdoorchimeenabled", false));
        response.setCanSetMotionParameters(getBoolean(parser, "csmp", false));
        response.setCurrentMotionThresholdLevel(Integer.parseInt(getAttributeValue(parser, null, "mtl", 2)));
        // XML attribute names are case-sensitive, so the mixed-case names here and below must
        // match the sent attributes letter for letter.
        response.setSupportsMultipleMotionDetectionVersions(getBoolean(parser, "SupportsMultipleMotionDetectionVersions", false));
        response.setMotionDetectionVersion(getInteger(parser, "MotionDetectionVersion", 0));
        response.setCanSetWedgeType(getBoolean(parser, "cswt", false));
        // The wedge type is kept as its integer value; the matching choices arrive in the wtol
        // child.
        response.setCurrentWedgeTypeValue(Integer.parseInt(getAttributeValue(parser, null, "wt", 0)));
        response.setCanControlSpeakerVolume(getBoolean(parser, "cancontrolspeakervolume", false));
        response.setSpeakerVolume(getInteger(parser, "speakervolume", 0));
        response.setSpeakerVolumeMin(getInteger(parser, "speakervolumemin", 0));
        // With the speaker fallbacks, volume runs from 0 to 10 in steps of 1, with the current
        // volume at 0.
        response.setSpeakerVolumeMax(getInteger(parser, "speakervolumemax", 10));
        response.setSpeakerVolumeStep(getInteger(parser, "speakervolumestep", 1));
        // The title is taken from the ResolutionAndQualitySubtext attribute.
        response.setResolutionAndQualityTitle(getString(parser, "ResolutionAndQualitySubtext", ""));
        // The fallback quality value is 1; the choices for it arrive as the
        // ResolutionAndQualityOptionList child.
        response.setCurrentResolutionAndQuality(getInteger(parser, "ResolutionAndQuality", 1));
        response.setCanSetResolutionAndQuality(getBoolean(parser, "CanSetResolutionAndQuality", false));

    }

    @Override
    protected void parseInnerNode(String nodeName, GetCurrentDoorbellSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            // Each list parser is given the name of its item element; for example, ocll contains
            // ocli items and mtll contains mtli items.
            case "ocll":
                IntegerListParser outdoorChimeLevelsParser = new IntegerListParser("ocli");
                response.setOutdoorChimeLevelsList(outdoorChimeLevelsParser.parse(parser));
                break;
            case "mtll":
                IntegerListParser motionThresholdLevelsParser = new IntegerListParser("mtli");
                response.setMotionThresholdLevelsList(motionThresholdLevelsParser.parse(parser));
                break;
            case "scto":
                SupportedChimeTypeOptionParser chimeTypeOptionParser = new SupportedChimeTypeOptionParser("sctoi");
                response.setSupportedChimeTypeOptionsList(chimeTypeOptionParser.parse(parser));
                break;
            // ct is read by the info parser rather than a list parser and is stored as the current
            // chime type.
            case "ct":
                SupportedChimeTypeOptionsInfoParser chimeTypeInfoParser = new SupportedChimeTypeOptionsInfoParser();
                response.setCurrentChimeType(chimeTypeInfoParser.parse(parser));
                break;
            case "wtol":
                DoorbellSettingsOptionsListParser wedgeTypeOptionsParser = new DoorbellSettingsOptionsListParser("wtoli");
                response.setWedgeTypeOptionsList(wedgeTypeOptionsParser.parse(parser));
                break;
            // These two option lists use the same list parser as wtol and differ only in the item
            // element name.
            case "MotionDetectionVersionOptionList":
                DoorbellSettingsOptionsListParser motionDetectionVersionOptionsParser = new DoorbellSettingsOptionsListParser("MotionDetectionVersionOptionListItem");
                response.setMotionDetectionVersionOptionsList(motionDetectionVersionOptionsParser.parse(parser));
                break;
            case "ResolutionAndQualityOptionList":
                DoorbellSettingsOptionsListParser resolutionAndQualityOptionsParser = new DoorbellSettingsOptionsListParser("ResolutionAndQualityOptionListItem");
                response.setResolutionAndQualityOptionsList(resolutionAndQualityOptionsParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
