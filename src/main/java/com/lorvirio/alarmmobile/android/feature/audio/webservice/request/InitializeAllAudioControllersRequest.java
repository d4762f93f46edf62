/*
 * Builds the InitializeAllAudioControllers request from a push flag, a discovery time, a
 * preformatted zone id string and a connection type, all written straight to post data. Nothing is
 * kept in fields, so there are no getters and no StartPolling value. The reply is parsed into an
 * InitializeAllAudioControllersResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.InitializeAllAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllAudioControllersRequest extends BaseTokenRequest<InitializeAllAudioControllersResponse>
{
    public InitializeAllAudioControllersRequest(final int customerId, final boolean sendPushOnTimeout,
                                                final Date discoveryDate, final String zoneIds, final ConnectionTypeEnum connectionType)
    {
        super(customerId);

        setPostData("SendPushOnTimeout",       String.valueOf(sendPushOnTimeout));

        // The Date is turned into text by BaseStringUtils.getGmtDateFormatted before it is posted
        // under DiscoveryDateTimeUtc.
        String discoveryDateTimeUtc = BaseStringUtils.getGmtDateFormatted(discoveryDate);

        setPostData("DiscoveryDateTimeUtc",    discoveryDateTimeUtc);
        // Unlike the other audio requests, zone ids arrive already as one string and are posted
        // without any list formatting.
        setPostData("ZoneIds",                 zoneIds);
        // Posts the enum's toInt result in decimal; a null connectionType throws
        // NullPointerException here.
        setPostData("ConnectionType",           String.valueOf(connectionType.toInt()));
    }

    @Override
    protected InitializeAllAudioControllersResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return (InitializeAllAudioControllersResponse) new InitializeAllAudioControllersResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "InitializeAllAudioControllers";
    }
}
