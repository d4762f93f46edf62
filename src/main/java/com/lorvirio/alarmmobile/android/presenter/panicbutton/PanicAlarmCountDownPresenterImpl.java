/*
 * Runs a three-second countdown before sending a panic, then resends failed panics. onStart builds
 * and starts the timer, and each tick writes the remaining seconds to the view. When the timer
 * finishes it sends the panic and shows the sending view, while onStop cancels the timer and drops
 * it. Panic results reach onUpdate, which shows success or resends up to three times before
 * showing failure. sendNowButtonClicked skips the rest of the countdown, and sendDisarmCommand
 * disarms the view's partition.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.util.ArrayList;

public class PanicAlarmCountDownPresenterImpl extends AlarmPresenterImpl<PanicAlarmCountDownView, PanicAlarmCountDownClient>
    implements PanicAlarmCountDownPresenter{

    /**
     * Recreated on every onStart and set to null in onStop, which is why cancel and finish check
     * it for null first.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Counts resends since the last reported failure; it goes back to 0 only after giving up, not
     * after a success.
     */
    private int mRetryCount;
    /**
     * Sub-Classes should implement their own super constructor
     * calling this super constructor in order to ensure that
     * all instance variables are initialized correctly.
     *
     * @param app The global application instance, {@link com.lorvirio.alarmmobile.android.AlarmMobile}
     */
    public PanicAlarmCountDownPresenterImpl(AlarmApplication app) {
        super(app);
    }

    @Override
    protected PanicAlarmCountDownClient createClient() {
        return new PanicAlarmCountDownClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStart() {
        mCountDownTimer = new CountDownTimer(3000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 1 is added to keep the display from reading 0 in
                // the last second: 2999 ms gives 2+1=3, 1400 ms gives 1+1=2 and 400 ms gives
                // 0+1=1.
                int secondsUntilFinished = (int)(millisUntilFinished / 1000) + 1;
                getView().setCountDownText("" + secondsUntilFinished);
            }

            @Override
            public void onFinish() {
                startPanic();
                getView().showPanicSendingView();
            }
        };

        mCountDownTimer.start();
    }

    @Override
    public void onStop() {
        cancelCountDown();
        mCountDownTimer = null;
    }

    private void startPanic() {
        getClient().doStartPanicRequest(mAlarmApplication.getSelectedCustomerId(), VersionUtils.getDeviceUid(mAlarmApplication), getView().getPartitionId(),
                getView().getPanicItem().getPanicClassId(), getView().getPanicItem().getPanicTypeEnum().getPanicTypeId());
    }

    @Override
    public void sendDisarmCommand() {
        ArrayList<Integer> partitionIds = new ArrayList<>();
        // Only the single partition shown in the view is sent.
        partitionIds.add(getView().getPartitionId());
        getClient().doSendArmingCommandForPartitionsRequest(mAlarmApplication.getSelectedCustomerId(), partitionIds, ArmingStateEnum.DISARM);
    }

    @Override
    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void finishCountDown() {
        if (mCountDownTimer != null) {
            // Calls onFinish directly, so the panic is sent at once instead of after the remaining
            // countdown.
            mCountDownTimer.onFinish();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle args) {
        if (response instanceof StartPanicResponse) {
            if (((StartPanicResponse) response).isSuccess()) {
                getView().showPanicSentView();
                getView().stopStillWorkingAnimation();
            } else {
                // Retry up to 3 more times
                if (mRetryCount < 3) {
                    // With the count at 0, 1 and 2 a resend is made, so a panic is tried at most
                    // four times in all, and the fourth failure leads to the failed view.
                    startPanic();
                    mRetryCount++;
                    getView().startStillWorkingAnimation();
                } else {
                    getView().showPanicFailedView();
                    mRetryCount = 0;
                    getView().stopStillWorkingAnimation();
                }
            }
        }
    }

    @Override
    public void sendNowButtonClicked() {
        // Cancelling first stops the timer so it cannot fire onFinish again later and send a
        // second panic.
        cancelCountDown();
        finishCountDown();
    }
}
