/*
 * Draws a slider setting inline: the seek bar, optional end images and min/max labels, a title, a
 * description and optional help text. The constructor connects the seek bar's change callback to
 * the presenter once. updateContents repaints every view from the bound item and hands the whole
 * item to the seek bar.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ValueIndicatorSeekBar;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import kotlin.Unit;

public class SliderSettingViewHolder extends BaseItemViewHolder<SliderSettingPresentable> {

    private LinearLayout mSliderLayout;
    private TextView mSliderTitle;
    private TextView mSliderDescription;
    private ImageView mLeftMinImageView;
    private ImageView mRightMaxImageView;
    private ValueIndicatorSeekBar mValueIndicatorSeekBar;
    private TextView mMinTextView;
    private TextView mMaxTextView;
    private LinearLayout mMinMaxTextLayout;
    private TextView mHelpText;

    public SliderSettingViewHolder(SettingsFrameworkPresenter model, FrameLayout itemLayout) {
        super(model, itemLayout);
        mSliderLayout = itemLayout.findViewById(R.id.slider_main_layout);
        mValueIndicatorSeekBar = itemLayout.findViewById(R.id.value_indicator_seek_bar);
        mSliderTitle = itemLayout.findViewById(R.id.slider_setting_title);
        mSliderDescription = itemLayout.findViewById(R.id.slider_setting_description);
        mLeftMinImageView = itemLayout.findViewById(R.id.left_image);
        mRightMaxImageView = itemLayout.findViewById(R.id.right_image);
        mMinTextView = itemLayout.findViewById(R.id.min_text);
        mMaxTextView = itemLayout.findViewById(R.id.max_text);
        mMinMaxTextLayout = itemLayout.findViewById(R.id.min_max_text_layout);
        mHelpText = itemLayout.findViewById(R.id.help_text);

        // Registered once per holder. Each change is passed on in string form, so 42 becomes "42",
        // together with the setting id the seek bar supplies. Returning Unit.INSTANCE satisfies
        // the Kotlin function type the callback expects.
        mValueIndicatorSeekBar.setSettingValueChanged((settingId, newValue) -> {
            mPresenter.settingValueChanged(settingId, String.valueOf(newValue));
            return Unit.INSTANCE;
        });
    }

    @Override
    public void updateContents(SliderSettingPresentable presentable) {
        mSliderLayout.setVisibility(View.VISIBLE);

        mLeftMinImageView.setImageResource(presentable.getMinLeftImage().getImage());
        mRightMaxImageView.setImageResource(presentable.getMaxRightImage().getImage());

        mMinTextView.setText(presentable.getMinValueTextToShow());
        mMaxTextView.setText(presentable.getMaxValueTextToShow());

        // Each end image, each label and the row holding both labels is shown or removed according
        // to the item's flags, so a recycled holder drops what the previous item showed.
        ViewExtensionsKt.setVisibilityVisibleOrGone(mLeftMinImageView, presentable.getVisibilityMinLeftImage());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mRightMaxImageView, presentable.getVisibilityMaxRightImage());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mMinTextView, presentable.getVisibilityMinLeftText());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mMaxTextView, presentable.getVisibilityMaxRightText());
        ViewExtensionsKt.setVisibilityVisibleOrGone(mMinMaxTextLayout, presentable.getVisibilityMinMaxTextLayout());

        // The seek bar is handed the whole item and updates itself from it.
        mValueIndicatorSeekBar.update(presentable);
        mSliderTitle.setText(presentable.getName());
        mSliderDescription.setText(presentable.getDescription());
        
        // Help text is removed from the layout when it is null or empty, and shown otherwise.
        ViewExtensionsKt.setVisibilityVisibleOrGone(mHelpText, !BaseStringUtils.isNullOrEmpty(presentable.getHelp()));
        mHelpText.setText(presentable.getHelp());
    }
}
