/*
 * Binds a device presentable to a pager page that shows its icon, description and status, and
 * switches a pulse animation on or off according to whether the device is polling. init must run
 * before refresh, because refresh uses the views and the animation wrapper that init creates.
 * Subclasses supply startPolling.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.view.wrapper.ProgressPulseAnimationWrapper;

public abstract class DevicePresentablePagerPage<D extends DevicePresentable> extends PresentablePagerPage<D> {

    private TextView mDeviceStatusDescription;
    private TextView mDeviceDescription;
    private LinearLayout mDeviceDescriptionLayout;
    protected ImageView mIcon;
    protected ProgressPulseAnimationWrapper mProgressPulseAnimation;

    public DevicePresentablePagerPage(D presentable, Context context, PagingStateAdapter adapter, int layoutId) {
        super(presentable, context, adapter, layoutId);
    }

    @Override
    protected void init() {
        super.init();
        mIcon = (ImageView) mView.findViewById(R.id.device_icon);
        mDeviceDescriptionLayout = (LinearLayout) mView.findViewById(R.id.device_description_layout);
        mDeviceDescription = (TextView) mView.findViewById(R.id.device_description);
        mDeviceStatusDescription = (TextView) mView.findViewById(R.id.device_status_description);
        mProgressPulseAnimation = new ProgressPulseAnimationWrapper();
    }

    @Override
    public void refresh(D presentable) {
        super.refresh(presentable);
        // These reads use mItem after super.refresh, while the polling choice below uses the
        // presentable argument directly.
        mIcon.setImageResource(mItem.getIconHd());
        mDeviceDescription.setText(mItem.getDeviceDescription());
        mDeviceStatusDescription.setText(mItem.getDeviceStatusDescription());

        String description = mItem.getDeviceDescription().toString();

        // String.replace swaps every occurrence of the adt string for its accessibility wording,
        // so only the spoken description changes, not the visible text.
        if (mView.getContext() != null && description.contains(mView.getContext().getString(R.string.adt))) {
            description = description.replace(mView.getContext().getString(R.string.adt), mView.getContext().getString(R.string.accessibility_adt));
        }

        // The layout's content description joins the adjusted description and the status with one
        // space.
        mDeviceDescriptionLayout.setContentDescription(description + " " + mItem.getDeviceStatusDescription());

        if (presentable.isDevicePolling()) {
            startPolling();
        } else {
            clearPolling();
        }
    }

    /**
     * Passes true to the wrapper's clearPolling; subclasses can override this alongside
     * startPolling.
     */
    protected void clearPolling() {
        mProgressPulseAnimation.clearPolling(true);
    }

    protected abstract void startPolling();
}
