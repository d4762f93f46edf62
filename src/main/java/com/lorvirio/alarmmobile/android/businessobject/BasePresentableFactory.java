/*
 * Base for factories that turn a source object into a DevicePresentable, giving subclasses the
 * application and a default parameter set to work with.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class BasePresentableFactory<S, D extends DevicePresentable> implements PresentableFactory<S, D> {

    protected AlarmApplication mAlarmApplication;
    protected PresentableParams mDefaultParams;

    public BasePresentableFactory(AlarmApplication alarmApplication, PresentableParams defaultParams) {
        mAlarmApplication = alarmApplication;
        mDefaultParams = defaultParams;
    }

    @Override
    public abstract D newPresentable(S sdo, PresentableParams params);

    @Override
    public D newPresentable(S sdo) {
        // The single-argument form falls back to the params given at construction, so every call
        // without params shares that one object.
        return newPresentable(sdo, mDefaultParams);
    }
}
