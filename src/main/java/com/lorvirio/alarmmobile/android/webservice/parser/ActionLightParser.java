/*
 * Builds one light action from the attributes of the current element: the shared action values
 * first, then light level, color format and color value.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionLightParser extends BaseActionParser<ActionLight>
{
    @Override
    protected ActionLight doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActionLight actionLight = new ActionLight();
        SimpleActionParser baseValues = new SimpleActionParser();
        baseValues.parseAttributes(actionLight, parser);
        parseAttributes(actionLight, parser);
        return actionLight;
    }

    @Override
    protected void parseAttributes(ActionLight actionLight, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        super.parseAttributes(actionLight, parser);

        actionLight.setLightLevel(Integer.parseInt(getAttributeValue(parser, null, "ll", -1)));
        actionLight.setLightColorFormat(Integer.parseInt(getAttributeValue(parser, null, "cf", 0)));

        // The color default depends on the format read just above, so the format must be set
        // first. For example, a missing "cf" gives format 0, and a missing "hc" then yields "50";
        // with format 1 it yields "#FFFFFF".
        String defaultColor = actionLight.getLightColorFormat() == 1 ? "#FFFFFF" : "50";
        actionLight.setColorValue(getAttributeValue(parser, null, "hc", defaultColor));
    }
}
