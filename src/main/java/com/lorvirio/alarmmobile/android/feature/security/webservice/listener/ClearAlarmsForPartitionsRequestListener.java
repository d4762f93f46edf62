/*
 * After a clear-alarms request succeeds with a valid token, starts security polling for the same
 * partitions, targeting the disarmed state. It passes along the customer id and the origin string
 * that were given to the constructor.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.ClearAlarmsForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ClearAlarmsForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

public class ClearAlarmsForPartitionsRequestListener extends BaseModelRequestListener<ClearAlarmsForPartitionsResponse>
{
    private ArrayList<Integer> mPartitions;
    private String mComingFrom;


    public ClearAlarmsForPartitionsRequestListener(ClearAlarmsForPartitionsRequest request, AlarmApplication application, ArrayList<Integer> partitions, String comingFrom)
    {
        super(request, application);

        mPartitions = partitions;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(ClearAlarmsForPartitionsResponse response)
    {
        // The target state is fixed to DISARM, so the polling checks the partitions against the
        // disarmed state rather than one taken from the response.
        mApplication.getUberPollingManager().startPollingSecurity(mPartitions, ArmingStateEnum.DISARM, getCustomerId(), mComingFrom);
    }
}
