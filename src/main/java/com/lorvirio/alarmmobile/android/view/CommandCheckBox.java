/*
 * Command control whose view is a SingleCommandCheckBoxView and whose listener receives
 * CommandCheckBox instances. It keeps no checked state of its own: isChecked and setChecked read
 * and write the view held in the inherited mView field. They therefore reflect whatever that view
 * currently shows.
 */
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
     * All values are passed unchanged to BaseCommandControl.
     */
    public CommandCheckBox(String text,
                            int accentColor,
                            int disabledAccentColor, int textColor,
                            int disabledTextColor, int imageDrawableRes,
                            int type, int position,
                            float layoutWeight) {
        super(text, accentColor, disabledAccentColor, textColor, disabledTextColor, imageDrawableRes, type, position, layoutWeight);
    }

    public boolean isChecked() {
        return mView.isChecked();
    }

    public void setChecked(boolean value) {
        mView.setChecked(value);
    }
}
