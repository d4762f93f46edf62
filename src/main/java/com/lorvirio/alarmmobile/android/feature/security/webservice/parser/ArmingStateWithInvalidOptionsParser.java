/*
 * Reads one invalid-options element into an ArmingStateWithInvalidArmingOptions. doParse creates
 * the object and leaves all the work to parseAttributes. Despite its name, that method reads the
 * as attribute and then consumes the element's children up to its closing tag, collecting the iaol
 * child through InvalidArmingOptionListParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithInvalidOptionsParser extends BaseParser<ArmingStateWithInvalidArmingOptions>
{
    protected void parseAttributes(final ArmingStateWithInvalidArmingOptions item, final XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // as is required. If it is missing or not numeric, Integer.parseInt throws before any
        // child is read.
        item.setArmingState(Integer.parseInt(parser.getAttributeValue(null, "as")));

        // The loop ends at the END_TAG whose depth matches this start tag. Children other than
        // iaol are passed over, because their end tags are deeper.
        final int depth = parser.getDepth();
        while (true)
        {
            final int next = parser.nextTag();

            if (next == XmlPullParser.END_TAG && depth == parser.getDepth())
            {
                break;
            }

            if (next == XmlPullParser.START_TAG && parser.getName().equals("iaol"))
            {
                item.setInvalidOptions(new InvalidArmingOptionListParser().parse(parser));
            }
        }
    }
    @Override
    protected ArmingStateWithInvalidArmingOptions doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final ArmingStateWithInvalidArmingOptions out = new ArmingStateWithInvalidArmingOptions();
        parseAttributes(out, parser);
        return out;
    }
}
