/*
 * Shows the images of one image-sensor event as a swiping pager with a matching thumbnail strip,
 * plus download, share and delete actions, and acts as the passive view of an
 * ImageSensorDetailsPresenter. Event data lives in the fragment arguments: the static factories
 * fill that bundle, and onStart and onHistoryItemClicked read it back through onStartCalled to
 * hand the presenter the event id, timestamp, frames, sensor name and time text. The presenter
 * answers by calling the view methods, which build the adapters, toggle the buttons and show
 * snackbars. Download and share run an ImageLoader into a file and report its integer result back
 * to the presenter. Dialog and permission results come back here and are told apart by request
 * codes 1, 2 and 1004.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorDetailsPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorDetailsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageRecyclerViewHolder;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each user action (button, thumbnail tap, pager play/pause, dialog or permission answer) is
 * forwarded to the presenter and never handled here directly.
 */
public class ImageSensorDetailsFragmentMvp extends AlarmMvpFragment<ImageSensorDetailsClient, ImageSensorDetailsView, ImageSensorDetailsPresenter> implements ImageSensorDetailsView, HistoryItemClickedListener, ImageRecyclerViewAdapter.OnThumbnailClickedListener {
    private LinearLayout mDownloadLL;
    private LinearLayout mShareLL;
    private LinearLayout mDeleteLL;
    private TextView mSensorNameTextView;
    private TextView mTimeTextView;
    private RecyclerView mThumbnailsRecyclerView;

    private AutoPagingViewPagerOverlay mCustomViewPager;
    /**
     * Thumbnail adapter, kept as a field so later calls can move the selection highlight; the main
     * pager adapter is passed on to the pager and not stored.
     */
    ImageRecyclerViewAdapter mImageRecyclerViewAdapter;

    private ImageView mCloseButton;
    /**
     * Fixed in each onCreateView. When true, the action buttons and sensor name are hidden, the
     * pager fits whole images instead of cropping, and frame changes are not reported to the
     * presenter.
     */
    private boolean mFullscreen;

    private AccessibilityManager mAccessibilityManager;
    /**
     * Kept so onDestroyView can unregister the exact listener that onCreateView registered.
     */
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;

    /**
     * These keys are shared by the factories, buildArgumentBundle and the private getters;
     * EVENT_ID is also the key of the delete dialog's extra arguments.
     */
    private static final String EVENT_ID = "EVENT_ID";
    private static final String EXTRA_TIMESTAMP = "EXTRA_TIMESTAMP";
    private static final String SENSOR_NAME = "SENSOR_NAME";
    private static final String DATE_FORMATTED = "DATE_FORMATTED";
    private static final String TIME_FORMATTED = "TIME_FORMATTED";
    private static final String UPLOADED_FRAMES = "UPLOADED_FRAMES";

    private static final String IMAGE_DELETED = "IMAGE_DELETED";

    /**
     * Builds the same argument bundle that onHistoryItemClicked later merges, so both entry points
     * feed identical keys to the getters.
     */
    public static ImageSensorDetailsFragmentMvp newInstance(BaseEventHistoryAdapterItem historyItem, Context context) {
        ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
        Bundle args = buildArgumentBundle(historyItem, context);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the history-item path, the uploaded frames are not taken from the caller but fixed to
     * a two-element array, and the time text is formatted here from the raw timestamp.
     */
    public static ImageSensorDetailsFragmentMvp newInstance(String sensorName, String dateFormatted, long timeStamp, long correlatedId, Context context) {
        ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
        Bundle args = new Bundle();
        args.putString(SENSOR_NAME, sensorName);
        args.putString(DATE_FORMATTED, dateFormatted);
        args.putString(TIME_FORMATTED, StringUtils.getImageSensorTimeFormatted(context, timeStamp));
        args.putLong(EXTRA_TIMESTAMP, timeStamp);
        args.putLong(EVENT_ID, correlatedId);
        args.putIntArray(UPLOADED_FRAMES, new int[]{1,2});
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the bundle as given. Any key it lacks reads back through the Bundle defaults (null for
     * strings and the frame array, 0 for longs), not through the getters' fallbacks, which only
     * apply when there are no arguments at all.
     */
    public static ImageSensorDetailsFragmentMvp newInstance(Bundle args) {
        ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public so callers can build a bundle once and pass it to newInstance(Bundle) or to
     * onHistoryItemClicked.
     */
    public static Bundle buildArgumentBundle(BaseEventHistoryAdapterItem historyItem, Context context) {
        Bundle args = new Bundle();
        args.putString(SENSOR_NAME, historyItem.getEventHistoryItem().getDeviceDescription());
        args.putString(DATE_FORMATTED, historyItem.getDateFormattedOnly(context));
        args.putString(TIME_FORMATTED, historyItem.getTimeFormatted(context));
        args.putLong(EXTRA_TIMESTAMP, historyItem.getEventHistoryItem().getEventDateParsed().getTime());
        args.putLong(EVENT_ID, historyItem.getCorrelatedId());
        args.putIntArray(UPLOADED_FRAMES, historyItem.getUploadedFrames());
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Landscape shows the images fullscreen, except in the tablet landscape layout
        mFullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !((MainActivity)getActivity()).isTabletLandscapeMode();
        // The fullscreen flag must be set before the views below are configured, because the
        // hiding block and setImageAdapter both read it.
        View rootView = inflater.inflate(R.layout.image_sensor_details_fragment_mvp, container, false);

        mCloseButton = rootView.findViewById(R.id.image_details_close_icon_holder);
        mCustomViewPager = rootView.findViewById(R.id.image_details_auto_pager);

        mDownloadLL = (LinearLayout) rootView.findViewById(R.id.image_details_download_layout);
        mShareLL = (LinearLayout) rootView.findViewById(R.id.image_details_share_layout);
        mDeleteLL = (LinearLayout) rootView.findViewById(R.id.image_details_trash_layout);

        mSensorNameTextView = (TextView) rootView.findViewById(R.id.image_details_device_name);
        mTimeTextView = (TextView) rootView.findViewById(R.id.image_details_timestamp);

        mThumbnailsRecyclerView = (RecyclerView) rootView.findViewById(R.id.image_details_thumbnails_recycler_view);
        // Horizontal strip, so adapter position i is thumbnail i, left to right.
        mThumbnailsRecyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity(), LinearLayoutManager.HORIZONTAL, false));
        mThumbnailsRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));

        mCloseButton.setOnClickListener(v -> getPresenter().onCloseButtonClicked());

        // In fullscreen only the time text, pager and close button stay visible; the close button
        // is shown and then faded.
        if (mFullscreen) {
            mDownloadLL.setVisibility(View.GONE);
            mShareLL.setVisibility(View.GONE);
            mDeleteLL.setVisibility(View.GONE);
            mSensorNameTextView.setVisibility(View.GONE);
            showCloseButton();
        }

        // The accessibility listener is only registered when both the service and the pager exist,
        // so onDestroyView checks both fields before removing it.
        if (getActivity() != null) {
            mAccessibilityManager =
                    (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (mAccessibilityManager != null && mCustomViewPager != null) {
                mAccessibilityStateChangeListener = AccessibilityExtensionsKt.changeAnimationWhenAccessibilityIsToggled(mAccessibilityManager, mCustomViewPager);
            }
        }
        return rootView;
    }

    @Override
    public void enableDownloadButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDownloadLL, true);
        // The storage permission is checked at tap time rather than cached, and the presenter gets
        // only the boolean, so a permission granted or revoked while the screen is open is seen on
        // the next tap.
        mDownloadLL.setOnClickListener(gDownload -> getPresenter().onDownloadClicked(ContextCompat.checkSelfPermission(getAlarmActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    @Override
    public void disableDownloadButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDownloadLL, false);
        // The listener is dropped along with the enabled state and created again on each enable
        // call.
        mDownloadLL.setOnClickListener(null);
    }

    @Override
    public void enableShareButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mShareLL, true);
        mShareLL.setOnClickListener(gShare -> getPresenter().onShareClicked());
    }

    @Override
    public void disableShareButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mShareLL, false);
        mShareLL.setOnClickListener(null);
    }

    @Override
    public void enableDeleteButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDeleteLL, true);
        mDeleteLL.setOnClickListener(gDelete -> getPresenter().onDeleteClicked());
    }

    @Override
    public void disableDeleteButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDeleteLL, false);
        mDeleteLL.setOnClickListener(null);
    }

    public void finishingFragment() {
        finishFragment();
    }

    public void showCloseButton() {
        // Used both when entering fullscreen in onCreateView and by the presenter through the view
        // interface.
        ViewUtils.showThenFadeOut(mCloseButton, 900, 3000);
    }

    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so history image clicks reach this fragment
        // only while it is resumed.
        HistoryItem.removeOnHistoryItemClickedListener(HistoryItem.HistoryItemClickType.IMAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onResume() {
        super.onResume();
        // The listener is registered before the presenter's onResume, so the fragment can take
        // history image clicks by the time the presenter resumes.
        HistoryItem.addOnHistoryItemClickListener(HistoryItem.HistoryItemClickType.IMAGE, this);
        getPresenter().onResume();
    }

    public void showPermissionDeniedDialog() {
        // Request code 2 routes the dialog's answer to the second case of onDialogFinished.
        showFragmentDialog(DialogFactory.buildGoToPermissionSettingsDialogFragment(this, 2, R.string.image_sensor_need_storage_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        // 1004 is the code used by requestPermissionForDownload; other request codes are ignored
        // here.
        if (requestCode == 1004) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                getPresenter().saveImage();
            } else {
                getPresenter().onRequestPermissionDenied();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the background sends the current arguments to
        // the presenter again.
        onStartCalled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The snackbar is dismissed, the auto pager stopped and the accessibility listener removed
     * before super tears the view down, while the views are still reachable.
     */
    public void onDestroyView() {
        dismissSnackbar();
        mCustomViewPager.setOnClickListener(null);
        mCustomViewPager.stopAutoPager();
        if (mAccessibilityStateChangeListener != null && mAccessibilityManager != null) {
            mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
        mAccessibilityStateChangeListener = null;
        super.onDestroyView();
    }

    /**
     * Code 1 is the delete dialog from createDeleteImageDialog and code 2 the permission-settings
     * dialog; in both only result 1 triggers the presenter call.
     */
    public void onDialogFinished(int code, int result, Intent data) {
        switch (code) {
            case 1:
                if (result == 1) {
                    // The event id comes from the extras that createDeleteImageDialog attached, so
                    // the delete targets the event the dialog was opened for even if the arguments
                    // have changed since.
                    final Bundle args = data.getBundleExtra("extra_args");
                    long eventId = args.getLong(EVENT_ID);
                    getPresenter().onDeleteClicked(eventId);
                }
                break;
            case 2:
                if (result == 1) {
                    getPresenter().onPermissionPositiveClicked();
                }

                break;
            default:
                break;
        }
    }

    public void setSensorName(String sensorName) {
        // In fullscreen the name view is gone, so the name is dropped rather than set on a hidden
        // view.
        if (!isFullscreen()) {
            mSensorNameTextView.setText(sensorName);
        }
    }

    public void setTimeText(String timeText) {
        mTimeTextView.setText(timeText);
        // The content description is rebuilt from the same text so screen readers read a spoken
        // form of the time rather than the raw string.
        final String description = StringUtils.getTimeTalkbackDescription(getContext(), timeText, -1L, false);
        mTimeTextView.setContentDescription(description);
    }

    public void launchApplicationSettings(){
        startActivity(IntentUtils.createOpenSettingsIntent(getContext()));
    }

    public void showImageDeleteDialog(long eventId){
        showFragmentDialog(createDeleteImageDialog(eventId));
    }

    public void showShareSuccess(ArrayList<File> imageList){
        Intent shareIntent = FileUtils.getShareMultipleFileIntent(getContext(), imageList);
        // When no share intent can be built from the files, a share-failed snackbar is shown
        // instead of the chooser.
        if(shareIntent != null){
            startActivity(Intent.createChooser(shareIntent, getString(R.string.image_sensor_share_with)));
        }else{
            showSnackbar(R.string.image_sensor_share_failed);
        }
    }

    public void showShareStorageFull(){
        showSnackbar(R.string.image_sensor_download_storage_full);
    }

    public void showShareFailed(){
        showSnackbar(R.string.image_sensor_share_failed);
    }

    public void showDownloadSuccess(File file){
        // The snackbar's View action opens the saved file through an intent from FileUtils.
        showSnackbar(R.string.image_sensor_download_complete,
                R.string.view, view -> startActivity(FileUtils.getViewFileIntent(getContext(), file)));
    }

    public void showDownloadStorageFull(){
        showSnackbar(R.string.image_sensor_download_storage_full);
    }

    public void showDownloadFailed(){
        // Retry asks for the storage permission again, which leads back through
        // onRequestPermissionsResult with code 1004 and, if granted, to saveImage.
        showSnackbar(R.string.image_sensor_download_failed,
                R.string.retry,
                view -> requestPermissionForDownload()
        );
    }

    public void dismissSnackbar(){
        super.dismissSnackbar();
    }

    public void onDestroy() {
        dismissSnackbar();
        super.onDestroy();
    }

    @Override
    public String getPresenterKey() {
        return super.getPresenterKey();
    }

    @Override
    public Locale getViewLocale() {
        return super.getViewLocale();
    }

    @Override
    public Context getViewContext() {
        return super.getViewContext();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        super.onNoConnection(request);
    }

    @Override
    public ImageSensorDetailsPresenter createPresenter() {
        // A new presenter is built with the application and a fresh MultiSystemAccessManager;
        // caching and reuse are left to the base class and its presenter key.
        return new ImageSensorDetailsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public String getTitleString() {
        // The toolbar title is the formatted date from the arguments, or empty when there are
        // none.
        return getFormattedDate();
    }

    public boolean hasTitle() {
        return true;
    }

    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    public void setImageAdapter(int currentFrame, long eventId, int[] uploadedFrames) {
        // The main pager fits the whole image in fullscreen and crops to fill otherwise. Both
        // adapters get the same frames, event id and current frame, so pager page i matches
        // thumbnail i.
        ImageRecyclerViewAdapter imageRecyclerViewAdapter = new ImageRecyclerViewAdapter(
                R.layout.image_sensor_details_content_page,
                isFullscreen()?
                    ImageView.ScaleType.FIT_CENTER :
                    ImageView.ScaleType.CENTER_CROP,
                false, eventId, this,
                uploadedFrames, currentFrame, this);
        // Same frames, event id and current frame as the pager adapter, but with the thumbnail
        // layout, fit-centre scaling and the boolean flipped to true.
        mImageRecyclerViewAdapter = new ImageRecyclerViewAdapter(R.layout.image_thumbnail, ImageView.ScaleType.FIT_CENTER, true, eventId, this, uploadedFrames, currentFrame, this);
        // The pager must be initialised with its adapter before the current page is set on it.
        mCustomViewPager.initViewPager(imageRecyclerViewAdapter, isFullscreen());
        mCustomViewPager.setCurrentPage(currentFrame);
        mThumbnailsRecyclerView.setAdapter(mImageRecyclerViewAdapter);
        mCustomViewPager.setAutoPagingListener(new AutoPagingViewPagerOverlay.AutoPagingListener() {
            @Override
            public void onPlayPauseClick() {
                // The presenter gets the fullscreen flag, because thumbnail taps in fullscreen
                // route here too.
                getPresenter().onCustomViewPagerClicked(isFullscreen());
            }

            @Override
            public void onFrameChanged(int frame) {
                // Frame changes reach the presenter only outside fullscreen.
                if (!isFullscreen()) {
                    getPresenter().onCustomViewPagerFrameChanged(frame);
                }
            }
        });
        // Runs after the pager has its adapter, so the accessibility setting applies to the
        // freshly built pages.
        if (mAccessibilityManager != null && mCustomViewPager != null) {
            AccessibilityExtensionsKt.disableImageSensorAnimation(mAccessibilityManager, mCustomViewPager);
        }

    }

    public void updateSelectedImageThumbnail(int frameIndex) {
        // RecyclerView returns no holder for a thumbnail that is not laid out, for example one
        // scrolled off screen, and in that case the highlight is simply not moved.
        if (mThumbnailsRecyclerView.findViewHolderForAdapterPosition(frameIndex) != null) {
            mImageRecyclerViewAdapter.setSelectedItem((ImageRecyclerViewHolder) mThumbnailsRecyclerView.findViewHolderForAdapterPosition(frameIndex));
        }
    }

    @Override
    public void onImageDeleted() {
        // The result bundle carries IMAGE_DELETED = true and must be set before finishFragment so
        // the fragment receiving the result sees it.
        Bundle bundle = new Bundle();
        bundle.putBoolean(IMAGE_DELETED, true);
        setFragmentResults(bundle);
        finishFragment();
    }

    @Override
    public void onImageClicked(ImageRecyclerViewHolder myViewHolder) {
        // In fullscreen a tap acts like the pager's play/pause. Otherwise the pager jumps to the
        // tapped frame and that thumbnail is highlighted; for example, tapping the third thumbnail
        // (adapter position 2) shows frame 2.
        if (isFullscreen()) {
            getPresenter().onCustomViewPagerClicked(isFullscreen());
        } else {
            mCustomViewPager.setCurrentFrame(myViewHolder.getAdapterPosition());
            mImageRecyclerViewAdapter.setSelectedItem(myViewHolder);
        }
    }

    public void downloadImage(File file, ImageUrl imageUrl) {
        // The loader is built from the application instance here, while shareImage builds it from
        // the fragment's context.
        ImageLoader imageLoader = imageUrl.downloadFileWith(getApplicationInstance());

        // 0 = success, 1 = storage full, 2 = failure
        imageLoader.onComplete((ImageLoader.OnCompleteListener<Integer>) result -> {
            switch (result) {
                case 0:
                    getPresenter().onDownloadSuccess(file);
                    break;
                case 1:
                    getPresenter().onDownloadStorageFull();
                    break;
                case 2:
                    getPresenter().onDownloadFailed();
                    break;
            }
        });

        ((ImageLoader.FileImageLoader)imageLoader).into(file);
    }

    public void shareImage(File file, ImageUrl imageUrl, ArrayList<File> sharedImageFilesList) {
        // Same flow as downloadImage, but the file list is passed through to the presenter with
        // the new file on success.
        ImageLoader imageLoader = imageUrl.downloadFileWith(getContext());

        // 0 = success, 1 = storage full, 2 = failure
        imageLoader.onComplete((ImageLoader.OnCompleteListener<Integer>) result -> {
            switch (result) {
                case 0:
                    getPresenter().onShareSuccess(sharedImageFilesList, file);
                    break;
                case 1:
                    getPresenter().onShareStorageFull();
                    break;
                case 2:
                    getPresenter().onShareFailed();
                    break;
            }
        });

        ((ImageLoader.FileImageLoader)imageLoader).into(file);
    }

    @Override
    public void showDownloadStarted() {
        showSnackbar(R.string.image_sensor_download_started);
    }

    @Override
    public void requestPermissionForDownload() {
        // Uses the same code 1004 that onRequestPermissionsResult checks for.
        requestPermission(1004, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String getFormattedDate() {
        // Each private getter reads one argument key and falls back to an empty string, 0 or an
        // empty array only when the fragment has no arguments.
        return getArguments() != null ? getArguments().getString(DATE_FORMATTED) : "";
    }

    private long getEventId() {
        return getArguments() != null ? getArguments().getLong(EVENT_ID) : 0;
    }
    private String getSensorName() {
        return getArguments() != null ? getArguments().getString(SENSOR_NAME) : "";
    }

    private long getTimeStamp() {
        return getArguments() != null ? getArguments().getLong(EXTRA_TIMESTAMP) : 0;
    }
    private String getTimeFormatted() {
        return getArguments() != null ? getArguments().getString(TIME_FORMATTED) : "";
    }

    private int[] getUploadedFrames() {
        return getArguments() != null ? getArguments().getIntArray(UPLOADED_FRAMES) : new int[0];
    }

    /**
     * Uses request code 1 and carries the event id under EVENT_ID, which is what the first case of
     * onDialogFinished reads back.
     */
    private AlarmDialogFragmentNew createDeleteImageDialog(long eventId) {
        Bundle extraArgs = new Bundle();
        extraArgs.putLong(EVENT_ID, eventId);

        return new AlarmDialogFragmentNew.Builder(this, 1)
                .title(R.string.is_image_dialog_delete_title)
                .message(R.string.is_image_dialog_delete_message)
                .positiveButton(R.string.is_image_dialog_delete_confirm)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .extraArgs(extraArgs)
                .build();
    }

    @Override
    public void onHistoryItemClicked(Bundle args) {
        // The new event's keys overwrite the current ones in place, so the toolbar refresh and the
        // getters both see the clicked event; with no arguments the merge is skipped and the
        // getters return their fallbacks.
        if (getArguments() != null) {
            getArguments().putAll(args);
        }
        getAlarmActivity().updateForFragmentProperties(this);
        onStartCalled();
    }

    /**
     * The only place the arguments are handed to the presenter, reached from onStart and from a
     * history item click.
     */
    private void onStartCalled() {
        getPresenter().onStartCalled(getEventId(), getTimeStamp(), getUploadedFrames(), getSensorName(),getTimeFormatted());
    }

}
