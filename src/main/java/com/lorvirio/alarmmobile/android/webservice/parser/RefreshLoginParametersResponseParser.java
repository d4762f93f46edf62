/*
 * Turns a refresh-login-parameters XML reply into a RefreshLoginParametersResponse. doParse
 * creates an empty response and passes it, with the root element name "rlpr", to the inherited
 * parseResponse. This class adds its own handling through two overrides: parseAttributes fills
 * scalar fields, and parseInnerNode sends each named child element to a dedicated sub-parser.
 * Child names not handled here fall through to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefreshLoginParametersResponseParser extends BaseResponseParser<RefreshLoginParametersResponse> {
    @Override
    protected RefreshLoginParametersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        RefreshLoginParametersResponse parsedObject = new RefreshLoginParametersResponse();
        parseResponse("rlpr", parsedObject, parser);
        return parsedObject;
    }

    @Override
    protected void parseAttributes(RefreshLoginParametersResponse parsedObject, XmlPullParser parser) {
        // The base version runs first, so whatever it sets is in place before the fields below are
        // added.
        super.parseAttributes(parsedObject, parser);

        parsedObject.setHasAcceptedLegalAgreements(getBoolean(parser, "hala", false));
        parsedObject.setChallengeCodeRequired(getBoolean(parser, "ccr", false));
        parsedObject.setLegalAgreementMessage(getString(parser, "lam", ""));
        parsedObject.setInsufficientServicePlanMessage(getString(parser, "ispm", ""));
        // The third argument of each getter is the fallback value; the default customer id falls
        // back to -1.
        parsedObject.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        parsedObject.setAccountSetupUrl(getString(parser, "asu", ""));
        // The raw integer from "ms", with fallback 0, goes through
        // UserEngagementStateEnum.fromInt, so the response stores the enum rather than the number.
        parsedObject.setUserEngagementStateEnum(UserEngagementStateEnum.fromInt(getInteger(parser, "ms", 0)));
        // Unlike its neighbours, this status falls back to 2 rather than 0 or -1.
        parsedObject.setCWEngagementStatus(getInteger(parser, "cwesr", 2));
        parsedObject.setCareReceiverRegisterStatus(getInteger(parser, "acrr", 0));
    }

    @Override
    protected void parseInnerNode(String localName, RefreshLoginParametersResponse parsedObject, XmlPullParser parser)
            throws IOException, XmlPullParserException {

        // Each recognised child gets a fresh sub-parser whose result is stored on the response.
        // The default branch passes unknown names to the base class; without it, those children
        // would get no handling.
        switch (localName) {
            case "cli":
                parsedObject.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(parser));
                break;
            case "cpl":
                parsedObject.setCustomerPermissions(new CustomerPermissionItemListParser().parse(parser));
                break;
            case "pgdl":
                parsedObject.setPushGeoDevices(new PushGeoDeviceItemListParser().parse(parser));
                break;
            case "ep":
                parsedObject.setEnterpriseProperties(new EnterprisePropertiesParser().parse(parser));
                break;
            case "nusd":
                parsedObject.setNewUserSetupData(new NewUserSetupDataParser().parse(parser));
                break;
            default:
                super.parseInnerNode(localName, parsedObject, parser);
        }
    }
}
