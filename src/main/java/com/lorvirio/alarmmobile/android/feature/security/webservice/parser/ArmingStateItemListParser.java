/*
 * Turns a list of XML elements into ArmingStateItem objects. Each element's attributes fill the
 * scalar fields. Its child elements are then walked up to the element's own end tag, and each
 * recognised child goes to a dedicated sub-parser for bypass lists, valid and invalid option
 * lists, alarm items, or the smart-arming model. The list element name defaults to asi but a
 * caller can supply another through the constructor.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.parser.SmartArmingStateModelParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.parser.AlarmItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.AlarmItemListParserV2;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateItemListParser extends ArrayListParser<ArmingStateItem>
{
    /**
     * This is the default list element name. Only the one-argument constructor replaces it, and it
     * stores whatever it is given, including null.
     */
    private String mListElementName = "asi";

    public ArmingStateItemListParser(final String customListElementName)
    {
        mListElementName = customListElementName;
    }

    public ArmingStateItemListParser()
    {
        super();
    }

    @Override
    protected ArmingStateItem doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final ArmingStateItem item = new ArmingStateItem();
        // The p, cid, did, as and ccs attributes are required. XmlPullParser returns null for a
        // missing attribute, and Integer.parseInt throws NumberFormatException on null or on
        // non-numeric text.
        item.setId(Integer.parseInt(parser.getAttributeValue(null, "p")));
        item.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        item.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        item.setPartitionName(parser.getAttributeValue(null, "pn"));
        item.setArmingState(ArmingStateEnum.fromInt(Integer.parseInt(parser.getAttributeValue(null, "as"))));
        item.setCommandStatus(CancelableCommandStatusEnum.fromInt(Integer.parseInt(parser.getAttributeValue(null, "ccs"))));
        // Optional fields are read through inherited helpers that take a fallback value: false for
        // the three flags and null for afbt.
        item.setPanelEbsCommunicator(getBoolean(parser, "ipec", false));
        item.setShouldHideDeviceStatus(getBoolean(parser, "shds", false));
        item.setHideForceBypass(getBoolean(parser, "hfb", false));
        item.setAlternateForceBypassText(getString(parser, "afbt", null));

        // Depth of this item's start tag. An END_TAG at this same depth is the item's own closing
        // tag, so the loop stops there. Unrecognised children are stepped through tag by tag, and
        // their end tags are deeper, so they are skipped. nextTag throws XmlPullParserException if
        // non-whitespace text sits between tags.
        final int depth = parser.getDepth();
        while (true)
        {
            final int next = parser.nextTag();

            if (next == XmlPullParser.END_TAG && depth == parser.getDepth())
            {
                break;
            }
            else if (next == XmlPullParser.START_TAG)
            {
                if (parser.getName().equals("aswvol"))
                {
                    item.setArmingStatesWithValidOptions(new ArmingStateWithValidOptionsListParser().parse(parser));
                }
                else if (parser.getName().equals("aswiol"))
                {
                    item.setArmingStatesWithInvalidOptions(new ArmingStateWithInvalidOptionsListParser().parse(parser));
                }
                else if (parser.getName().equals("ail"))
                {
                    item.setAlarmItems(new AlarmItemListParser().parse(parser));
                }
                else if (parser.getName().equals("asbl"))
                {
                    item.setArmingStateBypassList(new ArmingStateBypassListParser().parse(parser));
                }
                else if (parser.getName().equals("sasm"))
                {
                    item.setSmartArmingStateModel(new SmartArmingStateModelParser().parse(parser));
                }
                else if (parser.getName().equals("arail"))
                {
                    item.setAlarmItems(new AlarmItemListParserV2().parse(parser));
                }
            }
        }

        return item;
    }

    @Override
            protected String getListElementName()
    {
        // Returns asi unless the one-argument constructor replaced it.
        return mListElementName;
    }
}
