package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the panic countdown screen: counts down, then sends the panic; the user may send at
 * once, cancel, or disarm the partition.
 */
public interface PanicAlarmCountDownPresenter extends AlarmPresenter<PanicAlarmCountDownView, PanicAlarmCountDownClient> {

    void sendDisarmCommand();

    void cancelCountDown();

    void sendNowButtonClicked();
}
