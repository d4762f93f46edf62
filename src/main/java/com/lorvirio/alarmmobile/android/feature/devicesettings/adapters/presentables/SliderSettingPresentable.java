/*
 * Exposes a SliderSetting's range, step, end images, end labels and help to the slider row, and
 * works out which decorations are visible. On each side a set image takes precedence over the text
 * label. The min/max text row shows only when at least one side has a visible label.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class SliderSettingPresentable extends BaseSettingPresentable<SliderSetting> {

    /**
     * The flag is the base class's stand-alone clickability input, not the final result of
     * shouldDisplayAsClickableRow.
     */
    public SliderSettingPresentable(SliderSetting setting, boolean shouldDisplayAsClickableRow) {
        super(setting, shouldDisplayAsClickableRow);
    }

    public int getViewType() {
        return 3;
    }

    public BackendImagesEnum getMinLeftImage() {
        return mSetting.getMinLeftImage();
    }

    public BackendImagesEnum getMaxRightImage() {
        return mSetting.getMaxRightImage();
    }

    public int getMinValue() {
        return mSetting.getMinValue();
    }

    public int getMaxValue() {
        return mSetting.getMaxValue();
    }

    public String getMinValueTextToShow() {
        return mSetting.getMinValueTextToShow();
    }

    public String getMaxValueTextToShow() {
        return mSetting.getMaxValueTextToShow();
    }

    public int getStep() {
        return mSetting.getStep();
    }

    /**
     * NOT_SET marks a missing image; any other value makes the right image visible.
     */
    public boolean getVisibilityMaxRightImage() { return getMaxRightImage() != BackendImagesEnum.NOT_SET; }

    public boolean getVisibilityMinLeftImage() {
        return getMinLeftImage() != BackendImagesEnum.NOT_SET;
    }

    public boolean getVisibilityMinLeftText() {
        // Text shows only when no image is set and the text is non-empty; for example a NOT_SET
        // min image with text Low shows Low, while a set image hides it.
        return !getVisibilityMinLeftImage() && !BaseStringUtils.isNullOrEmpty(getMinValueTextToShow());
    }

    public boolean getVisibilityMaxRightText() {
        return !getVisibilityMaxRightImage() && !BaseStringUtils.isNullOrEmpty(getMaxValueTextToShow());
    }

    public boolean getVisibilityMinMaxTextLayout() {
        // True if either side has a label, so text on one side alone keeps the whole text row
        // visible.
        return getVisibilityMinLeftText() || getVisibilityMaxRightText();
    }

    public boolean getVisibilityValueIndicator() {
        return mSetting.getCanShowValue();
    }

    public boolean getVisibilityTickMarks() {
        return mSetting.getCanShowTickMarks();
    }

    public String getDescription() {
        return mSetting.getSettingDescription();
    }

    @Override
    public String getHelp() {
        return mSetting.getHelpText();
    }
}
