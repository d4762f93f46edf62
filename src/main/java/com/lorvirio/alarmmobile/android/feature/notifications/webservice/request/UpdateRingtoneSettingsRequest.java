/*
 * Sends a customer's chosen ringtone for each of three alert kinds (alarm, silent alarm and
 * non-alarm) in one token-authenticated request. It posts a name and a sound type for each kind.
 * The reply is parsed by UpdateRingtoneSettingsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.ClientCustomPushSoundTypeEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.UpdateRingtoneSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateRingtoneSettingsRequest extends BaseTokenRequest<UpdateRingtoneSettingsResponse> {

    /**
     * Arguments come in name/type pairs in the order alarm, silent alarm, non-alarm. Swapping two
     * arguments of the same type still compiles, but then values are posted under the wrong
     * fields.
     */
    public UpdateRingtoneSettingsRequest(int customerId, String alarmRingtoneName, ClientCustomPushSoundTypeEnum alarmRingtoneType,
                                         String silentAlarmRingtoneName, ClientCustomPushSoundTypeEnum silentAlarmRingtoneType,
                                         String nonAlarmRingtoneName, ClientCustomPushSoundTypeEnum nonAlarmRingtoneType) {
        super(customerId);
        setPostData("AlarmRingtoneName", alarmRingtoneName);
        // Each type is posted as its enum toString text, so a null type throws a
        // NullPointerException while the request is being built. Names are passed on exactly as
        // given.
        setPostData("AlarmRingtoneType", alarmRingtoneType.toString());
        setPostData("SilentAlarmRingtoneName", silentAlarmRingtoneName);
        setPostData("SilentAlarmRingtoneType", silentAlarmRingtoneType.toString());
        setPostData("NonAlarmRingtoneName", nonAlarmRingtoneName);
        setPostData("NonAlarmRingtoneType", nonAlarmRingtoneType.toString());
    }

    @Override
    protected UpdateRingtoneSettingsResponse doParseXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new UpdateRingtoneSettingsResponseParser().parse(xmlPullParser);
    }

    @Override
    protected String getAction() {
        return "UpdateRingtoneSettings";
    }
}
