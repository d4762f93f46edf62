// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers of the dashboard's own cards.
 * <ul>
 * <li>card order and visibility: DashboardCardSettingsResponseParser ("gdcsr") and
 * SetDashboardCardSettingsResponseParser ("sdcsr"), each with a "dclio" list of "dcli" (dct, s,
 * iue); the posted DashboardCardPreferencesXml ("ndcp" items, in order) replaces the customer's
 * cards;</li>
 * <li>the system's trouble conditions (TroubleItemParser, the dashboard's "til"), their
 * troubleshooting page (GetTroubleUrlResponseParser, "gtur" with u) and silencing their beeps
 * (AcknowledgeTroubleBeepParser, "atbr": no condition beeps afterwards);</li>
 * <li>system reminders (SystemReminderItemParser, the dashboard's "sr" list) and moving one to
 * another state (TransitionSystemReminderStateResponseParser, "tsrsr");</li>
 * <li>the event message (the dashboard's "emi", GetEventMessageDetailsResponseParser "gemdr",
 * DismissEventMessageResponseParser "demr", UpdateEventMessageStatsResponseParser "uemsr");</li>
 * <li>the alarm that can be cancelled or verified (CancelableAlarmParser, the dashboard's "cai";
 * GetCancelVerifyAlarmResponseParser "gcvar"; CancelVerifyAlarmResponseParser "cvar");</li>
 * <li>the power outage map (PowerOutageRadiiResponseParser "gporr" with an "rl" list of "r",
 * PowerOutageDataResponseParser "gpodr").</li>
 * </ul>
 */
class DashboardAnswers {

    /**
     * SystemReminderStateEnum values the app posts as DesiredState.
     */
    private static final int REMINDER_START_ACTION = 1;
    private static final int REMINDER_POSTPONE = 2;
    private static final int REMINDER_DISMISS = 3;

    /**
     * The radii of the power outage map in metres, as the app reads them (5, 10 and 25 miles).
     */
    /**
     * How long after an alarm begins the card offers its cancel and verify buttons, and shows at all.
     */
    private static final long CANCELABLE_ALARM_BUTTONS_MILLIS = 10 * 60000L;
    private static final long CANCELABLE_ALARM_CARD_MILLIS = 60 * 60000L;

    private static final int[] POWER_OUTAGE_RADII = {8047, 16093, 40234};

    private static final Pattern CARD_PREFERENCE = Pattern.compile(
            "<ndcp\\s+s=\"(true|false)\"\\s+iue=\"(true|false)\"\\s+dct=\"(-?\\d+)\"\\s*/>");

    private final StandInState mState;
    private final WebAnswers mWeb;

    /**
     * The alarm last cancelled or verified, until the next poll reports it sent; null when none.
     */
    private XmlElement mSentAlarm;

    DashboardAnswers(StandInState state, WebAnswers web) {
        mState = state;
        mWeb = web;
    }

    private DashboardCardsState cards() {
        return mState.getDashboardCardsState();
    }

    ///////////////////////////////////////////////////////////////////////
    // DASHBOARD
    ///////////////////////////////////////////////////////////////////////

    /**
     * Adds this class's parts to the dashboard answer: the trouble conditions (and whether the row
     * that silences their beeps shows), the system reminders,
     * the event message id and the alarm to cancel or verify.
     */
    void addToDashboard(XmlElement dashboard) {
        dashboard.set("emi", cards().getEventMessageId());
        dashboard.add(troubleList());
        dashboard.set("sstbr", cards().getTroubles().stream().anyMatch(DashboardCardsState.Trouble::isBeeping));
        dashboard.add(reminderList());

        if (cards().getCancelableAlarmId() > 0) {
            dashboard.add(cancelableAlarm());
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // CARD SETTINGS
    ///////////////////////////////////////////////////////////////////////

    void cardSettings(StandInAnswers.Call call, XmlElement answer) {
        answer.add(cardList());
    }

    void setCardSettings(StandInAnswers.Call call, XmlElement answer) {
        Map<Integer, Boolean> cards = new LinkedHashMap<>();
        Matcher matcher = CARD_PREFERENCE.matcher(call.param("DashboardCardPreferencesXml"));

        while (matcher.find()) {
            cards.put(Integer.parseInt(matcher.group(3)), Boolean.parseBoolean(matcher.group(1)));
        }

        if (cards.isEmpty()) {
            answer.set("s", false).set("em", "No card preferences");
        } else {
            Map<Integer, Boolean> customerCards = mState.getCustomer().getDashboardCards();
            customerCards.clear();
            customerCards.putAll(cards);
        }

        answer.add(cardList());
    }

    private XmlElement cardList() {
        XmlElement list = new XmlElement("dclio");

        for (Map.Entry<Integer, Boolean> card : mState.getCustomer().getDashboardCards().entrySet()) {
            list.child("dcli").set("dct", card.getKey()).set("s", card.getValue()).set("iue", true);
        }

        return list;
    }

    ///////////////////////////////////////////////////////////////////////
    // TROUBLE CONDITIONS
    ///////////////////////////////////////////////////////////////////////

    /**
     * The page of a trouble condition of the device; an unknown device or condition is refused.
     */
    void troubleUrl(StandInAnswers.Call call, XmlElement answer) {
        int deviceId = call.number("DeviceId", -1);
        int troubleType = call.number("TroubleType", -1);

        for (DashboardCardsState.Trouble trouble : cards().getTroubles()) {
            if (trouble.getDeviceId() == deviceId && trouble.getConditionType() == troubleType) {
                answer.set("u", "https://standin.invalid/troubleshoot?device=" + deviceId + "&trouble=" + troubleType);
                return;
            }
        }

        answer.set("s", false).set("em", "No such trouble condition").set("u", "");
    }

    /**
     * Silences the beeps of every trouble condition.
     */
    void acknowledgeTroubleBeeps(StandInAnswers.Call call, XmlElement answer) {
        for (DashboardCardsState.Trouble trouble : cards().getTroubles()) {
            trouble.setBeeping(false);
        }
    }

    /**
     * The trouble conditions ("til"), of the dashboard and of the security system list.
     */
    XmlElement troubleList() {
        XmlElement list = new XmlElement("til");

        for (DashboardCardsState.Trouble trouble : cards().getTroubles()) {
            list.child("ti")
                    .set("td", trouble.getDescription())
                    .set("tt", 0)
                    .set("ticpb", trouble.isBeeping())
                    .set("id", trouble.getDeviceId())
                    .set("act", true)
                    .set("tc", trouble.getConditionType());
        }

        return list;
    }

    ///////////////////////////////////////////////////////////////////////
    // SYSTEM REMINDERS
    ///////////////////////////////////////////////////////////////////////

    /**
     * START_ACTION runs the reminder's action (its card then shows success); POSTPONE and DISMISS
     * take it off the dashboard.
     */
    void transitionSystemReminderState(StandInAnswers.Call call, XmlElement answer) {
        long reminderId = call.number("ReminderId", -1);
        int desiredState = call.number("DesiredState", 0);
        DashboardCardsState.Reminder found = null;

        for (DashboardCardsState.Reminder reminder : cards().getReminders()) {
            if (reminder.getId() == reminderId) {
                found = reminder;
            }
        }

        if (found == null || (desiredState != REMINDER_START_ACTION && desiredState != REMINDER_POSTPONE && desiredState != REMINDER_DISMISS)) {
            answer.set("s", false).set("em", "No such reminder or state");
        } else if (desiredState == REMINDER_START_ACTION) {
            found.setCardStatus(DashboardCardsState.REMINDER_STATUS_SUCCESS);
        } else {
            cards().getReminders().remove(found);
        }

        answer.add(reminderList());
    }

    private XmlElement reminderList() {
        XmlElement list = new XmlElement("sr");
        int customerId = mState.getCustomer().getId();

        for (DashboardCardsState.Reminder reminder : cards().getReminders()) {
            list.child("sri")
                    .set("cid", customerId)
                    .set("id", reminder.getId())
                    .set("hpc", false)
                    .set("rid", reminder.getId())
                    .set("name", reminder.getHeader())
                    .set("rt", 1)
                    .set("ht", reminder.getHeader())
                    .set("bt", reminder.getBody())
                    .set("cht", "")
                    .set("cbt", "")
                    .set("cbtnt", "")
                    .set("btnt", reminder.getButton())
                    .set("cs", reminder.getCardStatus())
                    .set("pv", Customer.READ_WRITE)
                    .set("iu", mWeb.pageUrl("overlay/" + reminder.getId() + ".png"));
        }

        return list;
    }

    ///////////////////////////////////////////////////////////////////////
    // EVENT MESSAGE
    ///////////////////////////////////////////////////////////////////////

    void eventMessageDetails(StandInAnswers.Call call, XmlElement answer) {
        if (cards().getEventMessageId() < 0 || call.number("EventMessageId", -1) != cards().getEventMessageId()) {
            answer.set("s", false).set("em", "No such event message");
            return;
        }

        answer.child("emiwi")
                .set("emid", cards().getEventMessageId())
                .set("emht", cards().getEventMessageHeader())
                .set("embt", cards().getEventMessageBody());
    }

    void dismissEventMessage(StandInAnswers.Call call, XmlElement answer) {
        if (cards().getEventMessageId() < 0 || call.number("EventMessageId", -1) != cards().getEventMessageId()) {
            answer.set("s", false).set("em", "No such event message");
            return;
        }

        cards().setEventMessage(-1, "", "");
    }

    void updateEventMessageStats(StandInAnswers.Call call, XmlElement answer) {
        if (call.number("EventMessageId", -1) != cards().getEventMessageId()) {
            answer.set("s", false).set("em", "No such event message");
            return;
        }

        if (call.flag("EventMessageViewed")) {
            cards().countEventMessageView();
        }

        if (call.flag("EventMessageClicked")) {
            cards().countEventMessageClick();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // CANCEL OR VERIFY AN ALARM
    ///////////////////////////////////////////////////////////////////////

    void cancelableAlarm(StandInAnswers.Call call, XmlElement answer) {
        if (cards().getCancelableAlarmId() > 0) {
            answer.add(cancelableAlarm());
        }
    }

    /**
     * IsVerify true confirms the alarm to the central station, false cancels it; either way the
     * alarm is answered and leaves the dashboard, and the history logs what was done. The answer
     * asks the app to poll (sp, CancelVerifyAlarmRequestListener); the next poll reports the
     * signal sent to the central station ("ccvacl"). No polling (sp false) is what the app reads as
     * a signal that was already sent before.
     */
    void cancelVerifyAlarm(StandInAnswers.Call call, XmlElement answer) {
        if (cards().getCancelableAlarmId() <= 0) {
            answer.set("s", false).set("em", "No alarm to cancel or verify").set("sp", false);
            return;
        }

        boolean verify = call.flag("IsVerify");
        mState.addEvent(new Date(), verify ? 181 : 182, verify ? "Alarm verified" : "Alarm cancelled", 0, mState.getCustomer().getSystemName(), 0);
        // The answered alarm (CancelVerifyAlarmResponseParser reads its "cai"), marked verified or
        // cancelled; the poll's copy says it was sent to the central station.
        answer.add(cancelableAlarm().set("iv", verify));
        mSentAlarm = cancelableAlarm("ccvac").set("cwstcs", true).set("iv", verify);
        cards().setCancelableAlarm(0, "");
        answer.set("sp", true);
    }

    /**
     * Adds the alarm whose cancel or verify reached the central station since the last poll to the
     * poll answer (UberPollResponseParser's "ccvacl" of "ccvac"), once.
     */
    void addCompletedCancelVerify(XmlElement pollAnswer) {
        if (mSentAlarm != null) {
            pollAnswer.child("ccvacl").add(mSentAlarm);
            mSentAlarm = null;
        }
    }

    private XmlElement cancelableAlarm() {
        return cancelableAlarm("cai");
    }

    private XmlElement cancelableAlarm(String tag) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long began = cards().getCancelableAlarmDate().getTime();

        return new XmlElement(tag)
                .set("chd", format.format(new Date(began + CANCELABLE_ALARM_CARD_MILLIS)))
                .set("bhd", format.format(new Date(began + CANCELABLE_ALARM_BUTTONS_MILLIS)))
                .set("aelm", cards().getCancelableAlarmMessage())
                .set("aesm", cards().getCancelableAlarmMessage())
                .set("cvaeid", cards().getCancelableAlarmId())
                .set("cid", mState.getCustomer().getId())
                .set("cwstcs", false)
                .set("iv", false);
    }

    ///////////////////////////////////////////////////////////////////////
    // CANCEL A PENDING COMMAND
    ///////////////////////////////////////////////////////////////////////

    /**
     * CancelCommandResponseParser ("ctoc"): the command of EventID is cancelled; the answer names
     * the event, which shows as cancelled from then on, and the history logs the cancel. Only a
     * command that timed out (command status 1) can be cancelled.
     */
    void cancelCommand(StandInAnswers.Call call, XmlElement answer) {
        long eventId = call.number("EventID", -1);
        HistoryEvent command = mState.getEvents().stream().filter(e -> e.getId() == eventId && e.getCommandStatus() == 1).findFirst().orElse(null);

        if (command == null) {
            answer.set("s", false).set("em", "No such command").set("ei", eventId);
            return;
        }

        command.setCommandStatus(2);
        mState.addEvent(new Date(), 183, "Command cancelled", 0, mState.getCustomer().getSystemName(), 0);
        answer.set("ei", eventId);
    }

    ///////////////////////////////////////////////////////////////////////
    // POWER OUTAGE
    ///////////////////////////////////////////////////////////////////////

    void powerOutageRadii(StandInAnswers.Call call, XmlElement answer) {
        XmlElement radii = answer.child("rl");

        for (int radius : POWER_OUTAGE_RADII) {
            radii.child("r").text(Integer.toString(radius));
        }
    }

    /**
     * The share of customers without power within the radius asked for, around the system.
     */
    void powerOutageData(StandInAnswers.Call call, XmlElement answer) {
        answer.set("p", cards().getPowerOutagePercent())
                .set("lat", 40.7128)
                .set("lon", -74.006)
                .set("r", call.number("Radius", POWER_OUTAGE_RADII[0]));
    }
}
