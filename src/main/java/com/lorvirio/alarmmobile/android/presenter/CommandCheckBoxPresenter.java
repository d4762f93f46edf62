package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.view.CommandCheckBox;

/**
 * Presenter of a device screen that shows a row of command checkboxes (e.g. arming options).
 */
public interface CommandCheckBoxPresenter<V extends AlarmView, C extends AlarmClient> extends BaseDevicePresenter<V, C> {

    /**
     * A checkbox was checked or unchecked; its control type and checked state say which and how.
     */
    void onCommandCheckBoxChecked(CommandCheckBox checkedCheckbox);
}
