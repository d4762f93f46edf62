/*
 * Drives a row of three command buttons, indices 0 to 2, for one or more readers, by building
 * enable maps and handing them to the ButtonsAdapter base. updateCommandButtons chooses a path by
 * account type from AccessControlUtils. Full access weighs reader state, reader count and
 * temporary access, buzz-only enables at most index 1 for a single reader, and read-only or no
 * write access disables every control. On the full and buzz-only paths, any reader with a pending
 * buzz-open poll disables every control. Disabled controls are then hidden when
 * mAlwaysHideDisabledControls or the caller's hide flag is set.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.ReaderButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.ArrayList;

public class ReaderButtonsAdapter extends ButtonsAdapter {
    private UberPollingManager mUberPollingManager;
    private boolean mAlwaysHideDisabledControls;

    public ReaderButtonsAdapter(Context context, CommandButtonsView commandButtonsView, UberPollingManager uberPollingManager, CommandControlActionListener<CommandButton> controlActionListener) {
        super(context, commandButtonsView, controlActionListener);
        mUberPollingManager = uberPollingManager;
    }

    @Override
    protected BaseResourcesCollection getResourcesCollection(Context context) {
        return new ReaderButtonResourcesCollection(context);
    }

    /**
     * readerCount 0 enables every control. Otherwise state 2 uses the open map, state 3 the close
     * map, and any other state, including 0, disables all. Example: state 2 with one reader
     * enables indices 0 and 1.
     */
    private void updateAllButtonsAllAccessAccount(final int readerState, int readerCount) {

        if (readerCount == 0) {
            enableAllControls();
        } else {
            if (readerState == 0) {
                disableAllControls();
            } else if (readerState == 2) {
                enableDisableControls(buildOpenMap(readerCount), mAlwaysHideDisabledControls);
            } else if (readerState == 3) {
                enableDisableControls(buildCloseMap(), mAlwaysHideDisabledControls);
            } else {
                disableAllControls();
            }
        }
    }

    public void updateCommandButtons(ArrayList<Integer> readerIds, int readerState, boolean hasTemporaryAccess, boolean hideAllReaderControls) {

        boolean alreadyHidden = false;

        if (AccessControlUtils.isFullAccessAccount()) {
            updateAllCommandButtons(readerIds, readerState, hasTemporaryAccess);
        } else if (AccessControlUtils.isBuzzOpenOnlyAccount()) {
            updateCommandButtonsBuzzOnly(readerIds, readerState);

        } else if (AccessControlUtils.isReadOnlyAccount()) {

            // The full-access rules are applied first, so hideDisabledControls acts on those
            // enable states; then everything is disabled. alreadyHidden stops a second hide below.
            if (mAlwaysHideDisabledControls || hideAllReaderControls) {
                this.updateAllCommandButtons(readerIds, readerState, hasTemporaryAccess);
                this.hideDisabledControls();
                alreadyHidden = true;
            }

            disableAllControls();

        } else {
            // No permissions for anything, disable and move on.
            disableAllControls();
        }

        if ((mAlwaysHideDisabledControls || hideAllReaderControls) && !alreadyHidden) {
            this.hideDisabledControls();
        }
    }

    private void updateAllCommandButtons(ArrayList<Integer> readerIds, int readerState, boolean hasTempAccess) {

        // Checked before anything else, so a single reader awaiting buzz open disables every
        // control for the whole selection.
        for (int readerId : readerIds) {
            if (AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, readerId)) {
                disableAllControls();
                return;
            }
        }

        if (readerState == 2 || readerState == 3) {
            updateAllButtonsAllAccessAccount(readerState, readerIds.size());

        } else if (readerIds.size() > 1 && hasTempAccess) {
            enableAllButBuzzOpenButtons();

        } else {
            // Passing 0 as the state disables every control, unless the list is empty, where
            // readerCount 0 enables every control instead.
            updateAllButtonsAllAccessAccount(0, readerIds.size());
        }
    }

    private void updateCommandButtonsBuzzOnly(ArrayList<Integer> readerIds, int readerState) {

        // More than one reader disables every control on this path, before any polling check.
        if (readerIds.size() > 1) {
            disableAllControls();

        } else {
            for (int readerId : readerIds) {
                if (AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, readerId)) {
                    disableAllControls();
                    return;
                }
            }

            // State 3 disables every control; any other state, including 0, leaves only index 1
            // enabled.
            if (readerState == 3) {
                disableAllControls();
            } else {
                enableBuzzOpenOnlyButton();
            }
        }
    }

    private void enableAllButBuzzOpenButtons() {
        SparseBooleanArray enableMap = new SparseBooleanArray();

        for (int i = 0; i < getControlIdsList().length; i++) {
            // Index 1 is the slot the buzz-open helpers single out; every other index is enabled.
            enableMap.put(i, i != 1);
        }

        super.enableDisableControls(enableMap, mAlwaysHideDisabledControls);
    }

    private void enableBuzzOpenOnlyButton() {
        SparseBooleanArray enableMap = new SparseBooleanArray();

        for (int i = 0; i < getControlIdsList().length; i++) {
            enableMap.put(i, i == 1);
        }

        super.enableDisableControls(enableMap, mAlwaysHideDisabledControls);
    }

    private SparseBooleanArray buildOpenMap(int count) {

        SparseBooleanArray enableMap = new SparseBooleanArray();

        for (int i = 0; i < getControlIdsList().length; i++) {
            boolean shouldUnlockIndex;

            // Example: count 1 gives {true, true, false}; count 3 gives {true, false, false}, so
            // index 1 is offered only for a single reader.
            if (count == 1) {
                shouldUnlockIndex = i == 0 || i == 1;
            } else {
                shouldUnlockIndex = i == 0;
            }

            enableMap.put(i, shouldUnlockIndex);
        }

        return enableMap;
    }

    private SparseBooleanArray buildCloseMap() {
        SparseBooleanArray enableMap = new SparseBooleanArray();

        for (int i = 0; i < getControlIdsList().length; i++) {
            enableMap.put(i, i == 2);
        }
        return enableMap;
    }

    @Override
    protected int[] getControlIdsList() {
        // The length of this array bounds every enable-map loop in this class.
        return new int[]{0, 1, 2};
    }

    @Override
    public void disableAllControls() {
        super.disableAllControls();
        // Keeps hiding in step with disabling whenever the always-hide flag is on, on every path
        // that calls this method.
        if (mAlwaysHideDisabledControls) {
            hideDisabledControls();
        }
    }
}
