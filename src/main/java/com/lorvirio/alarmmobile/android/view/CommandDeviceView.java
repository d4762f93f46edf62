/*
 * Alarm view contract for a device screen, which receives a DevicePresentable to display and
 * updates its buttons from a desired state, write permission and whether disabled buttons are
 * hidden.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

public interface CommandDeviceView<P extends AlarmPresenter> extends AlarmView<P> {

    void updateDevicePresentable(final DevicePresentable devicePresentable);

    void updateButtons(final int desiredState, final boolean hasWritePermission, final boolean hideDisabledButtons);
}
