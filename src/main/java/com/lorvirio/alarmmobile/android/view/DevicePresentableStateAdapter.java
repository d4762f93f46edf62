/*
 * Adapts a DevicePresentable to a device view by answering the view's queries about name, status
 * text, colors, glyph and malfunction from the current presentable, and it reports polling under a
 * single device id. The constructor registers the adapter with the view, and setItemAndUpdate
 * swaps in a new presentable, then redraws the view and starts or clears its polling animation.
 * The click handler reads the presentable at click time, so it follows later swaps.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.listener.CardClickListener;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.HashSet;
import java.util.Set;

public class DevicePresentableStateAdapter<V extends AdapterView & PollingView, D extends DevicePresentable<S>, S> implements PollingIdProvider, StateAdapter<V, S>,
        DeviceStateAdapter<V, D, S> {
    /**
     * Replaced by setItemAndUpdate for each non-null item; every getter reads through it, so the
     * getters reflect the latest item.
     */
    protected D mPresentable;
    protected V mDeviceView;
    private int mMalfunctionColor;

    public DevicePresentableStateAdapter(V deviceView, D presentable) {
        mDeviceView = deviceView;
        mPresentable = presentable;
        // The adapter registers itself with the view before the constructor reads the view's
        // context below.
        mDeviceView.setAdapter(this);

        final View v = (View) mDeviceView.getView();
        // Resolved once from the view's context, so getMalfunctionColor returns this same value
        // for the adapter's lifetime.
        mMalfunctionColor = ContextCompat.getColor(v.getContext(), R.color.alert_orange);
    }

    @Override
    public Set<Integer> getPollingIds() {
        Set<Integer> pollingIdSet = new HashSet<>();
        // The set always holds exactly one entry: the id of the presentable current at call time.
        pollingIdSet.add(getDeviceId());

        return pollingIdSet;
    }

    @Override
    public boolean isPolling() {
        return mPresentable.isDevicePolling();
    }

    @Override
    public boolean isPollingForId(int idToCheck) {
        // The id argument is ignored; any id gets the same answer as isPolling.
        return isPolling();
    }

    @Override
    public V getView() {
        return mDeviceView;
    }

    @Override
    public void updateView() {
        // The view is updated first, then its polling animation follows the presentable's
        // isDevicePolling flag.
        mDeviceView.update();

        if (isPolling()) {
            ((PollingView) mDeviceView).startPolling();
        } else {
            ((PollingView) mDeviceView).clearPolling();
        }
    }

    public S getState() {
        return getDeviceStatus();
    }

    @Override
    public void setItemAndUpdate(D item) {
        if (item != null) {
            mPresentable = item;
            updateView();
        } else {
            // A null item is only logged; the previous presentable and the view stay unchanged.
            if (mPresentable != null) {
                BaseLogger.e("Null item unexpectedly passed to DeviceStateAdapter's setItemAndUpdate() method. This shouldn't have happened.  presentableId = " + mPresentable.getId());
            } else {
                BaseLogger.e("Null item unexpectedly passed to DeviceStateAdapter's setItemAndUpdate() method. This shouldn't have happened. ");
            }
        }
    }

    @Override
    public int getDeviceId() {
        return mPresentable.getId();
    }

    @Override
    public int getDeviceStatusColor() {
        return mPresentable.getDeviceStatusColor();
    }

    @Override
    public int getDeviceStatusTextColor() {
        return mPresentable.getDeviceStatusDescriptionColor();
    }

    @Override
    public CharSequence getDeviceName() {
        return mPresentable.getDeviceDescription();
    }

    @Override
    public CharSequence getDeviceStatusText() {
        return mPresentable.getDeviceStatusDescription();
    }

    @Override
    public CharSequence getContentDescription() {
        return mPresentable.getContentDescription();
    }

    @Override
    public CharSequence getAccessibilityInstruction(Context context) {
        // The presentable supplies a string resource id, which is resolved through the caller's
        // context.
        return context.getResources().getString(mPresentable.getAccessibilityInstructionRes());
    }

    @Override
    public int getDeviceStatusGlyph() {
        return mPresentable.getIconHd();
    }

    @Override
    public int getMalfunctionColor() {
        return mMalfunctionColor;
    }

    @Override
    public boolean isEnabled() {
        return mPresentable.isEnabled();
    }

    @Override
    public void setCardClickListener(final CardClickListener<S> itemClickListener) {

        if (mDeviceView != null && mDeviceView.getView() != null) {
            ((View) mDeviceView.getView())
                    .setOnClickListener(
                            view -> {
                                // Clicks on devices without remote control support do nothing;
                                // otherwise the listener receives the device status at the moment
                                // of the click.
                                if (mPresentable.supportsRemoteControl()) {
                                    itemClickListener.cardClicked(getDeviceStatus());
                                }
                            });
        }
    }

    public S getDeviceStatus() {
        return mPresentable.getDeviceStatus();
    }

    @Override
    public boolean isDeviceInMalfunction() {
        return mPresentable.isInMalfunction();
    }

    public boolean hasDeviceErrorText() {
        return mPresentable.hasDeviceErrorText();
    }

    public int getDeviceMalfunctionText() {
        return mPresentable.getDeviceErrorStringResId();
    }
}
