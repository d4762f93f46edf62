/*
 * Reads one invalid arming option from the v attribute of the current element. ArmingUtils
 * deserializes the string, and any failure is logged and replaced with an empty set, so the item
 * always ends up with a non-null value.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvalidArmingOptionParser extends BaseParser<InvalidArmingOption>
{
    protected void parseAttributes(final InvalidArmingOption item,
                                   final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        try
        {
            // v is read through an inherited helper that is given an empty string as its fallback,
            // so a missing attribute still reaches the deserializer.
            item.setInvalidOption(ArmingUtils.deserializeArmingOptionsFromString(getAttributeValue(parser, null, "v", "")));
        }
        catch (final Exception e)
        {
            BaseLogger.w(e, "Failed parsing invalid arming option combinations");
            item.setInvalidOption(new HashSet<>());
        }
    }

    @Override
    protected InvalidArmingOption doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final InvalidArmingOption out = new InvalidArmingOption();

        // Only attributes are read. The parser is not advanced here, so positioning past the
        // element is left to the caller.
        parseAttributes(out, parser);

        return out;
    }
}
