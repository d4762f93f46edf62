/*
 * Drives the cancel/verify screen. It holds the current screen kind, shows cached alarm content or
 * a processing state on start, sends the request once, and turns response and polling-timeout
 * updates into a result screen. The kind starts as the one set by the fragment and is replaced
 * with a failure kind only when an update signals failure; otherwise the original kind is shown.
 * Each call to the view is preceded by a check that the view is not null.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.BaseCancelVerifyResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/***
 * Presenter for the CancelVerifyAlarmFeatureScreen
 */

public class CancelVerifyAlarmFeatureScreenPresenterImpl extends AlarmPresenterImpl<CancelVerifyAlarmFeatureScreenView, CancelVerifyAlarmFeatureScreenClient> implements CancelVerifyAlarmFeatureScreenPresenter
{
    /**
     * Stops the request from being sent again when onStart runs a second time on this presenter
     * instance.
     */
    private boolean mComingToFragmentForTheFirstTime = true;
    /**
     * Set through setScreenType from the fragment's onCreateView before onStart reads it to build
     * the request.
     */
    private CancelVerifyFeatureScreenEnum mScreenType;

    public CancelVerifyAlarmFeatureScreenPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected CancelVerifyAlarmFeatureScreenClient createClient()
    {
        return new CancelVerifyAlarmFeatureScreenClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void setScreenType(CancelVerifyFeatureScreenEnum screenType)
    {
        mScreenType = screenType;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle args)
    {
        if(response instanceof GetCancelVerifyAlarmResponse)
        {
            BaseCancelVerifyResponse cancelVerifyResponse = (GetCancelVerifyAlarmResponse) response;
            // For the get response, a command not yet sent to the central station switches the
            // kind to FAILURE_SIGNAL_NOT_SENT. If the command was sent, the kind stays as set, so
            // CONFIRM_ALARM keeps the confirm screen.
            processResponseAndUpdateView((!cancelVerifyResponse.getCancelableAlarm().wasCommandSentToCentralStation()), CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT, cancelVerifyResponse.getCancelableAlarm().getAlarmEventLongMessage(), cancelVerifyResponse.getCancelableAlarm().isVerify());
        }
        else if(response instanceof CancelVerifyAlarmResponse)
        {
            CancelVerifyAlarmResponse verifyAlarmResponse = (CancelVerifyAlarmResponse) response;
            // For the cancel/verify response, shouldPoll false switches the kind to
            // FAILURE_SIGNAL_ALREADY_SENT. shouldPoll true keeps the current kind, but the screen
            // is still redrawn with the new message.
            processResponseAndUpdateView(!verifyAlarmResponse.shouldPoll(), CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_ALREADY_SENT, verifyAlarmResponse.getCancelableAlarm().getAlarmEventLongMessage(), verifyAlarmResponse.getCancelableAlarm().isVerify());
        }
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(final T response, final Bundle args)
    {
        //Polling timed out without success, so show the signal-not-sent failure screen.
        if(response instanceof GetCancelVerifyAlarmResponse)
        {
            // Only a timed-out get request produces a screen; for any other response type the
            // timeout is ignored and the view stays as it was.
            BaseCancelVerifyResponse cancelVerifyResponse = (GetCancelVerifyAlarmResponse) response;
            processResponseAndUpdateView(true, CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT, cancelVerifyResponse.getCancelableAlarm().getAlarmEventLongMessage(), cancelVerifyResponse.getCancelableAlarm().isVerify());
        }
    }

    /**
     * Changes the stored kind only when the flag is set, so a later update without the flag still
     * shows the last failure kind. The view is redrawn even when the kind is unchanged.
     */
    private void processResponseAndUpdateView(boolean shouldUpdateScreenType, CancelVerifyFeatureScreenEnum screenEnum, String screenMessage, boolean isVerified)
    {
        if(shouldUpdateScreenType)
        {
            mScreenType = screenEnum;
        }

        if(getView() != null)
        {
            getView().showSuccessFailureScreen(screenMessage, mScreenType, isVerified);
        }
    }

    @Override
    public void onStart(int customerId)
    {
        if(getView() != null)
        {
            // Reads the last cached get response, if any, so a message already known can be shown
            // without waiting for the new request.
            BaseCancelVerifyResponse baseCancelableAlarmResponse = (GetCancelVerifyAlarmResponse) this.mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if(baseCancelableAlarmResponse != null
                    && baseCancelableAlarmResponse.getCancelableAlarm() != null
                    && !BaseStringUtils.isNullOrEmpty(baseCancelableAlarmResponse.getCancelableAlarm().getAlarmEventLongMessage()))
            {
                //A cached response with a message is shown right away
                getView().showSuccessFailureScreen(baseCancelableAlarmResponse.getCancelableAlarm().getAlarmEventLongMessage(), mScreenType, baseCancelableAlarmResponse.getCancelableAlarm().isVerify());
            }
            else
            {
                // With no usable cached message, the processing layout stays up until an update
                // calls showSuccessFailureScreen.
                getView().showProcessingLinearLayout();
            }
        }

        // The flag is cleared only after the request is sent, so if the client is null the request
        // is tried again on the next start.
        if(mComingToFragmentForTheFirstTime && getClient() != null)
        {
            getClient().doCancelVerifyRequest(customerId, mScreenType);
            mComingToFragmentForTheFirstTime = false;
        }
    }
}
