package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.BaseSingleCommandButtonView;

/**
 * A single button control; all of its state and behavior comes from the base control, typed to a
 * single button view and a listener for this class.
 */
public class CommandButton extends BaseCommandControl<BaseSingleCommandButtonView, CommandControlActionListener<CommandButton>> {

    public CommandButton(String name,
                         int controlPosition,
                         int nameResId,
                         int iconResId,
                         int textColorResId,
                         int backgroundColorResId,
                         int height,
                         int controlWidth,
                         float layoutWeight) {
        super(name, controlPosition, nameResId, iconResId, textColorResId, backgroundColorResId, height, controlWidth, layoutWeight);
    }
}
