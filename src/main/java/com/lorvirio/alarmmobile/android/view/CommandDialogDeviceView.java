package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * A command device view shown in a dialog, which its presenter closes once a command is sent.
 */
public interface CommandDialogDeviceView<P extends AlarmPresenter> extends CommandDeviceView<P> {
    void dismissDialog();
}
