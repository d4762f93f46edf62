/*
 * Shows whether smart arming is on, taken from the security system list response. It shows the
 * cached copy when the screen starts and each new copy that arrives while the screen is shown. The
 * title given to newInstance travels in the fragment arguments, so it survives re-creation.
 * onCreateView keeps the status TextView, and updateStatus writes to it once a list response with
 * a smart arming state is there. Updates are accepted only when their type is the canonical class
 * name of the security system list request.
 */
package com.lorvirio.alarmmobile.android.feature.security.smartarming.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.response.SmartArmingStateModel;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Smart arming screen of the security system, opened from the smart arming row of the security
 * screen: shows whether smart arming is on for the system, from the security system list.
 */
public class SmartArmingFragment extends AlarmFragment {

    /**
     * Key of the title in the argument bundle; newInstance writes it and getTitleString reads it.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private TextView mStatusText;

    /**
     * @param title the smart arming row's title, shown as this screen's title
     */
    public static SmartArmingFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);

        SmartArmingFragment fragment = new SmartArmingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.smart_arming_fragment, container, false);
        mStatusText = view.findViewById(R.id.smart_arming_status_text);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the last cached list at once, so the status appears without waiting for a new
        // response; a missing cache is passed as null and ignored by updateStatus.
        updateStatus(getCachedResponse(GetSecuritySystemListResponse.class));
    }

    @Override
    public boolean isUpdateRelevant(String updateType) {
        return SecuritySystemListRequest.class.getCanonicalName().equals(updateType);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extrasBundle) {
        // Other response types that reach this method are ignored.
        if (response instanceof GetSecuritySystemListResponse) {
            updateStatus((GetSecuritySystemListResponse) response);
        }
    }

    /**
     * The first partition with a smart arming state decides what is shown.
     */
    private void updateStatus(GetSecuritySystemListResponse response) {
        if (mStatusText == null || response == null || response.getArmingStateItems() == null) {
            return;
        }

        // For example, if the first item has no smart arming state and the second has one with the
        // feature on, the second item decides and the text reads on. If no item has a state, the
        // text stays as it was.
        for (ArmingStateItem item : response.getArmingStateItems()) {
            SmartArmingStateModel state = item.getSmartArmingStateModel();

            if (state != null) {
                mStatusText.setText(state.isFeatureEnabled() ? R.string.smart_arming_status_on : R.string.smart_arming_status_off);
                return;
            }
        }
    }

    @Override
    public String getTitleString() {
        return getArguments() != null ? getArguments().getString(EXTRA_TITLE) : "";
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
