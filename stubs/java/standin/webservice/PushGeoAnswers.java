// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for pushes (acknowledgement,
 * push buttons, the push web view), notification subscriptions, ringtone settings, geofences and
 * geo tracking, and the settings migration of the new-user wizard, each built in the form the
 * app's parser for the request reads. The table in {@link StandInAnswers} names the root element
 * of each; the state they read and change is {@link PushGeoState}.
 */
class PushGeoAnswers {

    /**
     * One posted nsi element (NotificationSubscription.getCommandXml) and its attributes.
     */
    private static final Pattern SUBSCRIPTION = Pattern.compile("<nsi((?:\\s+[A-Za-z]+=\"[^\"]*\")*)\\s*/?>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z]+)=\"([^\"]*)\"");

    private final StandInState mState;
    private final PushGeoState mPushGeo;

    PushGeoAnswers(StandInState state) {
        mState = state;
        mPushGeo = state.getPushGeo();
    }

    ///////////////////////////////////////////////////////////////////////
    // PUSHES
    ///////////////////////////////////////////////////////////////////////

    /**
     * AcknowledgePushNotificationResponseParser: the shared status only.
     */
    void acknowledgePushNotification(StandInAnswers.Call call, XmlElement answer) {
        mPushGeo.getAcknowledgedPushTokens().add(call.param("Token"));
    }

    /**
     * ReportPostActionFromPushPayloadParser: t (title) and m (message) for the local notification
     * the app shows.
     */
    void reportPostActionFromPushPayload(StandInAnswers.Call call, XmlElement answer) {
        int actionId = call.number("ActionId", -1);
        mPushGeo.getPostActions().add(actionId);

        answer.set("t", "Request sent").set("m", "Action " + actionId + " was sent to " + mState.getCustomer().getSystemName() + ".");
    }

    ///////////////////////////////////////////////////////////////////////
    // NOTIFICATION SUBSCRIPTIONS AND SOUNDS
    ///////////////////////////////////////////////////////////////////////

    /**
     * The subscription list of BaseNotificationSubscriptionResponseParser (nssl of nsi); eu is what
     * the app hands the edit page (WebViewEditNotificationFragment) as its id.
     */
    XmlElement subscriptionList() {
        XmlElement list = new XmlElement("nssl");

        for (PushGeoState.Subscription subscription : mPushGeo.getSubscriptions()) {
            list.child("nsi")
                    .set("n", subscription.getName())
                    .set("ni", subscription.getId())
                    .set("nt", subscription.getType())
                    .set("d", subscription.getDescription())
                    .set("eu", subscription.getId())
                    .set("nst", subscription.getState())
                    .set("s", subscription.isSubscribed())
                    .set("nr", subscription.isSubscribed() ? 1 : 0)
                    .set("ro", false)
                    .set("cbd", subscription.canBeDeleted());
        }

        return list;
    }

    /**
     * SubscribeToNotificationsResponseParser: ss (subscription succeeded), nu and the updated
     * list. NotificationSubscriptionsList and NotificationUnsubscriptionsList hold nsi elements.
     */
    void subscribeToNotifications(StandInAnswers.Call call, XmlElement answer) {
        int changed = setSubscribed(call.param("NotificationSubscriptionsList"), true)
                + setSubscribed(call.param("NotificationUnsubscriptionsList"), false);

        answer.set("ss", changed > 0).set("nu", changed > 0).add(subscriptionList());
    }

    /**
     * DeleteNotificationResponseParser: the shared status; notifications that cannot be deleted
     * are refused.
     */
    void deleteNotification(StandInAnswers.Call call, XmlElement answer) {
        if (!mPushGeo.deleteSubscription(parseLong(call.param("NotificationId"), -1))) {
            answer.set("s", false).set("em", "This notification cannot be deleted");
        }
    }

    /**
     * UpdateRingtoneSettingsResponseParser: the shared status.
     */
    void updateRingtoneSettings(StandInAnswers.Call call, XmlElement answer) {
        for (String name : new String[]{"AlarmRingtoneName", "AlarmRingtoneType", "SilentAlarmRingtoneName",
                "SilentAlarmRingtoneType", "NonAlarmRingtoneName", "NonAlarmRingtoneType"}) {
            mPushGeo.getRingtoneSettings().put(name, call.param(name));
        }
    }

    private int setSubscribed(String xml, boolean subscribed) {
        int changed = 0;
        Matcher element = SUBSCRIPTION.matcher(xml);

        while (element.find()) {
            Matcher attribute = ATTRIBUTE.matcher(element.group(1));

            while (attribute.find()) {
                if (attribute.group(1).equals("ni")) {
                    PushGeoState.Subscription subscription = mPushGeo.getSubscription(parseLong(attribute.group(2), -1));

                    if (subscription != null) {
                        subscription.setSubscribed(subscribed);
                        changed++;
                    }
                }
            }
        }

        return changed;
    }

    ///////////////////////////////////////////////////////////////////////
    // GEOFENCES (customer screens)
    ///////////////////////////////////////////////////////////////////////

    /**
     * GetAllFencesForCustomerResponseParser: gfl of gfi.
     */
    void allFencesForCustomer(StandInAnswers.Call call, XmlElement answer) {
        answer.add(fenceList());
    }

    /**
     * AddEditFenceResponseParser: the shared status. A FenceId of no fence adds a new one.
     */
    void addEditFence(StandInAnswers.Call call, XmlElement answer) {
        String name = call.param("FenceName");
        int radius = call.number("InsideRadius", -1);

        if (name.trim().isEmpty() || radius <= 0) {
            answer.set("s", false).set("em", "A fence needs a name and a radius");
            return;
        }

        double latitude = parseDouble(call.param("CenterLatitude"));
        double longitude = parseDouble(call.param("CenterLongitude"));
        PushGeoState.Fence fence = mPushGeo.getFence(parseLong(call.param("FenceId"), -1));

        if (fence == null) {
            mPushGeo.addFence(name, latitude, longitude, radius);
        } else {
            fence.set(name, latitude, longitude, radius);
        }
    }

    /**
     * DeleteFenceResponseParser: the shared status.
     */
    void deleteFence(StandInAnswers.Call call, XmlElement answer) {
        if (!mPushGeo.deleteFence(parseLong(call.param("FenceId"), -1))) {
            answer.set("s", false).set("em", "No such fence");
        }
    }

    /**
     * GetGeoLocationSettingsResponseParser: whether this phone tracks, and is paused.
     */
    void geoLocationSettings(StandInAnswers.Call call, XmlElement answer) {
        boolean tracking = mPushGeo.getGeoDevicePassword() != null;

        answer.set("sstgl", tracking)
                .set("spgl", tracking && mPushGeo.isTrackingPaused())
                .set("aogl", false)
                .set("algl", tracking && !mPushGeo.isTrackingPaused())
                .set("opgl", false)
                .set("ostgl", false);
    }

    /**
     * StartTrackingPhoneResponseParser: gdp, the password of this phone's geofence requests, and
     * gfid, the first fence.
     */
    void startTrackingPhone(StandInAnswers.Call call, XmlElement answer) {
        answer.set("gdp", mPushGeo.startTracking());

        if (!mPushGeo.getFences().isEmpty()) {
            answer.set("gfid", mPushGeo.getFences().get(0).getId());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // GEOFENCES (the phone: BaseGeoFenceResponseParser, rs 0 success)
    ///////////////////////////////////////////////////////////////////////

    /**
     * GetAllFencesResponseParser: rs and gfl of gfi.
     */
    void allFences(StandInAnswers.Call call, XmlElement answer) {
        if (geoAuthenticated(call, answer)) {
            answer.add(fenceList());
        }
    }

    /**
     * FenceCrossedResponseParser: rs. The crossing is kept.
     */
    void fenceCrossed(StandInAnswers.Call call, XmlElement answer) {
        if (!geoAuthenticated(call, answer)) {
            return;
        }

        long fenceId = parseLong(call.param("FenceId"), -1);
        PushGeoState.Fence fence = mPushGeo.getFence(fenceId);

        if (fence == null) {
            answer.set("rs", 2);
            return;
        }

        int direction = call.number("Direction", 0);
        mPushGeo.getCrossings().add(new PushGeoState.Crossing(fenceId, direction,
                parseDouble(call.param("LatitudeAtCrossing")), parseDouble(call.param("LongitudeAtCrossing"))));
    }

    /**
     * PauseUnpauseTrackingResponseParser: rs.
     */
    void pauseUnpauseTracking(StandInAnswers.Call call, XmlElement answer) {
        if (geoAuthenticated(call, answer)) {
            mPushGeo.setTrackingPaused(call.flag("Pause"));
        }
    }

    /**
     * Geofence requests carry this phone's geo password instead of a session; a wrong one gets rs
     * 1, which the app reads as an authentication failure.
     */
    private boolean geoAuthenticated(StandInAnswers.Call call, XmlElement answer) {
        String password = mPushGeo.getGeoDevicePassword();
        boolean authenticated = password != null && password.equals(call.param("Password"));

        answer.set("rs", authenticated ? 0 : 1);
        return authenticated;
    }

    private XmlElement fenceList() {
        XmlElement list = new XmlElement("gfl");

        for (PushGeoState.Fence fence : mPushGeo.getFences()) {
            XmlElement item = list.child("gfi")
                    .set("fi", fence.getId())
                    .set("clat", fence.getLatitude())
                    .set("clong", fence.getLongitude())
                    .set("ir", fence.getRadius())
                    .set("or", fence.getRadius() + 50)
                    .set("ci", mState.getCustomer().getId());
            // A fence without a name has no fn.
            if (fence.getName() != null) {
                item.set("fn", fence.getName());
            }
        }

        return list;
    }

    ///////////////////////////////////////////////////////////////////////
    // SETTINGS MIGRATION
    ///////////////////////////////////////////////////////////////////////

    /**
     * MigrateAppSettingsResponseParser: mpr (push) and mgr (geo, with the password p) as asked.
     */
    void migrateAppSettings(StandInAnswers.Call call, XmlElement answer) {
        if (call.flag("MigratePush")) {
            boolean hasToken = !call.param("DevicePushToken").isEmpty();

            if (hasToken) {
                mState.getCustomer().setPushDeviceToken(call.param("DevicePushToken"));
                mState.getCustomer().setSubscribedToPush(true);
            }

            answer.child("mpr").set("ms", hasToken).set("ts", 0);
        }

        if (call.flag("MigrateGeo")) {
            answer.child("mgr").set("ms", true).set("ts", 0).set("p", mPushGeo.startTracking()).set("wt", "");
        }
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(URLDecoder.decode(value, StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
