/*
 * Extends the base setting with the data a slider needs: integer minimum, maximum and step, an
 * image from BackendImagesEnum at each end, optional text for the end values, and two display
 * flags. Setters store values exactly as given, with no check that the minimum is below the
 * maximum or that the step is positive. Equality first requires the exact class and the base
 * class's own equality, then compares every slider field. The hash combines the base hash with
 * those same fields.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

import java.util.Objects;

public class SliderSetting extends BaseSetting {

    private int mMinValue;

    private int mMaxValue;

    private int mStep;

    /**
     * Both end images start as null. equals compares them with ==, which is exact for enum
     * constants and treats two nulls as equal.
     */
    private BackendImagesEnum mMinLeftImage;

    private BackendImagesEnum mMaxRightImage;

    /**
     * Both texts default to null and are compared null-safely through Objects.equals.
     */
    private String mMinValueTextToShow;

    private String mMaxValueTextToShow;

    private boolean mCanShowValue;

    private boolean mCanShowTickMarks;

    public SliderSetting() {

    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        mStep = step;
    }

    public BackendImagesEnum getMinLeftImage() {
        return mMinLeftImage;
    }

    public void setMinLeftImage(BackendImagesEnum image) {
        mMinLeftImage = image;
    }

    public BackendImagesEnum getMaxRightImage() {
        return mMaxRightImage;
    }

    public void setMaxRightImage(BackendImagesEnum image) {
        mMaxRightImage = image;
    }

    public String getMinValueTextToShow() {
        return mMinValueTextToShow;
    }

    public void setMinValueTextToShow(String minValueTextToShow) {
        mMinValueTextToShow = minValueTextToShow;
    }

    public String getMaxValueTextToShow() {
        return mMaxValueTextToShow;
    }

    public void setMaxValueTextToShow(String maxValueTextToShow) {
        mMaxValueTextToShow = maxValueTextToShow;
    }

    public boolean getCanShowValue() {
        return mCanShowValue;
    }

    public void setCanShowValue(boolean canShowValue) {
        mCanShowValue = canShowValue;
    }

    public boolean getCanShowTickMarks() {
        return mCanShowTickMarks;
    }

    public void setCanShowTickMarks(boolean canShowTickMarks) {
        mCanShowTickMarks = canShowTickMarks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check runs before super.equals, so the later cast to SliderSetting
        // cannot fail and a subclass never compares equal to this type.
        if (o == null || SliderSetting.class != o.getClass()) {
            return false;
        }
        // Base fields must match as well. If they differ, the slider fields are never examined.
        if (!super.equals(o)) {
            return false;
        }
        SliderSetting that = (SliderSetting) o;
        // The tick-mark flag is compared along with the other slider fields.
        return mCanShowValue == that.mCanShowValue &&
            mCanShowTickMarks == that.mCanShowTickMarks &&
            mMinValue == that.mMinValue &&
            mMaxValue == that.mMaxValue &&
            mStep == that.mStep &&
            mMinLeftImage == that.mMinLeftImage &&
            mMaxRightImage == that.mMaxRightImage &&
            Objects.equals(mMinValueTextToShow, that.mMinValueTextToShow) &&
            Objects.equals(mMaxValueTextToShow, that.mMaxValueTextToShow);
    }

    @Override
    public int hashCode() {
        // Hash folds in the base hash and the same fields equality uses so equal objects keep
        // equal hashes.
        return Objects.hash(super.hashCode(), mMinValue, mMaxValue, mStep, mMinLeftImage, mMaxRightImage, mMinValueTextToShow, mMaxValueTextToShow, mCanShowValue, mCanShowTickMarks);
    }
}
