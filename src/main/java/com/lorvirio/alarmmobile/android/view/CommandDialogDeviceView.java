package com.lorvirio.alarmmobile.android.view;

/**
 * A command device view shown in a dialog, which its presenter closes once a command is sent.
 */
public interface CommandDialogDeviceView<P> extends CommandDeviceView<P> {
    void dismissDialog();
}
