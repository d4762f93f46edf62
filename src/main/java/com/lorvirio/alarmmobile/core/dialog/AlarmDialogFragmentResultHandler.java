/*
 * Delivers a dialog fragment's result to a DialogListener that is looked up again on every
 * sendResult call and never cached. The lookup searches the activity's fragment tree for the
 * target tag and falls back to the activity, so a listener recreated after a configuration change
 * is still found.
 */
package com.lorvirio.alarmmobile.core.dialog;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Sends a dialog's result to the one who opened it: the fragment added under the target tag when
 * it is a DialogListener, else the activity when it is one (as BaseAlarmDialogFragment does for
 * its own dialogs).
 */
public class AlarmDialogFragmentResultHandler {

    private final Fragment mDialogFragment;
    private final int mRequestCode;
    private final String mTargetTag;

    public AlarmDialogFragmentResultHandler(Fragment dialogFragment, int requestCode, String targetTag) {
        mDialogFragment = dialogFragment;
        mRequestCode = requestCode;
        mTargetTag = targetTag;
    }

    public void sendResult(Intent data, int resultCode) {
        DialogListener listener = getDialogListener();
        if (listener != null) {
            listener.onDialogFinished(mRequestCode, resultCode, data);
        }
    }

    /**
     * A detached dialog has no activity, so its result is dropped. A tagged fragment that is not a
     * DialogListener falls through to the activity.
     */
    private DialogListener getDialogListener() {
        FragmentActivity activity = mDialogFragment.getActivity();
        if (activity == null) {
            return null;
        }
        if (mTargetTag != null) {
            Fragment fragment = findFragmentByTag(activity.getSupportFragmentManager(), mTargetTag);
            if (fragment instanceof DialogListener) {
                return (DialogListener) fragment;
            }
        }
        return activity instanceof DialogListener ? (DialogListener) activity : null;
    }

    /**
     * Depth-first search: this manager's own tag lookup comes first, then the child managers of
     * each added fragment in list order. It matches fragment tags only, not listener tags.
     */
    private static Fragment findFragmentByTag(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            return fragment;
        }
        for (Fragment child : fragmentManager.getFragments()) {
            if (child.isAdded()) {
                fragment = findFragmentByTag(child.getChildFragmentManager(), tag);
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
