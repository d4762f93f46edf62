/*
 * Builds one DynamicPlaybackUrlFormatStringMap. It walks from the current element to its matching
 * end tag and reads the attributes of any puemi start tag it meets on the way.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicPlaybackUrlFormatStringMapParser extends BaseParser<DynamicPlaybackUrlFormatStringMap> {

    @Override
    protected DynamicPlaybackUrlFormatStringMap doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DynamicPlaybackUrlFormatStringMap stringMap = new DynamicPlaybackUrlFormatStringMap();

        // The end tag reported at this depth closes the element the walk began on; end tags of
        // deeper children are passed over.
        final int depth = parser.getDepth();

        while (true) {
            switch (parser.getEventType()) {

                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Start tags with other names are ignored. If more than one puemi is met, each
                    // one's attributes are applied again over the earlier values.
                    if (name.equals("puemi")) {
                        parseAttributes(stringMap, parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == depth) {
                        return stringMap;
                    }
                    break;
            }

            parser.nextTag();
        }
    }

    protected void parseAttributes(DynamicPlaybackUrlFormatStringMap stringMap, XmlPullParser parser) {
        // A missing puek gives -1 and a missing puefs gives an empty string.
        stringMap.setPlaybackUrlEnumKey(getInteger(parser, "puek", -1));
        stringMap.setPlaybackUrlEnumFormatString(getString(parser, "puefs", ""));
    }
}
