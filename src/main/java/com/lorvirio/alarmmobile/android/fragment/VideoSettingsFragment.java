/*
 * Builds the video settings screen from the account's camera list, with three collapsible
 * sections: per-camera live view resolution, camera speaker volume sliders and camera calibration
 * entries. Links to recording rules, adding a camera and community watch settings sit beside them.
 * onStart fills the sections from a cached camera list, or queues a camera list request whose
 * response comes back through doHandleUpdate and rebuilds all three sections. Resolution choices
 * are kept in a VideoResolutionMap and speaker volumes in the local camera settings manager, and
 * both are written back in onStop. Each collapsible section pairs a slide animation helper with a
 * one-shot global layout listener that collapses it once it has been measured.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.feature.communitywatch.permissions.CommunityWatchOptInCameraPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment.CommunityWatchCameraSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions.RegisterVideoCameraInAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VideoResolutionMap;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen fragment whose sections are rebuilt whenever a camera list arrives, so the views it holds
 * persist across several rebuilds.
 */
public class VideoSettingsFragment extends AlarmFragment {

    /**
     * Saved-instance-state key for mRequestCamerasAfterCalibration, so the refresh survives the
     * fragment being recreated while the calibration page is open.
     */
    private static final String EXTRA_REQUEST_CAMERAS_AFTER_CALIBRATION = "REQUEST_CAMERAS_AFTER_CALIBRATION";

    private LinearLayout mResolutionButton;
    private View mResolutionDivider;
    private LinearLayout mResolutionLayout;
    private LinearLayout mCameraSpeakerButton;
    private View mCameraSpeakerDivider;
    private LinearLayout mCameraSpeakerLayout;
    private ImageView mAddVideoAddIcon;
    private ProgressBar mAddVideoCameraProgress;
    private LinearLayout mCalibrateCamerasLayout;
    private LinearLayout mCalibrateCamerasButton;

    private View mCalibrateCamerasDivider;
    private SlideUpDownAnimationHelper mResolutionAnimation;
    private SlideUpDownAnimationHelper mCameraSpeakerAnimation;
    private SlideUpDownAnimationHelper mCalibrateCamerasAnimation;

    private LocalCameraSettingsManager mCameraSettingsManager;
    private VideoResolutionMap mResolutionMap;
    /**
     * Set when a resolution row is tapped and read in onDialogFinished, because the result comes
     * back through the dialog callback rather than the click handler.
     */
    private CameraListItem mCurrentCamera;
    /**
     * The row's setting label, which onDialogFinished rewrites with the newly chosen resolution
     * name.
     */
    private TextView mCurrentCameraSetting;
    private CameraSettingGlobalLayoutListener mResolutionLayoutListener;
    private CameraSettingGlobalLayoutListener mCameraSpeakerLayoutListener;
    private CameraSettingGlobalLayoutListener mCalibrateCamerasLayoutListener;
    /**
     * Set by a calibration row click so that, on returning to this screen, onStart fetches a fresh
     * camera list and shows updated calibration dates.
     */
    private boolean mRequestCamerasAfterCalibration;

    public static VideoSettingsFragment newInstance() {
        return new VideoSettingsFragment();
    }

    /**
     * The arguments may carry the EXTRA_LAUNCH_VIDEO_RULES flag that onStart checks to open the
     * video rules page straight away.
     */
    public static VideoSettingsFragment newInstance(Bundle extras) {
        VideoSettingsFragment videoSettingsFragment = new VideoSettingsFragment();
        videoSettingsFragment.setArguments(extras);

        return videoSettingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.video_settings_fragment, container, false);

        this.mResolutionButton = (LinearLayout) rootView.findViewById(R.id.video_settings_resolution_button);
        ImageView resolutionGlyph = (ImageView) rootView.findViewById(R.id.video_settings_resolution_button_glyph);
        this.mResolutionLayout = (LinearLayout) rootView.findViewById(R.id.video_settings_resolution_layout);
        this.mResolutionDivider = rootView.findViewById(R.id.video_settings_video_resolution_divider);

        LinearLayout recordingRulesButton = rootView.findViewById(R.id.video_settings_schedules_button);

        this.mCameraSpeakerButton = (LinearLayout) rootView.findViewById(
                R.id.video_settings_camera_speaker_button);
        ImageView cameraSpeakerGlyph = (ImageView) rootView.findViewById(
                R.id.video_settings_camera_speaker_button_glyph);
        this.mCameraSpeakerLayout = (LinearLayout) rootView.findViewById(
                R.id.video_settings_camera_speaker_layout);
        this.mCameraSpeakerDivider = rootView.findViewById(R.id.video_settings_camera_speaker_divider);

        LinearLayout addVideoAddCameraButton = rootView.findViewById(
            R.id.add_camera_button);
        this.mAddVideoAddIcon = addVideoAddCameraButton.findViewById(R.id.video_settings_add_camera_add_icon);
        this.mAddVideoCameraProgress = addVideoAddCameraButton.findViewById(R.id.video_settings_add_camera_progress_bar);

        mCalibrateCamerasLayout = rootView.findViewById(R.id.video_settings_calibrate_cameras_layout);
        mCalibrateCamerasButton = rootView.findViewById(R.id.video_settings_calibrate_cameras_button);
        ImageView calibrateCamerasGlyph = rootView.findViewById(R.id.video_settings_calibrate_cameras_button_glyph);
        mCalibrateCamerasDivider = rootView.findViewById(R.id.video_settings_calibrate_cameras_divider);


        LinearLayout communityWatchSettingsButton = rootView.findViewById(R.id.community_watch_settings_button);
        View communityWatchSettingsButtonDivider = rootView.findViewById(R.id.community_watch_settings_divider);

        // Resolution choices are loaded from the string stored in session info, and onStop writes
        // them back with toPrefString.
        this.mResolutionMap = new VideoResolutionMap(
                getApplicationInstance().getSessionInfoAdapter().getVideoResolutions());

        this.mResolutionAnimation = new SlideUpDownAnimationHelper(
                this.mResolutionLayout, this.mResolutionButton, resolutionGlyph);
        this.mCameraSpeakerAnimation = new SlideUpDownAnimationHelper(
                this.mCameraSpeakerLayout, this.mCameraSpeakerButton, cameraSpeakerGlyph);
        this.mCalibrateCamerasAnimation = new SlideUpDownAnimationHelper(
                mCalibrateCamerasLayout, mCalibrateCamerasButton, calibrateCamerasGlyph);

        // A zero height means the panel has not been laid out yet, so the tap is ignored until the
        // panel has been measured.
        this.mResolutionButton.setOnClickListener(v -> {
                // Ensure that the layout is visible before expanding it
                if (mResolutionLayout.getHeight() > 0) {
                    mResolutionAnimation.performAnimation();
                }
            });

        recordingRulesButton.setOnClickListener(v -> {
            startNewFragment(EmberWebViewFragment.newInstance(
                WebViewItemEnum.VIDEO_RULES, R.string.video_settings_recording_rules,
                true, false, true), true);
        });


        // Same height guard as the resolution button, applied to the speaker panel.
        this.mCameraSpeakerButton.setOnClickListener(v -> {
            // Ensure that the layout is visible before expanding it
            if (mCameraSpeakerLayout.getHeight() > 0) {
                mCameraSpeakerAnimation.performAnimation();
            }
        });

        // Same height guard again, applied to the calibration panel.
        mCalibrateCamerasButton.setOnClickListener(v -> {
                // Ensure that the layout is visible before expanding it
                if (mCalibrateCamerasLayout.getHeight() > 0) {
                    mCalibrateCamerasAnimation.performAnimation();
                }
            });

        // The community watch entry and its divider are shown together only when the opt-in
        // permission check passes; otherwise both are removed from the layout.
        if (hasCommunityWatchCameraOptInPermission()) {
            communityWatchSettingsButton.setVisibility(View.VISIBLE);
            communityWatchSettingsButtonDivider.setVisibility(View.VISIBLE);
            communityWatchSettingsButton.setOnClickListener(view -> {
                startNewFragment(new CommunityWatchCameraSettingsFragment(), true);
            });
        } else {
            communityWatchSettingsButtonDivider.setVisibility(View.GONE);
            communityWatchSettingsButton.setVisibility(View.GONE);
        }

        // The three listeners are created once and re-registered each time a section is rebuilt;
        // each removes itself after its panel has a height.
        this.mCalibrateCamerasLayoutListener = new CameraSettingGlobalLayoutListener(
                mCalibrateCamerasLayout, mCalibrateCamerasAnimation);
        this.mResolutionLayoutListener = new CameraSettingGlobalLayoutListener(
                mResolutionLayout, mResolutionAnimation);
        this.mCameraSpeakerLayoutListener = new CameraSettingGlobalLayoutListener(
                mCameraSpeakerLayout, mCameraSpeakerAnimation);


        // Without register-camera permission, the add camera button and its divider keep whatever
        // visibility the layout gives them, and no click handler is attached.
        if (hasRegisterCameraPermissions()) {
            rootView.findViewById(R.id.add_camera_button_divider).setVisibility(View.VISIBLE);
            addVideoAddCameraButton.setVisibility(View.VISIBLE);
            addVideoAddCameraButton.setOnClickListener(v -> {
                // Swaps the plus icon for a spinner; handleNoConnection swaps them back if the
                // request cannot be sent.
                showAddCameraProgress(true);
                CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Video Settings");
                // Passes an empty list of integers to the installation flow.
                startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(
                            getSelectedCustomerId(), new ArrayList<Integer>()), true);
            });
        }

        // Kept in a field so the speaker sliders and onStop use the same manager instance.
        this.mCameraSettingsManager = getAlarmApplication().getLocalCameraSettingsManager();

        // Restores the post-calibration refresh flag saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mRequestCamerasAfterCalibration =
                    savedInstanceState.getBoolean(EXTRA_REQUEST_CAMERAS_AFTER_CALIBRATION);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached camera list lets the sections show at once, without waiting for the network.
        GetCameraListResponse cameraListResponse = getCachedResponse(GetCameraListResponse.class);
        if (cameraListResponse != null) {
            initResolutionLayout(cameraListResponse.getCameraList());
            initCameraSpeakerLayout(cameraListResponse.getCameraList());
            initCalibrateCamerasLayout(cameraListResponse.getCameraList());

            // After returning from calibration, the cached list can hold stale calibration dates,
            // so a new request is queued and the flag is reset to stop repeat requests on later
            // starts.
            if (mRequestCamerasAfterCalibration) {
                requestCameraList();

                mRequestCamerasAfterCalibration = false;
            }
        } else {
            // With no cached list, the sections stay unbuilt until doHandleUpdate delivers the
            // response. The calibration flag is left as it is on this branch.
            requestCameraList();
        }

        // When the arguments ask for it, the video rules page opens as the fragment starts.
        if (BundleUtils.getAndRemoveBoolean(getArguments(), "EXTRA_LAUNCH_VIDEO_RULES")) {
            launchVideoRules();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Persists resolution choices made in the dialog. Speaker volumes are saved by the
        // settings manager on the next line.
        getApplicationInstance().getSessionInfoAdapter()
                .setVideoResolutions(this.mResolutionMap.toPrefString());

        this.mCameraSettingsManager.saveCameraSettings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes any layout listener that has not yet fired, because a panel that never got a
        // height would otherwise keep its listener attached to a destroyed view tree.
        mCalibrateCamerasLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(mCalibrateCamerasLayoutListener);
        mCameraSpeakerLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(mCameraSpeakerLayoutListener);
        mResolutionLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(mResolutionLayoutListener);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Only this flag is saved. The camera list itself comes from the cache or a new request.
        bundle.putBoolean(EXTRA_REQUEST_CAMERAS_AFTER_CALIBRATION, mRequestCamerasAfterCalibration);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the code given to the dialog builder in getResolutionDialog, and
        // result code 1 is treated as a confirmed choice.
        if (requestCode == 0 && resultCode == 1) {
            // The dialog returns a list position. A missing extra defaults to position 0, which
            // maps to -1 and clears the setting.
            int selectedResolution = data.getIntExtra("selected_single_choice_item", 0);

            if (mCurrentCamera != null && mCurrentCameraSetting != null) {
                // Positions are shifted down by one, so position 0 becomes -1 (automatic), 1
                // becomes 0 (low) and 3 becomes 2 (high).
                selectedResolution = this.spinnerPositionToResolutionSetting(selectedResolution);

                // Any value of 0 or more is stored for this camera's MAC address. A negative value
                // removes the stored entry, so the camera falls back to automatic.
                if (selectedResolution >= 0) {
                    this.mResolutionMap.setResolution(
                            this.mCurrentCamera.getMacAddress(), selectedResolution);
                } else {
                    this.mResolutionMap.clearResolutionSetting(
                            this.mCurrentCamera.getMacAddress());
                }

                // -1 hits the default branch of getResolutionResourceIdFromValue, so a cleared
                // setting shows as automatic.
                this.mCurrentCameraSetting.setText(this.getResolutionResourceIdFromValue(selectedResolution));

                // Reports the chosen resolution to analytics using its displayed name.
                HashMap<String, String> args = new HashMap<>();
                args.put("Resolution",
                    this.getString(this.getResolutionResourceIdFromValue(selectedResolution)));
                ADCAnalyticsUtilsActions.feature("Video", "Setting Screen",
                    "Live View Camera Resolution", args);
            }
        }
    }

    /**
     * Hides the resolution button and divider when no camera supports resolution commands.
     * Otherwise it fills the panel with one row and divider per supporting camera.
     */
    private void initResolutionLayout(ArrayList<CameraListItem> cameraList) {
        boolean hasResolutionCommands = VideoUtils.containsResolutionCommands(cameraList);

        if (!hasResolutionCommands) {
            mResolutionButton.setVisibility(View.GONE);
            mResolutionDivider.setVisibility(View.GONE);
            return;
        }

        mResolutionButton.setVisibility(View.VISIBLE);
        mResolutionDivider.setVisibility(View.VISIBLE);

        // Clears earlier rows so that rebuilding from onStart and again from a response does not
        // duplicate entries.
        mResolutionLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (final CameraListItem cameraListItem : cameraList) {
            if (cameraListItem.supportsMobileResolutionCommands()) {
                View settingsEntry = inflater.inflate(
                        R.layout.video_settings_item, mResolutionLayout, false);

                TextView cameraName = (TextView) settingsEntry.findViewById(R.id.row_camera_name);
                final TextView setting = (TextView) settingsEntry.findViewById(R.id.row_setting);

                cameraName.setText(cameraListItem.getCameraDescription());
                // Shows the stored resolution for this camera's MAC address, mapped to its display
                // name.
                setting.setText(getResolutionResourceIdFromValue(
                        mResolutionMap.getResolution(cameraListItem.getMacAddress())));

                // Without write permission the row shows the current setting but is not clickable.
                if(this.hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                    settingsEntry.setOnClickListener(v -> {
                        mCurrentCamera = cameraListItem;
                        mCurrentCameraSetting = setting;

                        // The dialog's result comes back through onDialogFinished, which uses the
                        // camera and label stored just above.
                        AlarmDialogFragmentNew dialogFragment = getResolutionDialog();
                        showFragmentDialog(dialogFragment);
                    });
                }

                mResolutionLayout.addView(settingsEntry);
                mResolutionLayout.addView(createDivider());
            }
        }

        // Registers the one-shot listener that collapses the freshly filled panel after its first
        // layout with a height.
        mResolutionLayout.getViewTreeObserver().addOnGlobalLayoutListener(mResolutionLayoutListener);
    }

    /**
     * Builds one volume slider per camera that supports volume adjustment, and hides the whole
     * section when none does.
     */
    private void initCameraSpeakerLayout(ArrayList<CameraListItem> cameraList) {
        boolean containsVolumeAdjustmentCamera = VideoUtils.containsVolumeAdjustmentCamera(cameraList);

        if (!containsVolumeAdjustmentCamera) {
            mCameraSpeakerButton.setVisibility(View.GONE);
            mCameraSpeakerDivider.setVisibility(View.GONE);
            return;
        }

        mCameraSpeakerButton.setVisibility(View.VISIBLE);
        mCameraSpeakerDivider.setVisibility(View.VISIBLE);

        mCameraSpeakerLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (final CameraListItem cameraListItem : cameraList) {
            if (cameraListItem.supportsVolumeAdjustment()) {
                View settingsEntry = inflater.inflate(
                        R.layout.seekbar_settings_layout, mCameraSpeakerLayout, false);

                final TextView cameraName = (TextView) settingsEntry.findViewById(R.id.settings_title);
                cameraName.setText(cameraListItem.getCameraDescription());

                final ImageView icon = (ImageView) settingsEntry.findViewById(R.id.settings_image_view);
                icon.setImageResource(R.drawable.icn_sound);
                setGlyphTintColor(icon, getColor(R.color.menu_icon_color));

                SeekBar seekBar = (SeekBar) settingsEntry.findViewById(R.id.settings_seekbar);
                // Slider steps are half a volume unit, so a camera with range 0 to 10 gets a
                // maximum progress of 20.
                seekBar.setMax(getCameraBarMaxProgress(cameraListItem));

                // Starts from the stored volume for this customer and camera, which the manager
                // keeps and saves in onStop.
                float cameraSpeakerVolume = this.mCameraSettingsManager
                        .getUpstreamCameraSpeakerVolume(getSelectedCustomerId(), cameraListItem);

                final float minVolume = cameraListItem.getDefaultUpstreamAudioVolume().getMinValue();
                // The offset is removed before scaling, so with a minimum of -10 and a volume of
                // -4 the progress is (-4 - -10) * 2 = 12.
                int progress = speakerVolumeToCameraBarProgress(cameraSpeakerVolume, minVolume);
                seekBar.setProgress(progress);

                if (this.hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(
                                SeekBar seekBar, int progress, boolean fromUser) {
                            // Every progress change is written to the manager right away, not only
                            // when the drag ends. Progress 12 with a minimum of -10 gives -10 + 6
                            // = -4.
                            float speakerVolume = cameraBarProgressToSpeakerVolume(progress, minVolume);
                            mCameraSettingsManager.setUpstreamCameraSpeakerVolume(
                                getSelectedCustomerId(), cameraListItem, speakerVolume);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {}
                    });
                } else {
                    // Read-only users see the slider at its current value, dimmed and disabled.
                    cameraName.setAlpha(0.5f);
                    icon.setAlpha(0.5f);
                    seekBar.setEnabled(false);
                }

                mCameraSpeakerLayout.addView(settingsEntry);
                mCameraSpeakerLayout.addView(createDivider());
            }
        }

        mCameraSpeakerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                mCameraSpeakerLayoutListener);
    }

    /**
     * Lists the cameras that support calibration, each with its last calibration date or a
     * not-calibrated notice, and hides the section when none supports it.
     */
    private void initCalibrateCamerasLayout(ArrayList<CameraListItem> cameraList) {
        boolean calibrateCamerasFeatureAvailable = VideoUtils.containsCameraCalibration(cameraList);

        if (!calibrateCamerasFeatureAvailable) {
            mCalibrateCamerasButton.setVisibility(View.GONE);
            mCalibrateCamerasDivider.setVisibility(View.GONE);
            return;
        }

        mCalibrateCamerasButton.setVisibility(View.VISIBLE);
        mCalibrateCamerasDivider.setVisibility(View.VISIBLE);

        mCalibrateCamerasLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (final CameraListItem cameraListItem : cameraList) {
            if (!cameraListItem.supportsCameraCalibration()) {
                continue;
            }

            View settingsEntry = inflater.inflate(
                    R.layout.calibrate_camera_item, mCameraSpeakerLayout, false);

            TextView cameraName = settingsEntry.findViewById(R.id.calibrate_camera_item_camera_name);
            cameraName.setText(cameraListItem.getCameraDescription());

            // A null date means the camera has never been calibrated, and it is shown in red.
            // Otherwise the formatted date is shown in green.
            Date calibrationDate = cameraListItem.getCameraCalibrationInfo().getLastCalibrationDate();
            int dateTextColor;
            String dateText;
            if (calibrationDate == null) {
                // Camera has not yet been calibrated.
                dateTextColor = getColor(R.color.adc_accent_red);
                dateText = getString(R.string.video_settings_camera_not_calibrated);
            } else {
                // Camera has been calibrated.
                dateTextColor = getColor(R.color.adc_accent_green);
                dateText = String.format(
                        getString(R.string.video_settings_camera_calibrated_on),
                        StringUtils.getDateFormat(getAlarmActivity(), calibrationDate.getTime()));
            }

            TextView calibrationDateTextView = settingsEntry.findViewById(
                    R.id.calibrate_camera_item_camera_calibration_date);
            calibrationDateTextView.setTextColor(dateTextColor);
            calibrationDateTextView.setText(dateText);

            // The click handler records this camera's device id so the calibration page opens for
            // that camera.
            settingsEntry.setOnClickListener(new CalibrateCameraOnClickListener(cameraListItem.getDeviceId()));

            mCalibrateCamerasLayout.addView(settingsEntry);
            mCalibrateCamerasLayout.addView(createDivider());
        }

        mCalibrateCamerasLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                mCalibrateCamerasLayoutListener);
    }

    /**
     * Each slider step is worth half a volume unit, added to the camera's minimum volume.
     */
    private float cameraBarProgressToSpeakerVolume(int progress, float minVolume) {
        return (progress * 0.5f) + minVolume;
    }

    /**
     * The inverse of cameraBarProgressToSpeakerVolume, with the fraction cut off by the int cast.
     * With a minimum of 0, a volume of 3.7 gives (int) 7.4 = 7, which maps back to 3.5.
     */
    private int speakerVolumeToCameraBarProgress(float speakerVolume, float minVolume) {
        return (int) ((speakerVolume - minVolume) * 2);
    }

    /**
     * Dialog position 0 stands for automatic, so subtracting one lines the other positions up with
     * resolution values 0 to 2.
     */
    private int spinnerPositionToResolutionSetting(int spinnerPosition) {
        return spinnerPosition - 1;
    }

    /**
     * The number of half-unit steps between the camera's minimum and maximum volume, cut off by
     * the int cast. A range of 5.2 gives (int) 10.4 = 10.
     */
    private int getCameraBarMaxProgress(CameraListItem cameraListItem) {
        float range = cameraListItem.getDefaultUpstreamAudioVolume().getMaxValue()
                - cameraListItem.getDefaultUpstreamAudioVolume().getMinValue();

        return (int) (range / 0.5f);
    }

    /**
     * Maps 0, 1 and 2 to low, medium and high. Any other value, including -1, shows as automatic.
     */
    private int getResolutionResourceIdFromValue(int value) {
        int resourceId;

        switch (value) {
            case 0:
                resourceId = R.string.live_video_res_low;
                break;
            case 1:
                resourceId =  R.string.live_video_res_medium;
                break;
            case 2:
                resourceId =  R.string.live_video_res_high;
                break;
            default:
                resourceId =  R.string.live_video_res_auto;
                break;
        }

        return resourceId;
    }

    /**
     * Shows either the add icon or the progress spinner, never both.
     */
    private void showAddCameraProgress(boolean show) {
        mAddVideoAddIcon.setVisibility(show ? View.GONE : View.VISIBLE);
        mAddVideoCameraProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 0 here is the code onDialogFinished checks for.
     */
    private AlarmDialogFragmentNew getResolutionDialog() {
        AlarmDialogFragmentNew.Builder builder =
            new AlarmDialogFragmentNew.Builder(this, 0);
        builder.basicSingleChoiceItems(getResources().getStringArray(R.array.live_video_resolutions));

        return builder.build();
    }

    @Override
    public boolean isUpdateRelevant(String canonicalName) {
        // Marks only camera list request results as relevant to this screen.
        return canonicalName.equals(GetCameraListRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        super.handleNoConnection(request);
        // A failed send would otherwise leave the add camera spinner showing in place of its icon.
        showAddCameraProgress(false);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle contextExtras) {
        // Other response types are ignored. Only a camera list rebuilds the sections.
        if (response instanceof GetCameraListResponse) {
            handleGetCameraListResponse((GetCameraListResponse) response);
        }
    }

    /**
     * All three sections are rebuilt from the same list, so their contents always match one
     * response.
     */
    private void handleGetCameraListResponse(GetCameraListResponse getCameraListResponse) {
        initResolutionLayout(getCameraListResponse.getCameraList());
        initCameraSpeakerLayout(getCameraListResponse.getCameraList());
        initCalibrateCamerasLayout(getCameraListResponse.getCameraList());
    }

    /**
     * Queues a camera list request for the selected customer. The result comes back through
     * doHandleUpdate, not through a return value.
     */
    public void requestCameraList() {
        GetCameraListRequest getCameraListRequest =
                new GetCameraListRequest(this.getSelectedCustomerId());
        getCameraListRequest.setListener(new BaseModelRequestListener<>(
                getCameraListRequest, this.getApplicationInstance()));
        this.getApplicationInstance().getRequestProcessor().queueRequest(getCameraListRequest);
    }

    /**
     * Asks the multi-system access manager whether the current login passes the register-camera
     * permission check.
     */
    private boolean hasRegisterCameraPermissions() {
        return new MultiSystemAccessManager().hasSufficientPermissions(
                new RegisterVideoCameraInAppPermissionsChecker());
    }

    private void launchVideoRules() {
        startNewFragment(EmberWebViewFragment.newInstance(
            WebViewItemEnum.VIDEO_RULES, R.string.video_rules), true);
    }

    /**
     * Same kind of check as hasRegisterCameraPermissions, using the community watch opt-in
     * checker.
     */
    private boolean hasCommunityWatchCameraOptInPermission() {
        return new MultiSystemAccessManager().hasSufficientPermissions(
                new CommunityWatchOptInCameraPermissionsChecker());
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Click handler for a calibration row that opens the calibration page for one device.
     */
    private class CalibrateCameraOnClickListener implements View.OnClickListener {

        private int mmDeviceId;

        CalibrateCameraOnClickListener(int deviceId) {
            mmDeviceId = deviceId;
        }

        @Override
        public void onClick(View v) {
            // The flag is set before navigating so that onStart refreshes the camera list when
            // this screen returns.
            mRequestCamerasAfterCalibration = true;

            startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.CALIBRATE_CAMERA,
                    Integer.toString(mmDeviceId), R.string.empty_string), true);
        }
    }

    /**
     * Collapses a panel once it has been laid out with a non-zero height, leaving it visible only
     * if its animation helper reports it as expanded.
     */
    private class CameraSettingGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View mmLayout;
        private SlideUpDownAnimationHelper mmAnimation;

        CameraSettingGlobalLayoutListener(View layout, SlideUpDownAnimationHelper animation) {
            mmLayout = layout;
            mmAnimation = animation;
        }

        @Override
        public void onGlobalLayout() {
            // Layout passes that give no height are ignored. The listener removes itself on the
            // first pass with a height, so later layouts do not reset the panel.
            if (mmLayout.getHeight() > 0) {
                mmLayout.setVisibility(mmAnimation != null && mmAnimation.isExpanded() ? View.VISIBLE : View.GONE);
                mmLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
