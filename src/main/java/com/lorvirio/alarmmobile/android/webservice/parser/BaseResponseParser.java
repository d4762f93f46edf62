/*
 * Provides the shared walk for response elements. parseResponse visits each start and end tag
 * under the element the parser sits on, sends the named root tag to parseAttributes and every
 * other tag to parseInnerNode, and stops at the root's matching end tag. Subclasses override
 * either hook and call the base version for the common fields and for the two child elements
 * handled here.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseResponseParser<T extends BaseResponse> extends BaseParser<T>
{
    protected void parseResponse(String rootTag, T response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // An end tag reports the depth of its own start tag, so equality holds only at the root's
        // closing tag.
        final int startDepth = parser.getDepth();
        while (true)
        {
            switch (parser.getEventType())
            {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();

                    if (tagName.equals(rootTag))
                    {
                        parseAttributes(response, parser);
                    }

                    else
                    {
                        parseInnerNode(tagName, response, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == startDepth)
                    {
                        return;
                    }
                    break;
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(T response, XmlPullParser parser)
    {
        // "ts" falls back to 3 when absent; the two flags fall back to false and the message to
        // "".
        response.setTokenStatus(getInteger(parser, "ts", 3));
        response.setDidSeamlesslyLogin(getBoolean(parser,"dsl", false));
        response.setSuccess(getBoolean(parser,"s", false));
        response.setErrorMessage(getString(parser,"em", ""));
    }

    protected void parseInnerNode(String tagName, T response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Names matched by neither case are ignored, and the loop in parseResponse then descends
        // into their children.
        switch (tagName)
        {
            case "slnr":
                response.setSeamlessLoginNewResponse(new SeamlessLoginNewResponseParser().parse(parser));
                break;
            case "scp":
                response.setSelectedCustomerPermissions(new CustomerPermissionItemParser(tagName).parse(parser));
                break;
        }
    }
}
