/*
 * Builds one action set by walking an "actn" element's subtree. The element's own attributes fill
 * the set's id, name, type and appearance, and each known child container goes to a list parser
 * whose result replaces the matching device list on the set. Partitions, lights, thermostats,
 * audio zones and shades use their own list parsers. Locks, garages, gates, water devices and
 * access control doors share SimpleActionListParser with different item names. The loop returns at
 * the element's own end tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActionAudioZoneListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ActionShadeListParser;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionSetParser extends BaseParser<ActionSet>
{

    @Override
    protected ActionSet doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActionSet actionSet = new ActionSet();

        int event;
        // The depth on entry belongs to the element being parsed. Nested end tags report a greater
        // depth, so only the matching end tag at this depth ends the loop.
        int targetDepth = parser.getDepth();

        while (true)
        {
            event = parser.getEventType();

            if (event == XmlPullParser.START_TAG)
            {
                String name = parser.getName();

                // Any "actn" start tag met during the walk, not only the first, overwrites the
                // set's attributes.
                if (name.equals("actn"))
                {
                    parseAttributes(actionSet, parser);
                }
                else if (name.equals("apd"))
                {
                    ActionPartitionListParser partitionListParser = new ActionPartitionListParser();
                    actionSet.setActionPartitions(partitionListParser.parse(parser));
                }
                else if (name.equals("ald"))
                {
                    // Simple list parsers are told the item element name. Each container's items
                    // are named after it with a trailing "i"; for example, "ald" holds "aldi"
                    // items.
                    SimpleActionListParser simpleActionListParser = new SimpleActionListParser("aldi");
                    actionSet.setActionLocks(simpleActionListParser.parse(parser));
                }
                else if (name.equals("agd"))
                {
                    SimpleActionListParser simpleActionListParser = new SimpleActionListParser("agdi");
                    actionSet.setActionGarages(simpleActionListParser.parse(parser));
                }
                else if (name.equals("agad"))
                {
                    SimpleActionListParser simpleActionListParser = new SimpleActionListParser("agadi");
                    actionSet.setActionGates(simpleActionListParser.parse(parser));
                }
                else if (name.equals("awd"))
                {
                    SimpleActionListParser simpleActionListParser = new SimpleActionListParser("awdi");
                    actionSet.setActionWaters(simpleActionListParser.parse(parser));
                }
                else if (name.equals("alid"))
                {
                    // Lights, partitions and thermostats rely on their list parsers' default item
                    // names "alidi", "apdi" and "atdi", which follow the same pattern.
                    ActionLightListParser lightListParser = new ActionLightListParser();
                    actionSet.setActionLights(lightListParser.parse(parser));
                }
                else if (name.equals("atd"))
                {
                    ActionThermostatListParser thermoListParser = new ActionThermostatListParser();
                    actionSet.setActionThermostats(thermoListParser.parse(parser));
                }
                else if (name.equals("aazd"))
                {
                    ActionAudioZoneListParser zoneListParser = new ActionAudioZoneListParser();
                    actionSet.setActionAudioZones(zoneListParser.parse(parser));
                }
                else if (name.equals("acd"))
                {
                    SimpleActionListParser simpleActionListParser = new SimpleActionListParser("acdi");
                    actionSet.setActionAccessControlDoors(simpleActionListParser.parse(parser));
                }
                else if (name.equals("ashd"))
                {
                    ActionShadeListParser shadeListParser = new ActionShadeListParser();
                    actionSet.setActionShades(shadeListParser.parse(parser));
                }
            }
            else if (event == XmlPullParser.END_TAG)
            {
                // end tag, return! (if it's our end tag) ---------------------
                if (parser.getDepth() == targetDepth)
                {
                    return actionSet;
                }
            }

            // Start tags matching none of the names are skipped without a parser, and the walk
            // then continues into their children. nextTag accepts only whitespace between tags, so
            // text content makes it throw.
            parser.nextTag();
        }
    }

    /**
     * Defaults for missing attributes are: id -1, empty name and image, type 0, preset type 0,
     * editable true, and fixed color strings for the normal and dark mode image colors.
     */
    protected void parseAttributes(ActionSet actionSet, XmlPullParser parser)
    {
        actionSet.setActionSetId(getLong(parser, "aid", -1));
        actionSet.setActionSetName(getString(parser, "aname", ""));
        actionSet.setActionSetType(getInteger(parser, "atype", 0));
        actionSet.setActionSetImage(getString(parser, "in", ""));
        actionSet.setActionSetImageColor(getString(parser, "ic", "#333333"));
        actionSet.setActionSetDarkModeImageColor(getString(parser, "dmic", "#DDDDDE"));
        actionSet.setThermostatPresetType(getInteger(parser, "tpt", 0));
        actionSet.setIsEditable(getBoolean(parser, "ie", true));
    }
}
