/*
 * Command-button flavour of the controls adapter: builds each CommandButton from its resource
 * tuple and enables buttons from a device state code plus a write permission flag.
 * enableDisableButtons decides enabled state through the overridable enableDisableButtonsInternal,
 * then optionally hides disabled buttons and re-weights the rest.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public abstract class ButtonsAdapter extends BaseControlsAdapter<CommandButtonsView, CommandButton,
        CommandControlActionListener<CommandButton>, CommandControlResTuple,
        BaseResourcesCollection<CommandControlResTuple>> {

    /**
     * Used by the two-argument enableDisableButtons; set by the four-argument constructor or
     * setWritePermission, and left false by the three-argument constructor.
     */
    protected boolean mHasWritePermission = false;

    public ButtonsAdapter(Context context, CommandButtonsView controlsView, CommandControlActionListener<CommandButton> controlsListener) {
        super(context, controlsView, controlsListener);
    }

    public ButtonsAdapter(Context context, CommandButtonsView controlsView, CommandControlActionListener<CommandButton> controlsListener, boolean hasWritePermission) {
        super(context, controlsView, controlsListener);

        mHasWritePermission = hasWritePermission;
    }

    @Override
    protected CommandButton createIndividualControl(CommandControlResTuple resTuple, int controlId, float layoutWeight) {
        return new CommandButton(resTuple.getStr(),
                resTuple.getColor(),
                resTuple.getColorDisabled(),
                resTuple.getTextColor(),
                resTuple.getTextColorDisabled(),
                resTuple.getIcon(),
                resTuple.getType(),
                controlId,
                layoutWeight);
    }

    public final void enableDisableButtons(int deviceStateCode, boolean hasWritePermission, boolean hideDisabledButtons){
        enableDisableButtonsInternal(deviceStateCode, hasWritePermission);

        if(hideDisabledButtons)
            hideDisabledControls();
    }

    public void enableDisableButtons(int deviceStateCode, boolean hideDisabledButtons){
        enableDisableButtons(deviceStateCode, mHasWritePermission, hideDisabledButtons);
    }

    protected void enableDisableButtonsInternal(int deviceStateCode, boolean hasWritePermission){
        // A button is enabled only with write permission, a mapped state, and a type other than
        // the blocked one; e.g. state 3 blocks type 0, so with permission every button not of type
        // 0 is enabled, while state 7 maps to -1 and disables all.
        int blockedButtonType = buttonTypeFromState(deviceStateCode);
        for(CommandButton button : getControls()){
            button.setEnabled(hasWritePermission &&
                    blockedButtonType != -1 && button.getControlType() != blockedButtonType);
        }
    }

    public void setWritePermission(boolean hasWritePermission){
        mHasWritePermission = hasWritePermission;
    }

    // Button type to disable for the given state; -1 disables every button.
    protected int buttonTypeFromState(int stateCode){
        int buttonType = -1;

        if(stateCode == 0) buttonType = 4;
        else if(stateCode == 2) buttonType = 2;
        else if(stateCode == 3) buttonType = 0;

        return buttonType;
    }
}
