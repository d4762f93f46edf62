/*
 * Shared parsing for cancel/verify responses: a child element named cai is parsed as a cancelable
 * alarm and stored on the response. Every other child goes to the base response parser.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.BaseCancelVerifyResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseCancelVerifyAlarmResponseParser<T extends BaseCancelVerifyResponse> extends BaseResponseParser<T> {

    @Override
    protected void parseInnerNode(String nodeName, T response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // -1 means no match and routes the node to the default branch; only cai maps to case 0.
        int typeInt = -1;
        if (nodeName.equals("cai")) {
            typeInt = 0;
        }

        switch (typeInt) {
            case 0:
                CancelableAlarm alarm = new CancelableAlarmParser().doParse(parser);
                response.setCancelableAlarm(alarm);
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }

}
