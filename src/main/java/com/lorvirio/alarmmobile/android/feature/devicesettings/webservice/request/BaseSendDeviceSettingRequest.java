/*
 * Builds a token-authenticated request that sends a list of setting presentables to the
 * "SetBaseDeviceSettingsList" action. The constructor posts the list type and an XML document that
 * serializeRequest builds by wrapping each presentable's own serialize() output. The reply is
 * parsed by SendDeviceSettingParser into a SendDeviceSettingResponse. The XML is built once, in
 * the constructor, so changes made to the presentables after construction are not sent.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.request;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser.SendDeviceSettingParser;
import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.SendDeviceSettingResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseSendDeviceSettingRequest extends BaseTokenRequest<SendDeviceSettingResponse>
{
    public BaseSendDeviceSettingRequest(int customerId, SettingsListRequestTypeEnum requestType, ArrayList<SettingPresentable> basePresentables)
    {
        super(customerId);

        setIntPostData("SettingsListType", requestType.toInt());
        // The document is serialized here, so basePresentables must be fully populated before this
        // request is constructed.
        setPostData("DeviceSettingXML", serializeRequest(basePresentables));
    }

    @Override
    protected String getAction()
    {
        return "SetBaseDeviceSettingsList";
    }

    private String serializeRequest(ArrayList<SettingPresentable> basePresentables)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-16\"?>");
        sb.append("<spdsrv2 xmlns:xsd=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
        // A null list and an empty list both produce the self-closing "<bsl />" element, so the
        // root element is never left empty.
        if (basePresentables != null && basePresentables.size() > 0)
        {
            sb.append("<bsl>");
            for (SettingPresentable presentable : basePresentables)
            {
                // Fragments are concatenated in list order, exactly as each presentable returns
                // them.
                sb.append(presentable.serialize());
            }
            sb.append("</bsl>");
        }
        else
        {
            sb.append("<bsl />");
        }
        sb.append("</spdsrv2>");
        return sb.toString();
    }

    @Override
    protected SendDeviceSettingResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new SendDeviceSettingParser().parse(parser);
    }
}
