/*
 * Asks the "GetBaseDeviceSettingsList" action for one type of settings list for a customer, and
 * parses the reply with GetBaseDeviceSettingsListResponseParser into a
 * GetBaseDeviceSettingsListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser.GetBaseDeviceSettingsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.GetBaseDeviceSettingsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBaseDeviceSettingsListRequest extends BaseTokenRequest<GetBaseDeviceSettingsListResponse>
{
    public GetBaseDeviceSettingsListRequest(int customerId, SettingsListRequestTypeEnum requestType)
    {
        super(customerId);
        // The list type is posted as the decimal text of requestType.toInt(); for example, a type
        // whose toInt() is 3 is sent as "3".
        setPostData("SettingsListType", Integer.toString(requestType.toInt()));
    }

    @Override
    protected GetBaseDeviceSettingsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetBaseDeviceSettingsListResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetBaseDeviceSettingsList";
    }
}
