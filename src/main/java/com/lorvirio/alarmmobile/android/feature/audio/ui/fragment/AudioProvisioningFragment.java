/*
 * Walks the user through linking an audio controller one step at a time, using a single layout
 * with an image, a prompt, a connection-type spinner, two progress bars, one action button and a
 * zone list. The step methods, which AudioProvisioningPresenter calls, set every section's
 * visibility themselves, so steps can follow in any order without leftovers from the previous one.
 * User actions go straight back to the presenter: the spinner reports the chosen position, and the
 * one button is rewired to one of three listeners at each step. onStart hands the presenter the
 * settings-mode flag and any returned web view code, and onStop tells it before the fragment
 * stops.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneViewItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;

import java.util.List;

/**
 * This is the fragment responsible for walking the user through provisioning.
 * If you are looking for the audio fragment for already provisioned users, see AudioPlaybackFragment
 */
public class AudioProvisioningFragment extends AlarmMvpFragment<AudioProvisioningClient, AudioProvisioningView, AudioProvisioningPresenter> implements AudioProvisioningView 
{
    /**
     * Argument key for the settings-mode flag; newInstance writes it and isSettingsMode reads it.
     */
    private static final String EXTRA_AUDIO_SETTINGS_MODE = "EXTRA_AUDIO_SETTINGS_MODE";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mMainProgressBar;
    private ImageView mProvisioningImage;
    private TextView mProvisioningPromptText;
    private View mProvisioningSpinnerContainer;
    private Spinner mProvisioningDropdownSpinner;
    private ProgressBar mProvisioningProgressBar;
    private Button mProvisioningButton;
    private LinearLayout mAudioZonesContainer;

    /**
     * Built once in onCreateView and swapped onto mProvisioningButton by setProvisioningButton, so
     * the single button does a different action at each step; the start button and the try-again
     * button both use mTryAgainClickListener.
     */
    private View.OnClickListener mTryAgainClickListener;
    private View.OnClickListener mContinueToFeatureScreenClickListener;
    private View.OnClickListener mOpenOtherAppClickListener;

    /**
     * Creates the fragment, optionally in settings mode (in which a back arrow is shown).
     */
    public static AudioProvisioningFragment newInstance(boolean useSettingsMode)
    {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_AUDIO_SETTINGS_MODE, useSettingsMode);
        AudioProvisioningFragment fragment = new AudioProvisioningFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container, since a fragment's returned root view is
        // attached by the framework.
        final View view = inflater.inflate(R.layout.audio_provisioning_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.audio_swipe_refresh_layout);
        mMainProgressBar = (ProgressBar) view.findViewById(R.id.audio_provisioning_main_progress_bar);
        mProvisioningImage = (ImageView) view.findViewById(R.id.audio_provisioning_image);
        mProvisioningPromptText = (TextView) view.findViewById(R.id.audio_provisioning_prompt_text);
        mProvisioningProgressBar = (ProgressBar) view.findViewById(R.id.audio_provisioning_progress_bar);
        mProvisioningButton = (Button) view.findViewById(R.id.audio_provisioning_button);
        mProvisioningDropdownSpinner = (Spinner) view.findViewById(R.id.audio_provisioning_dropdown_spinner);
        mProvisioningSpinnerContainer = view.findViewById(R.id.audio_provisioning_spinner_container);
        mAudioZonesContainer = (LinearLayout) view.findViewById(R.id.audio_provisioning_zones_list);

        mTryAgainClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().tryAgainButtonClicked();
            }
        };

        mOpenOtherAppClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().openAppButtonClicked();
            }
        };

        mContinueToFeatureScreenClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().continueButtonClicked();
            }
        };

        // The reported position indexes the connection-type list last passed to
        // showStartProvisioningView.
        mProvisioningDropdownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                getPresenter().onControllerTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Pull-to-refresh starts off; only the no-zones step, the troubleshooting step and
        // showRefreshProgressBar turn it on.
        mSwipeRefreshLayout.setEnabled(false);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // -1 is the value used when no result is present, and it is still passed through
        // WebViewAppCodeEnum.fromInt.
        int dismissAppCode = -1;

        // Pick up the web view app code passed back in the fragment results, if any
        if (getFragmentResults() != null)
        {
            dismissAppCode = getFragmentResults().getInt("EXTRA_WEBVIEW_APPCODE", -1);
            // Clearing the results means a returned app code reaches the presenter once, not again
            // on the next onStart.
            clearFragmentResults();
        }

        getPresenter().onStartCalled(isSettingsMode(), WebViewAppCodeEnum.fromInt(dismissAppCode));
    }

    @Override
    public void onStop()
    {
        // The presenter is told before super.onStop, while the fragment is still in its started
        // state.
        getPresenter().onStopCalled();
        super.onStop();
    }

    @Override
    public boolean canRefresh()
    {
        // Refresh is always reported as possible; whether the gesture works is decided by enabling
        // mSwipeRefreshLayout at each step.
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshLayout;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_audio;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showBackArrow()
    {
        return isSettingsMode();
    }

    @Override
    public boolean locksToPortrait()
    {
        return true;
    }

    private boolean isSettingsMode()
    {
        // False when the fragment has no arguments, for example when it was built with the plain
        // constructor instead of newInstance.
        return getArguments() != null && getArguments().getBoolean(EXTRA_AUDIO_SETTINGS_MODE);
    }

    @Override
    public void showStartProvisioningView(List<ConnectionTypeEnum> connectionTypes, int selectedIndex)
    {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.VISIBLE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning);
        setPromptText(R.string.audio_provisioning_prompt, true);
        setProvisioningButton(R.string.audio_provisioning_button_start, mTryAgainClickListener);

        // ArrayAdapter renders each ConnectionTypeEnum through its toString, so that text is what
        // the spinner rows show.
        ArrayAdapter<ConnectionTypeEnum> adapter = new ArrayAdapter<>(getContext(), R.layout.audio_spinner_item, connectionTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvisioningDropdownSpinner.setAdapter(adapter);

        mProvisioningDropdownSpinner.setSelection(selectedIndex);
        // With one connection type there is nothing to choose, so the spinner shows but is
        // disabled; two or more types enable it.
        mProvisioningDropdownSpinner.setEnabled(connectionTypes.size() > 1);
    }

    @Override
    public void showFindingDevicesView()
    {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.VISIBLE);
        mProvisioningButton.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning);
        setPromptText(R.string.audio_provisioning_finding_devices_prompt, true);
    }

    @Override
    public void showNoDevicesFoundView(ConnectionTypeEnum controllerConnectionType)
    {
        // LEGRAND gets its own failure message; every other connection type falls through to the
        // default message.
        switch (controllerConnectionType)
        {
            case LEGRAND:
                showNoDevices(R.string.audio_provisioning_fail_no_device_found_on_network);
                break;
            default:
                showNoDevices(R.string.audio_provisioning_fail_no_device_found_default);
                break;
        }
    }

    @Override
    public void showNoAvailableDevicesFoundView(String controllerType, String childType)
    {
        // Reuses the shared failure layout with one fixed message.
        showNoDevices(R.string.audio_provisioning_fail_no_available_devices_temp);
    }

    /**
     * Shared failure layout: fail image, centred prompt, and a try-again button wired to
     * tryAgainButtonClicked.
     */
    private void showNoDevices(int promptTextResId)
    {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning_fail);
        setPromptText(promptTextResId, true);
        setProvisioningButton(R.string.audio_provisioning_button_try_again, mTryAgainClickListener);
    }

    @Override
    public void showNoAudioZonesConfiguredView(ConnectionTypeEnum connectionType)
    {
        // One of the two steps that enable pull-to-refresh.
        mSwipeRefreshLayout.setEnabled(true);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning_success);
        // The connection type's toString fills the format placeholder in both the prompt and the
        // button text, and the button calls openAppButtonClicked.
        setPromptText(String.format(getString(R.string.audio_provisioning_success_without_zones), connectionType.toString()), true);
        setProvisioningButton(String.format(getString(R.string.audio_open_app_link), connectionType.toString()), mOpenOtherAppClickListener);
    }

    @Override
    public void showAudioZonesFoundView()
    {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        // Continue goes to continueButtonClicked.
        setProvisioningButton(R.string.audio_provisioning_button_continue, mContinueToFeatureScreenClickListener);
        setProvisioningImage(R.drawable.audio_provisioning_success);
        setPromptText(R.string.audio_provisioning_success_with_zones, true);
    }

    @Override
    public void showAudioZonesTroubleshootingView(List<AudioZoneItem> audioZones)
    {
        mSwipeRefreshLayout.setEnabled(true);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningButton.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.VISIBLE);
        setProvisioningImage(R.drawable.audio_provisioning);
        // Passing false gives Gravity.START, so this prompt is left-aligned, unlike the centred
        // prompts of the other steps.
        setPromptText(R.string.audio_provisioning_success_troubleshooting, false);

        // Old rows are removed first so that a repeated call replaces the list instead of
        // appending to it; an empty list leaves the container shown but blank.
        mAudioZonesContainer.removeAllViews();
        for (AudioZoneItem zone : audioZones)
        {
            mAudioZonesContainer.addView(new AudioZoneViewItem(getContext(), zone));
        }
    }

    @Override
    public void showMainProgressBar()
    {
        // Hides the image and the prompt too; later steps bring them back because
        // setProvisioningImage and setPromptText set VISIBLE before filling them.
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.VISIBLE);
        mProvisioningImage.setVisibility(View.GONE);
        mProvisioningPromptText.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningButton.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgressBar()
    {
        // Stops only the swipe refresh through the inherited clearRefreshing; mMainProgressBar is
        // hidden by the next step method.
        clearRefreshing();
    }

    @Override
    public void showRefreshProgressBar()
    {
        // Enables the layout as well as starting its indicator, so pull-to-refresh stays on until
        // a step method disables it again.
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void setPromptText(int promptTextResId, boolean centerText)
    {
        // Resolves the resource and defers to the String overload, so both paths set visibility,
        // text and gravity the same way.
        setPromptText(getString(promptTextResId), centerText);
    }

    private void setPromptText(String promptText, boolean centerText)
    {
        mProvisioningPromptText.setVisibility(View.VISIBLE);
        mProvisioningPromptText.setText(promptText);
        mProvisioningPromptText.setGravity(centerText ? Gravity.CENTER : Gravity.START);
    }

    private void setProvisioningImage(int imgResId)
    {
        mProvisioningImage.setVisibility(View.VISIBLE);
        mProvisioningImage.setImageResource(imgResId);
    }

    private void setProvisioningButton(int textResId, View.OnClickListener listener)
    {
        setProvisioningButton(getString(textResId), listener);
    }

    private void setProvisioningButton(String text, View.OnClickListener listener)
    {
        // Setting VISIBLE here undoes the GONE set by showMainProgressBar, showFindingDevicesView
        // or the troubleshooting step.
        mProvisioningButton.setVisibility(View.VISIBLE);
        mProvisioningButton.setText(text);
        mProvisioningButton.setOnClickListener(listener);
    }

    @Override
    public void launchSecondaryApp(ConnectionTypeEnum connectionType)
    {
        // Delegates to AudioUtils with this fragment's context.
        AudioUtils.launchSecondaryApp(getContext(), connectionType);
    }

    @Override
    public void launchSonosProvisioningWebView()
    {
        // Starts the Sonos provisioning web view on top of this fragment; onStart later checks the
        // fragment results for an EXTRA_WEBVIEW_APPCODE value.
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.SONOS_PROVISIONING, R.string.menu_audio, true, true), true);
    }

    @Override
    public void launchAudioPlaybackFragment()
    {
        ((MainActivity) getActivity()).clearBackStack(false);
        // Runs after MainActivity's back stack is cleared, then swaps in the playback screen; the
        // cast throws ClassCastException if any other activity hosts this fragment.
        replaceFragment(new AudioPlaybackFragment());
    }

    @Override
    public AudioProvisioningPresenter createPresenter()
    {
        // Each presenter gets the application and a new MultiSystemAccessManager.
        return new AudioProvisioningPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }
}
