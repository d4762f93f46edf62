/*
 * Fragment that shows either a processing layout or a result screen for an alarm cancel/verify
 * action, switching between them as the presenter calls back. The screen kind arrives as an int in
 * the fragment arguments and is handed to the presenter when the view is created. It is written
 * back into the arguments each time a result is shown. onStart lets the presenter pick which
 * layout to show and whether to send the request, and any click on a result button closes the
 * fragment.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.FeatureScreenViewResources;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.BaseFeatureScreenWithButtonsAdapter;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenAdapter;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view.FeatureScreenWithButtonsView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;

/***
 * Feature Screen for Cancel/Verify an alarm to display success and failure messages for the user.
 */

public class CancelVerifyAlarmFeatureScreen extends AlarmMvpFragment<CancelVerifyAlarmFeatureScreenClient, CancelVerifyAlarmFeatureScreenView, CancelVerifyAlarmFeatureScreenPresenter> implements CancelVerifyAlarmFeatureScreenView, BaseFeatureScreenWithButtonsAdapter.ButtonClickListener
{
    private FeatureScreenWithButtonsView mFeatureScreen;
    private LinearLayout mProcessingLinearLayout;
    /**
     * Bundle key under which the screen kind's int code is kept in the fragment arguments.
     */
    private static final String FEATURE_SCREEN_TYPE = "FEATURE_SCREEN_TYPE";

    /**
     * Stores the kind's int code rather than the enum itself, matching the getInt read in
     * onCreateView.
     */
    public static CancelVerifyAlarmFeatureScreen newInstance(CancelVerifyFeatureScreenEnum type)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(FEATURE_SCREEN_TYPE, type.getValue());

        CancelVerifyAlarmFeatureScreen f = new CancelVerifyAlarmFeatureScreen();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.cancel_verify_alarm_feature_screen, container, false);
        // Both views are looked up before onStart, because the presenter's onStart calls
        // showSuccessFailureScreen or showProcessingLinearLayout, and both of those use these
        // fields.
        mFeatureScreen = (FeatureScreenWithButtonsView) view.findViewById(R.id.content);
        mProcessingLinearLayout = (LinearLayout) view.findViewById(R.id.processing_linear_layout);

        // A missing key reads as 0 from Bundle.getInt, which fromInt maps to FALSE_ALARM. The kind
        // must reach the presenter here, before onStart sends the request.
        getPresenter().setScreenType(CancelVerifyFeatureScreenEnum.fromInt(getArguments().getInt(FEATURE_SCREEN_TYPE)));
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getPresenter().onStart(getSelectedCustomerId());
    }

    @Override
    public void showSuccessFailureScreen(String successFailureMessage, CancelVerifyFeatureScreenEnum type, boolean isVerify)
    {
        if(getArguments() != null)
        {
            // Keeps the arguments in step with the kind being shown, so a view created again in
            // onCreateView restores the result kind instead of the kind the fragment was opened
            // with.
            getArguments().putInt(FEATURE_SCREEN_TYPE, type.getValue());
        }

        mProcessingLinearLayout.setVisibility(View.GONE);
        mFeatureScreen.setVisibility(View.VISIBLE);
        // A new resources object and a new adapter are built on every call, so the message, the
        // branding colour and the verify flag always reflect the latest result.
        FeatureScreenViewResources resources = new FeatureScreenViewResources(getContext(), getApplicationInstance().getBrandingManager().getBrandingColor(), successFailureMessage, isVerify);
        mFeatureScreen.setAdapterAndBuildUI(new CancelVerifyFeatureScreenAdapter(resources, mFeatureScreen, type, this));
    }

    @Override
    public void showProcessingLinearLayout()
    {
        mProcessingLinearLayout.setVisibility(View.VISIBLE);
        mFeatureScreen.setVisibility(View.GONE);
    }

    @Override
    public void buttonAtPositionClicked(int positionAtButton)
    {
        // Every button closes the screen, whatever its position.
        finishFragment();
    }

    @Override
    public CancelVerifyAlarmFeatureScreenPresenter createPresenter()
    {
        return new CancelVerifyAlarmFeatureScreenPresenterImpl(getApplicationInstance());
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean hasTitle()
    {
        return false;
    }
}
