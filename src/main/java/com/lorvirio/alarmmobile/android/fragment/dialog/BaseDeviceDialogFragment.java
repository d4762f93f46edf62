/*
 * Abstract base for device dialogs that place a device-specific view inside a shared dialog
 * content layout. The static helpers pack the device id and display options into the argument
 * bundle that the base dialog reads. getCustomView then asks the subclass for its state adapter,
 * stores it, and inserts the adapter's view into the device container. The adapter must be stored
 * before getDeviceLayout runs, because getDeviceLayout reads it.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenter;
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter;

public abstract class BaseDeviceDialogFragment<C extends AlarmClient, V extends AlarmView<P>, P extends BaseDevicePresenter<V, C>, A extends DevicePresentableStateAdapter> extends AlarmMVPDialogFragment<C, V, P> implements AlarmView<P> {

    /**
     * Assigned only in getCustomView, so it stays null until the dialog's view has been built.
     */
    protected A mDeviceStateAdapter;

    protected FrameLayout mDeviceContentContainer;
    /**
     * The String passed in here is stored under view_metric_location, and the tag key is stored as
     * null.
     */
    protected static Bundle buildBasicHomeViewDialogArguments(int deviceId, int requestCode, String tag) {
        return buildBasicHomeViewDialogArguments(deviceId, null, requestCode, tag);
    }

    /**
     * The device id is written both at the top level, where getDeviceIdFromArguments reads it, and
     * inside extra_args for code that only sees the extra arguments.
     */
    protected static Bundle buildBasicHomeViewDialogArguments(int deviceId, String tag, int requestCode, String viewMetricLocation) {
        Bundle fragmentArguments = new Bundle();
        Bundle extraArguments = new Bundle();
        extraArguments.putInt("EXTRA_DEVICE_ID", deviceId);
        fragmentArguments.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        fragmentArguments.putBoolean("cancelable", true);
        fragmentArguments.putBoolean("custom_view", true);
        fragmentArguments.putInt("EXTRA_DEVICE_ID", deviceId);
        fragmentArguments.putInt("request_code", requestCode);
        fragmentArguments.putString("tag", tag);
        fragmentArguments.putBundle("extra_args", extraArguments);
        fragmentArguments.putString("view_metric_location", viewMetricLocation);
        return fragmentArguments;
    }

        @Override
    public View getCustomView(Bundle extraArguments) {
        View view = super.getCustomView(extraArguments);


        // The adapter must be assigned before getDeviceLayout below, because getDeviceLayout
        // dereferences it.
        mDeviceStateAdapter = getDeviceStateAdapter();

        // The layout built by super must contain home_view_device_parent_layout; otherwise
        // findViewById returns null and addView throws.
        mDeviceContentContainer = view.findViewById(R.id.home_view_device_parent_layout);
        mDeviceContentContainer.addView(getDeviceLayout());

        return view;
    }

    protected View getDeviceLayout() {
        return mDeviceStateAdapter.getView().getView();
    }

    protected abstract A getDeviceStateAdapter();

    protected int getDeviceIdFromArguments() {
        // Bundle.getInt returns 0 when the key is missing, so a dialog created without these
        // helpers reports device id 0.
        return getArguments().getInt("EXTRA_DEVICE_ID");
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.dialog_fragment_content_layout;
    }
}
