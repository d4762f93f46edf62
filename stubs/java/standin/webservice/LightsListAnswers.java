// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): more device answers (the lights list with
 * its groups), each built in the form the app's parser for the request reads. The table in
 * {@link StandInAnswers} names the root element of each.
 */
class LightsListAnswers {

    /**
     * The group types GetLightsListResponse picks out (LightGroupTypeEnum): the dashboard card's
     * lights and the lights screen's.
     */
    private static final int DASHBOARD_GROUP = 101;
    private static final int FEATURE_SCREEN_GROUP = 102;

    private final StandInState mState;
    private final StandInAnswers mAnswers;

    LightsListAnswers(StandInState state, StandInAnswers answers) {
        mState = state;
        mAnswers = answers;
    }

    /**
     * GetLightsListResponseParser: the lights ("lil") and the groups ("gil") that say which of
     * them the screens show.
     */
    void lightsList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(mAnswers.deviceList("lil", "li", Device.Kind.LIGHT));
        answer.add(lightGroups());
    }

    /**
     * LightGroupItemParser: the dashboard and the lights screen each show every light of the
     * system ("dids", ";" separated).
     */
    XmlElement lightGroups() {
        List<String> ids = new ArrayList<>();

        for (Device light : mState.getDevices(Device.Kind.LIGHT)) {
            ids.add(String.valueOf(light.getId()));
        }

        XmlElement groups = new XmlElement("gil");
        groups.child("g").set("gid", DASHBOARD_GROUP).set("gn", "Dashboard").set("gt", DASHBOARD_GROUP)
                .set("dids", String.join(";", ids)).set("gids", "").set("saoo", false);
        groups.child("g").set("gid", FEATURE_SCREEN_GROUP).set("gn", "Lights").set("gt", FEATURE_SCREEN_GROUP)
                .set("dids", String.join(";", ids)).set("gids", "").set("saoo", false);
        return groups;
    }
}
