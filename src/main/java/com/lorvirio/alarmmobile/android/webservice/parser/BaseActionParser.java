/*
 * Base for action parsers: parseAttributes reads the attributes common to all actions, and the
 * subclasses here call it before reading their own.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseActionParser<T extends BaseAction> extends BaseParser<T>
{
    protected void parseAttributes(T action, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        action.setDeviceId(getInteger(parser, "devid", -1));
        action.setDeviceName(getString(parser, "dname", ""));
        // Device type goes through DeviceTypeEnumForActions.fromInt, with -1 passed when "dt" is
        // absent. A missing id gives -1, a missing name gives an empty string, and both flags
        // default to false.
        action.setDeviceType(DeviceTypeEnumForActions.fromInt(getInteger(parser, "dt", -1)));
        action.setIsInMalfunction(getBoolean(parser, "malf", false));
        action.setRequiresPolling(getBoolean(parser, "rp", false));
    }
}
