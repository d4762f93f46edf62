/*
 * Sends single-light on/off or dimming commands through the request queue inherited from
 * AlarmClientImpl. turnLightOnOffWithDimming takes a dim value from the light item and logs an
 * analytics event. It then wraps one light command in a TurnLightsOnOffWithDimmingRequest and
 * queues that request with a BaseModelRequestListener. isUpdateRelevant tells the base client
 * which finished requests matter to this client: the lights list request and the on/off request.
 */
package com.lorvirio.alarmmobile.android.feature.lights.client;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class LightClientImpl extends AlarmClientImpl implements LightClient
{
    public LightClientImpl(AlarmApplication alarmApplication,
            IRequestProcessor requestProcessor,
            AlarmClient.AlarmClientListener alarmClientListener)
    {
        super(alarmApplication, requestProcessor, alarmClientListener);
    }


    @Override
    public boolean isUpdateRelevant(String requestName)
    {
        // Compares exact canonical class names, so a request reported under any other class name,
        // a subclass included, is not treated as relevant.
        return requestName.equals(LightsListRequest.class.getCanonicalName())
                || requestName.equals((TurnLightsOnOffWithDimmingRequest.class.getCanonicalName()));
    }


    @Override
    public void turnLightOnOffWithDimming(int customerId, LightItem lightItem,
            boolean isBrightnessChange)
    {
        ArrayList<SingleLightCommandWithDimming> singleLightCommands = new ArrayList<>();
        // Stays empty; each request built here carries exactly one single-light command and no
        // group commands.
        ArrayList<LightGroupCommand> groupCommands = new ArrayList<>();

        int dimValue = LightsUtils.getDimmingValueFromLightItem(lightItem);
        // Fixed to false and passed both to the analytics log and to the command builder, so the
        // logged event matches the command sent.
        boolean disarmOnly = false;
        ADCAnalyticsUtilsActions
                .logLightEvent(isBrightnessChange, lightItem.getLightOnState(), disarmOnly,
                        mViewMetricLocation);

        singleLightCommands
                .add(LightsUtils.buildLightCommand(lightItem, dimValue, disarmOnly));

        TurnLightsOnOffWithDimmingRequest request = new TurnLightsOnOffWithDimmingRequest(
                customerId,
                singleLightCommands,
                groupCommands);

        // The listener gets the request and the application; the request goes through the shared
        // queue rather than being sent directly.
        queueBaseModelRequest(request, new BaseModelRequestListener(request, mAlarmApplication));
    }

}
