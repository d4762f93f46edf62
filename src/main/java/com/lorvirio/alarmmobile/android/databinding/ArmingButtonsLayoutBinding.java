/*
 * Finds the arming buttons and their labels in the arming button row once, so callers use fields
 * instead of repeated id lookups. inflate creates the row and passes it to bind, and getRoot
 * returns it.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * View binding of layout/arming_buttons_layout.xml. Each button is a LinearLayout holding its glyph
 * (child 0) and its label (child 1).
 */
public final class ArmingButtonsLayoutBinding {

    private final LinearLayout rootView;

    public final LinearLayout armingArmAwayButton;
    public final LinearLayout armingArmStayButton;
    public final TextView armingButtonArmAwayText;
    public final TextView armingButtonArmStayText;
    public final TextView armingButtonDisarmText;
    public final LinearLayout armingDisarmButton;

    /**
     * Each lookup searches the root's subtree. An id missing from the layout leaves its field
     * null, with no error here.
     */
    private ArmingButtonsLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        armingArmAwayButton = rootView.findViewById(R.id.arming_arm_away_button);
        armingArmStayButton = rootView.findViewById(R.id.arming_arm_stay_button);
        armingButtonArmAwayText = rootView.findViewById(R.id.arming_button_arm_away_text);
        armingButtonArmStayText = rootView.findViewById(R.id.arming_button_arm_stay_text);
        armingButtonDisarmText = rootView.findViewById(R.id.arming_button_disarm_text);
        armingDisarmButton = rootView.findViewById(R.id.arming_disarm_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with attachToParent false returns the layout root rather than the parent, so bind
     * always gets the row. The manual addView then attaches it, which needs a non-null parent when
     * attachToParent is true.
     */
    public static ArmingButtonsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.arming_buttons_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view must be a LinearLayout, or the cast throws ClassCastException.
     */
    public static ArmingButtonsLayoutBinding bind(View rootView) {
        return new ArmingButtonsLayoutBinding((LinearLayout) rootView);
    }
}
