/*
 * Contract for a view that shows one command control of type C. update refreshes the view from
 * that control, listeners receive the same control type, and enabled and visibility state can be
 * set from outside.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;

/**
 * @param <C> any sort of Command Control
 */
public interface CommandControlView<C extends CommandControl> {

    void update(C commandControl);

    void setEnabled(boolean enabled);

    void setVisibility(int visibility);

    void attachCommandControlActionListener(CommandControlActionListener<C> commandControlActionListener);

    boolean isEnabled();
}
