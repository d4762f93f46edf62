/*
 * Presenter for views that need presenter plumbing but no network. Its client is an
 * AlarmNoClientImpl that uses this presenter as its listener.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Implements no-network actions of the AlarmPresenter abstraction
 */
public class AlarmNoPresenterImpl extends AlarmPresenterImpl<AlarmView<AlarmNoPresenter>, AlarmNoClient> implements AlarmNoPresenter {

    public AlarmNoPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient() {
        // Runs from the superclass constructor, where mAlarmApplication has already been assigned.
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
