/*
 * Compound view that shows open/close devices in a FrameLayout placeholder, either as one
 * SimpleDeviceView driven by a DevicePresentableStateAdapter or as a MultiDeviceView driven by a
 * CheckBoxItemRecyclerViewAdapter. mSingleViewMode stays null until the first non-empty
 * updateView, which picks the mode by list size. The child view and adapter are rebuilt only when
 * the size crosses between one and many, and later calls just push new data. Each query method
 * checks for the null state first and returns a fixed default before any update.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BasicSingleMultiView<P extends OpenCloseDevicePresentable> extends LinearLayout {

    private FrameLayout mViewPlaceholder;

    private MultiDeviceView mMultiDeviceView;
    private SimpleDeviceView mSimpleDeviceView;
    private CheckBoxItemRecyclerViewAdapter mMultiDeviceStateAdapter;
    private DevicePresentableStateAdapter<SimpleDeviceView, DevicePresentable<Integer>, Integer> mSingleDeviceStateAdapter;

    /**
     * Null means no view has been built yet; true means single mode and false means multi mode.
     */
    private Boolean mSingleViewMode;

    /**
     * Applied to the single-device view during updateView, so disabling takes effect on the next
     * update.
     */
    private Boolean readTalkbackDescription = Boolean.valueOf(true);

    public BasicSingleMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void disableTalkbackDescription() {
        readTalkbackDescription = Boolean.valueOf(false);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.basic_single_multi_view, this);

        mViewPlaceholder = view.findViewById(R.id.view_placeholder);

        mSingleViewMode = null;

    }

    /**
     * A null or empty list is ignored and leaves the current mode and data unchanged. The listener
     * is used only when a multi view is built, so it is not passed on while the mode stays the
     * same.
     */
    public void updateView(ArrayList<P> devices, CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener listener) {
        if (CollectionUtils.isNullOrEmpty(devices)) {
            return;
        }

        if (mSingleViewMode == null) {
            // Not initialized
            if (devices.size() == 1) {
                initSingleDeviceView(devices);
            } else {
                initMultiDeviceView(devices, listener);
            }
        } else if (devices.size() == 1 && !mSingleViewMode) {
            // Change to Single view
            initSingleDeviceView(devices);
        } else if (devices.size() > 1 && mSingleViewMode) {
            // Change to multi view
            initMultiDeviceView(devices, listener);
        }

        if(!readTalkbackDescription && (mSimpleDeviceView != null)){
            mSimpleDeviceView.disableTalkbackDescription();
        }

        // Runs after any rebuild, so a newly built adapter also receives this list.
        updateViewWithData(devices);
    }

    private void initSingleDeviceView(ArrayList<P> devices) {
        mSingleViewMode = true;
        mSimpleDeviceView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.FEATURE_SCREEN);

        // Clearing first leaves only one child in the placeholder after a mode switch.
        mViewPlaceholder.removeAllViews();
        mViewPlaceholder.addView(mSimpleDeviceView);

        // The adapter starts bound to the first device, and later updates replace it through
        // setItemAndUpdate.
        mSingleDeviceStateAdapter =
                new DevicePresentableStateAdapter<>(mSimpleDeviceView, devices.get(0));
    }

    private void initMultiDeviceView( ArrayList<P> devices
                                     ,CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener listener) {
        mSingleViewMode = false;
        mMultiDeviceView = new MultiDeviceView(getContext());
        mViewPlaceholder.removeAllViews();
        mViewPlaceholder.addView(mMultiDeviceView);

        // We need to create a new adapter here.
        mMultiDeviceStateAdapter = new CheckBoxItemRecyclerViewAdapter<>(
                mMultiDeviceView, devices, listener);
    }

    /**
     * Update the devices with the new data
     */
    public void updateViewWithData(ArrayList<P> devices) {

        // This method never switches modes. In single mode only the first device is used, so
        // calling it directly with an empty list throws IndexOutOfBoundsException.
        if(viewNotUpdated()){
            return;
        }

        if (mSingleViewMode) {
            mSingleDeviceStateAdapter.setItemAndUpdate(devices.get(0));
        } else {
            mMultiDeviceStateAdapter.setDevicesList(devices);
            mMultiDeviceStateAdapter.updateView();
        }
    }

    /**
     * Validate that a shortcut action has executed successfully based on device ID.
     */
    public boolean validateShortcutAction(int deviceId) {
        // Before any update there is nothing to check, so the action counts as done.
        if(viewNotUpdated()){
            return true;
        }

        boolean done = false;
        if (mSingleViewMode) {
            // In single mode, success only means that the shown device has this id.
            if (mSingleDeviceStateAdapter.getDeviceId() == deviceId) {
                done = true;
            }
        } else {
            done = mMultiDeviceStateAdapter.validateShortcut(deviceId);
        }

        return done;
    }

    public ArrayList<Integer> getSelectedDevicesIds() {
        if(viewNotUpdated()) {return new ArrayList<>();}

        if (mSingleViewMode) {
            return new ArrayList<>(
                    Collections.singletonList(mSingleDeviceStateAdapter.getDeviceId()));
        } else {
            return mMultiDeviceStateAdapter.getSelectedDevicesIds();
        }
    }

    public void uncheckAllDevices() {
        if(viewNotUpdated()) {return;}

        // Single mode has no checkboxes, so there is nothing to clear.
        if (!mSingleViewMode) {
            mMultiDeviceStateAdapter.uncheckAllDevices();
        }
    }

    public int getSelectedDeviceState() {
        // Returns 0 before any update.
        if(viewNotUpdated()) {return 0;}

        if (mSingleViewMode) {
            return mSingleDeviceStateAdapter.getState();
        } else {
            return mMultiDeviceStateAdapter.getState();
        }
    }

    public boolean isSelectedDeviceStateAllOpenOrClosed() {
        if(viewNotUpdated()) {return false;}

        if (mSingleViewMode) {
            int deviceStatus = mSingleDeviceStateAdapter.getState();
            // Only the raw states 3 and 2 count; any other value gives false.
            return deviceStatus == 3 || deviceStatus == 2;
        } else {
            return mMultiDeviceStateAdapter.getSelectedDeviceStateAllOpenOrClosed();
        }
    }

    public boolean shouldHideDisabledButtons() {
        return false;
    }

    private boolean viewNotUpdated() {
        return null == mSingleViewMode;
    }
}
