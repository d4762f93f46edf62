/*
 * Parses the reply to the lock list request into a GetLocksListResponse, expecting the root
 * element "llr". Attributes get only the inherited handling. Among child elements, "lil" is read
 * by a new LockItemListParser and stored as the locks list, and every other name falls through to
 * the base class.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LockItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocksListResponseParser extends BaseResponseParser<GetLocksListResponse> {

    @Override
    protected GetLocksListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetLocksListResponse result = new GetLocksListResponse();
        parseResponse("llr", result, parser);
        return result;
    }

    @Override
    protected void parseAttributes(GetLocksListResponse result, XmlPullParser parser) {
        super.parseAttributes(result, parser);
    }

	@Override
    protected void parseInnerNode(String name, GetLocksListResponse result, XmlPullParser parser) throws IOException, XmlPullParserException {
		// A new child element type needs its own case above default, so that the base class still
		// sees the names not handled here.
		switch (name) {
            case "lil":
                result.setLocksList(new LockItemListParser().parse(parser));
                break;
			default:
				super.parseInnerNode(name, result, parser);
		}
    }

}
