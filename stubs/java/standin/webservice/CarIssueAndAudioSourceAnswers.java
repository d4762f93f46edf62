// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): a car's
 * trouble conditions in its "il" list (CarIssueItemListParser: "cii" with type iti, description
 * ides, date idu, details idet, and the error codes "ecl" of "ceci": code ec, details ed, date edu).
 * ChangeAudioSource ("casr"): the zones ZoneDeviceIdsToPlay switch on to RemoteSourceId, the
 * ZoneDeviceIdsToTurnOff switch off; an unknown source or zone is refused.
 */
final class CarIssueAndAudioSourceAnswers {

    private CarIssueAndAudioSourceAnswers() {
    }

    static void addCarIssues(LifestyleState.Car car, XmlElement list, String now) {
        for (LifestyleState.CarIssue issue : car.getIssues()) {
            XmlElement item = list.child("cii")
                    .set("iti", issue.type)
                    .set("ides", issue.description)
                    .set("idu", now)
                    .set("idet", issue.errorDetails);
            item.child("ecl").child("ceci")
                    .set("ec", issue.errorCode)
                    .set("ed", issue.errorDetails)
                    .set("edu", now);
        }
    }

    static void changeAudioSource(LifestyleAnswers audio, LifestyleState lifestyle, StandInAnswers.Call call, XmlElement answer) {
        String sourceId = call.param("RemoteSourceId");
        boolean found = lifestyle.getAudioSources().stream().anyMatch(source -> source.getRemoteId().equals(sourceId));
        List<Integer> turnOff = call.ids("ZoneDeviceIdsToTurnOff");
        List<Integer> zones = new ArrayList<>(call.ids("ZoneDeviceIdsToPlay"));
        zones.addAll(turnOff);

        for (int id : zones) {
            LifestyleState.AudioZone zone = lifestyle.getAudioZones().stream().filter(z -> z.getId() == id).findFirst().orElse(null);

            if (zone == null) {
                found = false;
            } else if (found) {
                zone.setPoweredOn(!turnOff.contains(id));
                if (zone.isPoweredOn()) {
                    zone.setSourceId(sourceId);
                }
            }
        }

        audio.audioCommandDone(answer, found, "ccascl");
    }
}
