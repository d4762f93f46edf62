package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * The cancel/verify result screen as its presenter sees it: processing, then the success or
 * failure message.
 */
public interface CancelVerifyAlarmFeatureScreenView extends AlarmView<CancelVerifyAlarmFeatureScreenPresenter>
{
    void showSuccessFailureScreen(String successFailureMessage, CancelVerifyFeatureScreenEnum type, boolean isVerify);

    void showProcessingLinearLayout();
}
