/*
 * Value holder pairing an icon value, a mutable state and a name; equality and hashing cover all
 * three fields.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class ActionSetIcon {
    private int mIcon;
    private int mState;
    private String mName;

    public ActionSetIcon(int icon, int state, String name) {
        mIcon = icon;
        mState = state;
        mName = name;
    }

    public int getIcon() {
        return mIcon;
    }

    public int getState() {
        return mState;
    }

    /**
     * State takes part in equals and hashCode, so changing it on an instance held as a hash key or
     * in a hash set breaks lookup.
     */
    public void setState(int state) {
        mState = state;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        //noinspection SimplifiableIfStatement
        if (o == null || ActionSetIcon.class != o.getClass()) return false;

        ActionSetIcon that = (ActionSetIcon) o;

        if (mIcon != that.mIcon) return false;
        if (mState != that.mState) return false;
        // A null name throws here and in hashCode.
        return mName.equals(that.mName);

    }

    @Override
    public int hashCode() {
        int result = mIcon;
        result = 31 * result + mState;
        result = 31 * result + mName.hashCode();
        return result;
    }
}
