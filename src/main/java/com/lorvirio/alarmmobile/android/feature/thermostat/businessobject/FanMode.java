package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import java.io.Serializable;

/**
 * One fan setting a thermostat supports: the fan mode and how long it runs (the duration the
 * server gives with it, 0 for no limit; -1 when not sent).
 */
public class FanMode implements Serializable {
    private int mMode;
    private int mDuration;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FanMode that = (FanMode) o;
        return mMode == that.mMode && mDuration == that.mDuration;
    }

    @Override
    public int hashCode() {
        return 31 * mMode + mDuration;
    }
}
