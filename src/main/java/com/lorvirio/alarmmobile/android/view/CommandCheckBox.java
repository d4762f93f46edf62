package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.businessobject.BaseCommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;

/**
 * CommandCheckBox.java
 *
 * CommandCheckBox is a type of BaseCommandControl shown as a SingleCommandCheckBoxView.
 *
 */
public class CommandCheckBox extends BaseCommandControl<SingleCommandCheckBoxView, CommandControlActionListener<CommandCheckBox>> {

    /**
     * Size, margins and weight are passed unchanged to BaseCommandControl.
     */
    public CommandCheckBox(String displayName,
                            int iconResId,
                            int width, int height,
                            int leftMargin, int topMargin,
                            int rightMargin, int bottomMargin,
                            float weight) {
        super(displayName, iconResId, width, height, leftMargin, topMargin, rightMargin, bottomMargin, weight);
    }

    /**
     * Reads and writes go straight to the bound view, so mView must be attached before either is
     * called.
     */
    public boolean isChecked() {
        return mView.isChecked();
    }

    public void setChecked(boolean value) {
        mView.setChecked(value);
    }
}
