/*
 * Builds and runs a doorbell camera settings screen as the passive view of an MVP pair: the
 * presenter tells the fragment which rows to add, and the fragment sends every edit, click and
 * dialog result back to the presenter. The device id and MAC travel in the argument bundle written
 * by getInstance, are read in onCreateView and are handed to the presenter in each onStart. Four
 * sibling containers share the screen (progress spinner, main settings list, LED page, recording
 * schedules frame), and each show* method makes one of them visible and hides the other three.
 * Click listeners are attached by separate set*ClickListener calls, so the matching init* call
 * must come first or the stored row field is still null. Editing controls are wired only when the
 * user has write permission for camera settings; otherwise rows are disabled or dimmed to half
 * alpha.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.doorbell.util.DoorbellSettingsFragmentStrings;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.RecordingScheduleHelper;
import com.lorvirio.alarmmobile.android.view.BasicSettingToggleLayout;
import com.lorvirio.alarmmobile.android.view.LEDSettingsPage;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.fragment.app.DialogFragment;

public class DoorbellSettingsFragment extends AlarmMvpFragment<DoorbellSettingsClient, DoorbellSettingsView, DoorbellSettingsPresenter>
        implements DoorbellSettingsView, RecordingScheduleHelper.ConfigureButtonClickListener {
    /**
     * Main settings list: every init* row and its divider is appended here, and removeAllViews
     * clears it.
     */
    private LinearLayout layout;
    /**
     * Read from the arguments in onCreateView and passed to the presenter in onStart.
     */
    private int deviceId;
    /**
     * Also passed to the web view opened from onConfigureButtonClick.
     */
    private String mac;

    /**
     * Row references kept by the init* methods so the later set*, enable and disable calls can
     * reach the same rows; each stays null until its init* method has run.
     */
    private BasicSettingLayout mDeleteLayout;
    /**
     * Progress container shown by showProgressBar and hidden by the other show* methods.
     */
    private RelativeLayout mSpinner;
    private LEDSettingsPage ledSettingsPage;
    private BasicSettingLayout mWedgeTypeLayout;
    private BasicSettingLayout mResolutionAndQualityLayout;
    private BasicSettingLayout mMotionDetectionLayout;
    private BasicSettingSeekBarLayout mCallVolumeLayout;
    private FrameLayout recordingSchedulesFrameLayout;
    private BasicSettingToggleLayout mIndoorChimeLayout;
    private BasicSettingToggleLayout mOutdoorChimeLayout;
    private BasicSettingLayout mChimeTypeLayout;
    private BasicSettingLayout mLedLayout;

    public DoorbellSettingsFragment() {
    }

    /**
     * Stores the values under "DEVICE_ID" and "MAC_ADDRESS", the keys onCreateView reads back;
     * keeping them in the arguments bundle lets the framework restore them when it recreates the
     * fragment.
     */
    public static DoorbellSettingsFragment getInstance(int deviceId, String mac) {
        DoorbellSettingsFragment fragment = new DoorbellSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("DEVICE_ID", deviceId);
        args.putString("MAC_ADDRESS", mac);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View v = inflater.inflate(R.layout.doorbell_settings_fragment, container, false);
        layout = v.findViewById(R.id.settings_linear_layout);
        ledSettingsPage = v.findViewById(R.id.doorbell_led_page);
        mSpinner = v.findViewById(R.id.progress_bar);
        recordingSchedulesFrameLayout = v.findViewById(R.id.recording_schedules_frame_layout);
        // Relies on the arguments bundle that getInstance sets.
        deviceId = this.getArguments().getInt("DEVICE_ID");
        mac = getArguments().getString("MAC_ADDRESS");
        return v;
    }

    @Override
    public void onDialogFinished(int dialogRequestCode, int finishReason, Intent resultPayload) {
        // Takes the chosen index from the "selected_single_choice_item" extra, or 0 when it is
        // absent, and passes it with the request code and finish reason to the presenter;
        // resultPayload itself must not be null.
        getPresenter().onDialogFinished(dialogRequestCode, finishReason, resultPayload.getIntExtra("selected_single_choice_item", 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the fragment, not only the first, so the presenter receives the
        // device identity each time the screen comes back.
        getPresenter().onStart(deviceId, mac);
    }

    @Override
    public DoorbellSettingsPresenter createPresenter() {
        // The four localized on/off strings for the indoor and outdoor chime are resolved here and
        // handed to the presenter along with the application and an access manager.
        return new DoorbellSettingsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                new DoorbellSettingsFragmentStrings(getString(R.string.indoor_chime_on),
                        getString(R.string.indoor_chime_off),
                        getString(R.string.outdoor_chime_on),
                        getString(R.string.outdoor_chime_off)));
    }

    @Override
    public boolean hasStartInstallationPermission() {
        // A new access manager is made on each call; initInstallLayout uses the result to decide
        // whether the add-camera row is clickable.
        MultiSystemAccessManager securityPanelManager = new MultiSystemAccessManager();
        return securityPanelManager.hasSufficientPermissions(new StartSkybellInstallationPermissionsChecker());
    }

    @Override
    public boolean handleBackButton() {
        // The boolean from the presenter tells the caller whether the back press was consumed.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        // Sends the toolbar arrow to the same presenter method as the hardware back button, so
        // both behave alike.
        return getPresenter().handleBackButton();
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The save item (menu id 101) exists only with write permission; without it the user has
        // no save action.
        if (hasWriteOnViewChangeCameraSettings()) {
            View view = addMenuItem(menu, 101, R.string.save, R.drawable.icn_check);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().saveButtonClicked();
                }
            });
        }
    }

    /**
     * Inflates one seekbar row without attaching it, sets the title, the optional icon and the
     * bar, appends the row and a divider to the main list, and returns the bar so the caller can
     * attach its own listener.
     */
    private SeekBar addSeekBarLayout(int titleTextId, int imageId, int progressMax, int currentProgress, boolean enabled) {
        ConstraintLayout seekbarLayout = (ConstraintLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.seekbar_settings_layout, layout, false);
        initSeekBarTitle(seekbarLayout, titleTextId, enabled);
        initSeekBarImage(seekbarLayout, imageId, enabled);
        SeekBar seekBar = initSeekBar(seekbarLayout, progressMax, currentProgress, enabled);

        layout.addView(seekbarLayout);
        layout.addView(createDivider());

        return seekBar;
    }

    // color_picker_pointer_gone marks a seekbar layout without an image
    private SeekBar addSeekBarLayout(int titleTextId, int progressMax, int currentProgress, boolean enabled) {
        // Passes the sentinel drawable so initSeekBarImage hides the icon.
        return addSeekBarLayout(titleTextId, R.drawable.color_picker_pointer_gone, progressMax, currentProgress, enabled);
    }

    private SeekBar initSeekBar(View viewLayout, int progressMax, int progress, boolean enabled) {
        SeekBar seekBar = viewLayout.findViewById(R.id.settings_seekbar);
        // The max is set before the progress because SeekBar clamps progress to the current max;
        // the other order could cut the starting value.
        seekBar.setMax(progressMax);
        seekBar.setProgress(progress);
        seekBar.setEnabled(enabled);
        return seekBar;
    }

    private void initSeekBarTitle(View viewLayout, int titleTextId, boolean enabled) {
        TextView titleTextView = viewLayout.findViewById(R.id.settings_title);
        titleTextView.setText(titleTextId);
        // Disabled rows are drawn at half opacity to look inactive.
        titleTextView.setAlpha(enabled ? 1 : 0.5f);
    }

    private void initSeekBarImage(View viewLayout, int imageId, boolean enabled) {
        ImageView imageView = viewLayout.findViewById(R.id.settings_image_view);
        // GONE, not INVISIBLE, so an icon-less row takes no space for the image.
        imageView.setVisibility(imageId != R.drawable.color_picker_pointer_gone ? View.VISIBLE : View.GONE);
        if (imageId != R.drawable.color_picker_pointer_gone) {
            imageView.setImageResource(imageId);
            BaseBrandingUtils.setImageViewTint(imageView, getColor(R.color.menu_icon_color));

            imageView.setAlpha(enabled ? 1 : 0.5f);
        }
    }

    @Override
    public void initMotionThresholdLevel(int selectedLevel, final List<Integer> list) {
        final SparseIntArray seekbarMap = initMotionThresholdMap(list);
        int currentKey = findCurrentLevelKeyInMotionThresholdMap(seekbarMap, selectedLevel);
        int seekbarMax = 0;
        if (seekbarMap.size() > 0) {
            // -1 because starts with 0
            seekbarMax = seekbarMap.size() - 1;
        }

        // A null, empty or single-level list leaves seekbarMax at 0, so no row is added at all.
        if (seekbarMax == 0) {
            // no seekbar to display
            return;
        }

        SeekBar seekBar = addSeekBarLayout(R.string.motion_sensitity_threshold, seekbarMax * 25, currentKey * 25, hasWriteOnViewChangeCameraSettings());

        if (hasWriteOnViewChangeCameraSettings()) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Rounds a drag to the nearest multiple of 25, e.g. 37 becomes (50 / 25) * 25
                    // = 50 and 36 becomes (49 / 25) * 25 = 25. The setProgress call runs this
                    // callback again with fromUser false, and that pass goes to the else branch
                    // and reports the snapped value.
                    if (fromUser && progress % 25 != 0) {
                        // 25 points increments
                        seekBar.setProgress((progress + 13) / 25 * 25);
                    } else {
                        // Turns the bar position back into a real level; SparseIntArray.get
                        // returns 0 for a key that is not in the map.
                        getPresenter().setMotionThresholdLevel(seekbarMap.get(progress / 25));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Scans the values in order; because keys were inserted as 0..n-1, the index i is also the
     * key. If selectedLevel is not in the list the result is 0, so the bar starts at the lowest
     * level, and with duplicate levels the first match wins.
     */
    private int findCurrentLevelKeyInMotionThresholdMap(SparseIntArray seekbarMap, int selectedLevel) {
        int currentThresholdKey = 0;
        for (int i = 0; i < seekbarMap.size(); i++) {
            if (seekbarMap.valueAt(i) == selectedLevel) {
                currentThresholdKey = i;
                break;
            }
        }
        return currentThresholdKey;
    }

    private SparseIntArray initMotionThresholdMap(List<Integer> list) {
        SparseIntArray seekbarMap = new SparseIntArray();
        if (!ListUtils.isNullOrEmpty(list)) {
            // Sorts the caller's list in place, so the list passed in is reordered.
            Collections.sort(list);

            int i = 0;
            for (Integer level : list) {
                // Duplicate levels are kept, each at its own position.
                seekbarMap.put(i++, level);
            }
        }
        return seekbarMap;
    }

    @Override
    public void initOutdoorChimeLevel(int level, int max) {
        SeekBar seekBar = addSeekBarLayout(R.string.outdoor_tone, R.drawable.icn_sound, max * 25, level * 25, hasWriteOnViewChangeCameraSettings());

        if (hasWriteOnViewChangeCameraSettings()) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && progress % 25 != 0) {
                        // 25 points increments
                        seekBar.setProgress((progress + 13) / 25 * 25);
                    } else {
                        // Integer division also truncates any value set by code that is not a
                        // multiple of 25, e.g. 60 reports level 2.
                        getPresenter().setOutdoorChimeLevel(progress / 25);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    @Override
    public void initCallVolumeLayout(int currentLevel, int max) {
        BasicSettingSeekBarLayout callVolume = new BasicSettingSeekBarLayout(getViewContext(), null, 0,
                R.string.call_volume, R.drawable.icn_sound, getColor(R.color.menu_icon_color), currentLevel, max);
        addViewAndDivider(callVolume);
        mCallVolumeLayout = callVolume;
    }

    @Override
    public void setCallVolumeSeekBarListener(final int multiplier) {
        SeekBar seekBar = mCallVolumeLayout.getBar();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap to the nearest multiple of the step
                progress = Math.round((float) progress / multiplier) * multiplier;
                // Unlike the 25-step bars, there is no fromUser check here, so the snapped value
                // is written back and sent to the presenter on every callback, including ones
                // caused by code.
                seekBar.setProgress(progress);
                getPresenter().setCallVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void initDeviceName(String customName) {
        // This empty view can take focus in touch mode and comes before the edit field in the
        // list, so it can take the first focus instead of the EditText.
        View focusForPortraitView = new View(getAlarmActivity());
        focusForPortraitView.setFocusable(true);
        focusForPortraitView.setFocusableInTouchMode(true);
        layout.addView(focusForPortraitView);

        LinearLayout settingsEditText = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.settings_edittext, layout, false);

        TextInputLayout hintTextView = settingsEditText.findViewById(R.id.settings_text_input_layout);
        hintTextView.setHint(getString(R.string.device_name));
        EditText editText = settingsEditText.findViewById(R.id.settings_edit_text);
        // The text is set before the watcher is attached, so filling in the current name does not
        // call setDeviceName.
        editText.setText(customName);

        if (hasWriteOnViewChangeCameraSettings()) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke sends the whole current text, not just the change.
                    getPresenter().setDeviceName(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // Users without write permission still see the name but cannot edit it.
            editText.setEnabled(false);
        }

        layout.addView(settingsEditText);
        layout.addView(createDivider());
    }

    @Override
    public void finish() {
        // Hides any keyboard left open by the device name field before the fragment closes.
        hideKeyboard();
        finishFragment();
    }

    @Override
    public void launchNotificationsFragment() {
        WebViewDoorbellNotificationsFragment fragment = new WebViewDoorbellNotificationsFragment();
        startNewFragment(fragment, true);
    }

    @Override
    public void launchInstallFragment(ArrayList<Integer> panelIds) {
        // Records "Doorbell Settings" as the place the installation wizard was opened from, then
        // starts the flow for the selected customer and the given panels.
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), panelIds), true);
    }

    @Override
    public void removeAllViews() {
        // Clears only the main list; the row fields still point to the removed views until the
        // init* methods replace them.
        layout.removeAllViews();
    }

    @Override
    public void initInstallLayout() {
        LinearLayout viewLayout = addBasicLayout(R.string.add_camera, R.string.install_another_camera);
        // Gated by installation permission rather than by camera settings write permission like
        // the other rows.
        if (hasStartInstallationPermission()) {
            viewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().installLayoutClicked();
                }
            });
        } else {
            viewLayout.setEnabled(false);
            viewLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initNotificationLayout() {
        MultiSystemAccessManager securityPanelManager = new MultiSystemAccessManager();
        // Without notification permission the row is not added at all, whereas without write
        // permission it is shown dimmed.
        if (!securityPanelManager.hasSufficientPermissions(new EventNotificationsPermissionsChecker())) {
            return;
        }

        LinearLayout viewLayout = addBasicLayout(R.string.push_notifications, R.string.setup_doorbell_notifications);
        if (hasWriteOnViewChangeCameraSettings()) {
            viewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().notificationLayoutClicked();
                }
            });
        } else {
            viewLayout.setEnabled(false);
            viewLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initRecordingSchedulesLayout() {
        LinearLayout viewLayout = addBasicLayout(R.string.video_settings_recording_rules, R.string.pause_resume_recording_schedules);
        if (hasWriteOnViewChangeCameraSettings()) {
            viewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().recordingSchedulesLayoutClicked();
                }
            });
        } else {
            viewLayout.setEnabled(false);
            viewLayout.setAlpha(0.5f);
        }

    }

    @Override
    public void initLEDLayout() {
        // Kept in mLedLayout so setLEDClickListener and disableLEDLayout can reach it.
        mLedLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mLedLayout, R.string.led, getString(R.string.led_settings));
    }

    @Override
    public void initDeleteLayout() {
        // Builds two centered rows, each followed by a divider: a red title that
        // setDeleteClickListener later makes clickable, and a description that gets no listener.
        mDeleteLayout = new BasicSettingLayout(getViewContext());
        mDeleteLayout.setTitle(R.string.delete_this_device);
        mDeleteLayout.center();
        mDeleteLayout.setTitleColor(getColor(R.color.adc_accent_red));
        mDeleteLayout.showOnlyTitle();

        BasicSettingLayout deleteDescription = new BasicSettingLayout(getViewContext());
        deleteDescription.setSubtitle((R.string.delete_this_device_description));
        deleteDescription.showOnlySubtitle();
        deleteDescription.center();

        layout.addView(mDeleteLayout);
        layout.addView(createDivider());
        layout.addView(deleteDescription);
        layout.addView(createDivider());
    }

    @Override
    public void setDeleteClickListener() {
        // Needs initDeleteLayout to have run first; the presenter decides what a click does, such
        // as calling showDeleteDialog.
        mDeleteLayout.setOnClickListener(v -> {
            getPresenter().deleteLayoutClicked();
        });
    }

    @Override
    public void setLEDClickListener() {
        mLedLayout.setOnClickListener(v -> {
            getPresenter().ledLayoutClicked();
        });
    }

    @Override
    public void disableLEDLayout() {
        mLedLayout.disable();
    }


    /**
     * Inflates a title and subtitle row into the main list with a divider and returns it so the
     * caller can attach a click listener or disable it.
     */
    private LinearLayout addBasicLayout(int titleTextId, int subtitleTextId) {
        LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.basic_settings_layout, layout, false);
        TextView titleTextView = viewLayout.findViewById(R.id.settings_title);
        TextView subtitleTextView = viewLayout.findViewById(R.id.settings_subtitle);

        titleTextView.setText(titleTextId);
        updateSubtitleText(subtitleTextView, subtitleTextId);

        layout.addView(viewLayout);
        layout.addView(createDivider());
        return viewLayout;
    }

    @Override
    public void showLedOptionsLayout() {
        // Changes only what is shown inside the LED page, not which of the four containers is
        // visible.
        ledSettingsPage.showLedOptionsLayout();
    }

    @Override
    public void hideLedOptionsLayout() {
        ledSettingsPage.hideLedOptionsLayout();
    }

    @Override
    public void setIndoorChimeSubtitleText(String subtitleText) {
        // Needs initIndoorChime to have set mIndoorChimeLayout.
        mIndoorChimeLayout.setSubtitleText(subtitleText);
    }

    @Override
    public void setOutdoorChimeSubtitleText(String subtitleText) {
        mOutdoorChimeLayout.setSubtitleText(subtitleText);
    }

    @Override
    public void setIndoorChimeClickListener() {
        // On each change the new state goes to the presenter first, and then the presenter is
        // asked to update the subtitle.
        mIndoorChimeLayout.getToggle().setOnCheckedChangeListener((buttonView, isChecked) -> {
            getPresenter().setIndoorChime(isChecked);
            getPresenter().changeIndoorChimeSubtitleText();
        });
    }

    @Override
    public void setOutdoorChimeClickListener() {
        mOutdoorChimeLayout.getToggle().setOnCheckedChangeListener((buttonView, isChecked) -> {
            getPresenter().setOutdoorChime(isChecked);
            getPresenter().changeOutdoorChimeSubtitleText();
        });
    }

    @Override
    public void setWedgeTypeClickListener() {
        mWedgeTypeLayout.setOnClickListener(v -> {
            getPresenter().wedgeLayoutClicked();
        });
    }

    @Override
    public void setResolutionAndQualityClickListener() {
        mResolutionAndQualityLayout.setOnClickListener(v -> {
            getPresenter().resolutionAndQualityLayoutClicked();
        });
    }

    @Override
    public void setMotionDetectionClickListener() {
        mMotionDetectionLayout.setOnClickListener(v -> {
            getPresenter().motionDetectionLayoutClicked();
        });
    }

    @Override
    public void setChimeTypeClickListener() {
        mChimeTypeLayout.setOnClickListener(v -> {
            getPresenter().chimeLayoutClicked();
        });
    }

    @Override
    public void initIndoorChime(boolean indoorChimeIsOn) {
        BasicSettingToggleLayout indoorChime = new BasicSettingToggleLayout(getViewContext(), null, 0,
                indoorChimeIsOn, R.string.indoor_chime);
        layout.addView(indoorChime);
        mIndoorChimeLayout = indoorChime;
        layout.addView(createDivider());
    }

    @Override
    public void initOutdoorChime(boolean outdoorChimeIsOn) {
        BasicSettingToggleLayout outdoorChime = new BasicSettingToggleLayout(getViewContext(), null, 0,
                outdoorChimeIsOn, R.string.outdoor_tone);
        layout.addView(outdoorChime);
        mOutdoorChimeLayout = outdoorChime;
        layout.addView(createDivider());
    }

    private void updateSubtitleText(TextView subTitleTextView, int subtitleTextId) {
        // -1 stands for no subtitle, and the view is then removed from the layout with GONE.
        if (subtitleTextId != -1) {
            subTitleTextView.setText(subtitleTextId);
        } else {
            subTitleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initIRLED(boolean irledIsOn) {
        // The LED page owns the toggle; the fragment supplies only the label and a callback that
        // sends each change to the presenter.
        ledSettingsPage.initIRLED(irledIsOn, R.string.ir_led, (buttonView, isChecked) -> {
            getPresenter().setIRLEDOn(isChecked);
        });
    }

    @Override
    public void initDeviceLED(boolean deviceLEDIsOn) {
        ledSettingsPage.initDeviceLED(deviceLEDIsOn, R.string.led, (buttonView, isChecked) -> {
            getPresenter().setDeviceLEDOn(isChecked);
        });
    }

    @Override
    public void initLEDBrightnessSlider(int currentLEDBrightness, int ledIntensityMax) {
        ledSettingsPage.initLEDBrightnessSlider(currentLEDBrightness, ledIntensityMax, getColor(R.color.menu_icon_color), new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, whether made by the user or by code, is sent as is, with no
                // snapping, unlike the other bars.
                getPresenter().setCurrentLedIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void initLEDColorPicker(String currentLEDColor) {
        // Sends each colour picked on the LED page to the presenter.
        ledSettingsPage.initLEDColorPicker(currentLEDColor, (colourPicker, colour) -> {
            getPresenter().setCurrentColor(colour);
        });
    }

    @Override
    public void showLedSettingsLayout() {
        // Each show* method sets all four containers, so calling one always leaves exactly one of
        // them visible.
        mSpinner.setVisibility(View.GONE);
        ledSettingsPage.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecordingSchedulesLayout() {
        mSpinner.setVisibility(View.GONE);
        ledSettingsPage.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalSettingsLayout() {
        mSpinner.setVisibility(View.GONE);
        ledSettingsPage.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        mSpinner.setVisibility(View.VISIBLE);
        ledSettingsPage.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void initRecordingSchedulesView(ArrayList<RecordingsListItem> recordingSchedulesList) {
        recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_progress_bar).setVisibility(View.GONE);
        recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_linear_layout).setVisibility(View.VISIBLE);
        LinearLayout recordingsList = recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_layout);
        recordingsList.removeAllViews();
        RecordingScheduleHelper.getRecordingScheduleView(getAlarmActivity(), recordingsList, recordingSchedulesList, this);
    }

    @Override
    public void initChimeTypeLayout(String currentChimeType) {
        mChimeTypeLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mChimeTypeLayout, R.string.chime_type, currentChimeType);
    }

    @Override
    public void initWedgeTypeLayout(String currentWedgeType) {
        mWedgeTypeLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mWedgeTypeLayout, R.string.wedge_type, currentWedgeType);
    }

    @Override
    public void initResolutionAndQualityLayout(String resolutionList, String qualityList) {
        mResolutionAndQualityLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mResolutionAndQualityLayout, resolutionList, qualityList);
    }

    @Override
    public void initMotionDetectionLayout(String currentMotionDetectionLevel) {
        mMotionDetectionLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mMotionDetectionLayout, R.string.motion_detection, currentMotionDetectionLevel);
    }

    /**
     * Sets both texts and appends the row and a divider to the main list.
     */
    private void initBasicLayoutHelper(BasicSettingLayout viewLayout, String title, String subtitle) {
        viewLayout.setTitle(title);
        viewLayout.setSubtitle(subtitle);
        layout.addView(viewLayout);
        layout.addView(createDivider());
    }

    private void initBasicLayoutHelper(BasicSettingLayout viewLayout, int title, String subtitle) {
        // Resolves the title resource to text, then uses the String overload.
        String titleStr = getResources().getString(title);
        initBasicLayoutHelper(viewLayout, titleStr, subtitle);
    }

    @Override
    public void showSingleChoiceDialog(String[] items, int selectedItem) {
        DialogFragment fragmentDialog = DialogFactory.buildDoorbellSettingsSingleChoiceDialog(items, this, selectedItem);
        showFragmentDialog(fragmentDialog);
    }

    @Override
    public void showDeleteDialog() {
        DialogFragment fragmentDialog = DialogFactory.buildDeleteDialog(this, R.string.delete_device, getString(R.string.delete_dialog_description), 35);
        showFragmentDialog(fragmentDialog);
    }

    @Override
    public void showDeleteDoorbellToastSuccess(String customName) {
        showDeleteDoorbellToast(customName, R.string.successful_delete_camera_toast_message);
    }

    @Override
    public void showDeleteDoorbellToastFailure(String customName) {
        showDeleteDoorbellToast(customName, R.string.failed_delete_camera_toast_message);
    }

    private void showDeleteDoorbellToast(String customName, int messageId) {
        // The device name is inserted into the format string of the success or failure message.
        String message = getString(messageId, customName);
        showToastFromBackground(message);
    }

    @Override
    public void showMotionDetectionDialog(String[] items, int selectedItem) {
        // Same single-choice flow as showSingleChoiceDialog, with a description text added.
        DialogFragment singleChoiceDialog = DialogFactory.buildDoorbellSettingsSingleChoiceDialog(R.string.motion_detection_description, items, this, selectedItem);
        showFragmentDialog(singleChoiceDialog);
    }

    @Override
    public void disableAndUncheckIndoorChime() {
        mIndoorChimeLayout.disable();
    }

    @Override
    public void enableAndCheckIndoorChime() {
        mIndoorChimeLayout.enable();
    }

    @Override
    public void enableCallVolume() {
        mCallVolumeLayout.enable();
    }

    @Override
    public void disableCallVolume() {
        mCallVolumeLayout.disable();
    }

    @Override
    public void setCurrentResolutionAndQualitySubtitle(String currentResolutionAndQuality) {
        mResolutionAndQualityLayout.setSubtitle(currentResolutionAndQuality);
    }

    @Override
    public void setCurrentSelectedChimeTypeTitle(String currentSelectedChime) {
        // Despite the method name, this updates the subtitle line of the chime type row, which
        // shows the current value.
        mChimeTypeLayout.setSubtitle(currentSelectedChime);
    }

    @Override
    public void setCurrentSelectedWedgeTypeTitle(String currentSelectedWedge) {
        mWedgeTypeLayout.setSubtitle(currentSelectedWedge);
    }

    @Override
    public void setCurrentSelectedMotionDetectionTitle(String currentMotionDetection) {
        mMotionDetectionLayout.setSubtitle(currentMotionDetection);
    }

    private boolean hasWriteOnViewChangeCameraSettings() {
        // Checked again on every call rather than cached; each editable control and the save item
        // depend on it.
        return super.hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
    }

    private void addViewAndDivider(View view) {
        layout.addView(view);
        layout.addView(createDivider());
    }

    @Override
    public void finishWithUpdateDoorbellListResult() {
        Bundle results = new Bundle();
        results.putBoolean("UPDATE_DOORBELL_LIST", true);
        setFragmentResults(results);
        finish();
    }

    @Override
    public void onConfigureButtonClick(int deviceId) {
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.fromInt(deviceId), mac,
                R.string.recording_schedules_configure), true);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    @Override
    public int getTitleResource() {
        return R.string.settings;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
