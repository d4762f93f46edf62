/*
 * Parses the "clr" camera list response by running BaseResponseParser.parseResponse with that root
 * name. Cameras, SVR entries and camera groups come from their own list parsers in parseInnerNode.
 * Any other child name falls through to the base class, which handles the shared "slnr" and "scp"
 * nodes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListResponseParser extends BaseResponseParser<GetCameraListResponse>
{
    @Override
    protected GetCameraListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetCameraListResponse response = new GetCameraListResponse();
        parseResponse("clr", response, parser);

        return response;
    }

    protected void parseAttributes(GetCameraListResponse response, XmlPullParser parser)
    {
        // Adds no attributes of its own; only the common response fields are read.
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String name, GetCameraListResponse response, XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        switch (name)
        {
            // Uses the list parser's default element name "cli" for each camera.
            case "cl" :
                response.setCameraList(new CameraListItemListParser().parse(parser));
                break;
            case "sl":
                response.setSvrList(new SVRListItemListParser().parse(parser));
                break;
            case "CameraGroups":
                response.setCameraGroupItemList(new CameraGroupListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
