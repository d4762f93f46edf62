/*
 * Forwards a check-box interaction to the presenter, passing the CommandCheckBox object itself,
 * unlike the button handler which passes only a position.
 */
package com.lorvirio.alarmmobile.android.adapter;

import com.lorvirio.alarmmobile.android.presenter.CommandCheckBoxPresenter;
import com.lorvirio.alarmmobile.android.view.CommandCheckBox;

public class CommandCheckBoxActionHandler<P extends CommandCheckBoxPresenter>
        extends CommandControlActionHandler<CommandCheckBox, P> {

    public CommandCheckBoxActionHandler(P presenter){
        super(presenter);
    }

    @Override
    public void onCommandControlInteraction(CommandCheckBox checkBox){
        mPresenter.onCommandCheckBoxChecked(checkBox);
    }
}
