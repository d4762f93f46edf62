/*
 * Gives one business hour row's views as fields looked up once by id: arrow, status glyph, event
 * text, time stamp and top level layout. inflate builds the row and hands it to bind, and getRoot
 * returns it.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * View binding of layout/card_business_hour_item.xml.
 */
public final class CardBusinessHourItemBinding {

    private final LinearLayout rootView;

    public final ImageView businessHourArrow;
    public final LinearLayout businessHourTopLevelLayout;
    public final TextView cardBusinessHourEventText;
    public final ImageView cardBusinessHourStatusGlyphMedium;
    public final TextView cardBusinessHourTimeStamp;

    /**
     * An id missing from the inflated layout leaves its field null, and nothing here checks for
     * that.
     */
    private CardBusinessHourItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        businessHourArrow = rootView.findViewById(R.id.business_hour_arrow);
        // If the root itself carries this id, findViewById returns the root, so this field and
        // rootView are the same view.
        businessHourTopLevelLayout = rootView.findViewById(R.id.business_hour_top_level_layout);
        cardBusinessHourEventText = rootView.findViewById(R.id.card_business_hour_event_text);
        cardBusinessHourStatusGlyphMedium = rootView.findViewById(R.id.card_business_hour_status_glyph_medium);
        cardBusinessHourTimeStamp = rootView.findViewById(R.id.card_business_hour_time_stamp);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CardBusinessHourItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_business_hour_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casting to LinearLayout throws ClassCastException for any other root view type.
     */
    public static CardBusinessHourItemBinding bind(View rootView) {
        return new CardBusinessHourItemBinding((LinearLayout) rootView);
    }
}
