/*
 * Static helpers that classify the account by its write permissions on ACCESS_CONTROL and
 * ACCESS_CONTROL_DOORS and read polling state from an UberPollingManager. Each classifier builds a
 * new MultiSystemAccessManager and runs its check through execWithPermissionsManager. The full,
 * buzz-only and read-only classes never overlap. An account with door write but no ACCESS_CONTROL
 * write fits none of them.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.util;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

import java.util.HashSet;
import java.util.Set;

// Convenience methods for access control
public class AccessControlUtils {


    public static Set<Integer> getPollingIds(UberPollingManager uberPollingManager) {
        // The HashSet drops ids found in both lists, so each reader appears once.
        Set<Integer> mergedSet = new HashSet<>();
        mergedSet.addAll(uberPollingManager.getPollingReaderIds());
        mergedSet.addAll(uberPollingManager.getPollingBuzzOpenReaderIds());
        return mergedSet;
    }

    public static boolean isPollingForBuzzOpen(UberPollingManager uberPollingManager, int readerId) {
        // Checks only the buzz-open list, not the general reader polling list that getPollingIds
        // also merges.
        return uberPollingManager.getPollingBuzzOpenReaderIds().contains(readerId);
    }

    public static boolean isBuzzOpenOnlyAccount() {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager -> {
            return !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS) &&
                    permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL);
        });
    }

    public static boolean isFullAccessAccount() {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager -> {
            return permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL) &&
                    permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS);
        });
    }

    public static boolean isReadOnlyAccount() {
        return new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager -> {
            return !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL) &&
                    !permissionsManager.hasWritePermissions(PermissionEnum.ACCESS_CONTROL_DOORS);
        });
    }

    public static Integer getDesiredReaderStateIncludingBuzzOpen(final UberPollingManager uberPollingManager, int readerId) {
        Integer readerState = uberPollingManager.getDesiredReaderState(readerId);

        // Only state 0 can change. A reader in state 0 with a pending buzz-open poll returns 3523,
        // and any other value is returned as is.
        if (readerState == 0) {
            // A pending buzz open is reported as its own state
            if (isPollingForBuzzOpen(uberPollingManager, readerId)) {
                readerState = 3523;
            }
        }

        return readerState;
    }
}
