/*
 * Device view for lights that shows a seek bar and a value label from the seekbar_device_view
 * layout, refreshed from the device adapter in update. update expects that adapter to be a
 * SeekBarDeviceStateAdapter. setSeekBarChangeListener reports the seek bar's progress back to a
 * listener of that adapter's type.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LightPresentable;

/**
 * A device view for lights with a seek bar and a label showing its value.
 */
public class LightSeekBarDeviceViewImpl extends SimpleDeviceView implements SeekBarDeviceView<LightPresentable> {

    private LinearLayout mSeekBarLayout;

    private BrandedSeekBar mSeekBar;
    private TextView mSeekBarLabel;


    public LightSeekBarDeviceViewImpl(Context context, SimpleDeviceView.ViewStyle viewStyle) {
        super(context, viewStyle);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // The seek bar and label are looked up inside the seek bar layout, so both must be its
        // descendants.
        mSeekBarLayout = view.findViewById(R.id.seek_bar_layout);
        mSeekBar = mSeekBarLayout.findViewById(R.id.seek_bar);
        mSeekBarLabel = mSeekBarLayout.findViewById(R.id.seek_bar_label);
    }

    @Override
    protected View getView(Context context) {
        return LinearLayout.inflate(context, R.layout.seekbar_device_view, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() {
        super.update();

        // Cast without a check, so an adapter of any other type throws ClassCastException here.
        SeekBarDeviceStateAdapter deviceAdapter = (SeekBarDeviceStateAdapter) mDeviceAdapter;

        mSeekBarLayout.setVisibility(deviceAdapter.deviceHasSeekBar() ? View.VISIBLE : View.GONE);
        mSeekBar.setProgress(deviceAdapter.getSeekBarValue());
        // The label shows the progress read back from the bar, so it reflects the value after the
        // bar clamps it to its range.
        mSeekBarLabel.setText(String.format(getResources().getString(R.string.seekbar_label), mSeekBar.getProgress()));

        // Without a colored seek bar the previous color is left unchanged.
        if (deviceAdapter.hasColoredSeekbar()) {
            mSeekBar.setColor(deviceAdapter.getSeekBarColor());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabled bars stay visible at half opacity.
        mSeekBar.setAlpha(enabled ? 1f : 0.5f);
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    @Override
    public void setSeekBarChangeListener(final SeekBarDeviceStateAdapter.SeekBarChangeListener listener) {
        // Each progress change, including programmatic ones from update, and each touch end pass
        // the current progress to the listener with a null first argument; touch starts are not
        // reported.
        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.seekBarChanged(null, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(null, seekBar.getProgress());
            }
        });
    }
}
