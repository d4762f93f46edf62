/*
 * Wraps the security layout, whose root is a SwipeRefreshLayout, with no other views looked up.
 * inflate builds it and passes it to bind, and getRoot returns it.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * View binding of layout/security_fragment.xml.
 */
public final class SecurityFragmentBinding {

    private final SwipeRefreshLayout rootView;

    public final SwipeRefreshLayout securitySwipeRefreshLayout;

    private SecurityFragmentBinding(SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // No lookup is done here: the root is the swipe refresh layout, so both fields refer to
        // the same object.
        this.securitySwipeRefreshLayout = rootView;
    }

    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static SecurityFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.security_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any other root type makes the cast throw ClassCastException.
     */
    public static SecurityFragmentBinding bind(View rootView) {
        return new SecurityFragmentBinding((SwipeRefreshLayout) rootView);
    }
}
