/*
 * Raises a panic on a panel, identified by its UUID, for one partition with a given panic class
 * and type, and turns the reply into a StartPanicResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartPanicResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartPanicRequest extends BaseTokenRequest<StartPanicResponse>
{
    public StartPanicRequest(int customerId, String panelUUID, int partition, int panicClassId, int panicTypeId)
    {
        super(customerId);
        setPostData("DeviceUUID", panelUUID);
        // The three integers are posted as decimal text; for example, partition 1 becomes "1". The
        // class and type ids pass through without any check, so their meaning is left to the
        // server.
        setPostData("Partition", Integer.toString(partition));
        setPostData("PanicClassId", Integer.toString(panicClassId));
        setPostData("PanicTypeId", Integer.toString(panicTypeId));
    }
    
    @Override
    protected String getAction()
    {
        return "StartPanic";
    }

    @Override
    protected StartPanicResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is made on each call, and its output is returned unchanged.
        StartPanicResponseParser parser = new StartPanicResponseParser();
        return parser.parse(xpp);
    }

}
