/*
 * Parses a list of "cp" permission elements and hands each to a new CustomerPermissionItemParser
 * built with that same name, so the item parser treats the element as its root.
 * BaseLoginNewResponseParser uses it for the "cpl" child.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerPermissionItemListParser extends ArrayListParser<CustomerPermissionItem>
{
    @Override
    protected CustomerPermissionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        CustomerPermissionItemParser parserObj = new CustomerPermissionItemParser(getListElementName());
        return parserObj.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "cp";
    }
}
