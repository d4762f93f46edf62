// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in web service (see {@link StandInWebService}): the state behind the dashboard's own cards
 * and the security extras (DashboardAnswers, SecurityAnswers): trouble conditions, system
 * reminders, the event message, the alarm that can be cancelled or verified, the bypassed sensors.
 */
public class DashboardCardsState {

    /**
     * Trouble condition type ("tc") of an AC power failure, the condition whose card row opens the
     * outage map (TroubleItem.isACFailureTroubleCondition).
     */
    public static final int TROUBLE_AC_FAILURE = 14;

    /**
     * SystemReminderCardStatusEnum values the app reads.
     */
    public static final int REMINDER_STATUS_PROMPT = 0;
    public static final int REMINDER_STATUS_SUCCESS = 3;

    /**
     * One trouble condition of a device, by its condition type ("tc").
     */
    public static final class Trouble {
        private final int mDeviceId;
        private final int mConditionType;
        private final String mDescription;
        private boolean mBeeping;

        public Trouble(int deviceId, int conditionType, String description, boolean beeping) {
            mDeviceId = deviceId;
            mConditionType = conditionType;
            mDescription = description;
            mBeeping = beeping;
        }

        public int getDeviceId() {
            return mDeviceId;
        }

        public int getConditionType() {
            return mConditionType;
        }

        public String getDescription() {
            return mDescription;
        }

        public boolean isBeeping() {
            return mBeeping;
        }

        public void setBeeping(boolean beeping) {
            mBeeping = beeping;
        }
    }

    /**
     * One system reminder and the status of its card.
     */
    public static final class Reminder {
        private final long mId;
        private final String mHeader;
        private final String mBody;
        private final String mButton;
        private int mCardStatus = REMINDER_STATUS_PROMPT;

        public Reminder(long id, String header, String body, String button) {
            mId = id;
            mHeader = header;
            mBody = body;
            mButton = button;
        }

        public long getId() {
            return mId;
        }

        public String getHeader() {
            return mHeader;
        }

        public String getBody() {
            return mBody;
        }

        public String getButton() {
            return mButton;
        }

        public int getCardStatus() {
            return mCardStatus;
        }

        public void setCardStatus(int cardStatus) {
            mCardStatus = cardStatus;
        }
    }

    /**
     * An alarm of a partition (a panic, for one), shown on the dashboard until it is cleared.
     */
    public static final class Alarm {
        private final int mPartitionId;
        private final String mDescription;
        private final Date mDate;

        public Alarm(int partitionId, String description, Date date) {
            mPartitionId = partitionId;
            mDescription = description;
            mDate = date;
        }

        public int getPartitionId() {
            return mPartitionId;
        }

        public String getDescription() {
            return mDescription;
        }

        public Date getDate() {
            return mDate;
        }
    }

    private final List<Trouble> mTroubles = new ArrayList<>();
    private final List<Alarm> mAlarms = new ArrayList<>();
    private final List<Reminder> mReminders = new ArrayList<>();
    private final Set<Integer> mBypassedSensors = new LinkedHashSet<>();
    private final Set<Integer> mNonSecuritySensors = new LinkedHashSet<>();
    private int mEventMessageId = -1;
    private String mEventMessageHeader = "";
    private String mEventMessageBody = "";
    private int mEventMessageViews;
    private int mEventMessageClicks;
    private long mCancelableAlarmId;
    private String mCancelableAlarmMessage = "";
    private Date mCancelableAlarmDate = new Date();
    private int mPowerOutagePercent = 30;

    public List<Alarm> getAlarms() {
        return mAlarms;
    }

    public List<Trouble> getTroubles() {
        return mTroubles;
    }

    public Trouble addTrouble(Trouble trouble) {
        mTroubles.add(trouble);
        return trouble;
    }

    public List<Reminder> getReminders() {
        return mReminders;
    }

    public Reminder addReminder(Reminder reminder) {
        mReminders.add(reminder);
        return reminder;
    }

    public Set<Integer> getBypassedSensors() {
        return mBypassedSensors;
    }

    /**
     * The sensors that are not part of the security system (the sensors card shows them); every
     * other sensor is a security sensor.
     */
    public Set<Integer> getNonSecuritySensors() {
        return mNonSecuritySensors;
    }

    /**
     * An id of -1 means there is no event message.
     */
    public void setEventMessage(int id, String header, String body) {
        mEventMessageId = id;
        mEventMessageHeader = header;
        mEventMessageBody = body;
    }

    public int getEventMessageId() {
        return mEventMessageId;
    }

    public String getEventMessageHeader() {
        return mEventMessageHeader;
    }

    public String getEventMessageBody() {
        return mEventMessageBody;
    }

    public int getEventMessageViews() {
        return mEventMessageViews;
    }

    public int getEventMessageClicks() {
        return mEventMessageClicks;
    }

    void countEventMessageView() {
        mEventMessageViews++;
    }

    void countEventMessageClick() {
        mEventMessageClicks++;
    }

    /**
     * An event id of 0 means there is no alarm to cancel or verify.
     */
    public void setCancelableAlarm(long eventId, String message) {
        mCancelableAlarmId = eventId;
        mCancelableAlarmMessage = message;
        mCancelableAlarmDate = new Date();
    }

    /**
     * When the alarm to cancel or verify began.
     */
    public Date getCancelableAlarmDate() {
        return mCancelableAlarmDate;
    }

    public long getCancelableAlarmId() {
        return mCancelableAlarmId;
    }

    public String getCancelableAlarmMessage() {
        return mCancelableAlarmMessage;
    }

    public int getPowerOutagePercent() {
        return mPowerOutagePercent;
    }

    public void setPowerOutagePercent(int powerOutagePercent) {
        mPowerOutagePercent = powerOutagePercent;
    }
}
