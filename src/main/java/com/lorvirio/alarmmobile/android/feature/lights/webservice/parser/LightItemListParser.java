/*
 * Plugs light items into the generic list parser. It names the XML element that marks each list
 * entry and turns each such element into a LightItem through LightItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.webservice.parser.LightItemParser;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightItemListParser extends ArrayListParser<LightItem>
{
    /**
     * Element name matched for each entry; it is "li" unless the one-argument constructor supplies
     * another.
     */
    private String mListElementName = "li";

    public LightItemListParser()
    {

    }

    public LightItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected LightItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh LightItemParser per element means no parser state carries from one entry to the
        // next.
        return new LightItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
