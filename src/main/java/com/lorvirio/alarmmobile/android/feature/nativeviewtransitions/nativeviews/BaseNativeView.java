package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

abstract public class BaseNativeView implements NativeViewInterface {

    /**
     * When this flag is set, the stack is cleared before the push, not as a return to the
     * dashboard.
     */
    boolean shouldClearBackStack = false;

    @Override
    public void transition(NativeViewTransitioner transitioner) {
        if (shouldClearBackStack) {
            transitioner.removeAllFragments(false);
        }

        transitioner.pushFragment(getFragmentToPush(), true, true);
    }

    abstract AlarmFragment getFragmentToPush();

}
