package com.lorvirio.alarmmobile.android.testing;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;

/**
 * What the dashboard tests share: finding a card (a fragment nested in the dashboard) in the
 * main screen, and a view of a type inside it.
 */
public final class CardTestSupport {

    private CardTestSupport() {
    }

    /**
     * The shown fragment of the type anywhere in the main screen (the dashboard's cards are its
     * child fragments); null when there is none.
     */
    public static <T extends Fragment> T findFragment(MainActivity activity, Class<T> type) {
        return findFragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T findFragment(FragmentManager fragmentManager, Class<T> type) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = findFragment(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * The first view of the type in the tree under root (root included); null when there is none.
     */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
