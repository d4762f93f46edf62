package com.lorvirio.alarmmobile.android.presenter;

/**
 * Presenter of a device that is worked through a row of command buttons.
 */
public interface CommandDevicePresenter<V extends AlarmView, C extends AlarmClient> extends BaseDevicePresenter<V, C> {
    /**
     * @param position the control position of the pressed button
     */
    void onCommandButtonPress(int position);
}
