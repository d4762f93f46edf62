/*
 * Posts a push-notification acknowledgement as the AcknowledgePushNotification action, carrying
 * the token, the received time in UTC, the Haiku and an optional device flavor. It reads the reply
 * with AcknowledgePushNotificationResponseParser. It extends BaseGzippedXmlRequest directly rather
 * than BaseTokenRequest, so no customer id or session data is added.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.webservice.parser.AcknowledgePushNotificationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcknowledgePushNotificationRequest extends BaseGzippedXmlRequest<AcknowledgePushNotificationResponse> {

    public AcknowledgePushNotificationRequest(String token, String receivedDateUtc, String haiku, DeviceFlavorEnum deviceFlavorEnum) {
        setPostData("Token", token);
        setPostData("ReceivedDateUtc", receivedDateUtc);
        setPostData("Haiku", haiku);

        // When no flavor is known, the DeviceFlavor key is left out of the post data entirely.
        if (deviceFlavorEnum != null)
            setPostData("DeviceFlavor", deviceFlavorEnum.getValue());
    }

    @Override
    protected AcknowledgePushNotificationResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {

        AcknowledgePushNotificationResponseParser responseParser = new AcknowledgePushNotificationResponseParser();

        return responseParser.parse(parser);
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper() {
        // Each call creates a new AlarmBuildConfig to give the base request the app's build
        // settings.
        return new AlarmBuildConfig();
    }

    @Override
    protected String getAction() {
        return "AcknowledgePushNotification";
    }

    @Override
    protected boolean shouldCheckOffSite(AcknowledgePushNotificationResponse response) {
        // This request never triggers the off-site check, whatever the response holds.
        return false;
    }
}
