/*
 * Parses the reply to a doorbell associated-items request into a
 * GetDoorbellAssociatedItemsResponse. doParse creates the response and passes it to the base
 * parseResponse with the root element name "gdai". The overridden parseAttributes and
 * parseInnerNode hooks then fill it in. Child elements are sent by name to dedicated list parsers,
 * each built with the element name of its items, and any name not listed here is handed back to
 * the base parser.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LockItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellAssociatedItemsParser extends BaseResponseParser<GetDoorbellAssociatedItemsResponse>
{
    @Override
    protected GetDoorbellAssociatedItemsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetDoorbellAssociatedItemsResponse response = new GetDoorbellAssociatedItemsResponse();

        parseResponse("gdai", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDoorbellAssociatedItemsResponse response, XmlPullParser parser)
    {
        // Base attributes are read first, so the panel type is added to them rather than replacing
        // them.
        super.parseAttributes(response, parser);

        // The value comes from the "pt" attribute, with 0 passed as the fallback value.
        response.setPanelType(getInteger(parser, "pt", 0));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetDoorbellAssociatedItemsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "ll":
                response.setLockItemList(new LockItemListParser("lli").parse(parser));
                break;
            case "asil":
                response.setArmingStateItemList(new ArmingStateItemListParser("asi").parse(parser));
                break;
            case "lil":
                response.setLightItemList(new LightItemListParser("lili").parse(parser));
                break;
            case "gil":
                response.setGarageDoorItemList(new GarageDoorItemListParser("gi").parse(parser));
                break;
            case "ril":
                response.setReaderItemList(new ReaderItemListParser().parse(parser));
                break;
            case "bmxril":
                // This uses the same parser as "ril", but the result goes to a separate field, so
                // the two reader lists stay apart.
                response.setButterflyMXReaderItemList(new ReaderItemListParser().parse(parser));
                break;
            default:
                // Handing unmatched names to the base parser keeps the elements it handles from
                // being lost.
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
