/*
 * Builds one InstallMethodsGroupProperties from the attributes of the element the parser is
 * currently on. doParse creates the object and hands it to parseAttributes, which fills three
 * fields. No child elements are read here, and there is no depth loop as in
 * InstallingCameraParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallMethodsGroupProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InstallMethodsGroupPropertiesParser extends BaseParser<InstallMethodsGroupProperties>
{
    @Override
    protected InstallMethodsGroupProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        InstallMethodsGroupProperties properties = new InstallMethodsGroupProperties();
        parseAttributes(properties, parser);

        return properties;
    }

    // This method parses the attributes of an element
    protected void parseAttributes(InstallMethodsGroupProperties properties,
                                                         XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
        // A missing text attribute here gets the empty string as its fallback.
        properties.setLedInstructionImageUrl(getString(parser, "liu", ""));
        // A missing "im" attribute falls back to the integer value of
        // InstallationModeEnum.AP_MODE, not to 0.
        properties.setInstallMethod(getInteger(parser, "im", InstallationModeEnum.AP_MODE.getValue()));
        properties.setLedDescription(getString(parser, "ld", ""));
    }
}
