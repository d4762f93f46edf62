/*
 * Goes home by asking the transitioner to remove all fragments with returningToDashboard set to
 * true. It pushes no fragment.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;

/**
 * Wrapper for the home transition
 */
public class Home implements NativeViewInterface {
    @Override
    public void transition(NativeViewTransitioner transitioner) {
        transitioner.removeAllFragments(true);
    }
}
