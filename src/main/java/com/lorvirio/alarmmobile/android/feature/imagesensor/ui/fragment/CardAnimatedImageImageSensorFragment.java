/*
 * Drives a dashboard card that shows the latest image-sensor upload as an auto-paging image strip
 * and lets the user ask cameras to "peek in". Each refresh queues a camera-list request when
 * online, then renders from the cached dashboard response. When the camera-list response comes
 * back through doHandleUpdate, it sets mRemainingUploads, which decides whether the peek-in button
 * is enabled. The peek-in flow has three steps: a multi-choice dialog (request code 0), then a
 * confirmation dialog (request code 1) that carries the choices in a Bundle, then one peek request
 * per checked camera, whose responses end in a toast or a log line. init binds the views that
 * doRefreshCard uses, and onDestroyView stops paging and removes the accessibility listener that
 * init added.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.dialog.ImageSensorPeekInDialog;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

public class CardAnimatedImageImageSensorFragment extends AlarmCardFragment {

    private AutoPagingViewPagerOverlay mCustomViewPager;
    private TextView mTimeStamp;
    /**
     * Remaining peek-in uploads, taken from the latest camera-list response; it starts at 0, so
     * the peek-in button stays disabled until that response arrives, and the value is also printed
     * in the peek-in dialog message.
     */
    private int mRemainingUploads;
    private TextView mNoRecentUploads;
    private FrameLayout mMainImageSection;
    private ImageView mPeekInButton;
    private TextView mDeviceDescTextView;
    private ImageView mFullScreenButton;
    /**
     * Both accessibility fields are set in init only when an activity is attached; onDestroyView
     * uses them to unregister the listener.
     */
    private AccessibilityManager mAccessibilityManager;
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;
    /**
     * Replaced with a new adapter on every refresh that has at least one upload.
     */
    private ImageRecyclerViewAdapter mImagePagerAdapter;


    @Override
    protected void init(View view) {
        BaseLogger.d("APPS-23238 / init: initialize views");
        mCustomViewPager = (AutoPagingViewPagerOverlay) view.findViewById(R.id.card_image_sensor_auto_paging_view_pager);
        mNoRecentUploads = (TextView) view.findViewById(R.id.card_image_sensor_no_recent_uploads);
        mMainImageSection = (FrameLayout) view.findViewById(R.id.card_image_sensor_image_section);
        mTimeStamp = (TextView) view.findViewById(R.id.card_image_sensor_timestamp);
        mPeekInButton = (ImageView) view.findViewById(R.id.card_image_sensor_peek_in_button);
        mDeviceDescTextView = (TextView)view.findViewById(R.id.device_desc_text_view);
        mFullScreenButton = (ImageView)view.findViewById(R.id.card_goto_feature_screen);

        // Kept invisible until the user taps play/pause on the pager, which shows it and then
        // fades it out again.
        mDeviceDescTextView.setVisibility(View.INVISIBLE);

        // With no activity, the manager stays null, and every later accessibility call in this
        // class is skipped by its null check.
        if (getActivity() != null) {
            mAccessibilityManager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (mAccessibilityManager != null && mCustomViewPager != null) {
                // The returned listener is kept so onDestroyView can remove it from the manager.
                mAccessibilityStateChangeListener = AccessibilityExtensionsKt.changeAnimationWhenAccessibilityIsToggled(mAccessibilityManager, mCustomViewPager);
            }
        }
    }

    @Override
    protected void doRefreshCard() {
        // The request is only queued when connected, but the rendering below always runs from the
        // cached dashboard response, so the card still shows cached data offline; the camera-list
        // result arrives later in doHandleUpdate.
        if (Connectivity.isConnected(getAlarmActivity())) {
            ImageSensorCameraListRequest request = new ImageSensorCameraListRequest(getSelectedCustomerId());
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }

        // A null cached response, or one with neither uploads nor cameras, hides the whole card
        // through toggleCard(false).
        final GetDashboardResponse getDashboardResponse = (GetDashboardResponse) getCachedResponse(GetDashboardResponse.class);

        // The card stays visible if either list is non-empty; for example, zero uploads with one
        // camera takes the "no recent uploads" branch and can still offer peek-in.
        if (getDashboardResponse != null && (getDashboardResponse.getLastImageUploads().size() > 0
                                             || getDashboardResponse.getImageSensorCameraItems().size() > 0)) {
            if (getDashboardResponse.getLastImageUploads().size() > 0) {
                // Only the first entry of the upload list is shown, cast to EventHistoryItem.
                final EventHistoryItem eventHistoryItem = (EventHistoryItem)getDashboardResponse.getLastImageUploads().get(0);
                final BaseEventHistoryAdapterItem item = new BaseEventHistoryAdapterItem(eventHistoryItem, StringUtils.getImageSensorDetailDateFormatted(getAlarmActivity(),
                                                                                                                                                        eventHistoryItem.getEventDateParsed().getTime()));
                mTimeStamp.setText(item.getEventDateFormatted());
                mTimeStamp.setContentDescription(StringUtils.getTimeTalkbackDescription(getContext(), item.getTimeFormatted(getContext()),
                                                                                        item.getEventHistoryItem().getEventDateParsed().getTime(), true));
                // The adapter pages through the uploaded frames of that single event,
                // centre-cropped, and is tied to the event's correlated id.
                mImagePagerAdapter = new ImageRecyclerViewAdapter(R.layout.image_sensor_details_content_page, ImageView.ScaleType.CENTER_CROP,
                                                          false, item.getCorrelatedId(), this, item.getUploadedFrames(), 0, null);

                mCustomViewPager.initViewPager(mImagePagerAdapter, true);
                mDeviceDescTextView.setText(eventHistoryItem.getDeviceDescription());
                // Resets the pager to the first frame each refresh, so a refresh never resumes
                // mid-sequence.
                mCustomViewPager.setCurrentPage(0);

                mCustomViewPager.setAutoPagingListener(new AutoPagingViewPagerOverlay.AutoPagingListener() {
                    @Override
                    public void onPlayPauseClick() {
                        // Tapping play/pause briefly reveals the device description over the
                        // images, using ViewUtils.showThenFadeOut with the values 900 and 3000.
                        ViewUtils.showThenFadeOut(mDeviceDescTextView, 900, 3000);
                    }

                    @Override
                    public void onFrameChanged(int frameIndex) {
                        // do nothing
                    }
                });

                // Runs after initViewPager on every refresh, so the freshly initialised pager also
                // gets the accessibility handling, in addition to the toggle listener registered
                // in init.
                if (mAccessibilityManager != null && mCustomViewPager != null) {
                    AccessibilityExtensionsKt.disableImageSensorAnimation(mAccessibilityManager, mCustomViewPager);
                }

                mFullScreenButton.setVisibility(View.VISIBLE);
                mTimeStamp.setVisibility(View.VISIBLE);
                mNoRecentUploads.setVisibility(View.GONE);
                mMainImageSection.setVisibility(View.VISIBLE);

                // The click handler captures this refresh's item and event, so the details screen
                // opens on whatever upload was shown when the listener was last set.
                mFullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageSensorDetailsFragmentMvp imageSensorFragment = new ImageSensorDetailsFragmentMvp();
                        Bundle args = new Bundle();
                        initializeBundle(args, item.getUploadedFrames(), item.getCorrelatedId()
                                ,eventHistoryItem.getDeviceDescription(),
                                item.getDateFormattedOnly(getContext()),item.getTimeFormatted(getContext()));
                        imageSensorFragment.setArguments(args);
                        ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "View Image");
                        startNewFragment(imageSensorFragment, true);
                    }
                });

            } else {
                // This branch means there are cameras but no uploads: the image section and the
                // full-screen button are hidden and the empty-state text is shown.
                mTimeStamp.setVisibility(View.GONE);
                mNoRecentUploads.setVisibility(View.VISIBLE);
                mMainImageSection.setVisibility(View.GONE);
                mFullScreenButton.setVisibility(View.GONE);
            }

            // Whether to show the peek-in button is decided from the dashboard's camera items; the
            // visibility is applied after the branch.
            final boolean showPeekInButton = ImageSensorUtils.showPeekInButton(getDashboardResponse.getImageSensorCameraItems());
            if (showPeekInButton) {
                // If peek-in cannot be requested at this refresh, no click listener is attached
                // here; enableDisablePeekInButton below also leaves the button disabled in that
                // case.
                if (ImageSensorUtils.canRequestPeekIn()) {
                    mPeekInButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFragmentDialog(createPeekInDialog(getDashboardResponse.getImageSensorCameraItems()));
                        }
                    });
                }
                setButtonFade(mPeekInButton);
                // On a first refresh mRemainingUploads is usually still 0, so the button starts
                // disabled; handleGetImageSensorCameraListResponse calls this again once the count
                // is known.
                enableDisablePeekInButton();
            }

            mPeekInButton.setVisibility(showPeekInButton ? View.VISIBLE : View.GONE);
        } else {
            toggleCard(false);
        }
    }

    /**
     * Packs the selected event's frames, event id, sensor name and formatted date and time under
     * fixed keys into the arguments of the details fragment opened by the full-screen button.
     */
    private void initializeBundle(final Bundle args,  int[] uploadedFrames,  long correlatedId
                                  ,String deviceDescription, String dateFormatted, String timeFormatted) {
        args.putIntArray("UPLOADED_FRAMES", uploadedFrames);
        args.putLong("EVENT_ID", correlatedId);
        args.putString("SENSOR_NAME", deviceDescription);
        args.putString("DATE_FORMATTED", dateFormatted);
        args.putString("TIME_FORMATTED", timeFormatted);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new ImageSensorFragmentMvp();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_animated_image_image_sensor_fragment;
    }

    // Request code 0 is the peek-in dialog, 1 the confirmation dialog; result 1 is positive, 0 negative
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent extras) {
        // Code 0 is the camera picker: positive means peek now and negative means next motion, and
        // both lead to the confirmation dialog. Code 1 is that confirmation. Any other code, or
        // any other result, does nothing.
        switch (requestCode) {
            case 0:
                if (resultCode == 1) {
                    ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "Peek-In Now");
                    preparePeekInRequest(extras, true);
                }
                else if (resultCode == 0) {
                    ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "Peek-In Next Motion");
                    preparePeekInRequest(extras, false);
                }
                break;

            case 1:
                if (resultCode == 1) {
                    prepareConfirmPeekIn(extras);
                } else if (resultCode == 0) {
                    ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "Close Peek-In");
                }
                break;
        }
    }

    private void preparePeekInRequest(final Intent extras, final boolean isPeekInNow) {
        // One flag per camera in the picker's list, in the same order as
        // ImageSensorUtils.getPeekableCameras returned them.
        boolean[] checkedItems = extras.getBooleanArrayExtra("selected_multi_choice_items");
        doPeekIn(checkedItems, isPeekInNow);
    }

    private void prepareConfirmPeekIn(final Intent extras) {
        Bundle args = extras.getParcelableExtra("extra_args");
        // The mode is sent to the server as the peek command: 1 for peek now, 0 for next motion.
        int imageSensorMode = args.getBoolean("peek_in_now") ? 1 : 0;
        boolean[] checkedItems = args.getBooleanArray("checked_sensors");
        // The cameras are read from the cached camera-list response, and index i of checkedItems
        // is paired with index i of this peekable list; for example {true, false, true} sends
        // commands to cameras 0 and 2.
        GetImageSensorCameraListResponse response = (GetImageSensorCameraListResponse) getCachedResponse(GetImageSensorCameraListResponse.class);
        ArrayList<ImageSensorCameraItem> imageSensorCameraItems = ImageSensorUtils.getPeekableCameras(response.getImageSensorCameraItems());

        if (checkedItems != null) {
            // The loop runs over the camera list's size and reads checkedItems at the same index.
            for (int i = 0; i < imageSensorCameraItems.size(); i++) {
                if (checkedItems[i]) {
                    sendPeekInCommand(imageSensorCameraItems.get(i).getDeviceId(), imageSensorMode);
                }
            }
        }
    }

    /**
     * With uploads left, the icon is fully opaque (255) when peek-in can be requested and
     * half-faded (127) when not; with zero uploads the alpha is not touched here. For example, 3
     * uploads left with requests blocked gives alpha 127 and a disabled button.
     */
    private void enableDisablePeekInButton() {
        if (mPeekInButton != null) {
            final boolean hasRemainingUploads = mRemainingUploads > 0;
            final boolean canRequestPeekIn = ImageSensorUtils.canRequestPeekIn();

            if (hasRemainingUploads) {
                mPeekInButton.getDrawable().setAlpha(canRequestPeekIn ? 255 : 127);
            }

            mPeekInButton.setEnabled(hasRemainingUploads && canRequestPeekIn);
        }
    }

    // Show / create the dialogs
    private AlarmDialogFragmentNew createPeekInDialog(final ArrayList<ImageSensorCameraItem> imageSensorCameraItems) {
        // The message is two lines: the dialog title, then the remaining-upload count formatted
        // into the string resource.
        String message = getString(R.string.card_image_sensor_peek_in_dialog_title)
                         + "\n" + String.format(getString(R.string.peek_in_uploads_remaining_format), mRemainingUploads);

        SpannableString spannableString = new SpannableString(message);
        // Shrinks everything after the first newline to 70% size, so the upload count shows
        // smaller than the title.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), message.indexOf("\n") + 1, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ArrayList<ImageSensorCameraItem> cameraItems = ImageSensorUtils.getPeekableCameras(imageSensorCameraItems);
        // Request code 0 routes this dialog's result to the first case in onDialogFinished.
        return ImageSensorPeekInDialog.newInstance(this, 0, cameraItems, spannableString);
    }

    private AlarmDialogFragmentNew createPeekInConfirmationDialog(final boolean[] checkedSensors, final boolean peekInNow) {
        // These args travel with the dialog through extraArgs and come back as the "extra_args"
        // Parcelable that prepareConfirmPeekIn reads.
        Bundle args = new Bundle();
        args.putBoolean("peek_in_now", peekInNow);
        args.putBooleanArray("checked_sensors", checkedSensors);

        // Request code 1 routes the result to the confirmation case in onDialogFinished; the
        // message depends on peek now versus next motion.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(peekInNow ? R.string.peek_in_now_confirmation : R.string.peek_in_next_motion_confirmation)
                .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .extraArgs(args);
        return builder.build();
    }

    private void doPeekIn(final boolean[] checkedSensors, final boolean peekInNow) {
        // If no camera was ticked, a generic message is shown and the confirmation step is
        // skipped.
        if (Utils.areAllFalse(checkedSensors)) {
            showGenericFragmentDialog(R.string.peek_in_select_at_least_one_camera);
        } else {
            showFragmentDialog(createPeekInConfirmationDialog(checkedSensors, peekInNow));
        }
    }

    // Request stuff
    private void sendPeekInCommand(final int deviceId, final int command) {
        // One request is queued per device; its ImageSensorPeekResponse comes back through
        // doHandleUpdate.
        final ImageSensorPeekRequest peekInRequest = new ImageSensorPeekRequest(getSelectedCustomerId(), deviceId, command);
        peekInRequest.setListener(new BaseModelRequestListener<>(peekInRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(peekInRequest);
    }

    // handle refresh card stuff
    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(final String responseClassName) {
        // Matches the canonical names of the two request classes this card sends against the class
        // name it is given.
        return ImageSensorCameraListRequest.class.getCanonicalName().equals(responseClassName)
               || ImageSensorPeekRequest.class.getCanonicalName().equals(responseClassName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestParams) {
        // Any other response type is ignored by this card.
        if (response instanceof GetImageSensorCameraListResponse) {
            BaseLogger.d("APPS-23238 / doHandleUpdate: return response from camera");
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) response);
        } else if (response instanceof ImageSensorPeekResponse) {
            handleImageSensorPeekResponse((ImageSensorPeekResponse) response);
        }
    }

    private void handleGetImageSensorCameraListResponse(final GetImageSensorCameraListResponse response) {
        // Stores the new upload count and re-applies the button's enabled state and alpha right
        // away.
        mRemainingUploads = response.getRemainingImageUploads();
        enableDisablePeekInButton();
    }

    private void handleImageSensorPeekResponse(final ImageSensorPeekResponse response) {
        // Status 0 confirms the command was sent, 1 (camera not found) is only logged, and 2
        // reports the upload limit; any other status produces no feedback.
        switch (response.getImageSensorPeekStatus()) {
            case 0:
                showToastFromBackground(getString(R.string.peek_in_command_was_sent));
                break;
            case 1:
                BaseLogger.w("Camera not found for image sensor peekin response.");
                break;
            case 2:
                showToastFromBackground(R.string.peek_in_command_failed_over_upload_limit);
                break;
        }
    }

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the auto pager so it does not keep paging after its view is destroyed.
        if (mCustomViewPager != null) {
            mCustomViewPager.stopAutoPager();
        }

        if (mAccessibilityStateChangeListener != null && mAccessibilityManager != null) {
            mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
        // Cleared on every teardown, so a later init starts from a freshly registered listener.
        mAccessibilityStateChangeListener = null;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new ImageSensorDashboardCard();
    }
}
