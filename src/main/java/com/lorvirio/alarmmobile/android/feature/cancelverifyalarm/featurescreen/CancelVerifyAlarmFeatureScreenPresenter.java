package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the cancel/verify result screen: sends the cancel or verify command once and shows
 * its result.
 */
public interface CancelVerifyAlarmFeatureScreenPresenter extends AlarmPresenter<CancelVerifyAlarmFeatureScreenView, CancelVerifyAlarmFeatureScreenClient>
{
    void setScreenType(CancelVerifyFeatureScreenEnum screenType);

    void onStart(int customerId);
}
