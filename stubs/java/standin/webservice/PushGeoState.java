// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the state behind the push, notification
 * and geofence answers ({@link PushGeoAnswers}). The customer's notification subscriptions, the
 * ringtone settings, the pushes acknowledged and the push buttons pressed; the geofences, this
 * phone's geo tracking (its password once tracking starts) and the fence crossings reported.
 */
public class PushGeoState {

    /**
     * One notification the customer can subscribe to (the app's NotificationSubscription).
     */
    public static class Subscription {
        private final long mId;
        private final String mName;
        private final String mDescription;
        private final int mType;
        private final int mState;
        private boolean mSubscribed;
        private final boolean mCanBeDeleted;

        public Subscription(long id, String name, String description, int type, int state, boolean subscribed, boolean canBeDeleted) {
            mId = id;
            mName = name;
            mDescription = description;
            mType = type;
            mState = state;
            mSubscribed = subscribed;
            mCanBeDeleted = canBeDeleted;
        }

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getType() {
            return mType;
        }

        /**
         * As the app's NotificationStateEnum: 1 incomplete, 2 suggested, 3 inactive, 4 active.
         */
        public int getState() {
            return mState;
        }

        public boolean isSubscribed() {
            return mSubscribed;
        }

        public void setSubscribed(boolean subscribed) {
            mSubscribed = subscribed;
        }

        public boolean canBeDeleted() {
            return mCanBeDeleted;
        }
    }

    /**
     * A circular geofence of the customer.
     */
    public static class Fence {
        private final long mId;
        private String mName;
        private double mLatitude;
        private double mLongitude;
        private int mRadius;

        public Fence(long id, String name, double latitude, double longitude, int radius) {
            mId = id;
            mName = name;
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
        }

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public int getRadius() {
            return mRadius;
        }

        public void set(String name, double latitude, double longitude, int radius) {
            mName = name;
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
        }
    }

    /**
     * A fence crossing the phone reported: direction 1 is enter, 0 exit.
     */
    public static class Crossing {
        private final long mFenceId;
        private final int mDirection;
        private final double mLatitude;
        private final double mLongitude;

        public Crossing(long fenceId, int direction, double latitude, double longitude) {
            mFenceId = fenceId;
            mDirection = direction;
            mLatitude = latitude;
            mLongitude = longitude;
        }

        public long getFenceId() {
            return mFenceId;
        }

        public int getDirection() {
            return mDirection;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }
    }

    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private final Map<String, String> mRingtoneSettings = new LinkedHashMap<>();
    private final List<String> mAcknowledgedPushTokens = new ArrayList<>();
    private final List<Integer> mPostActions = new ArrayList<>();
    private final List<Fence> mFences = new ArrayList<>();
    private final List<Crossing> mCrossings = new ArrayList<>();
    private long mNextFenceId = 701;
    private String mGeoDevicePassword;
    private boolean mTrackingPaused;

    /**
     * Three notifications (one active and subscribed, one suggested, one inactive) and one fence
     * around the home.
     */
    public PushGeoState() {
        mSubscriptions.add(new Subscription(601, "Alarm", "When an alarm goes off", 1, 4, true, false));
        mSubscriptions.add(new Subscription(602, "Front Door Opened", "When the front door opens", 2, 2, false, true));
        mSubscriptions.add(new Subscription(603, "Garage Left Open", "When the garage door stays open", 3, 3, false, true));
        addFence("Home", 38.8977, -77.0365, 150);
    }

    ///////////////////////////////////////////////////////////////////////
    // PUSH AND NOTIFICATIONS
    ///////////////////////////////////////////////////////////////////////

    public List<Subscription> getSubscriptions() {
        return mSubscriptions;
    }

    /**
     * Returns null when there is no such notification.
     */
    public Subscription getSubscription(long id) {
        for (Subscription subscription : mSubscriptions) {
            if (subscription.getId() == id) {
                return subscription;
            }
        }

        return null;
    }

    public boolean deleteSubscription(long id) {
        Subscription subscription = getSubscription(id);
        return subscription != null && subscription.canBeDeleted() && mSubscriptions.remove(subscription);
    }

    /**
     * The posted ringtone settings by name (AlarmRingtoneName, AlarmRingtoneType, ...).
     */
    public Map<String, String> getRingtoneSettings() {
        return mRingtoneSettings;
    }

    /**
     * The tokens of the pushes the app acknowledged, in order.
     */
    public List<String> getAcknowledgedPushTokens() {
        return mAcknowledgedPushTokens;
    }

    /**
     * The action ids of the push buttons whose post the app reported, in order.
     */
    public List<Integer> getPostActions() {
        return mPostActions;
    }

    ///////////////////////////////////////////////////////////////////////
    // GEOFENCES
    ///////////////////////////////////////////////////////////////////////

    public List<Fence> getFences() {
        return mFences;
    }

    /**
     * Returns null when there is no such fence.
     */
    public Fence getFence(long id) {
        for (Fence fence : mFences) {
            if (fence.getId() == id) {
                return fence;
            }
        }

        return null;
    }

    public Fence addFence(String name, double latitude, double longitude, int radius) {
        Fence fence = new Fence(mNextFenceId++, name, latitude, longitude, radius);
        mFences.add(fence);
        return fence;
    }

    public boolean deleteFence(long id) {
        return mFences.remove(getFence(id));
    }

    /**
     * Null until this phone starts tracking; then the password its geofence requests carry.
     */
    public String getGeoDevicePassword() {
        return mGeoDevicePassword;
    }

    public String startTracking() {
        if (mGeoDevicePassword == null) {
            mGeoDevicePassword = "geo-" + Long.toHexString(new Date().getTime());
        }

        mTrackingPaused = false;
        return mGeoDevicePassword;
    }

    public boolean isTrackingPaused() {
        return mTrackingPaused;
    }

    public void setTrackingPaused(boolean trackingPaused) {
        mTrackingPaused = trackingPaused;
    }

    /**
     * The crossings reported, in order.
     */
    public List<Crossing> getCrossings() {
        return mCrossings;
    }
}
