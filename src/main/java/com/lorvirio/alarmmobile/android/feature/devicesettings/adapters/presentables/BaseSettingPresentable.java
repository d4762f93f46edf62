/*
 * Adapts a BaseSetting subtype to SettingPresentable by forwarding most calls to the wrapped
 * setting, so subclasses mainly add a view type and type-specific getters. Clickability combines
 * the setting's stand-alone flag with a caller flag. serialize writes the ids and the current
 * value into a single XML element string.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.Locale;

public abstract class BaseSettingPresentable<T extends BaseSetting> implements SettingPresentable {

    protected T mSetting;
    protected boolean mShowStandAloneAsClickableRow;

    public BaseSettingPresentable(T setting, boolean showStandAloneAsClickableRow) {
        mSetting = setting;
        mShowStandAloneAsClickableRow = showStandAloneAsClickableRow;
    }

    public String getName() {
        return mSetting.getSettingName();
    }

    public String getTitle() {
        return mSetting.getSettingTitle();
    }

    @Override
    public String getUniqueMobileSettingId() {
        return mSetting.getUniqueSettingId();
    }

    public boolean shouldDisplayAsClickableRow() {
        // A row is clickable only when the setting is stand-alone and the constructor flag allowed
        // it; either one false gives a plain row.
        return mSetting.isStandAlone() && this.mShowStandAloneAsClickableRow;
    }

    public boolean hasPermissionToClick() {
        // Only READ_WRITE permits a click here; WebViewPresentable widens this.
        return mSetting.getPermissionValue() == PermissionValueEnum.READ_WRITE;
    }

    public String getCurrentValue() {
        return mSetting.getCurrentValue();
    }

    public void setCurrentValue(String newValue) {
        mSetting.setCurrentValue(newValue);
    }

    public boolean canShowValueAsText() {
        return false;
    }

    public String serialize() {
        // Locale.US keeps the numbers in ASCII digits, and the value is XML-escaped so quotes or
        // ampersands do not break the attribute; for example a&b is written as a&amp;b.
        return String.format(Locale.US, "<bs sid=\"%1$d\" did=\"%2$d\" csk=\"%3$s\" />", mSetting.getSettingId(), mSetting.getDeviceId(), StringEscapeUtils.escapeXml11(getCurrentValue()));
    }

    public int getWeight() {
        return mSetting.getWeight();
    }

    public String getHelp() {
        return mSetting.getHelpText();
    }
}
