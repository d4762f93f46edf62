/*
 * Reads one partition action from the current element's attributes. It takes the common action
 * fields from the base parser first, then arming state, arming options, desired arming state and
 * partition number.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionPartitionParser extends BaseActionParser<ActionPartition>
{
    @Override
    protected ActionPartition doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActionPartition actionPartition = new ActionPartition();
        parseAttributes(actionPartition, parser);
        return actionPartition;
    }

    @Override
    protected void parseAttributes(ActionPartition actionPartition, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        super.parseAttributes(actionPartition, parser);

        actionPartition.setDeviceArmingState(Integer.parseInt(getAttributeValue(parser, null, "as", "0")));
        // Arming options are deserialized from the "ao" string. Any exception there is logged and
        // replaced by an empty set, so a bad value does not stop the rest of the element from
        // parsing. A missing "ao" passes an empty string to the deserializer.
        try
        {
            actionPartition.setDeviceArmingOptions(ArmingUtils.deserializeArmingOptionsFromString(getAttributeValue(parser, null, "ao", "")));
        }
        catch (Exception e)
        {
            BaseLogger.w(e, "Failed parsing arming options");
            actionPartition.setDeviceArmingOptions(new HashSet<>());
        }

        actionPartition.setDesiredArmingState(Integer.parseInt(getAttributeValue(parser, null, "dfas", "0")));
        // Missing attributes fall back to 0 for both arming states and to -1 for the partition.
        actionPartition.setPartition(Integer.parseInt(getAttributeValue(parser, null, "p", "-1")));
    }
}
