/*
 * Reads one thermostat, chosen by device id, from the cached thermostat list and builds a
 * presentable that carries the user's write permission for the view. Temperature commands go to
 * the client, tagged with the screen the user came from. The opt-out flow keeps the chosen command
 * in a field: a click stores it, cancel clears it, and confirm hands it to the view and then
 * clears it. While a command is stored, firing a temperature command does not dismiss the view.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClientImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class ThermostatPresenterImpl extends BaseDevicePresenterImpl<ThermostatView, ThermostatClient, ThermostatPresentable> implements ThermostatPresenter {

    /**
     * Stored once and sent with every mode request sent from this presenter.
     */
    private String mComingFrom;
    private ThermostatEventTransparencyCommand mCurrentEventTransparencyCommand;

    public ThermostatPresenterImpl(AlarmApplication application, int deviceId, String comingFrom) {
        super(application, new MultiSystemAccessManager(), deviceId);
        mComingFrom = comingFrom;
    }

    @Override
    protected ThermostatClientImpl createClient() {
        // Hands this presenter to the client as one of its arguments.
        return new ThermostatClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this, true);
    }

    @Override
    protected void updateUI() {
        // The view can be absent; with no view, or with no presentable, nothing on screen changes.
        if (getView() != null) {
            ThermostatPresentable presentable = getDialogItem();

            if (presentable != null) {
                getView().updateThermostatView(presentable);
            }
        }
    }

    @Override
    protected ThermostatPresentable getDialogItem() {
        // Uses only the cached response and sends no request, so the result is null until a
        // thermostat list has been cached.
        GetThermostatsListResponse response = mAlarmApplication.getCachedResponse(GetThermostatsListResponse.class);

        if (response != null && response.getThermostatsMap() != null) {
            ThermostatItem thermostatItem = response.getThermostatsMap().get(mDeviceId);

            // The list loaded, but it has no entry for this device id.
            if (thermostatItem == null) {
                BaseLogger.e("Returning null from getDialogItem(). Thermostat was likely deleted.");
                return null;
            }

            // The write-permission flag is read on each call, so a rebuilt presentable shows the
            // current permission.
            return PresentableFactoryUtils.getThermostatPresentableFactory(
                    mAlarmApplication,
                    hasWritePermission(PermissionEnum.ZWAVE_THERMOSTATS)).newPresentable(thermostatItem);
        }

        // Also reached when a cached response exists but its thermostat map is null.
        BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
        return null;
    }

    @Override
    public void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> command) {
        // Both halves of the pair are required; when either is missing no request is sent, but the
        // dismiss check below still runs.
        if (command != null && command.left != null && command.right != null) {
            getClient().setThermostatModeRequest(command.left, command.right, mDeviceId, mComingFrom);
        }

        // A stored opt-out command means the confirmation flow is still open, so the view stays
        // up.
        if (mCurrentEventTransparencyCommand == null && getView() != null) {
            getView().dismiss();
        }
    }

    @Override
    public void onEventTransparencyBannerClicked(ThermostatEventTransparencyItem thermostatEventTransparencyItem) {
        logEventTransparencyAnalyticsAction("Banner_Pressed");

        if (getView() != null) {
            getView().launchEventTransparencyDetailsFragment(thermostatEventTransparencyItem);
        }
    }

    @Override
    public void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand passedCommand) {
        logEventTransparencyAnalyticsAction("Trigger_Setpoint_Opt_Out");

        // Held until cancel or confirm, and it keeps onTempCommandFired from dismissing the view
        // meanwhile.
        mCurrentEventTransparencyCommand = passedCommand;
        if (getView() != null) {
            getView().showSetpointOptOutConfirmationView(passedCommand);
        }
    }

    @Override
    public void onOptOutCancelButtonPressed() {
        logEventTransparencyAnalyticsAction("Cancel_Opt_Out");

        mCurrentEventTransparencyCommand = null;
        if (getView() != null) {
            getView().showThermostatView();
        }
    }

    @Override
    public void onOptOutConfirmButtonPressed() {
        logEventTransparencyAnalyticsAction("Confirm_Opt_Out");

        if (getView() != null) {
            // The thermostat screen is restored before the view gets the command, which can be
            // null if confirm comes without a stored command.
            getView().showThermostatView();
            getView().onOptOutCommandConfirmed(mCurrentEventTransparencyCommand);
        }

        // Cleared even when no view is attached, so a later temperature command dismisses the view
        // again.
        mCurrentEventTransparencyCommand = null;
    }

    /**
     * All opt-out and banner analytics share the same two fixed values and differ only in the
     * action string.
     */
    private static void logEventTransparencyAnalyticsAction(String action) {
        ADCAnalyticsUtilsActions.feature(
                "Thermostat_Event_Transparency",
                "Dashboard",
                action);
    }
}
