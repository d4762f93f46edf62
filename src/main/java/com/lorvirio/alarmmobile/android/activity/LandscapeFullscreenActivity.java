package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.FullscreenContinuousRecordingFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.feature.video.svr.FullScreenSVRVideoFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.Executable;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.LazyFragmentInitializer;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

/**
 * Renders landscape fullscreen activity
 */
public class LandscapeFullscreenActivity extends BaseAlarmFragmentActivity {

    private static final String FRAGMENT_TO_ATTACH = "FRAGMENT_TO_ATTACH";
    private static final String FRAGMENT_BUNDLE = "FRAGMENT_BUNDLE";
    private static final String USE_IMMERSIVE_MODE = "USE_IMMERSIVE_MODE";
    private static final String RETURNING_TO_ADT_DASHBOARD = "RETURNING_TO_ADT_DASHBOARD";

    /**
     * Immersive mode is opt-in through the intent extra; hideSystemUI does nothing without it.
     */
    private boolean supportsImmersiveMode() {
        return getIntent().getBooleanExtra(USE_IMMERSIVE_MODE, false);
    }

    private boolean returningToAdtDashboard() {
        return getIntent().getBooleanExtra(RETURNING_TO_ADT_DASHBOARD, false);
    }

    @Override
    protected void hideSystemUI() {
        if(supportsImmersiveMode()) {
            super.hideSystemUI();
        }
    }

    /**
     * Handles the requested orientation when rendering in landscape
     * @param fragment - the attached fragment
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Attaching a fragment can restore portrait, so landscape is requested again on each
        // attach.
        if (portrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * @return whether the current configuration is portrait
     */
    private boolean portrait() {
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Forces landscape, sets up the layout and attaches the requested fragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting landscape while in portrait recreates the activity; the second onCreate runs
        // in landscape and skips this.
        if (portrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.landscape_fullscreen_activity);

        hideSystemUI();
        attachFragmentIfNecessary();
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.landscape_fullscreen_container;
    }

    @Override
    public boolean isUpdateRelevant(String updateType) {
        return false;
    }

    @Override
    public void onBackStackChanged() {
        // Not needed for fullscreen
    }

    private void attachFragmentIfNecessary() {
        final Intent activityIntent = getIntent();
        // The initializer is removed from the intent once read, so after recreation, such as the
        // orientation change above, the fragment is not attached a second time.
        final LazyFragmentInitializer lazyFragmentInitializer = (LazyFragmentInitializer) IntentUtils.getAndRemoveSerializableExtra(activityIntent, FRAGMENT_TO_ATTACH);
        if (lazyFragmentInitializer != null) {
            // The bundle may be absent; the initializer then receives null.
            super.attachFragment(lazyFragmentInitializer.exec(activityIntent.getBundleExtra(FRAGMENT_BUNDLE)), false, false);
        }
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment alarmFragment) {
        // Not needed for fullscreen
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // Not needed for fullscreen
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        switch(keyCode) {
            // Back reaches the activity only when the content fragment does not consume it.
            case KeyEvent.KEYCODE_BACK:
                // Let the active content fragment handle back first
                if (getActiveContentFragment() != null && getActiveContentFragment().handleBackButton()) {
                    return true;
                }
        }

        return super.onKeyDown(keyCode, evt);
    }

    @Override
    public void finish() {
        // The orientation request is reset before finishing so the next screen is not held in
        // landscape.
        resetOrientation();
        super.finish();
    }

    private void resetOrientation() {
        // On API 27 only, when returning to the dashboard, portrait is requested explicitly; in
        // all other cases the orientation is left to the system.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O_MR1 && returningToAdtDashboard()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Not needed for fullscreen
    }

    /**
     * Builds intent for launching Landscape Fullscreen Activity
     *
     * @param context              - context to launch the Fullscreen Activity in
     * @param lazyFragmentClass    - Class name that will be lazily initialized in the landscape fullscreen mode
     * @param fragmentBundle       - Bundle required to instantiate the fragment
     * @param useImmersiveMode     - Whether or not the activity should hide the system UI elements (status bar, navigation bar)
     * @param returningToDashboard - Whether portrait is requested again on finish (API 27 only)
     * @return intent initialized with landscapeFragmentClass and fragmentBundle
     */
    public static Intent getLandscapeFullscreenActivityIntent(Context context, Executable lazyFragmentClass, Bundle fragmentBundle, boolean useImmersiveMode, boolean returningToDashboard) {
        // The initializer is stored as a Serializable extra, so it must be one of the static
        // nested initializer classes, which the system can recreate.
        final Intent activityIntent = new Intent(context, LandscapeFullscreenActivity.class);
        activityIntent.putExtra(FRAGMENT_TO_ATTACH, lazyFragmentClass);
        activityIntent.putExtra(FRAGMENT_BUNDLE, fragmentBundle);
        activityIntent.putExtra(USE_IMMERSIVE_MODE, useImmersiveMode);
        activityIntent.putExtra(RETURNING_TO_ADT_DASHBOARD, returningToDashboard);
        return activityIntent;
    }

    /**
     * Each initializer below maps the saved bundle to one fullscreen video fragment.
     */
    public static class LiveLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle bundle) {
            return FullscreenLiveCameraFragment.newInstance(bundle);
        }
    }

    public static class ShortcutsLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle bundle) {
            return FullscreenLiveCameraFragment.newInstanceFromShortcut(bundle);
        }
    }

    public static class SVRLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle bundle) {
            return FullScreenSVRVideoFragment.newInstance(bundle);
        }
    }

    public static class ContinuousLazyFragmentInitializer extends LazyFragmentInitializer {
        @Override
        public Fragment newFragment(Bundle bundle) {
            return FullscreenContinuousRecordingFragment.newInstance(bundle);
        }
    }
}
