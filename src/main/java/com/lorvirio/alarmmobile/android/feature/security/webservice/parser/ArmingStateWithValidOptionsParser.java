/*
 * Reads one valid-options element into an ArmingStateWithValidArmingOptions. doParse runs the loop
 * itself, and parseAttributes reads only the required as attribute. When doParse meets the aswvo
 * start tag it calls parseAttributes. When it meets an aowsl start tag it hands that child to
 * ArmingOptionsWithStateListParser. It stops at the end tag at the depth where it began.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithValidOptionsParser extends BaseParser<ArmingStateWithValidArmingOptions>
{
    protected void parseAttributes(final ArmingStateWithValidArmingOptions item, final XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        item.setArmingState(Integer.parseInt(parser.getAttributeValue(null, "as")));
    }

    @Override
    protected ArmingStateWithValidArmingOptions doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final ArmingStateWithValidArmingOptions out = new ArmingStateWithValidArmingOptions();

        // The current event is examined before the parser advances. This way the aswvo start tag
        // the caller left it on is handled in the first pass. Advancing first would skip the as
        // attribute.
        final int depth = parser.getDepth();
        while (true)
        {
            final int eventType = parser.getEventType();

            if (eventType == XmlPullParser.START_TAG)
            {
                final String elementName = parser.getName();

                if (elementName.equals("aswvo"))
                {
                    parseAttributes(out, parser);
                }
                else if (elementName.equals("aowsl"))
                {
                    // When the list parser returns, the nextTag below moves on from wherever it
                    // left the parser.
                    out.setArmingOptionsWithState(new ArmingOptionsWithStateListParser().parse(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
            {
                break;
            }

            // nextTag skips whitespace only and throws XmlPullParserException on other text
            // between tags.
            parser.nextTag();
        }

        return out;
    }
}
