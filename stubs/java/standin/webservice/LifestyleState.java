// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in web service (see {@link StandInWebService}): the state behind the lifestyle features
 * (LifestyleAnswers, TasksAnswers, ReaderAnswers): the tasks marked completed, the readers and
 * intercom panels buzzed open, the cars, the wellness behaviours of the person watched over and
 * the caregiver's care receivers, and the whole-home audio controller with its sources and zones.
 */
public class LifestyleState {

    /**
     * A car with its connector's last report: engine, fuel level (percent), battery and place.
     */
    public static final class Car {
        private final int mId;
        private final String mName;
        private boolean mEngineOn;
        private int mFuelLevel;
        private double mBatteryVoltage;
        private double mLatitude;
        private double mLongitude;
        private java.util.Date mLocatedAt = new java.util.Date();
        private final List<CarIssue> mIssues = new ArrayList<>();

        public Car(int id, String name, boolean engineOn, int fuelLevel, double batteryVoltage, double latitude, double longitude) {
            mId = id;
            mName = name;
            mEngineOn = engineOn;
            mFuelLevel = fuelLevel;
            mBatteryVoltage = batteryVoltage;
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public boolean isEngineOn() {
            return mEngineOn;
        }

        public void setEngineOn(boolean engineOn) {
            mEngineOn = engineOn;
        }

        public int getFuelLevel() {
            return mFuelLevel;
        }

        public void setFuelLevel(int fuelLevel) {
            mFuelLevel = fuelLevel;
        }

        public double getBatteryVoltage() {
            return mBatteryVoltage;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        /**
         * When the car last reported its place (LocateCar asks it to report now).
         */
        public java.util.Date getLocatedAt() {
            return mLocatedAt;
        }

        public void setLocatedAt(java.util.Date locatedAt) {
            mLocatedAt = locatedAt;
        }

        /**
         * The trouble conditions the connector reports; tests may add some.
         */
        public List<CarIssue> getIssues() {
            return mIssues;
        }
    }

    /**
     * A car's trouble condition (a CarUtils trouble type, e.g. 42 check engine) with its one error code.
     */
    public static final class CarIssue {
        public final int type;
        public final String description;
        public final String errorCode;
        public final String errorDetails;

        public CarIssue(int type, String description, String errorCode, String errorDetails) {
            this.type = type;
            this.description = description;
            this.errorCode = errorCode;
            this.errorDetails = errorDetails;
        }
    }

    /**
     * A behaviour the wellness sensors measure (a BehaviorSubTypeEnum value) with one value a day,
     * oldest first, up to yesterday.
     */
    public static final class Behavior {
        private final int mSubType;
        private final String mName;
        private final String mDescription;
        private final List<Integer> mDailyValues = new ArrayList<>();

        public Behavior(int subType, String name, String description, Integer... dailyValues) {
            mSubType = subType;
            mName = name;
            mDescription = description;
            mDailyValues.addAll(java.util.Arrays.asList(dailyValues));
        }

        public int getSubType() {
            return mSubType;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        public List<Integer> getDailyValues() {
            return mDailyValues;
        }
    }

    /**
     * An audio source of the controller, by its remote id, and its SourcePlayStateEnum value (1
     * playing, 2 paused).
     */
    public static final class AudioSource {
        private final String mRemoteId;
        private final String mName;
        private int mPlayState;
        private String mNowPlaying = "";

        public AudioSource(String remoteId, String name, int playState) {
            mRemoteId = remoteId;
            mName = name;
            mPlayState = playState;
        }

        public String getRemoteId() {
            return mRemoteId;
        }

        public String getName() {
            return mName;
        }

        public int getPlayState() {
            return mPlayState;
        }

        public void setPlayState(int playState) {
            mPlayState = playState;
        }

        /**
         * What the source plays (a favourite's name), its second display line; empty by default.
         */
        public String getNowPlaying() {
            return mNowPlaying;
        }

        public void setNowPlaying(String nowPlaying) {
            mNowPlaying = nowPlaying;
        }
    }

    /**
     * What a scene's play step has a zone play: the remote id of a source or of a favourite (the
     * other one ""), at a volume (0-100).
     */
    public static final class AudioPlay {
        public final String sourceId;
        public final String favoriteId;
        public final int volume;

        public AudioPlay(String sourceId, String favoriteId, int volume) {
            this.sourceId = sourceId;
            this.favoriteId = favoriteId;
            this.volume = volume;
        }
    }

    /**
     * A favourite of the audio controller (a saved station or playlist), by its remote id.
     */
    public static final class AudioFavorite {
        private final String mRemoteId;
        private final String mName;
        private final String mContentCreator;

        public AudioFavorite(String remoteId, String name, String contentCreator) {
            mRemoteId = remoteId;
            mName = name;
            mContentCreator = contentCreator;
        }

        public String getRemoteId() {
            return mRemoteId;
        }

        public String getName() {
            return mName;
        }

        public String getContentCreator() {
            return mContentCreator;
        }
    }

    /**
     * An audio zone (a room's speakers): the source it plays, its volume (0-100) and mute.
     */
    public static final class AudioZone {
        private final int mId;
        private final String mName;
        private String mSourceId;
        private int mVolume;
        private boolean mMuted;
        private boolean mPoweredOn = true;

        public AudioZone(int id, String name, String sourceId, int volume) {
            mId = id;
            mName = name;
            mSourceId = sourceId;
            mVolume = volume;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getSourceId() {
            return mSourceId;
        }

        public void setSourceId(String sourceId) {
            mSourceId = sourceId;
        }

        public int getVolume() {
            return mVolume;
        }

        public void setVolume(int volume) {
            mVolume = volume;
        }

        public boolean isMuted() {
            return mMuted;
        }

        public void setMuted(boolean muted) {
            mMuted = muted;
        }

        public boolean isPoweredOn() {
            return mPoweredOn;
        }

        public void setPoweredOn(boolean poweredOn) {
            mPoweredOn = poweredOn;
        }
    }

    /**
     * A finished trip of a car: its start (GMT), length in minutes, distance in miles, and the
     * route its connector reported (latitude, longitude pairs).
     */
    public static final class Trip {
        private final int mId;
        private final int mCarId;
        private final java.util.Date mStart;
        private final int mMinutes;
        private final double mMiles;
        private final List<double[]> mRoute = new ArrayList<>();

        public Trip(int id, int carId, java.util.Date start, int minutes, double miles, double[]... route) {
            mId = id;
            mCarId = carId;
            mStart = start;
            mMinutes = minutes;
            mMiles = miles;
            mRoute.addAll(java.util.Arrays.asList(route));
        }

        public int getId() {
            return mId;
        }

        public int getCarId() {
            return mCarId;
        }

        public java.util.Date getStart() {
            return mStart;
        }

        public int getMinutes() {
            return mMinutes;
        }

        public double getMiles() {
            return mMiles;
        }

        public List<double[]> getRoute() {
            return mRoute;
        }
    }

    /**
     * The device id of the audio controller.
     */
    public static final int AUDIO_CONTROLLER_ID = 4201;

    private final Set<Integer> mCompletedTasks = new LinkedHashSet<>();
    private final List<Integer> mBuzzedOpen = new ArrayList<>();
    private final List<Car> mCars = new ArrayList<>();
    private final List<Behavior> mBehaviors = new ArrayList<>();
    private final Map<Integer, String> mCareReceivers = new LinkedHashMap<>();
    private final Map<Integer, Map<String, String>> mCareReceiverLogins = new LinkedHashMap<>();
    private final List<AudioSource> mAudioSources = new ArrayList<>();
    private final List<AudioZone> mAudioZones = new ArrayList<>();
    private final List<AudioFavorite> mAudioFavorites = new ArrayList<>();
    private final List<Trip> mTrips = new ArrayList<>();
    private final List<DeviceSetting> mCarSettings = new ArrayList<>();
    private final Map<Long, Map<Integer, Integer>> mSceneAudioActions = new LinkedHashMap<>();
    private final Map<Long, Map<Integer, AudioPlay>> mSceneAudioPlays = new LinkedHashMap<>();
    private boolean mAudioControllerInstalled = true;

    public LifestyleState() {
        mCars.add(new Car(4101, "Family SUV", false, 75, 12.6, 38.8895, -77.0353));
        // TOTAL_SLEEP_TIME, in minutes.
        mBehaviors.add(new Behavior(1, "Total sleep", "Time asleep each night", 420, 465, 390, 440, 480, 410, 455));
        mCareReceivers.put(5101, "Grandma Rose");
        mAudioSources.add(new AudioSource("S1", "Streaming Radio", 1));
        mAudioZones.add(new AudioZone(4211, "Kitchen", "S1", 30));
        mTrips.add(new Trip(4151, 4101, new java.util.Date(System.currentTimeMillis() - 3 * 3600000L), 25, 12.4,
                new double[] {38.8895, -77.0353}, new double[] {38.9050, -77.0200}, new double[] {38.9200, -77.0100}));
        mCarSettings.add(DeviceSetting.toggle(1, 4101, "Speed alerts", false));
    }

    /**
     * The FeatureEnum values of the tasks marked completed.
     */
    public Set<Integer> getCompletedTasks() {
        return mCompletedTasks;
    }

    /**
     * The ids of the readers and intercom panels buzzed open, in order.
     */
    public List<Integer> getBuzzedOpen() {
        return mBuzzedOpen;
    }

    /**
     * The customer's cars; tests may change them.
     */
    public List<Car> getCars() {
        return mCars;
    }

    /**
     * The wellness behaviours; tests may change them.
     */
    public List<Behavior> getBehaviors() {
        return mBehaviors;
    }

    /**
     * The caregiver's care receivers: login id to nickname; tests may change them.
     */
    public Map<Integer, String> getCareReceivers() {
        return mCareReceivers;
    }

    /**
     * What the caregiver posted for each care receiver it added (CareReceiverAnswers), by id.
     */
    public Map<Integer, Map<String, String>> getCareReceiverLogins() {
        return mCareReceiverLogins;
    }

    public List<AudioSource> getAudioSources() {
        return mAudioSources;
    }

    public List<AudioZone> getAudioZones() {
        return mAudioZones;
    }

    /**
     * The controller's favourites (none by default); tests may add some.
     */
    public List<AudioFavorite> getAudioFavorites() {
        return mAudioFavorites;
    }

    /**
     * The cars' trips; tests may change them.
     */
    public List<Trip> getTrips() {
        return mTrips;
    }

    /**
     * The cars' settings in the device-settings framework (list type 3, GET_CAR_SETTINGS).
     */
    public List<DeviceSetting> getCarSettings() {
        return mCarSettings;
    }

    /**
     * The audio steps of the scenes: scene id to zone id to action (2 turn off, 3 play, 30 mute).
     */
    public Map<Long, Map<Integer, Integer>> getSceneAudioActions() {
        return mSceneAudioActions;
    }

    /**
     * What the play steps (3) of the scenes play: scene id to zone id to the source or favourite.
     */
    public Map<Long, Map<Integer, AudioPlay>> getSceneAudioPlays() {
        return mSceneAudioPlays;
    }

    /**
     * Whether the audio controller is set up on the account (provisioned); when not, no controller
     * is listed. Tests may take it off.
     */
    public boolean isAudioControllerInstalled() {
        return mAudioControllerInstalled;
    }

    public void setAudioControllerInstalled(boolean installed) {
        mAudioControllerInstalled = installed;
    }
}
