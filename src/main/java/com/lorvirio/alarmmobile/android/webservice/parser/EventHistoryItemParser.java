/*
 * Builds an EventHistoryItem from the attributes of one element. doParse creates the item and
 * parseAttributes copies each attribute in, using a fallback whenever an attribute is missing.
 * Child elements are not read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryItemParser extends BaseParser<EventHistoryItem> {

    @Override
    protected EventHistoryItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EventHistoryItem historyItem = new EventHistoryItem();
        parseAttributes(historyItem, parser);
        return historyItem;
    }

    protected void parseAttributes(EventHistoryItem newObj, XmlPullParser parser) {
        // Missing text attributes become "". Missing ids become -1, with ei read as the long -1L,
        // and a missing dt becomes 0.
        newObj.setEventDate(getString(parser, "eda", ""));
        newObj.setEventTypeId(getInteger(parser, "etid", -1));
        newObj.setEventSource(getString(parser, "es", ""));
        newObj.setEventDescription(getString(parser, "ed", ""));
        newObj.setDeviceId(getInteger(parser, "did", -1));
        newObj.setDeviceDescription(getString(parser, "dd", ""));
        newObj.setEventComment(getString(parser, "ec", ""));
        newObj.setDeviceType(getInteger(parser,"dt",0));
        // The fallbacks for vst and ccs are the numeric values of ContinuousVideoDeviceEnum.NONE
        // and CancelableCommandStatusEnum.NOT_CANCELABLE. So fromInt always receives an int,
        // whether or not the attribute is present.
        newObj.setVideoStreamType(ContinuousVideoDeviceEnum.fromInt(getInteger(parser, "vst", ContinuousVideoDeviceEnum.NONE.getValue())));
        newObj.setEventId(getLong(parser, "ei", -1L));
        newObj.setCommandStatus(CancelableCommandStatusEnum.fromInt(getInteger(parser, "ccs", CancelableCommandStatusEnum.NOT_CANCELABLE.getValue())));
        newObj.setVideoStreamLink(getString(parser, "vsl", ""));
        // The whole dr string is handed to DeviceRoleEnum.parseDeviceRoles, and an empty string is
        // passed when dr is absent.
        newObj.setDeviceRoles(DeviceRoleEnum.parseDeviceRoles(getString(parser, "dr", "")));
    }
}
