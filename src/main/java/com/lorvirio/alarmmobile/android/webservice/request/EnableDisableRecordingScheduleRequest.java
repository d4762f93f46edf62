/*
 * Builds an EnableDisableRecordingSchedule token request that turns one recording schedule on or
 * off. The schedule is identified by schedule id, channel, type and MAC address, and
 * EnableDisableRecordingScheduleResponseParser parses the XML reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.EnableDisableRecordingScheduleResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnableDisableRecordingScheduleRequest extends BaseTokenRequest<EnableDisableRecordingScheduleResponse>
{
    public EnableDisableRecordingScheduleRequest(int customerId, int scheduleId, int channel, int type, boolean enable, String macAddress)
    {
        super(customerId);
        // Numbers are posted as decimal text and the flag as "true" or "false". For example,
        // channel 2, type 1 and enable false give Channel "2", Type "1" and Enable "false".
        setPostData("ScheduleId", Integer.toString(scheduleId));
        setPostData("Channel", Integer.toString(channel));
        setPostData("Type", Integer.toString(type));
        setPostData("Enable", Boolean.toString(enable));
        setPostData("MacAddress", macAddress);
    }

    @Override
    protected EnableDisableRecordingScheduleResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new EnableDisableRecordingScheduleResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "EnableDisableRecordingSchedule";
    }
}
