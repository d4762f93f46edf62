// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the tests, not part of the app.
package standin.webservice;

import java.util.Date;

/**
 * Stand-in web service (see {@link StandInWebService}): more lifestyle answers from LifestyleState.
 * Car trips: GetAllTrips (GetAllTripsResponseParser, "gatr" with the "tl" list of "ti": id,
 * distance, start and end, start "sp" and end "ep" places and an empty alert list "tal") for the
 * car of DeviceId, and GetTripRoute (GetTripRouteResponseParser, "gtrr" with the route "r" of
 * "cli" places) for the trip of TripId. Car settings: the device-settings framework's list type 3
 * (GET_CAR_SETTINGS) is answered with the cars' toggles in group "1:0" (the group the cars screen
 * opens), and saving them (DeviceSettingXML, one bs element per changed setting) changes them;
 * other list types go to the builder given. Scenes: the audio steps a saved scene holds
 * (ActionSetXml's aazdi elements: zone devid, docs the action) are kept with it, and running the
 * scene turns its zones off (2), plays the source usi or the favourite ufid in them at volume v (3,
 * CarLocationAndAudioAnswers) or mutes them (30).
 */
class CarAndSceneAudioAnswers {

    private static final int CAR_SETTINGS_LIST_TYPE = 3;

    private final StandInState mState;

    CarAndSceneAudioAnswers(StandInState state) {
        mState = state;
    }

    void allTrips(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("tl");
        int carId = call.number("DeviceId", -1);

        for (LifestyleState.Trip trip : mState.getLifestyle().getTrips()) {
            if (trip.getCarId() != carId) {
                continue;
            }

            Date end = new Date(trip.getStart().getTime() + trip.getMinutes() * 60000L);
            XmlElement item = list.child("ti")
                    .set("ti", trip.getId())
                    .set("d", trip.getMiles())
                    .set("du", 0)
                    .set("st", StandInAnswers.format(trip.getStart()))
                    .set("et", StandInAnswers.format(end));
            item.add(place("sp", trip.getRoute().get(0), trip.getStart()));
            item.add(place("ep", trip.getRoute().get(trip.getRoute().size() - 1), end));
            item.child("tal");
        }
    }

    void tripRoute(StandInAnswers.Call call, XmlElement answer) {
        XmlElement route = answer.child("r");

        for (LifestyleState.Trip trip : mState.getLifestyle().getTrips()) {
            if (Integer.toString(trip.getId()).equals(call.param("TripId"))) {
                for (double[] point : trip.getRoute()) {
                    route.add(place("cli", point, trip.getStart()));
                }
                return;
            }
        }

        answer.set("s", false).set("em", "No such trip");
    }

    /**
     * GetBaseDeviceSettingsList: the car settings for their list type, else what others builds.
     */
    StandInAnswers.Builder settingsList(StandInAnswers.Builder others) {
        return (call, answer) -> {
            if (call.number("SettingsListType", 0) != CAR_SETTINGS_LIST_TYPE) {
                others.build(call, answer);
                return;
            }

            addCarSettings(answer);
        };
    }

    /**
     * SetBaseDeviceSettingsList: the car settings for their list type, else what others builds.
     */
    StandInAnswers.Builder setSettings(StandInAnswers.Builder others) {
        return (call, answer) -> {
            if (call.number("SettingsListType", 0) != CAR_SETTINGS_LIST_TYPE) {
                others.build(call, answer);
                return;
            }

            int changed = 0;

            for (XmlElement posted : HomeAutomationAnswers.elements(call.param("DeviceSettingXML"), "bs")) {
                for (DeviceSetting setting : mState.getLifestyle().getCarSettings()) {
                    if (setting.getUniqueId().equals(posted.get("sid") + ":" + posted.get("did"))) {
                        setting.setValue(posted.get("csk"));
                        changed++;
                    }
                }
            }

            answer.set("cws", changed > 0);

            if (changed == 0) {
                answer.set("s", false).set("em", "No such setting");
            }

            addCarSettings(answer);
        };
    }

    /**
     * SaveActionSet: others saves the scene (a new one gets the next id); its audio steps are kept.
     */
    StandInAnswers.Builder saveActionSet(StandInAnswers.Builder others) {
        return (call, answer) -> {
            others.build(call, answer);

            if (!"true".equals(answer.get("s"))) {
                return;
            }

            long id = -1;
            java.util.Map<Integer, Integer> audioActions = new java.util.LinkedHashMap<>();
            java.util.Map<Integer, LifestyleState.AudioPlay> audioPlays = new java.util.LinkedHashMap<>();

            for (XmlElement element : HomeAutomationAnswers.elements(call.param("ActionSetXml"), null)) {
                if (element.getName().equals("actnset") && element.get("aid") != null) {
                    id = Long.parseLong(element.get("aid"));
                } else if (element.getName().equals("aazdi")) {
                    audioActions.put(Integer.parseInt(element.get("devid")), Integer.parseInt(element.get("docs")));
                    // CarLocationAndAudioAnswers: what a play step plays.
                    if (element.get("docs").equals("3")) {
                        audioPlays.put(Integer.parseInt(element.get("devid")), CarLocationAndAudioAnswers.audioPlay(element));
                    }
                }
            }

            mState.getLifestyle().getSceneAudioActions().put(id > 0 ? id : mState.nextSceneId() - 1, audioActions);
            mState.getLifestyle().getSceneAudioPlays().put(id > 0 ? id : mState.nextSceneId() - 1, audioPlays);
        };
    }

    /**
     * ExecuteActionSet: others runs the scene's device steps, then its audio steps run.
     */
    StandInAnswers.Builder executeActionSet(StandInAnswers.Builder others) {
        return (call, answer) -> {
            others.build(call, answer);
            java.util.Map<Integer, Integer> audioActions = mState.getLifestyle().getSceneAudioActions()
                    .get((long) call.number("ActionSetId", -1));

            if (!"true".equals(answer.get("s")) || audioActions == null) {
                return;
            }

            for (LifestyleState.AudioZone zone : mState.getLifestyle().getAudioZones()) {
                Integer action = audioActions.get(zone.getId());

                if (action != null) {
                    zone.setPoweredOn(action != 2);
                    zone.setMuted(action == 30);

                    if (action == 3) {
                        CarLocationAndAudioAnswers.play(mState.getLifestyle(), zone,
                                mState.getLifestyle().getSceneAudioPlays().get((long) call.number("ActionSetId", -1)).get(zone.getId()));
                    }
                }
            }
        };
    }

    private void addCarSettings(XmlElement answer) {
        XmlElement groups = answer.child("msgl");
        XmlElement toggles = answer.child("tgsl");
        answer.child("ssl");
        StringBuilder ids = new StringBuilder();

        for (DeviceSetting setting : mState.getLifestyle().getCarSettings()) {
            ids.append(ids.length() == 0 ? "" : ";").append(setting.getUniqueId());
            toggles.child("tgs")
                    .set("sid", setting.getSettingId())
                    .set("uid", setting.getUniqueId())
                    .set("did", setting.getDeviceId())
                    .set("isa", false)
                    .set("srwp", 2)
                    .set("st", setting.getTitle())
                    .set("sn", setting.getTitle())
                    .set("sd", "")
                    .set("csk", setting.getValue())
                    .set("w", 1);
        }

        groups.child("msg")
                .set("ugid", "1:0")
                .set("did", 0)
                .set("ucln", "")
                .set("usln", ids.toString())
                .set("ct", "Car Settings")
                .set("cn", "Car Settings")
                .set("cd", "")
                .set("w", 1);
    }

    private static XmlElement place(String tag, double[] point, Date date) {
        return new XmlElement(tag)
                .set("lat", point[0])
                .set("lon", point[1])
                .set("ldu", StandInAnswers.format(date))
                .set("h", 0);
    }
}
