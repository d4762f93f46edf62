package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;

/**
 * An interface for the native view wrappers.
 */
public interface NativeViewInterface {
    /**
     * Performs this view's navigation using the given transitioner.
     */
    void transition(NativeViewTransitioner transitioner);
}
