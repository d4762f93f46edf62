package com.lorvirio.alarmmobile.android.feature.video.live.siren.model;

/**
 * The siren state of one camera as the server last reported it: sounding for some more seconds,
 * or silent; either way whether the user may start or stop it from the app.
 */
public abstract class CameraSirenStatus {
    private final boolean mCanManuallyTriggerSiren;

    private CameraSirenStatus(boolean canManuallyTriggerSiren) {
        mCanManuallyTriggerSiren = canManuallyTriggerSiren;
    }

    public boolean getCanManuallyTriggerSiren() {
        return mCanManuallyTriggerSiren;
    }

    /**
     * The siren sounds for expiresIn more seconds.
     */
    public static final class Active extends CameraSirenStatus {
        private final long mExpiresIn;

        public Active(boolean canManuallyTriggerSiren, long expiresIn) {
            super(canManuallyTriggerSiren);
            mExpiresIn = expiresIn;
        }

        public long expiresIn() {
            return mExpiresIn;
        }
    }

    public static final class Inactive extends CameraSirenStatus {
        public Inactive(boolean canManuallyTriggerSiren) {
            super(canManuallyTriggerSiren);
        }
    }
}
