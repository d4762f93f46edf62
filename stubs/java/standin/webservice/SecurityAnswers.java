// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers of the security system beyond
 * the partition list and arming. The sensor list (GetSensorStatusItemListResponseParser, "gssilr"
 * with an "ocbsl" list), bypassing sensors (BypassSensorResponseParser; the bypassed sensors are
 * reported completed in the next poll's "cbscl" and show "isbp" in the lists), clearing alarms
 * (ClearAlarmsForPartitionsResponseParser, "cafpr": the partitions are disarmed and their alarms
 * end), the alarms (the dashboard's "ail") and the panic buttons (PanicItemListParser, "panicl" of
 * the dashboard; StartPanicResponseParser, "spr": the panic is logged in the history and is an
 * alarm of the partition until cleared).
 */
class SecurityAnswers {

    /**
     * The panic buttons of the system, as PanicItemParser reads them: the panic type ids of the
     * app's PanicTypeEnum (0 police, 1 fire, 2 medical) and their descriptions.
     */
    private static final String[] PANIC_DESCRIPTIONS = {"Police", "Fire", "Medical"};

    private final StandInState mState;
    private final StandInAnswers mAnswers;
    private final Set<Integer> mCompletedBypassCommands = new LinkedHashSet<>();

    SecurityAnswers(StandInState state, StandInAnswers answers) {
        mState = state;
        mAnswers = answers;
    }

    boolean isBypassed(int sensorId) {
        return mState.getDashboardCardsState().getBypassedSensors().contains(sensorId);
    }

    void sensorStatusList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(sensorList("ocbsl", "ocbs"));
    }

    /**
     * SensorsToBypassList and SensorsToUnbypassList are the app's partition groups of sensor ids
     * ("1:3001,3002;2:3005;", see BypassSensorsPresenterImpl); unknown ids are skipped. The
     * changed sensors are reported completed in the next poll.
     */
    void bypassSensors(StandInAnswers.Call call, XmlElement answer) {
        for (int id : sensorIds(call.param("SensorsToBypassList"))) {
            if (mState.getDevice(Device.Kind.SENSOR, id) != null && mState.getDashboardCardsState().getBypassedSensors().add(id)) {
                mCompletedBypassCommands.add(id);
            }
        }

        for (int id : sensorIds(call.param("SensorsToUnbypassList"))) {
            if (mState.getDashboardCardsState().getBypassedSensors().remove(id)) {
                mCompletedBypassCommands.add(id);
            }
        }
    }

    /**
     * The sensor ids of a list of partition groups "partition:id,id;..."; malformed ids are skipped.
     */
    private static List<Integer> sensorIds(String groups) {
        List<Integer> ids = new ArrayList<>();

        for (String group : groups.split(";")) {
            for (String id : group.substring(group.indexOf(':') + 1).split(",")) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // Empty or malformed entries are skipped.
                }
            }
        }

        return ids;
    }

    /**
     * The partitions are disarmed, which ends their alarm; the arming poll reports them.
     */
    void clearAlarms(StandInAnswers.Call call, XmlElement answer) {
        List<Partition> cleared = mState.arm(call.ids("Partitions"), Partition.DISARMED);

        if (cleared.isEmpty()) {
            answer.set("s", false).set("em", "No such partition");
        }

        for (Partition partition : cleared) {
            mState.getDashboardCardsState().getAlarms().removeIf(alarm -> alarm.getPartitionId() == partition.getId());
        }
    }

    /**
     * The panic of PanicTypeId is logged in the history for the partition; an unknown partition
     * or panic type is refused.
     */
    void startPanic(StandInAnswers.Call call, XmlElement answer) {
        Partition partition = mState.getPartition(call.number("Partition", -1));
        int panicType = call.number("PanicTypeId", -1);

        if (partition == null || panicType < 0 || panicType >= PANIC_DESCRIPTIONS.length) {
            answer.set("s", false).set("em", "Panic not started");
            return;
        }

        mState.addEvent(new Date(), 1, PANIC_DESCRIPTIONS[panicType] + " Panic", partition.getDeviceId(), partition.getName(), 0);
        mState.getDashboardCardsState().getAlarms().add(
                new DashboardCardsState.Alarm(partition.getId(), PANIC_DESCRIPTIONS[panicType] + " Panic", new Date()));
    }

    /**
     * The dashboard's "ail" list (AlarmItemParser): the alarms not cleared yet.
     */
    XmlElement alarmList() {
        return alarmList(-1);
    }

    /**
     * The "ail" list of the partition's alarms (of every partition for -1).
     */
    XmlElement alarmList(int partitionId) {
        XmlElement list = new XmlElement("ail");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        for (DashboardCardsState.Alarm alarm : mState.getDashboardCardsState().getAlarms()) {
            if (partitionId != -1 && alarm.getPartitionId() != partitionId) {
                continue;
            }

            list.child("ai")
                    .set("ad", alarm.getDescription())
                    .set("ada", format.format(alarm.getDate()))
                    .set("p", alarm.getPartitionId());
        }

        return list;
    }

    /**
     * The partition's "asbl" list (ArmingStateBypassParser): sensors can be bypassed while the
     * partition is disarmed, not while it is armed.
     */
    XmlElement bypassStates() {
        XmlElement list = new XmlElement("asbl");

        for (int armingState : new int[]{Partition.DISARMED, Partition.ARMED_STAY, Partition.ARMED_AWAY, Partition.ARMED_NIGHT}) {
            list.child("asb").set("as", armingState).set("isb", armingState == Partition.DISARMED);
        }

        return list;
    }

    /**
     * The dashboard's "panicl" list.
     */
    XmlElement panicList() {
        XmlElement list = new XmlElement("panicl");

        for (int type = 0; type < PANIC_DESCRIPTIONS.length; type++) {
            list.child("panic")
                    .set("pid", type + 1)
                    .set("pcid", type + 1)
                    .set("ptid", type)
                    .set("pd", PANIC_DESCRIPTIONS[type]);
        }

        return list;
    }

    /**
     * Adds the sensors whose bypass changed since the last poll to the poll answer, once.
     */
    void addCompletedBypassCommands(XmlElement pollAnswer) {
        if (mCompletedBypassCommands.isEmpty()) {
            return;
        }

        XmlElement completed = pollAnswer.child("cbscl");

        for (XmlElement sensor : sensorList("cbscl", "cbsc").getChildren()) {
            if (mCompletedBypassCommands.contains(Integer.parseInt(sensor.get("did")))) {
                completed.add(sensor);
            }
        }

        mCompletedBypassCommands.clear();
    }

    /**
     * The sensors as SensorStatusItemParser reads them, with whether each is bypassed.
     */
    private XmlElement sensorList(String listTag, String itemTag) {
        return mAnswers.deviceList(listTag, itemTag, Device.Kind.SENSOR);
    }
}
