/*
 * Contract for turning a source object of type S into a device presentable D, either with defaults
 * or with extra PresentableParams.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;

public interface PresentableFactory<S, D extends DevicePresentable> {
    D newPresentable(S source);

    D newPresentable(S source, PresentableParams params);
}
