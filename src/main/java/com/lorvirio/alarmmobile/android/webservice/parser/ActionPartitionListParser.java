/*
 * Parses a list of partition actions. Each item element, named "apdi" unless another name is given
 * to the constructor, is delegated to a new ActionPartitionParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionPartitionListParser extends ArrayListParser<ActionPartition>
{
    private String mListElementName = "apdi";

    public ActionPartitionListParser()
    {
    }

    /**
     * Lets callers read a list whose items use a different element name; the item parser itself
     * does not check the name.
     */
    public ActionPartitionListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    @Override
    protected ActionPartition doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActionPartitionParser actionPartitionParser = new ActionPartitionParser();
        return actionPartitionParser.parse(parser);
    }
}
