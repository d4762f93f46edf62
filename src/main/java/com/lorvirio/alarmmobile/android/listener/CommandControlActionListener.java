package com.lorvirio.alarmmobile.android.listener;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;

/**
 * Receives the user's interaction with a command control (button, check box).
 */
public interface CommandControlActionListener<C extends CommandControl> {
    void onCommandControlInteraction(C commandControl);
}
