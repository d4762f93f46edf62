/*
 * Parses the audio controllers response. doParse hands the root name "gacr" to the base
 * parseResponse, which calls back into parseInnerNode and parseAttributes. Child nodes named "acl"
 * go to AudioControllerItemListParser, and every other node goes to the base class. The root
 * attribute "sct" becomes a list of ConnectionTypeEnum, and the remaining attributes are read by
 * the base class.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAudioControllersResponseParser extends BaseResponseParser<GetAudioControllersResponse>
{
    @Override
    protected GetAudioControllersResponse doParse(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        final GetAudioControllersResponse response = new GetAudioControllersResponse();

        // The response object is filled in place through the parseInnerNode and parseAttributes
        // overrides below.
        parseResponse("gacr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(
        final String nodeName,
        final GetAudioControllersResponse response,
        final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            // Only the controller list is handled here. The result replaces any list set earlier
            // on the response.
            case "acl":
                response.setAudioControllersList(new AudioControllerItemListParser().parse(parser));
                break;
            default:
                // Falling through to the base keeps handling of shared response nodes in one
                // place.
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(final GetAudioControllersResponse response, final XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // The raw attribute is read with a null default, so an absent "sct" reaches
        // parseConnectionTypes as null and yields an empty list.
        response.setSupportedConnectionTypes(parseConnectionTypes(getAttributeValue(parser, null, "sct", null)));
    }

    // Connection types arrive as a ';'-separated list of integer codes
    private List<ConnectionTypeEnum> parseConnectionTypes(final String connectionTypes)
    {
        // A new list is returned on every call. For null or empty input it stays empty.
        final List<ConnectionTypeEnum> outputConnectionList = new ArrayList<>();

        if (!BaseStringUtils.isNullOrEmpty(connectionTypes))
        {
            // For "1;3", split gives ["1","3"] and the list becomes fromInt(1), fromInt(3). A
            // trailing ";" adds nothing, because split drops trailing empty tokens.
            final String[] connectionTokens = connectionTypes.split(";");

            for (String connectionToken : connectionTokens)
            {
                // Integer.parseInt throws NumberFormatException on any token that is not a plain
                // integer, such as " 3" or an empty token from ";;". That exception propagates out
                // of parseAttributes.
                outputConnectionList.add(ConnectionTypeEnum.fromInt(Integer.parseInt(connectionToken)));
            }
        }

        return outputConnectionList;
    }
}
