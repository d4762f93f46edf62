/*
 * Collects PermissionItem objects from list entries named p, delegating each entry to a new
 * PermissionItemParser that reads only that entry's attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PermissionItemListParser extends ArrayListParser<PermissionItem> {

    @Override
    protected PermissionItem doParseListElement(XmlPullParser in) throws XmlPullParserException, IOException {
        return new PermissionItemParser().parse(in);
    }

    @Override
    protected String getListElementName() {
        return "p";
    }

}
