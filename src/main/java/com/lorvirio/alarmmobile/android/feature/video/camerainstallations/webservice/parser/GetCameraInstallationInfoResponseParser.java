/*
 * Parses the "scir" camera installation info response. doParse starts the disallowed-character set
 * as empty and then calls parseResponse with the root name. parseAttributes reads the shared
 * response attributes through the base class before the values specific to installation.
 * parseInnerNode sends each known child list to its own parser, handing several of them the item
 * element name they should expect, and gives any other name back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.FlagToEnumMappingListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.VideoDeviceNetworkParser;
import com.lorvirio.alarmmobile.android.webservice.parser.WirelessCameraInstallCommandListParser;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraInstallationInfoResponseParser extends BaseResponseParser<GetCameraInstallationInfoResponse> {

    @Override
    protected GetCameraInstallationInfoResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetCameraInstallationInfoResponse getCameraInstallationInfoInfo = new GetCameraInstallationInfoResponse();
        // If the response has no "dcl" child, the response still holds an empty set rather than
        // none.
        getCameraInstallationInfoInfo.setDisallowedSsidOrPasswordCharacters(new HashSet<Character>());

        parseResponse("scir", getCameraInstallationInfoInfo, xmlPullParser);

        return getCameraInstallationInfoInfo;
    }

    @Override
    protected void parseAttributes(GetCameraInstallationInfoResponse destinationObject, XmlPullParser xmlPullParser) {
        // The base class's attributes are read first; the lines below only add to them.
        super.parseAttributes(destinationObject, xmlPullParser);

        destinationObject.setInviteToken(getString(xmlPullParser, "it", ""));

        destinationObject.setPingIp(getString(xmlPullParser, "pi", ""));

        destinationObject.setPingPort(getString(xmlPullParser, "pp", ""));

        // If absent these fall back to false, 0 and ""; the fallback encryption type 0 is the same
        // value getEncryptionTypeFromString returns when nothing matches.
        destinationObject.setSupportsSpecialCharactersInWiFiWithDoubleEncoding(getBoolean(xmlPullParser, "sscde", false));

        destinationObject.setDefaultManualEncryptionType(getInteger(xmlPullParser, "dmet", 0));

        destinationObject.setLedPatternText(getString(xmlPullParser, "lpt", ""));

        destinationObject.setDefaultWifiNameFormat(getString(xmlPullParser, "dwf", ""));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetCameraInstallationInfoResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            // The disallowed characters start as an empty set in doParse, so "dcl" may appear
            // before or after "ccl".
            case "ccl":
                response.setWirelessCommands(new WirelessCameraInstallCommandListParser().parse(xmlPullParser));
                break;
            case "etfml":
                // The mapping list parser is told its item element is "etfm"; the ones below get
                // "apdi", "fei", "ecp" and "ecap" in the same way.
                response.setProvisionEnumToPayloadWildcardMap(new FlagToEnumMappingListParser("etfm").parse(xmlPullParser));
                break;
            case "apdl":
                response.setAccessPointDetailsList(new AccessPointDetailsListParser("apdi").parse(xmlPullParser));
                break;
            case "fel":
                response.setFirmwareExceptionList(new VideoFirmwareExceptionListParser("fei").parse(xmlPullParser));
                break;
            case "swcl":
                response.setStoredWifiCredentialsList(new StoredWifiCredentialsListParser().parse(xmlPullParser));
                break;
            case "ecpl":
                response.setEncryptionPropertiesList(new WirelessEncryptionPropertiesListParser("ecp").parse(xmlPullParser));
                break;
            case "ecapl":
                response.setEncryptionAlgorithmPropertiesList(new WirelessEncryptionAlgorithmPropertiesListParser("ecap").parse(xmlPullParser));
                break;
            case "usfl":
                response.setUnsupportedSsidFormats(new UnwantedSsidFormatListParser().parse(xmlPullParser));
                break;
            case "dcl":
                // The parsed list is copied into a set, so repeated characters collapse and list
                // order is lost; this set replaces the empty one made in doParse.
                response.setDisallowedSsidOrPasswordCharacters(new HashSet<>(
                        new DisallowedCharacterListParser("dc").parse(xmlPullParser)));
                break;
            case "snc":
                response.setVideoDeviceNetwork(new VideoDeviceNetworkParser().parse(xmlPullParser));
                break;
            case "pcil":
                response.setPotentialConnectionInfo(new PotentialConnectionInfoListParser().parse(xmlPullParser));
                break;
            default:
                // Unknown names fall through to the base class, which decides whether to skip
                // them.
                super.parseInnerNode(nodeName, response, xmlPullParser);
        }
    }
}
