package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and their fields are expected to be serializable.
 */
public interface SettingPresentable extends Serializable {

    /**
     * get name
     * @return
     */
    String getName();

    /**
     * get title
     * @return
     */
    String getTitle();

    /**
     * Id that identifies the setting or group on mobile.
     */
    String getUniqueMobileSettingId();

    /**
     * should display as clickable row
     * @return
     */
    boolean shouldDisplayAsClickableRow();

    /**
     * has permission to click
     * @return
     */
    boolean hasPermissionToClick();

    /**
     * get current value
     * @return
     */
    String getCurrentValue();

    /**
     * set current value
     * @param newValue
     */
    void setCurrentValue(String newValue);

    /**
     * Can show value as a text in the basic row.
     *
     * @return Boolean indicating whether the value can be shown.
     */
    boolean canShowValueAsText();

    /**
     * Serialize the settings into a string
     * @return serialized content
     */
    String serialize();

    /**
     * Get the item weight to determine positon.
     * @return
     */
    int getWeight();

    /**
     * Get the view type
     * @return
     */
    int getViewType();
}
