package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * An interface to transition using a Fragment-y way of navigating
 */
public interface NativeViewTransitioner {
    /**
     * addToBackStack and allowStateLoss are passed straight through to the implementation.
     */
    void pushFragment(AlarmFragment fragment, boolean addToBackStack, boolean allowStateLoss);
    void removeAllFragments(boolean returningToDashboard);
}
