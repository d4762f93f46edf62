/*
 * Wraps one light preset item's command XML in lpis and lpil tags and posts it as the
 * LightPresetItems field of an AddLightPresetItems request. AddLightPresetItemsResponseParser
 * reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightPresetItem;
import com.lorvirio.alarmmobile.android.webservice.parser.AddLightPresetItemsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddLightPresetItemsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddLightPresetItemsRequest extends BaseTokenRequest<AddLightPresetItemsResponse>
{
    public AddLightPresetItemsRequest(int customerId, LightPresetItem item)
    {
        super(customerId);

        // The steps must run in this order: open tags, the item, close tags, then postData. Any
        // other order posts unbalanced XML. The item's XML is appended as it is, with no escaping.
        StringBuilder builder = new StringBuilder();
        startXml(builder);
        builder.append(item.getCommandXml());
        endXml(builder);
        postData(builder);
    }

    private void startXml(StringBuilder builder)
    {
        builder.append("<lpis>");
        builder.append("<lpil>");
    }

    private void endXml(StringBuilder builder)
    {
        builder.append("</lpil>");
        builder.append("</lpis>");
    }

    /**
     * Posts whatever the builder holds at this point, so it must be called only after endXml.
     */
    private void postData(StringBuilder builder)
    {
        setPostData("LightPresetItems", builder.toString());
    }

    @Override
    protected AddLightPresetItemsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new AddLightPresetItemsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "AddLightPresetItems";
    }
}
