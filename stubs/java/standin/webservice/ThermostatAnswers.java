// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the thermostat schedule answer with what
 * the schedule editor's settings screen switches to (GetThermostatSchedulesResponseParser): the
 * templates temp72/temp74 (seven days of two or four periods) and temp22/temp24 (weekdays and
 * weekend of two or four periods), each a full week of tsti, and "two", a schedule kept as
 * weekdays and weekend. The app always saves seven days, so a saved week whose weekdays share one
 * set of end times and whose weekend days share another counts as weekdays and weekend.
 */
class ThermostatAnswers {

    /**
     * End time (10-minute steps) and setpoint type (1 away, 2 home, 3 sleep) of each period.
     */
    private static final int[][] WEEKDAY_FOUR = {{36, 3}, {54, 2}, {102, 1}, {132, 2}};
    private static final int[][] WEEKEND_FOUR = {{48, 3}, {60, 2}, {96, 1}, {138, 2}};
    private static final int[][] WEEKDAY_TWO = {{36, 3}, {132, 2}};
    private static final int[][] WEEKEND_TWO = {{48, 3}, {138, 2}};

    private final StandInState mState;
    private final HomeAutomationAnswers mHome;

    ThermostatAnswers(StandInState state, HomeAutomationAnswers home) {
        mState = state;
        mHome = home;
    }

    void thermostatSchedules(StandInAnswers.Call call, XmlElement answer) {
        mHome.thermostatSchedules(call, answer);
        Device thermostat = mState.getDevice(Device.Kind.THERMOSTAT, call.number("DeviceId", -1));

        if (thermostat == null) {
            return;
        }

        int mode = call.number("TemperatureMode", 1);
        answer.set("two", isWeekdaysAndWeekend(mState.getThermostatSchedule(thermostat.getId(), mode)));
        template(answer.child("temp72"), mode, WEEKDAY_TWO, WEEKDAY_TWO);
        template(answer.child("temp74"), mode, WEEKDAY_FOUR, WEEKDAY_FOUR);
        template(answer.child("temp22"), mode, WEEKDAY_TWO, WEEKEND_TWO);
        template(answer.child("temp24"), mode, WEEKDAY_FOUR, WEEKEND_FOUR);
    }

    private static void template(XmlElement list, int mode, int[][] weekday, int[][] weekend) {
        for (int day = 0; day < 7; day++) {
            for (int[] period : day == 0 || day == 6 ? weekend : weekday) {
                list.child("tsti")
                        .set("dow", day)
                        .set("et", period[0])
                        .set("spt", period[1])
                        .set("spcd", setpoint(period[1], mode == 2))
                        .set("rtsids", "")
                        .set("cl", 0);
            }
        }
    }

    /**
     * The setpoint of a type: away 62 / 82, home 70 / 75, sleep 64 / 78 (heat / cool).
     */
    private static int setpoint(int type, boolean cool) {
        switch (type) {
            case 1:
                return cool ? 82 : 62;
            case 2:
                return cool ? 75 : 70;
            default:
                return cool ? 78 : 64;
        }
    }

    private static boolean isWeekdaysAndWeekend(List<Map<String, String>> schedule) {
        List<List<String>> endTimes = new ArrayList<>();

        for (int day = 0; day < 7; day++) {
            endTimes.add(new ArrayList<>());
        }

        for (Map<String, String> transition : schedule) {
            endTimes.get(Integer.parseInt(transition.get("dow"))).add(transition.get("et"));
        }

        for (int day = 2; day <= 5; day++) {
            if (!endTimes.get(day).equals(endTimes.get(1))) {
                return false;
            }
        }

        return endTimes.get(0).equals(endTimes.get(6)) && !endTimes.get(0).equals(endTimes.get(1));
    }
}
