package com.lorvirio.alarmmobile.android.feature.dashboard.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;

/**
 * Static helpers for placing dashboard cards.
 */
public class DashboardViewUtils {
    /**
     * ensure the user has permissions for the card and that the card is not null,
     * then inflate it and add the fragment to the layout
     *
     * @param fragment fragment - could be card, could be controller
     * @param inflater layout inflater
     * @param layout layout if card has permissions, add fragment to UI
     * @param fragmentManager used add fragment to UI
     * @return boolean - whether or not card was added
     */

    public static boolean addCardToLayoutIfShould(AlarmCardFragment fragment, LayoutInflater inflater,
                                                  ViewGroup layout, FragmentManager fragmentManager) {
        // Stays false when the fragment is null or lacks permissions, so callers can tell that
        // nothing was added.
        boolean cardAdded = false;

        // The null check comes first so that getPermissionsChecker is never called on a null
        // fragment.
        if (fragment != null
                        // Will return false if does not have sufficient permissions
                        && new MultiSystemAccessManager().hasSufficientPermissions(
                                fragment.getPermissionsChecker())) {

            // The inflated view has to be in the layout before the transaction, so the container
            // id passed to replace can be found.
            layout.addView(fragment.inflate(inflater, layout));

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Replace rather than add, so a fragment already in that container is swapped out. The
            // listener tag lets the fragment be found again by tag.
            fragmentTransaction.replace(fragment.getContainerId(), fragment, fragment.getListenerTag());
            fragmentTransaction.commit();

            cardAdded = true;
        }

        return cardAdded;
    }
}
