/*
 * Shows a thermostat in a dashboard dialog and passes user actions to a presenter, which calls
 * back through the ThermostatView methods to update the dialog. A state adapter wraps a device
 * view and holds the displayed thermostat state and any pending temperature command. For event
 * transparency, the dialog can swap the thermostat layout for an opt-out confirmation view with
 * cancel and confirm buttons, and swap back. Results for the host are stored as an "extra_args"
 * bundle inside the fragment's own arguments before it dismisses or handles a header press.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.dialog;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.GenericButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ThermostatPresentable;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.adapter.ThermostatStateAdapter;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyCommand;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.client.ThermostatClient;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenter;
import com.lorvirio.alarmmobile.android.feature.thermostat.presenter.ThermostatPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatDeviceView;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatView;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class ThermostatDialogFragment extends BaseDeviceDialogFragment<ThermostatClient, ThermostatView, ThermostatPresenter, ThermostatStateAdapter>
        implements ThermostatView, ThermostatStateAdapter.ThermostatStateChangeListener, CommandControlActionListener<CommandButton>
{
    /**
     * Built on first use in buildOptOutConfirmationView and reused afterwards.
     */
    private TextView mOptOutConfirmationTitle, mOptOutConfirmationDesc;
    private ViewGroup mOptOutConfirmationView;

    public static ThermostatDialogFragment newInstance(final int deviceId, final String tag, final int requestCode, final String presenterKey)
    {
        ThermostatDialogFragment fragment = new ThermostatDialogFragment();
        Bundle args = buildBasicHomeViewDialogArguments(deviceId, tag, requestCode, presenterKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.home_view_dialog_thermostats;
    }

    @Override
    public ThermostatPresenter createPresenter()
    {
        // The presenter is bound to the device id from the arguments and given "Dashboard" as its
        // source label.
        return new ThermostatPresenterImpl(getAlarmApplication(), getDeviceIdFromArguments(), "Dashboard");
    }

    @Override
    public String getPresenterKey()
    {
        // Appending the device id gives each thermostat its own key, so dialogs for different
        // devices do not share a presenter.
        return super.getPresenterKey() + getArguments().get("EXTRA_DEVICE_ID");
    }

    @Override
    protected ThermostatStateAdapter getDeviceStateAdapter()
    {
        // This fragment is passed as the device view's listener, so taps on the thermostat view
        // arrive at the callbacks below. The second argument is null.
        return new ThermostatStateAdapter(
                new ThermostatDeviceView(getContext(), getAlarmApplication().getBrandingManager(), this),
                null,
                getAlarmApplication(),
                new MultiSystemAccessManager());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Fire the pending temp command when the dialog is paused.
        if (mDeviceStateAdapter.isSendingTempCommand())
        {
            // The flag is cleared before firing, so a later pause does not send the same command
            // again unless a new one is pending.
            mDeviceStateAdapter.setIsSendingTempCommand(false);
            onTempCommandFired(mDeviceStateAdapter.getTempCommandRequestAndState());
        }
    }

    @Override
    public void onTempCommandFired(ImmutablePair<SetThermostatModeRequest, ThermostatStateItem> request)
    {
        getPresenter().onTempCommandFired(request);
    }

    @Override
    public void onEventTransparencyDetailsClicked(ThermostatEventTransparencyItem item)
    {
        getPresenter().onEventTransparencyBannerClicked(item);
    }

    @Override
    public void onEventTransparencyOptOutCommandClicked(ThermostatEventTransparencyCommand command)
    {
        getPresenter().onEventTransparencyOptOutCommandClicked(command);
    }

    @Override
    public void showThermostatView()
    {
        getDeviceLayout().setVisibility(View.VISIBLE);
        // Reverses showSetpointOptOutConfirmationView: the device layout returns and the
        // confirmation view is detached from the content container.
        mDeviceContentContainer.removeView(mOptOutConfirmationView);
    }

    @Override
    public void showSetpointOptOutConfirmationView(ThermostatEventTransparencyCommand command)
    {
        buildOptOutConfirmationView(command.getThermostatEventTransparencyItem());
        // The confirmation view is added while the device layout is hidden, so only one of the two
        // shows at a time.
        mDeviceContentContainer.addView(mOptOutConfirmationView);
        getDeviceLayout().setVisibility(View.GONE);
    }

    private void buildOptOutConfirmationView(ThermostatEventTransparencyItem item)
    {
        if (mOptOutConfirmationView == null)
        {
            // Inflated with no parent because the show methods attach and detach it later.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.thermostat_dialog_event_transparency_layout, null);
            mOptOutConfirmationView = (ViewGroup) view;
            mOptOutConfirmationTitle = view.findViewById(R.id.thermostat_dialog_event_transparency_title);
            mOptOutConfirmationDesc = view.findViewById(R.id.thermostat_dialog_event_transparency_desc);

            GenericButtonsAdapter buttonsAdapter = new GenericButtonsAdapter(getContext(),
                    (CommandButtonsView) view.findViewById(R.id.thermostat_dialog_event_transparency_buttons),
                    this,
                    true);
            // The 0 is a device state code, not a position. This adapter blocks only button type
            // 4, which neither button has, so both stay enabled, and none is hidden.
            buttonsAdapter.enableDisableButtons(0, false);

            // Position 0 is the cancel button, position 1 the confirm button; both are shown.
            SparseBooleanArray buttonsVisibility = new SparseBooleanArray();
            buttonsVisibility.put(0, true);
            buttonsVisibility.put(1, true);
            buttonsAdapter.showHideControls(buttonsVisibility);
        }

        // The text is refreshed on every call, even when the view is reused, so it matches the
        // current item.
        mOptOutConfirmationTitle.setText(item.getShortEventDescriptionText());
        mOptOutConfirmationDesc.setText(item.getOptOutConfirmationText());

    }

    @Override
    public void onOptOutCommandConfirmed(ThermostatEventTransparencyCommand command)
    {
        // A confirmed opt-out goes to the state adapter, not the presenter.
        mDeviceStateAdapter.optOutCommandConfirmed(command);
    }

    @Override
    public void launchEventTransparencyDetailsFragment(ThermostatEventTransparencyItem item)
    {
        ADCAnalyticsUtilsActions.feature("Thermostats", "Dashboard", "Banner_Pressed");

        // Earlier extra args are kept and the event item is added. The bundle is stored back in
        // the arguments before the result is sent with code 4.
        Bundle args = buildExtraArgs();
        args.putParcelable("EXTRA_EVENT_TRANSPARENCY_ITEM", item);
        getArguments().putBundle("extra_args", args);
        sendResultAndDismiss(4);
    }

    @Override
    public void onCommandControlInteraction(CommandButton button)
    {
        // Positions match the visibility map built in buildOptOutConfirmationView; any other
        // position is ignored.
        switch(button.getControlPosition())
        {
            case 0:
                getPresenter().onOptOutCancelButtonPressed();
                break;
            case 1:
                getPresenter().onOptOutConfirmButtonPressed();
                break;
        }
    }

    @Override
    public void onTargetTempButtonClicked(String announcement)
    {
    }

    @Override
    public void glyphIconPressed()
    {
        handleHeaderPress();
    }

    @Override
    public void setupButtonPressed()
    {
        Bundle args = buildExtraArgs();
        // Action code 1000 is stored with the device id, so the header press that follows carries
        // a setup request.
        args.putInt("EXTRA_DEVICE_ACTION", 1000);
        getArguments().putBundle("extra_args", args);
        handleHeaderPress();
    }

    private Bundle buildExtraArgs()
    {
        // Reuses an existing extra args bundle so that values added earlier survive. The device id
        // is written in each time.
        Bundle args = getArguments().getBundle("extra_args");
        if (args == null)
        {
            args = new Bundle();
        }
        args.putInt("EXTRA_DEVICE_ID", getArguments().getInt("EXTRA_DEVICE_ID"));
        return args;
    }

    @Override
    public void updateThermostatView(ThermostatPresentable thermostatPresentable)
    {
        // The presenter pushes new thermostat state here, and the adapter holds it for the device
        // view.
        mDeviceStateAdapter.setThermostat(thermostatPresentable);
    }

}
