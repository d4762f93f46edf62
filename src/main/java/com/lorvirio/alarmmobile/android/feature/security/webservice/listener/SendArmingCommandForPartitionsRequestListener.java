/*
 * Once an arming command for a set of partitions succeeds with a valid token, starts security
 * polling toward the requested state. It also starts bypass polling when sensors were named for
 * bypass or unbypass. The constructor works out once whether bypass polling is needed, and
 * notifyTokenValid sends that flag to security polling as a bundle extra. Security polling is
 * always started before bypass polling.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

public class SendArmingCommandForPartitionsRequestListener extends BaseModelRequestListener<SendArmingCommandForPartitionsResponse>
{
    private ArrayList<Integer> mPartitions;
    private ArmingStateEnum mDesiredState;
    private String mComingFrom;

    private ArrayList<Integer> mSensorsToBypass;
    private ArrayList<Integer> mSensorsToUnbypass;

    private boolean mPollingForBypass;


    public SendArmingCommandForPartitionsRequestListener(SendArmingCommandForPartitionsRequest request,
                                                         AlarmApplication application,
                                                         ArrayList<Integer> partitions,
                                                         ArmingStateEnum desiredState,
                                                         String comingFrom)
    {
        // Passes empty bypass lists, so mPollingForBypass is false and only security polling runs.
        this(request, application, partitions, desiredState, new ArrayList<Integer>(), new ArrayList<Integer>(), comingFrom);
    }


    public SendArmingCommandForPartitionsRequestListener(SendArmingCommandForPartitionsRequest request,
                                                         AlarmApplication application,
                                                         ArrayList<Integer> partitions,
                                                         ArmingStateEnum desiredState,
                                                         ArrayList<Integer> sensorsToBypass,
                                                         ArrayList<Integer> sensorsToUnbypass,
                                                         String comingFrom)
    {
        super(request, application);

        mPartitions = partitions;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;

        mSensorsToBypass = sensorsToBypass;
        mSensorsToUnbypass = sensorsToUnbypass;

        // && binds tighter than ||, so either list being non-null and non-empty is enough. For
        // example, bypass [5] with unbypass null gives true, and two empty lists give false.
        mPollingForBypass = mSensorsToBypass != null && mSensorsToBypass.size() > 0 ||
                mSensorsToUnbypass != null && mSensorsToUnbypass.size() > 0;
    }


    @Override
    protected void notifyTokenValid(SendArmingCommandForPartitionsResponse response)
    {
        // true when there are sensors to bypass or unbypass
        Bundle extras = new Bundle();
        // Security polling receives this flag under this key even when it is false.
        extras.putBoolean("EXTRA_POLLING_FOR_BYPASS", mPollingForBypass);

        mApplication.getUberPollingManager().startPollingSecurity(mPartitions, mDesiredState, getCustomerId(), mComingFrom, extras);

        if (mPollingForBypass)
        {
            // Gets the same customer id as security polling and receives the two lists as stored,
            // one of which may be null or empty.
            mApplication.getUberPollingManager().startPollingBypass(mSensorsToBypass, mSensorsToUnbypass, getCustomerId());
        }
    }


    @Override
    protected void doRequestFinished()
    {
    }
}
