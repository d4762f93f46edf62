/*
 * Reads the attributes shared by all login responses from the current start tag and stores them on
 * the response. Subclasses call parseAttributes while positioned on their root element. Each
 * attribute is looked up by a short key kept in the nested Attribute class, with a fallback value
 * passed for when the attribute is missing.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseLoginResponseParser<T extends BaseLoginResponse> extends BaseParser<T>
{
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        response.setSessionToken(getAttributeValue(parser, null, Attribute.SESSION_TOKEN, null));
        // Fallbacks differ per field: the login result falls back to 2 and the version status to
        // 0. The legal agreements message falls back to an empty string, while the other strings
        // fall back to null.
        response.setLoginResult(getInteger(parser, Attribute.LOGIN_RESULT, 2));
        response.setClientVersionStatus(getInteger(parser, Attribute.CLIENT_VERSION_STATUS, 0));
        response.setNewVersionDownloadUrl(getAttributeValue(parser, null, Attribute.NEW_VERSION_DOWNLOAD_URL, null));
        response.setChallengeCodeRequired(getBoolean(parser, Attribute.CHALLENGE_CODE_REQUIRED, false));
        response.setTfaInstructionsText(getAttributeValue(parser, null, Attribute.TFA_INSTRUCTIONS_TEXT, null));
        response.setLegalAgreementsMessage(getAttributeValue(parser, null, Attribute.LEGAL_AGREEMENTS_MESSAGE, ""));

        response.setHasAcceptedLegalAgreements(getBoolean(parser, Attribute.HAS_ACCEPTED_LEGAL_AGREEMENTS, false));
        // Unlike the other flags, a missing "hlir" counts as true.
        response.setHasLoggedInRecently(getBoolean(parser, Attribute.HAS_LOGGED_IN_RECENTLY, true));

        // The raw integer, read with 0 as its fallback, is turned into the enum by fromInt.
        response.setUserEngagementStateEnum(UserEngagementStateEnum.fromInt(
            getInteger(parser, Attribute.USER_ENGAGEMENT_STATE, 0)));

        response.setCWEngagementStatus(getInteger(parser, Attribute.CW_ENGAGEMENT_STATUS_RESULT, 2));

        // This key is written inline rather than taken from Attribute; a missing value counts as
        // true.
        response.setCanRequestNewTfaCode(getBoolean(parser, "crnc", true));
        response.setCareReceiverRegisterStatus(getInteger(parser, Attribute.CARE_RECEIVER_REGISTER_STATUS, 0));
    }

    /**
     * Short attribute names looked up on the root element; the lookups are case-sensitive, so the
     * XML must use exactly these keys.
     */
    private class Attribute
    {
        public static final String SESSION_TOKEN = "st";
        public static final String LOGIN_RESULT = "lr";
        public static final String CLIENT_VERSION_STATUS = "cvs";
        public static final String NEW_VERSION_DOWNLOAD_URL = "nvdu";
        public static final String CHALLENGE_CODE_REQUIRED = "ccr";
        public static final String TFA_INSTRUCTIONS_TEXT = "tfait";
        public static final String LEGAL_AGREEMENTS_MESSAGE = "lam";
        public static final String USER_ENGAGEMENT_STATE = "ms";
        public static final String HAS_ACCEPTED_LEGAL_AGREEMENTS = "hala";
        public static final String HAS_LOGGED_IN_RECENTLY = "hlir";
        public static final String CW_ENGAGEMENT_STATUS_RESULT = "cwesr";
        public static final String CARE_RECEIVER_REGISTER_STATUS = "acrr";
    }
}
