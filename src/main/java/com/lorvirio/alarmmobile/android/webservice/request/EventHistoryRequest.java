/*
 * Fetches a page of event history for one device between two dates, starting at a given row.
 * BaseEventHistoryRequest receives the query values, and this class only parses the XML reply with
 * EventHistoryResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.EventHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryRequest extends BaseEventHistoryRequest
{

    public EventHistoryRequest(int customerId, int deviceId, Date startDate, Date endDate, int startingRow)
    {
        // All five values pass unchanged to the base constructor, with true fixed as its last
        // argument.
        super(customerId, deviceId, startDate, endDate, startingRow, true);
    }

    @Override
    protected GetEventHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new EventHistoryResponseParser().parse(parser);
    }
}
