/*
 * Hosts an ImageBlenderFragment that blends overlay images onto a cached background frame and lets
 * the user download or share the result. onCreate reads a SeasonalOverlayData from the intent
 * extras (put there by newIntent), brands the toolbar, splits the overlay paths into two lists,
 * builds the blender config and attaches the fragment, finishing early whenever an input is
 * missing. The fragment then calls back through the ImageBlenderListener methods, which log
 * analytics tagged with the last selected image path, scan downloads into the media store, and
 * launch share or settings intents.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.alronex.graphicblender.image.ImageBlenderConfig;
import com.alronex.graphicblender.image.ImageBlenderError;
import com.alronex.graphicblender.image.ImageBlenderFragment;
import com.alronex.graphicblender.image.ImageBlenderListener;
import com.alronex.graphicblender.image.model.OverlayData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity hosting {@link ImageBlenderFragment}.
 */
public class SeasonalOverlayActivity extends BaseActivity implements ImageBlenderListener, DialogListener {

    /**
     * Used both as the instance-state key for mLastSelectedSantaPath and as the parameter name in
     * createAdditionalAnalyticsParameters.
     */
    private static final String KEY_IMAGE_PATH = "Image Path";
    private static final String SEASONAL_OVERLAY_FRAGMENT = "SEASONAL_OVERLAY_FRAGMENT";
    /**
     * Extra key shared by newIntent and onCreate; both sides must use it or onCreate finds no data
     * and finishes.
     */
    private static final String SEASONAL_OVERLAY_DATA = "SEASONAL_OVERLAY_DATA";
    private static final String SEASONAL_OVERLAY_ANALYTICS_HEADER = "Seasonal Overlay";

    /**
     * Path of the last selected image, kept across instance state changes.
     */
    private String mLastSelectedSantaPath;
    /**
     * Set only in onCreate from the intent. onShareableImagePathReady dereferences it, which
     * relies on the fragment being attached only after this is non-null.
     */
    private SeasonalOverlayData mData;
    private CoordinatorLayout mSeasonalOverlayCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorvirio.alarmmobile.android.cpi.R.layout.seasonal_overlay_activity);
        // Keeps the activity open when a touch lands outside its window.
        setFinishOnTouchOutside(false);
        mSeasonalOverlayCoordinatorLayout =
                (CoordinatorLayout) findViewById(com.lorvirio.alarmmobile.android.cpi.R.id.seasonal_overlay_container);
        // Restores the last selected path after recreation so later analytics events still carry
        // it.
        if (savedInstanceState != null) {
            mLastSelectedSantaPath = savedInstanceState.getString(KEY_IMAGE_PATH);
        }

        Bundle args = getIntent().getExtras();

        // Every failure branch below finishes the activity, and returns where code would otherwise
        // follow. No fragment is attached unless there is data, at least one overlay path and a
        // background path.
        if (args != null) {
            mData = args.getParcelable(SEASONAL_OVERLAY_DATA);
            if (mData == null) {
                BaseLogger.w("No seasonal mData passed to the activity");
                finish();
                return;
            }

            BrandingManager brandingManager = getAlarmApplication().getBrandingManager();
            applyBrandingToWindow(brandingManager, mData);

            List<String> stampList = new ArrayList<>();
            List<String> filledStampList = new ArrayList<>();
            // Even positions of the overlay path list fill stampList and odd positions fill
            // filledStampList.
            fillListsWithPaths(stampList, filledStampList, mData);

            // Only both lists being empty aborts; a single empty list is still passed to
            // OverlayData.
            if (stampList.isEmpty() && filledStampList.isEmpty()) {
                BaseLogger.w("Empty stamp image list");
                finish();
                return;
            }
            OverlayData overlayData = new OverlayData(stampList, filledStampList);

            // configure to show share title etc
            ImageBlenderConfig.Builder imageBlenderConfigBuilder = new ImageBlenderConfig.Builder();

            imageBlenderConfigBuilder.shareDialogTitle(mData.getShareTitle());
            imageBlenderConfigBuilder.shareDialogMessage(mData.getShareBody());
            imageBlenderConfigBuilder.watermarkDrawableResId(
                    com.lorvirio.alarmmobile.android.cpi.R.drawable.seasonal_overlay_watermark);
            // Downloads go to the shared public Pictures directory rather than app-private
            // storage.
            imageBlenderConfigBuilder.downloadFolderPath(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath());

            // May be null when no cache folder could be obtained.
            imageBlenderConfigBuilder.cacheFolderPath(getShareCacheDir());

            imageBlenderConfigBuilder.hintText(mData.getSeasonalOverlayBody());
            imageBlenderConfigBuilder.overlayData(overlayData);
            imageBlenderConfigBuilder.shareIconResId(com.lorvirio.alarmmobile.android.cpi.R.drawable.icn_share);
            imageBlenderConfigBuilder.downloadIconResId(com.lorvirio.alarmmobile.android.cpi.R.drawable.icn_download);
            imageBlenderConfigBuilder.menuIconTintColorResId(brandingManager.getToolbarIconColor());

            // The lower bound uses frameSize[0] and the upper bound frameSize[1]. For example,
            // {1000, 800} gives min (int)(1000 * 0.1) = 100 and max (int)(800 * 20.0) = 16000.
            // Fractions are truncated by the int cast.
            int[] frameSize = mData.getFrameSize();
            int minScale = (int) (frameSize[0] * 0.1f);
            int maxScale = (int) (frameSize[1] * 20.0f);
            imageBlenderConfigBuilder.imageScaleConstraints(minScale, maxScale);

            ImageBlenderConfig imageBlenderConfig = imageBlenderConfigBuilder.build();

            Uri backgroundImageUri = mData.getCachedFrameUri();

            // The fragment is given a file path, not the Uri, so a Uri whose getPath() is null is
            // treated like a missing Uri.
            if (backgroundImageUri != null && backgroundImageUri.getPath() != null) {
                ImageBlenderFragment santaFragment = ImageBlenderFragment.newInstance(backgroundImageUri.getPath(),
                        imageBlenderConfig);
                attachFragment(com.lorvirio.alarmmobile.android.cpi.R.id.frame_layout,
                        santaFragment, false, true, SEASONAL_OVERLAY_FRAGMENT);
            } else {
                BaseLogger.w("No uri was set for the background image");
                finish();
            }
        } else {
            BaseLogger.w("Nothing sent to overlay screen");
            finish();
        }
    }

    /**
     * Returns the absolute path of the SeasonalOverlayCache folder, or null when
     * FileUtils.getCacheDir returns null.
     */
    private String getShareCacheDir() {
        String shareCacheDir = null;

        File cacheDir = FileUtils.getCacheDir(this, "SeasonalOverlayCache");

        if (cacheDir != null) {
            shareCacheDir = cacheDir.getAbsolutePath();
        }
        return shareCacheDir;
    }

    /**
     * Fill given lists with the overlay paths of the source data.
     * All lists must not be null.
     *
     * @param firstList   must not be null
     * @param secondList  must not be null
     * @param sourceData  must not be null
     */
    private void fillListsWithPaths(List<String> firstList, List<String> secondList, SeasonalOverlayData sourceData) {
        final ArrayList<String> stampImagesPath = sourceData.getSeasonalOverlayPaths();

        // A null path list leaves both lists empty, which makes onCreate finish.
        if (stampImagesPath != null) {
            final int stampImagesPathCount = stampImagesPath.size();

            // Walks the list in pairs, skipping null or empty entries. For example, [a, b, "", d,
            // e] gives firstList [a, e] and secondList [b, d]; the final element e has no partner,
            // so the bounds check stops the odd read.
            for (int i = 0; i < stampImagesPathCount; i += 2) {
                // Even elements go to the first list
                if (!BaseStringUtils.isNullOrEmpty(stampImagesPath.get(i))) {
                    firstList.add(stampImagesPath.get(i));
                }
                // Odd elements go to the second list
                if (i + 1 < stampImagesPathCount
                        && !BaseStringUtils.isNullOrEmpty(stampImagesPath.get(i + 1))) {
                    secondList.add(stampImagesPath.get(i + 1));
                }
            }
        }
    }

    /**
     * Apply corresponded branding, including title, action bar and toolbar.
     *
     * @param brandingManager used to access current branding.
     * @param data            feature screen specific settings.
     */
    private void applyBrandingToWindow(BrandingManager brandingManager, SeasonalOverlayData data) {
        // Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(com.lorvirio.alarmmobile.android.cpi.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setup menu action bar
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the title and the window branding are both skipped.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(data.getSeasonalOverlayTitle());

            // The toolbar color is passed twice, for the two color arguments after the
            // notification bar color.
            BrandingUtils.brandWindow(this, getWindow(), actionBar, getResources(),
                    brandingManager.getNotificationBarColor(),
                    brandingManager.getToolbarColor(), brandingManager.getToolbarColor());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the selected path survives recreation.
        outState.putString(KEY_IMAGE_PATH, mLastSelectedSantaPath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button simply finishes, returning to whatever screen started this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onImageDownload(String downloadPath) {
        // Broadcasts a media scan for the downloaded file so it shows up in the gallery, then
        // shows a snackbar whose action opens the file in a viewer.
        final File imageFile = new File(downloadPath);

        // save new image to the gallery
        sendBroadcast(FileUtils.getMediaScanIntent(imageFile));

        showSnackbar(
                com.lorvirio.alarmmobile.android.cpi.R.string.image_download,
                com.lorvirio.alarmmobile.android.cpi.R.string.view,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(FileUtils.getViewFileIntent(SeasonalOverlayActivity.this, imageFile));
                    }
                }
        );
    }

    @Override
    public CoordinatorLayout getSnackbarContainer() {
        // Supplies the coordinator layout looked up in onCreate; it is null if onCreate did not
        // find it.
        return mSeasonalOverlayCoordinatorLayout;
    }

    @Override
    public void onDownloadTap() {
        logAction("Santa Downloaded");
    }

    @Override
    public void onShareTap() {
        logAction("Santa Shared");
    }

    @Override
    public void onShareableImagePathReady(String shareableImagePath) {
        File imageFile = new File(shareableImagePath);
        // The share intent carries the share title and body from mData as subject and text, and
        // the chooser gets its own localized title.
        Intent shareIntent = FileUtils.getShareFileIntent(this, imageFile);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mData.getShareTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, mData.getShareBody());
        startActivity(Intent.createChooser(shareIntent, getString(com.lorvirio.alarmmobile.android.cpi.R.string.image_sensor_share_with)));
    }

    @Override
    public void onImageSelect(String path) {
        // The path is stored before logging, so the "Santa Selected" event already includes the
        // newly selected path.
        mLastSelectedSantaPath = path;
        logAction("Santa Selected");
    }

    private void logAction(String action) {
        // Every tap event goes under the same header and screen name, with the current image path
        // as an extra parameter.
        ADCAnalyticsUtilsActions.feature(SEASONAL_OVERLAY_ANALYTICS_HEADER, "Feature Screen",
                action, createAdditionalAnalyticsParameters());
    }

    @Override
    public void onError(ImageBlenderError error) {
        // Blender errors are only logged; the user sees no message.
        BaseLogger.e(error.getMessage());
    }

    @Override
    public void onStoragePermissionDenial() {
        BaseLogger.w("Storage permission denied");
        // Request code 1001 links this dialog to the case handled in onDialogFinished.
        showFragmentDialog(DialogFactory.buildGoToPermissionSettingsDialogFragment(this,
                1001,
                com.lorvirio.alarmmobile.android.cpi.R.string.image_sensor_need_storage_permission));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                // Only a result code of 1 opens the system settings; any other result just
                // dismisses the dialog.
                if (resultCode == 1) {
                    startActivity(IntentUtils.createOpenSettingsIntent(this));
                }
                break;
        }
    }

    @Override
    public String getListenerTag() {
        // Identifies this activity as the dialog listener by its canonical class name.
        return SeasonalOverlayActivity.class.getCanonicalName();
    }

    /**
     * Create intent for show {@link SeasonalOverlayActivity} screen.
     *
     * @param caller the context for the activity.
     * @param data contains all needed information to show proper seasonal info
     * @return Intent for starting this activity
     */
    public static Intent newIntent(Context caller, SeasonalOverlayData data) {
        Intent intent = new Intent(caller, SeasonalOverlayActivity.class);
        // The data is stored as a Parcelable extra, so SeasonalOverlayData must stay parcelable
        // with a two-element frame size.
        intent.putExtra(SEASONAL_OVERLAY_DATA, data);
        return intent;
    }

    /**
     * Create analytics params map for current action.
     */
    private HashMap<String, String> createAdditionalAnalyticsParameters() {
        HashMap<String, String> parameters = new HashMap<>();
        // A missing path is sent as an empty string, so the parameter key is always present.
        parameters.put(KEY_IMAGE_PATH, mLastSelectedSantaPath == null ? "" : mLastSelectedSantaPath);
        return parameters;
    }
}
