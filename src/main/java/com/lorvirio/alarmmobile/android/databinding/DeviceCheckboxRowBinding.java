/*
 * Gives a device row's check box, name, status icon and status text as fields found once by id.
 * inflate builds the row unattached, adds it to parent only when asked, and passes it to bind.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * View binding of layout/device_checkbox_row.xml.
 */
public final class DeviceCheckboxRowBinding {

    private final LinearLayout rootView;

    public final CheckBox checkBox;
    public final TextView deviceName;
    public final ImageView deviceStatusIcon;
    public final TextView deviceStatusText;

    /**
     * Fields for ids absent from the layout end up null.
     */
    private DeviceCheckboxRowBinding(LinearLayout rootView) {
        this.rootView = rootView;
        checkBox = rootView.findViewById(R.id.check_box);
        deviceName = rootView.findViewById(R.id.device_name);
        deviceStatusIcon = rootView.findViewById(R.id.device_status_icon);
        deviceStatusText = rootView.findViewById(R.id.device_status_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true, the parent must not be null, since addView is called on it.
     */
    public static DeviceCheckboxRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_checkbox_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException when the view is not a LinearLayout.
     */
    public static DeviceCheckboxRowBinding bind(View rootView) {
        return new DeviceCheckboxRowBinding((LinearLayout) rootView);
    }
}
