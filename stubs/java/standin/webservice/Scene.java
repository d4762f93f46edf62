// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): a scene (the app's action set), a named
 * list of states to put partitions and devices in.
 */
public class Scene {

    /**
     * One step of a scene: a partition to arm or disarm, or a device to put in a state (and a
     * light to a level).
     */
    public static class Action {
        private final Partition mPartition;
        private final Device mDevice;
        private final int mState;
        private final int mLevel;

        public Action(Partition partition, int armingState) {
            this(partition, null, armingState, 0);
        }

        public Action(Device device, int state, int level) {
            this(null, device, state, level);
        }

        private Action(Partition partition, Device device, int state, int level) {
            mPartition = partition;
            mDevice = device;
            mState = state;
            mLevel = level;
        }

        /**
         * Null when the step is for a device.
         */
        public Partition getPartition() {
            return mPartition;
        }

        /**
         * Null when the step is for a partition.
         */
        public Device getDevice() {
            return mDevice;
        }

        /**
         * The arming state for a partition, Device.CLOSED or Device.OPEN for a device.
         */
        public int getState() {
            return mState;
        }

        public int getLevel() {
            return mLevel;
        }
    }

    private final long mId;
    private final String mName;
    private final List<Action> mActions = new ArrayList<>();
    private String mImage = "";
    private String mImageColor = "";

    public Scene(long id, String name) {
        mId = id;
        mName = name;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Action> getActions() {
        return mActions;
    }

    public Scene arm(Partition partition, int armingState) {
        mActions.add(new Action(partition, armingState));
        return this;
    }

    public Scene set(Device device, int state) {
        return set(device, state, device.getLevel());
    }

    public Scene set(Device device, int state, int level) {
        mActions.add(new Action(device, state, level));
        return this;
    }

    /**
     * The icon's name and colour the app chose for the scene ("" when none).
     */
    public String getImage() {
        return mImage;
    }

    public String getImageColor() {
        return mImageColor;
    }

    public Scene setImage(String image, String imageColor) {
        mImage = image;
        mImageColor = imageColor;
        return this;
    }
}
