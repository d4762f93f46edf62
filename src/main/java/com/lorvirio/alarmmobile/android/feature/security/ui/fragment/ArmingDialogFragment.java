/*
 * Builds the security dialog for one partition: the inherited device view and command buttons,
 * plus a row of arming-option checkboxes inserted at the top of the controls layout. The presenter
 * is created from the application and the device id stored in the arguments by newInstance. It
 * drives the screen through the ArmingView callbacks, and each callback forwards to either the
 * checkbox adapter or the button adapter. The checkbox adapter field stays null until
 * getCustomView runs, so those callbacks rely on the view having been built first.
 */
package com.lorvirio.alarmmobile.android.feature.security.ui.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lorvirio.alarmmobile.android.adapter.CommandCheckBoxActionHandler;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.feature.security.adapter.ArmingButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.security.adapter.ArmingCheckBoxesAdapter;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.client.ArmingClient;
import com.lorvirio.alarmmobile.android.feature.security.presenter.ArmingPresenter;
import com.lorvirio.alarmmobile.android.feature.security.presenter.ArmingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.security.ui.view.ArmingView;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.CommandDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.view.CommandCheckBoxesView;
import com.lorvirio.alarmmobile.android.view.PartitionPresentableStateAdapter;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

import java.util.Set;

/**
 * Implements ArmingView with itself as the view, so the presenter's callbacks land directly on the
 * adapters held here and in the superclass.
 */
public class ArmingDialogFragment<V extends ArmingView<P>, P extends ArmingPresenter<V>> extends CommandDeviceDialogFragment<ArmingClient, V, P, ArmingButtonsAdapter> implements ArmingView<P> {

    // Adapters
    private ArmingCheckBoxesAdapter mArmingCheckBoxesAdapter;

    // Action Handlers
    private CommandCheckBoxActionHandler<ArmingPresenter> mCommandCheckBoxActionHandler;

    /**
     * Same as the overload below, but builds the arguments without a listener tag.
     */
    public static ArmingDialogFragment newInstance(int partitionId, int requestCode, String viewMetricLocation){
        ArmingDialogFragment frag = new ArmingDialogFragment();

        Bundle args = BaseDeviceDialogFragment.buildBasicHomeViewDialogArguments(partitionId, requestCode, viewMetricLocation);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Arms the dialog for a partition; its result goes back to the listener with the tag, under
     * the request code, and its commands are logged with the metric location.
     */
    public static ArmingDialogFragment newInstance(int partitionId, String tag, int requestCode, String viewMetricLocation){
        ArmingDialogFragment frag = new ArmingDialogFragment();

        Bundle args = BaseDeviceDialogFragment.buildBasicHomeViewDialogArguments(partitionId, tag, requestCode, viewMetricLocation);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before getCustomView, because getCheckBoxesAdapter passes this handler
        // on. The arming presenter is also the presenter of the option checkboxes.
        mCommandCheckBoxActionHandler = new CommandCheckBoxActionHandler<ArmingPresenter>(getPresenter());
    }

    @Override
    public View getCustomView(Bundle args){
        View ret = super.getCustomView(args);

        // Set up checkbox adapter.
        mArmingCheckBoxesAdapter = getCheckBoxesAdapter();
        // Index 0 places the checkbox view ahead of every child already in mControlsLayout.
        mControlsLayout.addView(mArmingCheckBoxesAdapter.getView(), 0);


        return ret;
    }

    @Override
    public P createPresenter(){
        // Reads the device id from the arguments written by newInstance, so the fragment must be
        // created through one of those factories.
        return (P) new ArmingPresenterImpl<V>(getAlarmApplication(), getDeviceIdFromArguments());
    }

    @Override
    public PartitionPresentableStateAdapter getDeviceStateAdapter(){
        // Uses the dialog style of SimpleDeviceView so the partition state matches the dialog
        // layout.
        return new PartitionPresentableStateAdapter(new SimpleDeviceView(getActivity(), SimpleDeviceView.ViewStyle.DIALOG), null);
    }

    @Override
    public ArmingButtonsAdapter getButtonsAdapter(){
        // mCommandButtonActionHandler comes from the superclass and routes button presses to the
        // presenter.
        return new ArmingButtonsAdapter(getActivity(), new CommandButtonsView(getActivity()), mCommandButtonActionHandler);
    }

    /**
     * Public and not an override; called from getCustomView, after onCreate has set the checkbox
     * handler it passes on.
     */
    public ArmingCheckBoxesAdapter getCheckBoxesAdapter(){
        return new ArmingCheckBoxesAdapter(getContext(), new CommandCheckBoxesView(getContext()), mCommandCheckBoxActionHandler);
    }

    /**
     * Passes the presenter's visibility map straight through to the checkbox adapter.
     */
    @Override
    public void showHideCheckBoxes(SparseBooleanArray visibility) { mArmingCheckBoxesAdapter.showHideControls(visibility);
    }

    @Override
    public void checkUnCheckCheckBoxes(SparseBooleanArray checkStates){
        // Applies the presenter's checked states to the boxes without changing which of them are
        // shown.
        mArmingCheckBoxesAdapter.setBoxesChecked(checkStates);
    }

    @Override
    public void enableDisableCheckboxes(SparseBooleanArray enabledCheckboxes) {
        // Passes the enabled map to the adapter with a fixed false second argument.
        mArmingCheckBoxesAdapter.enableDisableControls(enabledCheckboxes, false);

    }

    /**
     * The superclass stores the adapter from getButtonsAdapter in mButtonsAdapter, so the cast
     * holds for this class.
     */
    @Override
    public void enableDisableButtons(int currentArmState, boolean hasWritePermission,
                                     Set<ArmingOptionEnum> selectedArmingOptions,
                                     PartitionPresentable activePartition,
                                     boolean hideDisabledButtons) {
        ((ArmingButtonsAdapter) mButtonsAdapter).enableDisableButtons(currentArmState, hasWritePermission, selectedArmingOptions, activePartition, hideDisabledButtons);
    }

    @Override
    protected int getTitleStringResId() {
        // Title text shown at the top of the dialog.
        return R.string.home_view_dialog_security;
    }
}
