package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base for the saved clip command parsers: besides the shared status, the root says whether the
 * saved clip was found ("scf").
 */
public abstract class BaseSavedClipResponseParser<T extends BaseSavedClipResponse> extends BaseResponseParser<T>
{
    @Override
    protected void parseAttributes(T response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        response.setSavedClipFound(getBoolean(parser, "scf", false));
    }
}
