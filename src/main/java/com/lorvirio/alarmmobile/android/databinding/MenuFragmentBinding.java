/*
 * Gives the menu layout's FrameLayout root, its recycler container and its disabled view as fields
 * found once by id. inflate builds the layout and passes it to bind, and getRoot returns it.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * View binding of layout/menu_fragment.xml.
 */
public final class MenuFragmentBinding {

    private final FrameLayout rootView;

    public final FrameLayout featureMenuRecyclerContainer;
    public final View menuDisabledView;

    private MenuFragmentBinding(FrameLayout rootView) {
        this.rootView = rootView;
        featureMenuRecyclerContainer = rootView.findViewById(R.id.feature_menu_recycler_container);
        // menuDisabledView is typed as a plain View, so a view of any class with this id fits
        // without a cast failure.
        menuDisabledView = rootView.findViewById(R.id.menu_disabled_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MenuFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a FrameLayout, or the cast throws ClassCastException.
     */
    public static MenuFragmentBinding bind(View rootView) {
        return new MenuFragmentBinding((FrameLayout) rootView);
    }
}
