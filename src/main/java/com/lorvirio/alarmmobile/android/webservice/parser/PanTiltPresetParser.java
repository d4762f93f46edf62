/*
 * Reads one pan-tilt preset from the attributes of the current start tag. doParse makes a
 * PanTiltPreset, and parseAttributes fills in its display name, icon and enhanced-preset flag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PanTiltPresetIconEnum;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetParser extends BaseParser<PanTiltPreset> {
    @Override
    protected PanTiltPreset doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        PanTiltPreset panTiltPreset = new PanTiltPreset();
        parseAttributes(panTiltPreset, in);
        return panTiltPreset;
    }

    protected void parseAttributes(PanTiltPreset panTiltPreset, XmlPullParser in) throws IOException, XmlPullParserException {
        panTiltPreset.setDisplayName(getString(in, "dn", ""));
        // The icon default is the integer that PanTiltPresetIconEnum.UNKNOWN carries, so a missing
        // di attribute gives fromInt the same number UNKNOWN holds rather than some unrelated
        // value.
        panTiltPreset.setDisplayIcon(PanTiltPresetIconEnum.fromInt(getInteger(in, "di", PanTiltPresetIconEnum.UNKNOWN.getValue())));
        panTiltPreset.setIsEnhancedPreset(getBoolean(in, "iep", false));
    }
}
