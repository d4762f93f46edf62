/*
 * Contract that the cancel/verify card uses to report setup, updates, touches and close clicks to
 * its presenter, which drives the timer, button visibility and the end of a long press.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.view.MotionEvent;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CardCancelVerifyAlarmContentPresenter extends AlarmPresenter<CardCancelVerifyAlarmContentView, AlarmClient> {

    void setupCalled();
    void updateCalled();
    void setupTimer();
    void setCancelButtonVisibility();
    void setVerifyButtonVisibility();
    void registerButtonCloseCardClick();
    void onButtonLongPressAnimationEnd();
    boolean onCancelTouch(MotionEvent event);
    boolean onVerifyTouch(MotionEvent event);

}
