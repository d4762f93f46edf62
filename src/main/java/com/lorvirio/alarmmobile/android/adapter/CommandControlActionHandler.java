/*
 * Abstract base for command-control action listeners that keeps the device presenter given at
 * construction, so subclasses reach it through a package-visible field.
 */
package com.lorvirio.alarmmobile.android.adapter;

import com.lorvirio.alarmmobile.android.businessobject.CommandControl;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.presenter.BaseDevicePresenter;

/**
 * Base class for implementing CommandControlActionListeners.
 */
@SuppressWarnings("squid:S1610")
public abstract class CommandControlActionHandler<
        C extends CommandControl,
        P extends BaseDevicePresenter
        > implements CommandControlActionListener<C> {
    /**
     * Set once by the constructor and not reassigned in this class.
     */
    P mPresenter;

    public CommandControlActionHandler(P presenter) {
        mPresenter = presenter;
    }
}
