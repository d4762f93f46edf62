/*
 * Fills a DoorbellRecoveryInfo from the attributes of a single element. doParse creates the object
 * and parseAttributes copies each attribute into it; there is no loop over child elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellRecoveryInfoParser extends BaseParser<DoorbellRecoveryInfo> {

    @Override
    protected DoorbellRecoveryInfo doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DoorbellRecoveryInfo info = new DoorbellRecoveryInfo();
        parseAttributes(info, parser);
        return info;
    }

    protected void parseAttributes(DoorbellRecoveryInfo info, XmlPullParser parser) throws IOException, XmlPullParserException {
        // srm falls back to false and each text attribute below falls back to the empty string. An
        // element with none of these attributes therefore yields showRecoveryInfo false and
        // all-empty messages.
        info.setShowRecoveryInfo(getBoolean(parser, "srm", false));
        info.setMessageHeader(getString(parser, "mh", ""));
        info.setMessageSummary(getString(parser, "ms", ""));
        info.setInitialMessage(getString(parser, "imsg", ""));
        info.setAdvancedNetworkMessage(getString(parser, "anmsg", ""));
        info.setConnectToSameWifiNetworkHeader(getString(parser, "ctswnh", ""));
        info.setConnectToSameWifiNetworkSummary(getString(parser, "ctswns", ""));
        info.setRetrievingNetworkInfoErrorHeader(getString(parser, "rnieh", ""));
        info.setRetrievingNetworkInfoErrorSummary(getString(parser, "rnies", ""));
    }
}
