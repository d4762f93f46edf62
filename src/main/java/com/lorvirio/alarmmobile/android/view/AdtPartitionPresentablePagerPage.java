/*
 * Pager page for partitions that looks up a greeting text and a status layout after the base page
 * initializes. On each refresh it lets the base class update the page, then shows a pending
 * greeting once by hiding the status, filling the greeting text and starting a crossfade.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.PartitionPresentable;
import com.lorvirio.alarmmobile.android.util.ViewUtils;

/**
 * Implementation of a {@link DevicePresentablePagerPage} for {@link PartitionPresentable}s.
 * Overrides startPolling to pulse the icon.
 * Also overrides refresh to show greetings with a crossfade animation.
 */
public class AdtPartitionPresentablePagerPage<D extends DevicePresentable> extends DevicePresentablePagerPage<D> {


    private TextView mGreetingText;
    private LinearLayout mStatusLayout;

    public AdtPartitionPresentablePagerPage(D presentable, Context context, PagingStateAdapter adapter, int layoutId) {
        super(presentable, context, adapter, layoutId);
    }

    @Override
    protected void init() {
        super.init();

        // Both views are looked up in mView, so refresh depends on init having run first.
        mGreetingText = (TextView) mView.findViewById(R.id.greeting_text);
        mStatusLayout = (LinearLayout) mView.findViewById(R.id.device_description_layout);
    }

    @Override
    protected void startPolling() {
        // Unlike the base page, polling here drives the pulse animation on the icon.
        mProgressPulseAnimation.startPolling(mIcon);
    }


    @Override
    public void refresh(D newData) {
        super.refresh(newData);

        // newData must be a PartitionPresentable or this cast throws ClassCastException, whatever
        // D is.
        PartitionPresentable partition = (PartitionPresentable) newData;
        if (partition.shouldShowGreeting()) {
            mStatusLayout.setVisibility(View.INVISIBLE);
            mGreetingText.setVisibility(View.VISIBLE);
            mGreetingText.setText(partition.getGreeting());
            ViewUtils.crossfadeViews(mStatusLayout, mGreetingText, View.INVISIBLE, 600, 1000, new FastOutSlowInInterpolator());
            // The greeting is cleared right after it is shown, so later refreshes with the same
            // object do not replay it.
            partition.clearGreeting();
        }

    }
}
