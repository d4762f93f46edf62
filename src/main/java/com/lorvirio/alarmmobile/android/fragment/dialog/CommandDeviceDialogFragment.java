package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.adapter.CommandButtonActionHandler;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;
import com.lorvirio.alarmmobile.android.view.CommandDeviceView;
import com.lorvirio.alarmmobile.android.view.CommandDialogDeviceView;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

/**
 * This is the base class for device dialog fragments in the home screen that show a set of command buttons.
 * Each dialog fragment will have a view that contains a layout provided by sub-classes.
 */
public abstract class CommandDeviceDialogFragment<C extends AlarmClient, V extends CommandDeviceView<P>,
        P extends CommandDevicePresenter<V, C>, B extends ButtonsAdapter> extends BaseDeviceDialogFragment<C, V, P, DevicePresentableStateAdapter>
        implements CommandDialogDeviceView<P> {

    protected B mButtonsAdapter;
    protected LinearLayout mControlsLayout;

    protected CommandButtonActionHandler<P> mCommandButtonActionHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the presenter to exist once super.onCreate returns.
        mCommandButtonActionHandler = new CommandButtonActionHandler<>(getPresenter());
    }

    @Override
    public View getCustomView(Bundle extraArgs) {

        View view = super.getCustomView(extraArgs);

        // The buttons adapter is created after the base view exists, because its view is added
        // into that layout.
        mButtonsAdapter = getButtonsAdapter();

        mControlsLayout = view.findViewById(R.id.home_view_controls_layout);
        mControlsLayout.addView(mButtonsAdapter.getView());

        return view;
    }

    /* Start CommandDialogDevice View methods */
    @Override
    public void updateDevicePresentable(DevicePresentable item) {
        // The state adapter is only set during getCustomView, so updates must arrive after the
        // view is built.
        mDeviceStateAdapter.setItemAndUpdate(item);
    }

    @Override
    public void updateButtons(int desiredState, boolean hasWritePermission, boolean hideDisabledButtons) {
        mButtonsAdapter.enableDisableButtons(desiredState, hasWritePermission, hideDisabledButtons);
    }
    /* End CommandDialogDevice View Methods */

    /**
     * Build the buttons adapter that will be displayed in the dialog instance.
     * This method is called from within getCustomView after the base view has been
     * created but before the view is shown to the user.
     *
     * @return The buttons adapter that garners the button views.
     */
    protected abstract B getButtonsAdapter();

    @Override
    public DevicePresentableStateAdapter getDeviceStateAdapter() {
        return new DevicePresentableStateAdapter(new SimpleDeviceView(getActivity()), null);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }
}
