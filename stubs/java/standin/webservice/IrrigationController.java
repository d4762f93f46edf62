// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): an irrigation controller with its zones
 * and schedules, in the state the irrigation screen shows.
 */
public class IrrigationController {

    /**
     * The controller status codes the app reads: online, standby, and malfunction/unknown.
     */
    public static final int ONLINE = 3;
    public static final int STANDBY = 30;

    /**
     * One zone (a valve of the controller).
     */
    public static class Zone {
        private final int mId;
        private final String mName;
        private boolean mWatering;
        private int mLastWateringSeconds;

        public Zone(int id, String name) {
            mId = id;
            mName = name;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public boolean isWatering() {
            return mWatering;
        }

        public int getLastWateringSeconds() {
            return mLastWateringSeconds;
        }

        void water(int seconds) {
            mWatering = true;
            mLastWateringSeconds = seconds;
        }

        void stop() {
            mWatering = false;
        }
    }

    /**
     * One schedule of the controller; running it waters every zone.
     */
    public static class Schedule {
        private final String mId;
        private final String mName;
        private boolean mWatering;

        public Schedule(String id, String name) {
            mId = id;
            mName = name;
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public boolean isWatering() {
            return mWatering;
        }
    }

    /**
     * A command on the controller, reported once by the next poll in the list for its kind.
     */
    public static class Command {
        private final String mListTag;
        private final String mItemTag;
        private final IrrigationController mController;

        Command(String listTag, String itemTag, IrrigationController controller) {
            mListTag = listTag;
            mItemTag = itemTag;
            mController = controller;
        }

        public String getListTag() {
            return mListTag;
        }

        public String getItemTag() {
            return mItemTag;
        }

        public IrrigationController getController() {
            return mController;
        }
    }

    private final int mId;
    private final String mName;
    private int mStatus = ONLINE;
    private int mRainDelaySeconds;
    private Date mRainDelayEnd;
    private final List<Zone> mZones = new ArrayList<>();
    private final List<Schedule> mSchedules = new ArrayList<>();
    private boolean mSupportsSchedules = true;

    public IrrigationController(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * ONLINE or STANDBY.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 0 when no rain delay is set.
     */
    public int getRainDelaySeconds() {
        return mRainDelaySeconds;
    }

    /**
     * Null when no rain delay is set.
     */
    public Date getRainDelayEnd() {
        return mRainDelayEnd;
    }

    public void setRainDelay(int seconds) {
        mRainDelaySeconds = Math.max(0, seconds);
        mRainDelayEnd = mRainDelaySeconds > 0 ? new Date(System.currentTimeMillis() + mRainDelaySeconds * 1000L) : null;
    }

    public List<Zone> getZones() {
        return mZones;
    }

    public Zone getZone(int id) {
        for (Zone zone : mZones) {
            if (zone.getId() == id) {
                return zone;
            }
        }

        return null;
    }

    public IrrigationController addZone(Zone zone) {
        mZones.add(zone);
        return this;
    }

    public List<Schedule> getSchedules() {
        return mSchedules;
    }

    public Schedule getSchedule(String id) {
        for (Schedule schedule : mSchedules) {
            if (schedule.getId().equals(id)) {
                return schedule;
            }
        }

        return null;
    }

    public IrrigationController addSchedule(Schedule schedule) {
        mSchedules.add(schedule);
        return this;
    }

    /**
     * False for a controller without schedule support: the screen shows it without the tabs.
     */
    public boolean supportsSchedules() {
        return mSupportsSchedules;
    }

    public IrrigationController setSupportsSchedules(boolean supportsSchedules) {
        mSupportsSchedules = supportsSchedules;
        return this;
    }

    public boolean isWatering() {
        for (Zone zone : mZones) {
            if (zone.isWatering()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The zone the dashboard card shows (zts): the first zone watering, 0 for none.
     */
    public int getZoneToShow() {
        for (Zone zone : mZones) {
            if (zone.isWatering()) {
                return zone.getId();
            }
        }

        return 0;
    }

    /**
     * Waters the zones (the others stop), each for its duration in seconds.
     */
    public void waterZones(List<Integer> zoneIds, List<Integer> seconds) {
        stopWatering();

        for (int i = 0; i < zoneIds.size(); i++) {
            Zone zone = getZone(zoneIds.get(i));

            if (zone != null) {
                zone.water(i < seconds.size() ? seconds.get(i) : 0);
            }
        }
    }

    /**
     * Runs the schedule: every zone waters.
     */
    public void runSchedule(Schedule schedule) {
        stopWatering();
        schedule.mWatering = true;

        for (Zone zone : mZones) {
            zone.water(zone.getLastWateringSeconds());
        }
    }

    public void stopWatering() {
        for (Zone zone : mZones) {
            zone.stop();
        }

        for (Schedule schedule : mSchedules) {
            schedule.mWatering = false;
        }
    }
}
