/*
 * Base screen that lists devices which can be opened or closed and sends open or close commands to
 * a selection of them. Subclasses supply the device kind through abstract hooks: list and command
 * requests, cached presentables, permission, strings and the button adapter. On start it draws any
 * cached presentables, replays a launcher-shortcut action, then queues a list refresh unless
 * polling is running. When a matching cacheable response arrives, it redraws from the cache and
 * retries the shortcut. Selection lives in the BasicSingleMultiView, is saved in instance state
 * and is reapplied to presentables on the next restoring draw.
 */
package com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.view.BasicSingleMultiView;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public abstract class OpenCloseDeviceFragmentV2<P extends OpenCloseDevicePresentable,
                                                B extends ButtonsAdapter,
                                                D extends OpenCloseDeviceShortcutDetails>
    extends AlarmFragment implements CommandControlActionListener<CommandButton>, CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener {

    protected BasicSingleMultiView<P> mBasicSingleMultiView;
    protected CommandButtonsView mCommandButtonsWidget;
    /**
     * True only after checkForNoRemoteDevices finds a non-empty list in which no device supports
     * remote control. shouldEnableButtons combines it with write permission.
     */
    protected boolean mHasNoRemoteDevices = false;
    /**
     * Null until the first non-empty list is drawn in updateViewFromPresentables, which creates it
     * through getButtonAdapter.
     */
    protected B mCommandButtonsWidgetAdapter;
    /**
     * Ids restored from saved state in onCreateView and refreshed in onSaveInstanceState. They are
     * read when presentables are drawn with restoreSelection true.
     */
    protected ArrayList<Integer> mSelectedDevicesIds;
    private AlarmSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mNoDevicesText;
    private ConstraintLayout mConstraintLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View topLevelView = inflater.inflate(R.layout.open_close_device_fragment_v2, container, false);
        mNoDevicesText = topLevelView.findViewById(R.id.no_device_found_text);
        mNoDevicesText.setText(getNoDeviceString());
        mSwipeRefreshLayout = topLevelView.findViewById(R.id.main_refresh_view);
        mConstraintLayout = topLevelView.findViewById(R.id.open_close_contraint_layout);
        mBasicSingleMultiView = topLevelView.findViewById(R.id.basic_single_multi_view);
        setBasicSingleMultiViewConstraints();

        mCommandButtonsWidget = topLevelView.findViewById(R.id.command_buttons);
        // Reset to null so a recreated view gets a fresh adapter on its first non-empty draw.
        mCommandButtonsWidgetAdapter = null;
        mBasicSingleMultiView.disableTalkbackDescription();
        mSelectedDevicesIds = new ArrayList<>();

        // Saved ids replace the empty list. If the key is absent this becomes null, which
        // updateViewFromPresentables tolerates through ListUtils.isNullOrEmpty.
        if (savedInstanceState != null) {
            mSelectedDevicesIds = (ArrayList<Integer>) savedInstanceState.getSerializable("SELECTED_DEVICES");
        }

        return topLevelView;
    }

    private void setBasicSingleMultiViewConstraints() {
        // True only when the device is not in portrait and is not a tablet, that is, a landscape
        // phone. A portrait phone or any tablet takes the stretched layout below.
        boolean noOrientationInfo = getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && !getContext().getResources().getBoolean(R.bool.isTablet);

        boolean portraitOrTablet = !noOrientationInfo;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);

        // The existing bottom anchor is removed so that the branch below alone decides it; the
        // else branch leaves the view with no bottom connection.
        constraintSet.clear(R.id.basic_single_multi_view, ConstraintSet.BOTTOM);
        if (portraitOrTablet) {
            // A height of 0 means match-constraint: the view stretches from its top down to the
            // top of the command buttons.
            constraintSet.constrainHeight(R.id.basic_single_multi_view, 0);
            constraintSet.connect(R.id.basic_single_multi_view, ConstraintSet.BOTTOM, R.id.command_buttons, ConstraintSet.TOP, 0);
        } else {
            // On a landscape phone the view has no bottom anchor and wraps its content.
            constraintSet.constrainDefaultHeight(R.id.basic_single_multi_view, ConstraintSet.MATCH_CONSTRAINT_WRAP);
        }

        constraintSet.applyTo(mConstraintLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached data is drawn before any network refresh so the screen fills at once. Passing
        // true reapplies the selection saved by a previous instance.
        ArrayList<P> presentables = getCachedDevicePresentables();
        if (!CollectionUtils.isNullOrEmpty(presentables)) {
            updateViewFromPresentables(presentables, true);
            performShortcutAction();
        }

        // While polling is active no extra request is queued, and the refresh spinner and loading
        // bar are cleared right away.
        if (!isPolling()) {
            doRefresh();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            hideLoadingBar();
        }
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, Intent data) {
        // Only this screen's dialog with result code 1 sends a command. That result must carry an
        // intent holding an "extra_args" bundle. DESIRED_STATE falls back to 2 when it is missing.
        if (requestCode == getDialogRequestCode()) {
            if (resultCode == 1) {
                Bundle extras = data.getBundleExtra("extra_args");
                int desiredState = extras.getInt("DESIRED_STATE", 2);
                // The selection is captured before the view's checks are cleared on the next line.
                ArrayList<Integer> selectedDevices =  mBasicSingleMultiView.getSelectedDevicesIds();

                mBasicSingleMultiView.uncheckAllDevices();
                sendOpenCloseCommand(desiredState, selectedDevices);
            }
        }
    }

    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();
        // A customer id of -1 means no request is queued.
        if (customerId != -1) {
            BaseTokenRequest baseRequest = getOpenCloseDeviceListRequest(customerId);

            // The list request uses the generic BaseModelRequestListener, whereas commands use the
            // subclass's listener from getSendOpenCloseDevicesRequestListener.
            baseRequest.setListener(new BaseModelRequestListener(baseRequest, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(baseRequest);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBasicSingleMultiView != null) {
            // Copied into a new list that is both saved and stored in the field, so a later
            // restoring draw in this same instance reapplies it.
            ArrayList<Integer> selectedDevices = new ArrayList<Integer>(mBasicSingleMultiView.getSelectedDevicesIds());
            outState.putSerializable("SELECTED_DEVICES", selectedDevices);
            mSelectedDevicesIds = selectedDevices;
        }
    }

    /**
     * Sends at most one command per arguments bundle. The bundle is cleared afterwards even when
     * details are missing or invalid, so later onStart or doHandleUpdate calls do not resend.
     */
    protected void performShortcutAction() {
        Bundle shortcutExtras = getArguments();
        if (shortcutExtras != null) {
            D openCloseDeviceShortcutDetails = shortcutExtras.getParcelable("SHORTCUT_DETAILS");

            if (openCloseDeviceShortcutDetails != null) {
                if (validateShortcutAction(openCloseDeviceShortcutDetails)) {
                    ArrayList<Integer> selectedDevices =  mBasicSingleMultiView.getSelectedDevicesIds();

                    mBasicSingleMultiView.uncheckAllDevices();
                    // The command goes to the devices currently checked in the view, with the
                    // desired state taken from the shortcut.
                    sendOpenCloseCommand(openCloseDeviceShortcutDetails.getOpenCloseDeviceDesiredState(), selectedDevices);
                }
            }

            shortcutExtras.clear();
        }
    }

    /**
     * Requires write permission and the view's acceptance of the shortcut's device id. On failure
     * the activity removes the shortcut and shows a dialog, and false is returned.
     */
    protected boolean validateShortcutAction(D openCloseDeviceShortcutDetails) {

        if(hasWritePermission(getWritePermissionEnum()) &&
                mBasicSingleMultiView.validateShortcutAction(openCloseDeviceShortcutDetails.getOpenCloseDeviceId())) {
            return true;
        }

        getAlarmActivity().removeInvalidShortcutAndShowDialog(openCloseDeviceShortcutDetails);
        return false;
    }

    /**
     * A null or empty list leaves the flag unchanged. For example, with three devices where only
     * one supports remote control, the flag becomes false; with none, it becomes true, and
     * shouldEnableButtons then returns false.
     */
    protected void checkForNoRemoteDevices(ArrayList<P> presentables){
        if (CollectionUtils.isNullOrEmpty(presentables)) {
            return;
        }

        mHasNoRemoteDevices = true;
        for (P presentable : presentables) {
            if (presentable.supportsRemoteControl()) {
                mHasNoRemoteDevices = false;
                break;
            }
        }

        // Button updates are skipped until the adapter exists.
        if (mCommandButtonsWidgetAdapter != null) {
            mCommandButtonsWidgetAdapter.setWritePermission(shouldEnableButtons());
            updateCommandButtons();
        }
    }

    @Override
    public void doHandlePollingStarted(Bundle bundle) {
        // Redraws from the cache without restoring the saved selection.
        mBasicSingleMultiView.updateView(getCachedDevicePresentables(), this);
        updateCommandButtons();
    }

    /**
     * Precondition: the button adapter must exist, so a non-empty list must already have been
     * drawn. Buttons follow the state of the selected devices.
     */
    protected void updateCommandButtons(){
        mCommandButtonsWidgetAdapter.enableDisableButtons(mBasicSingleMultiView.getSelectedDeviceState(), shouldHideDisabledButtons());
    }

    protected boolean hasWritePermission(){
        return hasWritePermission(getWritePermissionEnum());
    }

    protected abstract B getButtonAdapter();

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        // Only responses of the subclass's type that are cacheable trigger a redraw and a shortcut
        // retry. Every update, matching or not, stops the spinner and the loading bar.
        if (instanceOfResponseType(response)) {
            if(response.shouldCacheResponse()){
                updateViewFromPresentables(getCachedDevicePresentables(), false);
                performShortcutAction();
            }
        }

        mSwipeRefreshLayout.setRefreshing(false);
        hideLoadingBar();
    }

    protected abstract <T extends BaseResponse> boolean instanceOfResponseType(T response);

    private void updateViewFromPresentables(ArrayList<P> presentables,
                                                                boolean restoreSelection) {
        // A null or empty list shows the no-devices text and hides the refreshable list instead.
        if(!ListUtils.isNullOrEmpty(presentables)){
            if(mCommandButtonsWidgetAdapter == null) {
                mCommandButtonsWidgetAdapter = getButtonAdapter();
            }

            // For example, saved ids [5, 9] with devices 5, 7 and 9 leave 5 and 9 checked and 7
            // unchecked. When no ids are saved, the presentables keep their own checked flags.
            if (restoreSelection && !ListUtils.isNullOrEmpty(mSelectedDevicesIds)) {
                for (P presentable : presentables) {
                    presentable.setChecked(mSelectedDevicesIds.contains(presentable.getId()));
                }
            }

            mBasicSingleMultiView.updateView(presentables, this);
            updateCommandButtons();
            mNoDevicesText.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mNoDevicesText.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> deviceIds) {
        // The request is queued first, then a progress indicator is shown while the command is
        // pending.
        BaseTokenRequest baseRequest = getSendOpenCloseDevicesRequest(getSelectedCustomerId(), deviceIds, desiredState);

        baseRequest.setListener(getSendOpenCloseDevicesRequestListener(baseRequest, deviceIds, desiredState));
        getAlarmApplication().getRequestProcessor().queueRequest(baseRequest);
        showProgressIndicator(false);
    }

    @Override
    public void onDeviceChecked() {
        updateCommandButtons();
    }

    protected boolean shouldHideDisabledButtons() {
        return mBasicSingleMultiView.shouldHideDisabledButtons();
    }

    /**
     * Enabled only with write permission and remote-capable devices. Because the flag starts
     * false, buttons count as enabled before any list check runs.
     */
    protected boolean shouldEnableButtons() {return hasWritePermission() && !mHasNoRemoteDevices;}

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    protected abstract int getDialogRequestCode();

    protected abstract int getNoDeviceString();

    protected abstract PermissionEnum getWritePermissionEnum();

    protected abstract BaseTokenRequest getOpenCloseDeviceListRequest(int customerId);

    protected abstract ArrayList<P> getCachedDevicePresentables();

    protected abstract BaseTokenRequest getSendOpenCloseDevicesRequest(int customerId, ArrayList<Integer> organizedDevices, int desiredState);

    protected abstract BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest sendRequest, ArrayList<Integer> organizedDevices, int desiredState);
}
