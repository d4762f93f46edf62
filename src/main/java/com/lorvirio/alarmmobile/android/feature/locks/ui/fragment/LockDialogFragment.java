/*
 * Shows a command dialog for a single lock by plugging a lock presenter and a lock buttons adapter
 * into the generic command dialog base class. The factory method stores customer id, lock id and
 * label in the fragment arguments. createPresenter and updateButtons later read the lock id back
 * from those arguments. Whether the buttons can send commands depends on a write-permission check
 * made when the adapter is created.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.fragment;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.locks.adapters.LockButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.locks.client.LockClient;
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.presenter.LockPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.locks.ui.view.CommandLockView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.CommandDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.ArrayList;

public class LockDialogFragment
        extends CommandDeviceDialogFragment<LockClient, CommandLockView, LockPresenterImpl, LockButtonsAdapter>
        implements CommandLockView
{
    public static LockDialogFragment newInstance(int customerId, int lockId, String label)
    {
        LockDialogFragment dialogFragment = new LockDialogFragment();


        // Arguments must be set before the fragment is used, because createPresenter and
        // updateButtons both get the lock id through getDeviceIdFromArguments.
        dialogFragment.setArguments(BaseDeviceDialogFragment.buildBasicHomeViewDialogArguments(customerId, lockId, label));

        return dialogFragment;
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.home_view_dialog_locks;
    }

    @Override
    public LockPresenterImpl createPresenter()
    {
        return new LockPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), getDeviceIdFromArguments());
    }

    @Override
    public void updateButtons(int deviceState, boolean canSendCommands, boolean hideDisabled)
    {
        // The adapter takes a list of device ids, so this dialog's single lock id is wrapped in a
        // one-element list.
        ArrayList<Integer> deviceIds = new ArrayList<>();
        deviceIds.add(getDeviceIdFromArguments());
        mButtonsAdapter.enableDisableButtons(deviceState, hideDisabled, deviceIds);
    }

    @Override
    public LockButtonsAdapter getButtonsAdapter()
    {
        final MultiSystemAccessManager manager = new MultiSystemAccessManager();
        // Write permission is checked once, when the adapter is built, and the boolean result is
        // passed into the adapter's constructor.
        final boolean hasWritePermission = manager.hasSufficientPermissions(new LocksInAppWritePermissionsChecker());

        return new LockButtonsAdapter(getActivity(), new CommandButtonsView(getContext()), mCommandButtonActionHandler, hasWritePermission);
    }

}
