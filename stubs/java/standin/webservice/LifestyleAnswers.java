// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in web service (see {@link StandInWebService}): the lifestyle features' answers from
 * LifestyleState. Cars: the car list of GetCarsList (GetCarsListResponseParser, "gclr") and of the
 * dashboard ("cal" of "cai", read by CarItemParser, with the last known location "lkl"); the trips are
 * CarAndSceneAudioAnswers's. Wellness: the behaviours of GetWellnessBehaviorData and of the dashboard
 * (WellnessBehaviorResponseParser, "wbr": the date of the newest value "mrbd" and the "wbl" list of
 * "wbi", values ";" separated) and the activity of each sensor of GetWellnessActivityData
 * (WellnessActivityResponseParser, "war" with the "wsal" list of "wai" and its open/close and
 * notification event lists, empty: the stand-in logs no sensor events). Ambient care: the
 * caregiver's care receivers of GetAmbientCareReceiversList (GetAmbientCareReceiversListParser,
 * "acrl" with the "acrs" list of "acr") and of the dashboard. Audio: the controller, when it is installed
 * (AudioControllerItemParser: its sources "csl", zones "czl" and favourites "cfl"; it and its
 * sources may be played from scenes, csies) in GetAudioControllersList
 * (GetAudioControllersResponseParser, "gacr" with "acl") and the dashboard's "acl";
 * ChangeSourcePlayState ("cspsr"), AdjustAudioVolume ("aavr", ZoneDeviceIdsAndVolumes as
 * "zone,volume;...") and MuteAudioZones ("mazr", ZoneDeviceIdsToMute and ZoneDeviceIdsToUnmute) change the state, and StartStopShortPolling
 * AudioControllers ("sspacr") starts a short poll; the next poll reports the controller once in the
 * command's completed list ("cppascl", "cvzcl", "cmuzcl", "cspaccl").
 */
class LifestyleAnswers {

    private final StandInState mState;
    private final java.util.Set<String> mCompletedAudioLists = new java.util.LinkedHashSet<>();

    LifestyleAnswers(StandInState state) {
        mState = state;
    }

    void carsList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(carList());
    }

    void wellnessBehavior(StandInAnswers.Call call, XmlElement answer) {
        answer.set("mrbd", StandInAnswers.format(new Date(System.currentTimeMillis() - 86400000L)));
        XmlElement list = answer.child("wbl");

        for (LifestyleState.Behavior behavior : mState.getLifestyle().getBehaviors()) {
            list.child("wbi")
                    .set("ba", behavior.getDailyValues().stream().mapToInt(Integer::intValue).average().orElse(0))
                    .set("bsd", 0)
                    .set("bst", behavior.getSubType())
                    .set("bn", behavior.getName())
                    .set("bd", behavior.getDescription())
                    .set("wbv", behavior.getDailyValues().stream().map(String::valueOf).collect(Collectors.joining(";")));
        }
    }

    void wellnessActivity(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("wsal");

        for (Device sensor : mState.getDevices(Device.Kind.SENSOR)) {
            XmlElement item = list.child("wai")
                    .set("sid", sensor.getId())
                    .set("sn", sensor.getName())
                    .set("sl", "")
                    .set("st", sensor.getSensorType())
                    .set("ss", sensor.getState());
            item.child("oce");
            item.child("ne");
        }
    }

    void careReceivers(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("acrs");

        for (java.util.Map.Entry<Integer, String> receiver : mState.getLifestyle().getCareReceivers().entrySet()) {
            list.child("acr")
                    .set("cid", mState.getCustomer().getId())
                    .set("rid", receiver.getKey())
                    .set("un", receiver.getValue())
                    .set("ue", CareReceiverAnswers.email(mState.getLifestyle(), receiver.getKey()))
                    .set("lad", "Front Door opened")
                    .set("lau", StandInAnswers.format(new Date()))
                    .set("ins", 2);
        }
    }

    /**
     * The controller when it is installed; the connection types it may be set up with (sct, 44
     * Legrand) either way.
     */
    void audioControllers(StandInAnswers.Call call, XmlElement answer) {
        answer.set("sct", 44);
        addAudioController(answer.child("acl"));
    }

    private void addAudioController(XmlElement list) {
        if (mState.getLifestyle().isAudioControllerInstalled()) {
            list.add(audioController("aci"));
        }
    }

    /**
     * An unknown source is refused.
     */
    void changeSourcePlayState(StandInAnswers.Call call, XmlElement answer) {
        int playState = call.number("SourcePlayState", 0);
        boolean found = false;

        for (String remoteId : call.param("RemoteSourceIds").split(";")) {
            for (LifestyleState.AudioSource source : mState.getLifestyle().getAudioSources()) {
                if (source.getRemoteId().equals(remoteId)) {
                    // BACK and NEXT change the track, not whether the source plays.
                    if (playState == 1 || playState == 2) {
                        source.setPlayState(playState);
                    }
                    found = true;
                }
            }
        }

        audioCommandDone(answer, found, "cppascl");
    }

    void adjustVolume(StandInAnswers.Call call, XmlElement answer) {
        boolean found = true;

        for (String zoneAndVolume : call.param("ZoneDeviceIdsAndVolumes").split(";")) {
            String[] pair = zoneAndVolume.split(",");
            LifestyleState.AudioZone zone = audioZone(Integer.parseInt(pair[0]));

            if (zone == null) {
                found = false;
            } else {
                zone.setVolume(Integer.parseInt(pair[1]));
            }
        }

        audioCommandDone(answer, found, "cvzcl");
    }

    void muteZones(StandInAnswers.Call call, XmlElement answer) {
        boolean found = true;
        List<Integer> muted = call.ids("ZoneDeviceIdsToMute");
        List<Integer> zones = new ArrayList<>(muted);
        zones.addAll(call.ids("ZoneDeviceIdsToUnmute"));

        for (int id : zones) {
            LifestyleState.AudioZone zone = audioZone(id);

            if (zone == null) {
                found = false;
            } else {
                zone.setMuted(muted.contains(id));
            }
        }

        audioCommandDone(answer, found, "cmuzcl");
    }

    void startStopShortPolling(StandInAnswers.Call call, XmlElement answer) {
        mCompletedAudioLists.add("cspaccl");
    }

    /**
     * Adds the audio commands finished since the last poll to the poll answer, once.
     */
    void addCompletedAudioCommands(XmlElement pollAnswer) {
        for (String listTag : mCompletedAudioLists) {
            pollAnswer.child(listTag).add(audioController(listTag.substring(0, listTag.length() - 1)));
        }

        mCompletedAudioLists.clear();
    }

    void audioCommandDone(XmlElement answer, boolean found, String completedList) {
        if (!found) {
            answer.set("s", false).set("em", "No such audio source or zone");
            return;
        }

        mCompletedAudioLists.add(completedList);
    }

    private LifestyleState.AudioZone audioZone(int id) {
        for (LifestyleState.AudioZone zone : mState.getLifestyle().getAudioZones()) {
            if (zone.getId() == id) {
                return zone;
            }
        }

        return null;
    }

    private XmlElement audioController(String tag) {
        int controllerId = LifestyleState.AUDIO_CONTROLLER_ID;
        String now = StandInAnswers.format(new Date());
        XmlElement controller = new XmlElement(tag)
                .set("cdid", controllerId)
                .set("ccid", mState.getCustomer().getId())
                .set("cn", "Whole Home Audio")
                .set("ct", 44)
                .set("cisc", true)
                .set("csifctv", true)
                .set("csies", true);

        XmlElement sources = controller.child("csl");

        for (LifestyleState.AudioSource source : mState.getLifestyle().getAudioSources()) {
            sources.child("csi")
                    .set("usi", controllerId + "-" + source.getRemoteId())
                    .set("scid", controllerId)
                    .set("rsi", source.getRemoteId())
                    .set("sn", source.getName())
                    .set("ps", source.getPlayState())
                    .set("ice", true)
                    .set("ct", 44)
                    .set("csifctv", true)
                    .set("slud", now)
                    .set("dtl1", source.getName())
                    .set("dtl2", source.getNowPlaying())
                    .set("dtl4", source.getName())
                    .set("cpe", true)
                    .set("csp", true)
                    .set("csies", true);
        }

        XmlElement zones = controller.child("czl");

        for (LifestyleState.AudioZone zone : mState.getLifestyle().getAudioZones()) {
            zones.child("czi")
                    .set("zdid", zone.getId())
                    .set("zcid", controllerId)
                    .set("pr", zone.isPoweredOn())
                    .set("mt", zone.isMuted())
                    .set("rzi", "Z" + zone.getId())
                    .set("rsi", zone.getSourceId())
                    .set("zvl", zone.getVolume())
                    .set("mv", 100)
                    .set("zn", zone.getName())
                    .set("zlud", now);
        }

        AudioFavoriteAnswers.addFavorites(mState.getLifestyle(), controller.child("cfl"));
        return controller;
    }

    /**
     * The dashboard's lifestyle lists; the behaviours and care receivers as their own calls send them.
     */
    void addToDashboard(XmlElement dashboard) {
        dashboard.add(carList());
        addAudioController(dashboard.child("acl"));
        wellnessBehavior(null, dashboard);
        careReceivers(null, dashboard);
    }

    private XmlElement carList() {
        XmlElement list = new XmlElement("cal");

        for (LifestyleState.Car car : mState.getLifestyle().getCars()) {
            list.add(carItem("cai", car));
        }

        return list;
    }

    /**
     * One car as CarItemParser reads it, with its last known place ("lkl") and trouble conditions.
     */
    XmlElement carItem(String tag, LifestyleState.Car car) {
        String now = StandInAnswers.format(new Date());
        XmlElement item = new XmlElement(tag)
                .set("cid", mState.getCustomer().getId())
                .set("did", car.getId())
                .set("n", car.getName())
                .set("eo", car.isEngineOn())
                .set("esd", now)
                .set("sfl", true)
                .set("nsu", false)
                .set("fl", car.getFuelLevel())
                .set("bv", car.getBatteryVoltage())
                .set("lb", car.getBatteryVoltage() < 11.8);
        item.child("lkl")
                .set("lat", car.getLatitude())
                .set("lon", car.getLongitude())
                .set("ldu", StandInAnswers.format(car.getLocatedAt()))
                .set("h", 0);
        CarIssueAndAudioSourceAnswers.addCarIssues(car, item.child("il"), now);
        return item;
    }
}
