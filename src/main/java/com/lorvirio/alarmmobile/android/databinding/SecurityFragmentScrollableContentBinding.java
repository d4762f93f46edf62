/*
 * Gives the scrollable part of the security screen as fields found once by id. These cover the
 * arming state display and list, the stub for the arming buttons, the partition name, the sensor
 * list with its select-all and bypass sensors texts, the panic button and the smart arming row.
 * inflate builds the ScrollView unattached, adds it to parent only when asked, and passes it to
 * bind; getRoot returns it.
 */
package com.lorvirio.alarmmobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView;

/**
 * View binding of layout/security_fragment_scrollable_content.xml.
 */
public final class SecurityFragmentScrollableContentBinding {

    private final ScrollView rootView;

    /**
     * The stub is found while it is still in the layout. Once it inflates, it leaves the hierarchy
     * and this field keeps pointing at the detached stub, so its layout can be inflated through it
     * at most once.
     */
    public final ViewStub armingButtonsStub;
    public final ImageView armingCurrentStateIcon;
    public final TextView armingCurrentStateText;
    public final LinearLayout armingStateLayout;
    public final LinearLayout armingStatesList;
    public final TextView bypassSensors;
    public final TextView featureScreenPanicButton;
    public final TextView partitionName;
    public final TextView selectAllButton;
    public final SensorStatusView sensorList;
    public final TextView smartArming;
    public final ImageView smartArmingIcon;
    public final LinearLayout smartArmingRow;
    public final TextView smartArmingStatus;

    /**
     * Ids missing from the layout leave their fields null.
     */
    private SecurityFragmentScrollableContentBinding(ScrollView rootView) {
        this.rootView = rootView;
        armingButtonsStub = rootView.findViewById(R.id.arming_buttons_stub);
        armingCurrentStateIcon = rootView.findViewById(R.id.arming_current_state_icon);
        armingCurrentStateText = rootView.findViewById(R.id.arming_current_state_text);
        armingStateLayout = rootView.findViewById(R.id.arming_state_layout);
        armingStatesList = rootView.findViewById(R.id.arming_states_list);
        bypassSensors = rootView.findViewById(R.id.bypass_sensors);
        featureScreenPanicButton = rootView.findViewById(R.id.feature_screen_panic_button);
        partitionName = rootView.findViewById(R.id.partition_name);
        selectAllButton = rootView.findViewById(R.id.select_all_button);
        // The generic findViewById casts on assignment, so a view of another class under this id
        // throws ClassCastException.
        sensorList = rootView.findViewById(R.id.sensor_list);
        smartArming = rootView.findViewById(R.id.smart_arming);
        smartArmingIcon = rootView.findViewById(R.id.smart_arming_icon);
        smartArmingRow = rootView.findViewById(R.id.smart_arming_row);
        smartArmingStatus = rootView.findViewById(R.id.smart_arming_status);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static SecurityFragmentScrollableContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.security_fragment_scrollable_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws ClassCastException when the view is not a ScrollView.
     */
    public static SecurityFragmentScrollableContentBinding bind(View rootView) {
        return new SecurityFragmentScrollableContentBinding((ScrollView) rootView);
    }
}
