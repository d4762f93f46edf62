package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * An interface to transition using a Fragment-y way of navigating
 */
public interface NativeViewTransitioner {
    /**
     * addToBackstack and animate are passed straight through to the implementation.
     */
    void pushFragment(AlarmFragment alarmFragment, boolean addToBackstack, boolean animate);
    void removeAllFragments(boolean animate);
}
