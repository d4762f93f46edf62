/*
 * Forwards a button press to the presenter as the pressed button's control position, so the
 * presenter works from positions rather than button objects.
 */
package com.lorvirio.alarmmobile.android.adapter;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;

public class CommandButtonActionHandler<P extends CommandDevicePresenter>
        extends CommandControlActionHandler<CommandButton, P>{

    public CommandButtonActionHandler(P presenter){
        super(presenter);
    }

    @Override
    public void onCommandControlInteraction(CommandButton button) {
        mPresenter.onCommandButtonPress(button.getControlPosition());
    }
}
