/*
 * Contract for a command control tied to a view of type V and an action listener of type L. It
 * covers enabled state, visibility, ordering position and layout weight.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandControlView;

public interface CommandControl <V extends CommandControlView, L extends CommandControlActionListener> {
    boolean isEnabled();
    void setEnabled(boolean enabled);
    void setVisibility(int visibility);
    int getControlPosition();
    float getLayoutWeight();
    void setLayoutWeight(float weight);
    void setCommandControlActionListener(L listener);
    void setView(V view);
}
