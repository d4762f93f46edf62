/*
 * Shows a command dialog for a single light and hands every user action to a LightPresenter built
 * from the device id in the fragment arguments. A LightStateAdapter draws the light with a seek
 * bar and reports seek bar events back to this fragment, which forwards them: changes made while
 * dragging go to onDimmerChange and the final value goes to onStopTrackingDimmerChange. The
 * command buttons come from a LightButtonsAdapter, and the dialog's positive and negative buttons
 * deliberately do nothing.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.lights.adapters.LightButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.lights.client.LightClient;
import com.lorvirio.alarmmobile.android.feature.lights.presenter.LightPresenter;
import com.lorvirio.alarmmobile.android.feature.lights.presenter.LightPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.CommandLightView;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.CommandDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.LightSeekBarDeviceViewImpl;
import com.lorvirio.alarmmobile.android.view.LightStateAdapter;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

public class LightDialogFragment extends CommandDeviceDialogFragment<LightClient, CommandLightView, LightPresenter, ButtonsAdapter> implements CommandLightView, SeekBarDeviceStateAdapter.SeekBarChangeListener
{

    /**
     * Create the dialog through this method, because createPresenter reads the device id from the
     * arguments built here from the customer id, light id and name.
     */
    public static LightDialogFragment newInstance(int customerId, int lightId, String lightName)
    {
        LightDialogFragment lightDialogFragment = new LightDialogFragment();
        Bundle bundle = BaseDeviceDialogFragment.buildBasicHomeViewDialogArguments(customerId, lightId, lightName);
        lightDialogFragment.setArguments(bundle);
        return lightDialogFragment;
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.home_view_dialog_lights;
    }

    @Override
    public LightPresenterImpl createPresenter()
    {
        return new LightPresenterImpl(getAlarmApplication(), getDeviceIdFromArguments());
    }

    @Override
    public DevicePresentableStateAdapter getDeviceStateAdapter()
    {
        // Passing this fragment as the last argument is what routes seek bar events to
        // seekBarChanged and onStopTrackingTouch below.
        return new LightStateAdapter(
                new LightSeekBarDeviceViewImpl(getActivity(), SimpleDeviceView.ViewStyle.DIALOG),
                null,
                null,
                this);
    }

    /**
     * Commands come only from the command buttons and the seek bar, so neither dialog button acts.
     */
    @Override
    public void onNegativeButtonClicked(DevicePresentable presentable, int seekBarValue)
    {
        //DO NOTHING.
    }

    @Override
    public void onPositiveButtonClicked(DevicePresentable presentable, int seekBarValue)
    {
        //DO NOTHING.
    }

    @Override
    public ButtonsAdapter getButtonsAdapter()
    {
        // The adapter is given the fragment's mCommandButtonActionHandler, which handles taps on
        // the command buttons.
        return new LightButtonsAdapter(getActivity(), new CommandButtonsView(getContext()),  mCommandButtonActionHandler);
    }

    @Override
    public void seekBarChanged(DevicePresentable presentable, int progress)
    {
        // Called for every step of the drag; the presenter only redraws and sends nothing.
        getPresenter().onDimmerChange(progress);
    }

    @Override
    public void onStopTrackingTouch(DevicePresentable presentable, int progress)
    {
        // Fires once, when the finger lifts, and this is the point where the presenter sends the
        // dimming command.
        getPresenter().onStopTrackingDimmerChange(progress);
    }
}
