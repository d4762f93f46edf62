package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.listener.CardClickListener;

/**
 * The state adapter of one device shown in a view: what the view shows of the device (name,
 * status, colours, glyph) and how it is updated and tapped.
 *
 * @param <V> The type of AdapterView.
 * @param <D> The device's item (presentable).
 * @param <S> The device's state.
 */
public interface DeviceStateAdapter<V extends AdapterView, D, S> extends StateAdapter<V, S> {
    V getView();

    void updateView();

    void setItemAndUpdate(D item);

    int getDeviceId();

    int getDeviceStatusColor();

    int getDeviceStatusTextColor();

    CharSequence getDeviceName();

    CharSequence getDeviceStatusText();

    CharSequence getContentDescription();

    CharSequence getAccessibilityInstruction(Context context);

    int getDeviceStatusGlyph();

    int getMalfunctionColor();

    boolean isEnabled();

    void setCardClickListener(CardClickListener<S> itemClickListener);

    boolean isDeviceInMalfunction();
}
