/*
 * Binds the shared command-control base to a single-button view and to a listener typed on this
 * class, so listener callbacks receive a CommandButton. The constructor only forwards its colors,
 * image, type, position and layout weight to the base unchanged.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.BaseSingleCommandButtonView;

public class CommandButton extends BaseCommandControl<BaseSingleCommandButtonView, CommandControlActionListener<CommandButton>> {

    public CommandButton(String text,
                         int accentColor,
                         int disabledAccentColor,
                         int textColor,
                         int disabledTextColor,
                         int imageDrawableRes,
                         int type,
                         int position,
                         float layoutWeight) {
        super(text, accentColor, disabledAccentColor, textColor, disabledTextColor, imageDrawableRes, type, position, layoutWeight);
    }
}
