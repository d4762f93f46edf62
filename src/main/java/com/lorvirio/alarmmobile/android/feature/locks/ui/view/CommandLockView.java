/*
 * Lock dialog view contract: the generic command dialog device view fixed to the lock presenter
 * type, with no members of its own.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.view;

import com.lorvirio.alarmmobile.android.feature.locks.presenter.LockPresenterImpl;
import com.lorvirio.alarmmobile.android.view.CommandDialogDeviceView;

public interface CommandLockView extends CommandDialogDeviceView<LockPresenterImpl>
{
}
