/*
 * Parses the dealer branding response, rooted at "dbr", into a GetDealerBrandingResponse. All of
 * the branding data comes from root attributes: parseAttributes extends the inherited attribute
 * handling with messages, image references, colors, dealer identity and footer state. The class
 * adds no child-element handling of its own.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDealerBrandingResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DealerBrandingResponseParser extends BaseResponseParser<GetDealerBrandingResponse> {

    protected GetDealerBrandingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetDealerBrandingResponse response = new GetDealerBrandingResponse();

        parseResponse("dbr", response, parser);

        return response;
    }

    protected void parseAttributes(GetDealerBrandingResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // These text and image attributes are stored as read; XmlPullParser returns null for a
        // missing attribute, so the response may hold null here.
        response.setLegalAgreementsMessage(parser.getAttributeValue(null, "lam"));
        response.setInsufficientServicePlanMessage(parser.getAttributeValue(null, "ispm"));
        response.setApplicationIcon(parser.getAttributeValue(null, "ai"));
        response.setApplicationLogo(parser.getAttributeValue(null, "al"));
        response.setAndroidLoginLogo(parser.getAttributeValue(null, "all"));
        response.setAndroidFooterLogo(parser.getAttributeValue(null, "afl"));
        response.setApplicationRibbonName(parser.getAttributeValue(null, "arn"));
        // pc is the one required color. The variants below are given a fallback of -1, but a
        // missing pc makes Integer.parseInt throw NumberFormatException.
        response.setPrimaryColor(Integer.parseInt(parser.getAttributeValue(null, "pc")));
        response.setPrimaryColorDark(getInteger(parser, "pcd", -1));
        response.setPrimaryColorHighContrast(getInteger(parser, "pchc", -1));
        response.setPrimaryColorDarkHighContrast(getInteger(parser, "pcdhc", -1));
        response.setAccentColor(getInteger(parser, "ac", -1));
        response.setAccentColorDark(getInteger(parser, "acd", -1));
        response.setAccentColorHighContrast(getInteger(parser, "achc", -1));
        response.setAccentColorDarkHighContrast(getInteger(parser, "acdhc", -1));
        response.setActionColor(getInteger(parser, "actc", -1));
        response.setActionColorDark(getInteger(parser, "actcd", -1));
        response.setActionColorHighContrast(getInteger(parser, "actchc", -1));
        response.setActionColorDarkHighContrast(getInteger(parser, "actcdhc", -1));
        // albc, albbc, did and hc are likewise required integers with no fallback.
        response.setApplicationLogoBackgroundColor(Integer.parseInt(parser.getAttributeValue(null, "albc")));
        response.setApplicationLogoBottomBorderColor(Integer.parseInt(parser.getAttributeValue(null, "albbc")));
        response.setDealerId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        response.setDealerName(parser.getAttributeValue(null, "dn"));
        response.setHashCode(Integer.parseInt(parser.getAttributeValue(null, "hc")));
        // fnb is read with Boolean.parseBoolean, so a missing attribute yields false rather than
        // an error.
        response.setFoundNewBranding(Boolean.parseBoolean(parser.getAttributeValue(null, "fnb")));
        // pbfs falls back to 0 before PoweredByFooterState.Converter.fromInt maps the number to a
        // footer state.
        response.setPoweredByFooterState(PoweredByFooterState.Converter.fromInt(getInteger(parser, "pbfs", 0)));
    }
}
