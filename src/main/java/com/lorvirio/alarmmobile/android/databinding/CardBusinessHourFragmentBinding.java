/*
 * Gives the business hour card's root and its BusinessHourLayout as fields found once by id.
 * inflate builds the card and passes it to bind, and getRoot returns the card.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.businesshour.ui.view.BusinessHourLayout;

/**
 * View binding of layout/card_business_hour_fragment.xml.
 */
public final class CardBusinessHourFragmentBinding {

    private final LinearLayout rootView;

    public final BusinessHourLayout businessHourLayout;
    public final LinearLayout cardBusinessHourRoot;

    private CardBusinessHourFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        businessHourLayout = rootView.findViewById(R.id.business_hour_layout);
        // findViewById also checks the view it is called on, so if the root carries this id, the
        // field is the root itself.
        cardBusinessHourRoot = rootView.findViewById(R.id.card_business_hour_root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CardBusinessHourFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that bind receives it, not the parent. It is added to
        // parent by hand only when asked.
        View root = inflater.inflate(R.layout.card_business_hour_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CardBusinessHourFragmentBinding bind(View rootView) {
        return new CardBusinessHourFragmentBinding((LinearLayout) rootView);
    }
}
