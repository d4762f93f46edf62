/*
 * Presents the dialog for a single lock. createClient ties a LockClientImpl to this presenter as
 * its listener. getDialogItem finds the lock with this presenter's device id in the cached lock
 * list and wraps it in a presentable that carries the current write permission.
 * onCommandButtonPress turns a button position into a state update for that device through the
 * client, then closes the dialog. Nothing is sent, and the dialog stays open, when there is no
 * client.
 */
package com.lorvirio.alarmmobile.android.feature.locks.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LockPresentable;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.client.LockClient;
import com.lorvirio.alarmmobile.android.feature.locks.client.LockClientImpl;
import com.lorvirio.alarmmobile.android.feature.locks.ui.view.CommandLockView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenter;
import com.lorvirio.alarmmobile.android.presenter.CommandDevicePresenterImpl;
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils;
import com.lorvirio.alarmmobile.android.view.CommandDialogDeviceView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Derived class that presents the Lock Action Dialog.
 */
public class LockPresenterImpl extends CommandDevicePresenterImpl<CommandLockView, LockClient> implements CommandDevicePresenter<CommandLockView, LockClient>
{
    public LockPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaMgr, int lockId)
    {
        super(application, msaMgr, lockId);
    }

    @Override
    protected LockClientImpl createClient()
    {
        return new LockClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    protected LockPresentable getDialogItem()
    {
        // Reads only the cached response; no request is made here, so a lock list that has not
        // been fetched yet yields null.
        GetLocksListResponse response = mAlarmApplication.getCachedResponse(GetLocksListResponse.class);
        if (response != null && response.getLocksList().size() > 0)
        {
            for (LockItem lockItem : response.getLocksList())
            {
                // The first lock with a matching id is used; a non-empty list without a match also
                // falls through to the log line and returns null.
                if (mDeviceId == lockItem.getId())
                {
                    return PresentableFactoryUtils.getLockPresentableFactory(mAlarmApplication, hasWritePermission()).newPresentable(lockItem);
                }
            }
        }

        BaseLogger.e("getDialogItem returned null either from a null response, or empty list of devices in the response.");
        return null;
    }

    @Override
    protected PermissionEnum getRequiredPermission()
    {
        return PermissionEnum.LOCKS_IN_APP;
    }

    @Override
    public void onCommandButtonPress(int position)
    {
        // Returning here also skips the dismissal below, so without a client the dialog stays
        // open.
        if (getClient() == null) return;

        switch (position)
        {
            // Positions 0 and 1 both send state 3, and position 2 sends state 2; any other position
            // sends nothing but still dismisses the dialog.
            case 0:
            case 1:
                // The selected customer id is read at press time, so the command goes to whichever
                // customer is selected then.
                getClient().updateLockUnlockState(3, mAlarmApplication.getSelectedCustomerId(), mDeviceId);
                break;
            case 2:
                getClient().updateLockUnlockState(2, mAlarmApplication.getSelectedCustomerId(), mDeviceId);
                break;
        }

        CommandDialogDeviceView view = (CommandLockView) getView();
        // With no attached view the command has still been sent; only the dismissal is skipped.
        if (view != null)
        {
            view.dismissDialog();
        }
    }
}
