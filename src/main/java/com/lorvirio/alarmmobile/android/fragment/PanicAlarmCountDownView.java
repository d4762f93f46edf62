package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

/**
 * The panic countdown screen as its presenter sees it: the panic and partition it was opened for,
 * the countdown text and the sending, sent and failed states.
 */
public interface PanicAlarmCountDownView extends AlarmView<PanicAlarmCountDownPresenter> {

    PanicItem getPanicItem();

    int getPartitionId();

    void setCountDownText(String text);

    void showPanicSendingView();

    void showPanicSentView();

    void showPanicFailedView();

    void startStillWorkingAnimation();

    void stopStillWorkingAnimation();
}
