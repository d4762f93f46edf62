/*
 * Parses a list of garage door items, handing each list element to a new GarageDoorItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorItemListParser extends ArrayListParser<GarageDoorItem> {

	/**
	 * Defaults to "gdi"; the second constructor replaces it for lists whose entries use another
	 * tag.
	 */
	private String mListElementName = "gdi";

	public GarageDoorItemListParser() {
		super();
	}

    public GarageDoorItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

	@Override
	protected GarageDoorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		// A new item parser per element carries no state from one item to the next.
		return new GarageDoorItemParser().parse(parser);
	}

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

}
