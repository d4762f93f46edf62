/*
 * Contract for a dashboard tile: a status of generic type T, description texts, icon and colors as
 * int values, enabled state, accessibility text and error flags. BaseDevicePresentable gives
 * defaults for the accessibility and error members.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

/**
 * Interface for everything that can be on the dashboard.
 */
public interface DevicePresentable<T>
{
    boolean isDevicePolling();

    CharSequence getDeviceDescription();

    T getDeviceStatus();

    int getIconHd();

    int getDeviceStatusColor();

    int getId();

    boolean isEnabled();

    CharSequence getDeviceStatusDescription();

    int getDeviceStatusDescriptionColor();

    int getAccessibilityInstructionRes();

    CharSequence getContentDescription();

    boolean isInMalfunction();

    int getDeviceErrorStringResId();

    boolean hasDeviceErrorText();

    boolean supportsRemoteControl();
}
