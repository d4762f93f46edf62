/*
 * Supplies the base ArrayListParser with the controller element tag and a per-element step that
 * delegates to IrrigationControllerItemParser. The tag defaults to "ici" and can be replaced
 * through the second constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Parses the list of IrrigationControllers returned from response to fetching irrigation controllers.
 *
 */
public class IrrigationControllerItemListParser extends ArrayListParser<IrrigationControllerItem>
{
    private String mListElementName;

    public IrrigationControllerItemListParser() {
        mListElementName = "ici";
    }

    public IrrigationControllerItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected IrrigationControllerItem doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // The same tag name is handed to the item parser, which only copies attributes from a
        // start tag of that name; a new item parser is built for each element.
        IrrigationControllerItemParser itemParser = new IrrigationControllerItemParser(mListElementName);
        return itemParser.parse(parser);
    }

}
