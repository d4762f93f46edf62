/*
 * Parses a list of AudioControllerItem elements, named "aci" by default. The same element name is
 * handed to each AudioControllerItemParser, which uses it to tell the controller's own
 * attribute-bearing tag apart from its nested source, zone and favorite lists.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioControllerItemListParser extends ArrayListParser<AudioControllerItem>
{
    private String mListElementName;

    public AudioControllerItemListParser()
    {
        mListElementName = "aci";
    }

    public AudioControllerItemListParser(final String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected AudioControllerItem doParseListElement(final XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        // The name passed here must equal the list element name. If it does not, the item parser
        // never matches the controller tag and the item keeps its unset fields.
        return (new AudioControllerItemParser(mListElementName)).parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
