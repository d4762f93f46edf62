/*
 * Abstract base for the app's activities that ties lifecycle callbacks to shared application
 * state: it marks the app sleeping or awake, tracks visible activities, and clears the passcode
 * flag when the screen turns off so subclasses can ask shouldLaunchPasscodeActivity whether to
 * re-authenticate. It starts the Google Play security provider check in onCreate, rechecks it
 * after a resolution result, and reports failures through a notification, a dialog or the
 * onProviderInstallerSkipped hook. It also centralises fragment and dialog transactions,
 * keep-screen-on requests by key, permission checks, toasts, snackbars, text-to-speech and logout.
 * Fragment results and keep-screen-on keys are saved and restored with the instance state.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.analytics.AllowsApptentiveInteractions;
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui.GooglePlayServicesResolveDialog;
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util.SharedPreferenceHelperImpl;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsManager;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.view.AlarmSnackbar;
import com.lorvirio.alarmmobile.android.view.TouchEventObserver;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.AlarmLifeCycleHandler;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import java.util.HashMap;
import java.util.Locale;

import optional.ApptentiveClientImpl;

/**
 * Being a ProviderInstallListener and DialogListener lets this activity be passed as the callback
 * for the provider check and for the Google Play services resolve dialog it shows.
 */
public abstract class BaseActivity extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener, DialogListener {

    /**
     * This key and value pair is written into every saved state bundle in onSaveInstanceState;
     * nothing in this class reads it back.
     */
    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    /**
     * True once the passcode was accepted or found empty; cleared in onPause when the screen is
     * off, so the next shouldLaunchPasscodeActivity call goes past its first check.
     */
    protected boolean mPasscodeEntered;
    /**
     * Set after any result for request code 10 is handled, whatever the result code was.
     */
    protected boolean mPasscodeResultProcessed = false;

    private Toast mLastToast = null;
    private boolean mCanClick = true;

    /**
     * One entry per caller key; the window keeps the screen on while any entry is true. Replaced
     * by the restored map in onCreate.
     */
    private HashMap<String, Boolean> mKeepScreenOnFlags = new HashMap<>();

    /**
     * Holds data a fragment hands back; kept across recreation through the FRAGMENT_RESULTS bundle
     * entry.
     */
    private Bundle mFragmentResults;
    private AlarmSnackbar mSnackbar;

    private TextToSpeech mTextToSpeech;
    private TouchEventObserver mTouchEventObserver;

    /**
     * Set when the resolution flow returns with request code 123 and consumed by the next
     * onPostResume.
     */
    private boolean mRetryProviderInstall = false;

    /**
     * The application object must be both AlarmMobile and AlarmApplication, since this and
     * getAlarmApplication cast the same object to each type and either cast would throw otherwise.
     */
    public AlarmMobile getApplicationInstance() {
        return (AlarmMobile) this.getApplication();
    }

    public AlarmApplication getAlarmApplication() {
        return (AlarmApplication) this.getApplication();
    }

    /**
     * Finishes this instance and starts a new one with the same intent, so its extras are reused.
     */
    public void restart() {
        this.finish();
        this.startActivity(getIntent());
    }


    /**
     * Builds and discards a WebView on Android 10 and above; any exception is logged and swallowed
     * so activity creation carries on.
     */
    private void doWebViewDarkModeAppCompat100BugWorkAround() {
        if (VersionUtils.isVersionAtLeast10()) {
            try {
                new WebView(this);
            } catch (Exception e) {
                WebViewUtilsKt.logWebViewError(e);
                BaseLogger.w(e, "WebViewDarkModeAppCompat100BugWorkAround failed: "
                                + (e.getMessage() == null ? "" : e.getMessage()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the WebView is built before the base activity sets itself
        // up.
        doWebViewDarkModeAppCompat100BugWorkAround();
        super.onCreate(savedInstanceState);

        // A secure screen (the passcode lock) is kept out of screenshots and the recent apps
        // preview.
        if (isSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        BaseLogger.v("onCreate=" + this.getLocalClassName());
        initShakeGestureDetector();

        // A fresh launch keeps the field defaults; a recreation replaces the results bundle and
        // the keep-screen-on map with what onSaveInstanceState stored.
        if (savedInstanceState != null) {
            mFragmentResults = savedInstanceState.getBundle("FRAGMENT_RESULTS");
            mKeepScreenOnFlags = (HashMap<String, Boolean>) savedInstanceState.getSerializable("EXTRA_KEEP_SCREEN_ON_FLAGS");
        }

        // Runs the security provider check in the background with this activity as listener; the
        // outcome arrives in onProviderInstalled or onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this);
        // Also called in onStart, so the analytics context points to this activity again after it
        // was cleared in onStop.
        setupApptentiveEngagementSupport();
    }

    @Override
    protected void onStart() {
        super.onStart();

        BaseLogger.v("onStart=" + this.getLocalClassName());

        // The TTS engine is built only while an accessibility service is on; speak does nothing
        // otherwise.
        if (isAccessibilityEnabled()) {
            initializeTextToSpeech();
        }
        setupApptentiveEngagementSupport();
    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseLogger.v("onResume=" + this.getLocalClassName());
        registerShakeGestureListener();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        BaseLogger.v("onPostResume=" + this.getLocalClassName());

        // Paired with the sleeping flag set in onPause and with removeActivity there, so the
        // application's view of visible activities matches onPostResume and onPause calls.
        getApplicationInstance().setSleeping(false);
        getApplicationInstance().addActivity();

        // Retry once: the flag is reset right after, so a later resume does not repeat the check
        // unless another 123 result arrives.
        if (mRetryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        BaseLogger.v("onPause=" + this.getLocalClassName());
        unregisterShakeGestureListener();
        getApplicationInstance().removeActivity();

        // Screen-off is told apart from a plain navigation away; only the former marks the app
        // sleeping and drops the passcode flag.
        if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            // Screen is off, phone is asleep
            getApplicationInstance().setSleeping(true);

            // Need to re-authenticate upon wakeup
            mPasscodeEntered = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The engine is shut down and nulled here, so onInit of a pending engine sees null and
        // skips setLanguage; onStart builds a new one.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }

        BaseLogger.v("onStop=" + this.getLocalClassName());

        getApplicationInstance().getLocalCameraSettingsManager().saveCameraSettings();

        // Cleared only if the analytics context is still this activity, so a newer activity that
        // already registered itself in its onStart is left in place.
        if (UberPollingAnalyticsManager.INSTANCE.getContext() == this) {
            UberPollingAnalyticsManager.INSTANCE.setContext(null);
        }
    }

    @Override
    protected void onDestroy() {
        BaseLogger.v("onDestroy=" + this.getLocalClassName());
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Everything is written before super so the bundle is complete when the framework saves
        // it.
        bundle.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        bundle.putBundle("FRAGMENT_RESULTS", mFragmentResults);
        bundle.putSerializable("EXTRA_KEEP_SCREEN_ON_FLAGS", mKeepScreenOnFlags);

        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseLogger.v("Got activity resultCode=" + resultCode);

        // Passcode request
        if (requestCode == 10) {

            switch (resultCode) {
                case 10:
                    handlePasscodeResultSuccess();
                    break;

                case 12:
                    handlePasscodeResultCancelled();
                    break;

                case 11:
                    handlePasscodeResultFailure(true);
                    break;

                case 13:
                    handlePasscodeResultFailure(false);
                    break;
            }

            mPasscodeResultProcessed = true;

        } else if (requestCode == 123) {
            // The next call to onPostResume() will recheck the provider
            mRetryProviderInstall = true;

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void handlePasscodeResultSuccess() {
        mPasscodeEntered = true;
    }

    /**
     * Shows a toast only when tooManyFailures is true; both paths then log out.
     */
    protected void handlePasscodeResultFailure(boolean tooManyFailures) {

        if (tooManyFailures) {
            showToastFromBackground(R.string.passcode_toast_too_many_failures);
        }

        logout();
    }

    /**
     * Cancelling the passcode screen sends the user to login with action code 104 and finishes
     * this activity.
     */
    protected void handlePasscodeResultCancelled() {
        exitApp();
    }

    /**
     * All dialogs here share the tag FRAGMENT_DIALOG, so a new one removes the old one in the same
     * transaction and at most one such dialog stays attached. A null fragment or a failed
     * shouldShowDialog check shows nothing.
     */
    public void showFragmentDialog(DialogFragment fragment) {
        if (fragment != null && shouldShowDialog()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");

            if (existingFragment != null) {
                transaction.remove(existingFragment);
            }

            fragment.show(transaction, "FRAGMENT_DIALOG");
        }
    }

    /**
     * Needs fragment state not saved or destroyed, the activity not finishing, and the app visible
     * or in the foreground.
     */
    protected boolean shouldShowDialog() {
        return shouldAttemptFragmentTransaction() && !this.isFinishing() && AlarmLifeCycleHandler.isApplicationVisibleOrInForeground();
    }

    /**
     * Uses commitAllowingStateLoss with no state-saved check, so it can run after
     * onSaveInstanceState; only skipped while finishing.
     */
    public void dismissActiveDialog()
    {
        if(!isFinishing()) {
            Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (existingFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(existingFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void notifyOnRetryDialogCanceled(String dialogTag)
    {
        getApplicationInstance().notifyOnRetryDialogCanceled(dialogTag);
    }

    public void notifyOnRetryDialogConfirmed(String dialogTag)
    {
        getApplicationInstance().notifyOnRetryDialogConfirmed(dialogTag);
    }

    /**
     * Posted to the UI thread so the map and window flags change on one thread whatever thread
     * calls. The flag is added on every call, even if the key was already true.
     */
    public void setKeepScreenOn(final String key) {

        runOnUiThread(new Runnable() {
            public void run() {
                mKeepScreenOnFlags.put(key, true);
                BaseLogger.v("Setting keep screen on flag");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Clearing a key only clears the window flag when no other key is still true. For example,
     * with keys "a" and "b" both true, clearing "a" leaves the screen on until "b" is cleared too.
     */
    public void clearKeepScreenOn(final String key) {
        runOnUiThread(new Runnable() {
            public void run() {
                mKeepScreenOnFlags.put(key, false);
                if (!shouldKeepScreenOn()) {
                    BaseLogger.v("Clearing keep screen on flag");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    /**
     * A key set to false stays in the map, so only true values count.
     */
    private boolean shouldKeepScreenOn() {
        return this.mKeepScreenOnFlags.values().contains(true);
    }

    /**
     * Hides the soft keyboard for whatever view has focus; with no focused view nothing happens,
     * and any exception is logged.
     */
    public void hideKeyboard() {
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch(Exception e) {
            BaseLogger.w(e, "Error hiding keyboard");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The observer receives every touch, with a flag saying whether the touch fell inside its
        // view's in-window bounds. The event is always passed on to super afterwards.
        if(mTouchEventObserver != null) {
        // Check to see if the user input is outside the Shake To Sleep Zone.
            int[] zone = new int[2];
            View mPotentialSTSView = mTouchEventObserver.getView();

            // Get the potential shake to sleep view location in the window.
            mPotentialSTSView.getLocationInWindow(zone);

            // Demarcate the bounds of the "State" view.
            Rect dimensions = new Rect();

            // The bounds come from the view's window location plus its size. For example, a view
            // at (0, 200) that is 300 by 100 covers x 0 to 300 and y 200 to 300. event.getX/getY
            // are window-relative too, so both use the same coordinate system.
            dimensions.bottom = zone[1] + mPotentialSTSView.getHeight();
            dimensions.top = zone[1];
            dimensions.left = zone[0];
            dimensions.right = zone[0] + mPotentialSTSView.getWidth();

            // Coordinates are truncated to int before the bounds test, and Rect.contains excludes
            // the right and bottom edges.
            mTouchEventObserver.onTouchEvent(event, dimensions.contains((int)event.getX(), (int)event.getY()));
        }
        return super.dispatchTouchEvent(event);
    }

    public void setTouchEventObserver(TouchEventObserver touchEventObserver) {
        mTouchEventObserver = touchEventObserver;
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    public boolean getCanClick() {
        return mCanClick;
    }

    ///////// Permissions Methods

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the last index whose permission equals wantedPermission and returns false when results
     * has no entry at that index. For example, permissions [A, B] with results [GRANTED, DENIED]
     * and wanted B gives index 1 and false.
     */
    public static boolean didGrantPermission(String permissions[], int[] results, String wantedPermission) {
        boolean didGrant = false;
        int resultIndex = 0;

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(wantedPermission)) {
                resultIndex = i;
            }
        }

        if (results.length > resultIndex) {
            didGrant = results[resultIndex] == PackageManager.PERMISSION_GRANTED;
        }
        return didGrant;
    }

    /**
     * Builds a results array of the same length with every entry GRANTED, used when no system
     * prompt is needed.
     */
    private int[] buildGrantResults(String[] permissions) {
        int[] results = new int[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;

        }
        return results;
    }

    /**
     * When every permission is already held, onRequestPermissionsResult is called directly and
     * synchronously with all-granted results, so subclasses handle both outcomes in that one
     * callback; otherwise the system prompt is shown.
     */
    public void requestAndroidPermissions(int requestId, String[] permissions) {
        if (hasSystemPermissions(permissions)) {
            onRequestPermissionsResult(requestId, permissions, buildGrantResults(permissions));

        } else {
            requestPermissions(permissions, requestId);
        }
    }

    public boolean hasSystemPermission(String permission) {
        return hasSystemPermissions(new String[] { permission });
    }

    /**
     * True only if every permission is granted; an empty array gives true. The loop checks every
     * entry rather than stopping at the first missing one.
     */
    public boolean hasSystemPermissions(String[] permissions) {
        boolean hasPermissions = true;

        for(String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
            }
        }
        return hasPermissions;
    }

    /////// Toast and SnackBar Methods

    /**
     * Whether the screen shows secrets and is kept out of screenshots; false by default.
     */
    protected boolean isSecure() {
        return false;
    }

    /**
     * Returns false at once when the passcode was entered. An empty stored passcode counts as
     * entered and is remembered. Otherwise, including after an AlarmException that shows a toast
     * and starts logout, the result is whether the app is sleeping or its task is in the
     * background.
     */
    protected boolean shouldLaunchPasscodeActivity() {
        if (mPasscodeEntered) {
            return false;
        }

        try {
            if (getApplicationInstance().getSessionInfoAdapter().getPasscode().length() == 0) {
                mPasscodeEntered = true;
                return false;
            }

        } catch (AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            logout();
        }
        return getApplicationInstance().isSleeping() || getApplicationInstance().isTaskInBackground();
    }

    public void showToastFromBackground(int message) {
        showToastFromBackground(getString(message), true, Toast.LENGTH_LONG);
    }

    public void showToastFromBackground(String message) {
        showToastFromBackground(message, true, Toast.LENGTH_LONG);
    }

    public void showToastFromBackground(int message, boolean shouldShowIfDuplicate) {
        showToastFromBackground(getString(message), shouldShowIfDuplicate, Toast.LENGTH_LONG);
    }

    /**
     * With shouldShowIfDuplicate false, a new toast is skipped while the last one is still
     * visible. The check runs on the calling thread; creation and show are posted to the UI
     * thread, where mLastToast is replaced.
     */
    public void showToastFromBackground(final String message, final boolean shouldShowIfDuplicate, final int length) {
        if (shouldShowIfDuplicate || !isToastStillRunning()) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    mLastToast = Toast.makeText(BaseActivity.this, message, length);
                    mLastToast.show();
                }
            });
        }
    }

    public void cancelLastToast() {
        if (mLastToast != null) {
            mLastToast.cancel();
        }
    }

    private boolean isToastStillRunning() {
        // A text toast has no view from API 30 on (getView() is null): it counts as not running.
        return mLastToast != null && mLastToast.getView() != null && mLastToast.getView().getWindowVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when getSnackbarContainer returns null, which is the base value, so only
     * subclasses that override it show snackbars. The last snackbar is kept so dismissSnackbar can
     * close it.
     */
    public void showSnackbar(int message) {
        if (getSnackbarContainer() != null) {
            AlarmSnackbar snackBar = AlarmSnackbar.make(getSnackbarContainer(), message, BaseTransientBottomBar.LENGTH_LONG);

            snackBar.setActionTextColor(getApplicationInstance().getBrandingManager().getAccentColor());

            mSnackbar = snackBar;
            snackBar.show();
        }
    }

    /**
     * Same as the one-argument form, plus an action button whose text uses the brand accent colour
     * and runs listener on tap.
     */
    public void showSnackbar(int message, int callToAction, View.OnClickListener listener) {
        CoordinatorLayout snackbarContainer = getSnackbarContainer();
        if (snackbarContainer != null) {
            AlarmSnackbar snackbar = AlarmSnackbar.make(snackbarContainer, message, BaseTransientBottomBar.LENGTH_LONG);

            snackbar.setActionTextColor(getApplicationInstance().getBrandingManager().getAccentColor());
            snackbar.setAction(callToAction, listener);

            mSnackbar = snackbar;
            snackbar.show();
        }
    }

    public void dismissSnackbar() {
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }

    /**
     * Treats the keyboard as shown when the decor view is under 75% of the root height. For
     * example, 1200 over 2000 gives 0.6, so true; 1800 over 2000 gives 0.9, so false.
     */
    protected boolean isKeyboardShown(View decorView) {
        float ratio = (1.0f * decorView.getHeight()) / decorView.getRootView().getHeight();
        return ratio < 0.75;
    }

    public CoordinatorLayout getSnackbarContainer() {
        return null;
    }

    /**
     * Skipped with a warning log once the fragment manager state is saved or destroyed. Always
     * commits through the non-immediate path, so the transaction runs later on the main thread.
     */
    public void attachFragment(int resourceId, Fragment fragment, boolean addToBackStack, boolean replace, String tag) {
        if (shouldAttemptFragmentTransaction()) {
            FragmentTransaction transaction;
            BaseLogger.v("Attaching new fragment: " + tag);

            transaction = getSupportFragmentManager().beginTransaction();

            if (replace) {
                transaction.replace(resourceId, fragment, tag);
            } else {
                transaction.add(resourceId, fragment, tag);
            }

            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }

            commitFragmentTransaction(transaction, false);
        } else {
            BaseLogger.w(String.format("%s was not attached", tag));
        }
    }

    protected boolean shouldAttemptFragmentTransaction() {
        return !getSupportFragmentManager().isStateSaved() && !getSupportFragmentManager().isDestroyed();
    }

    /**
     * True uses commitNow, which runs at once and cannot be used with a transaction added to the
     * back stack; false uses commit, which is scheduled and throws if state is already saved.
     */
    protected void commitFragmentTransaction(FragmentTransaction transaction, boolean allowStateLoss) {
        if (allowStateLoss) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    public Bundle getFragmentResults() {
        return mFragmentResults;
    }

    public void setFragmentResults(Bundle data) {
        mFragmentResults = data;
    }

    public void clearFragmentResults() {
        mFragmentResults = null;
    }

    public void finishFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The back stack count is read once before popping, because popBackStack is scheduled rather
     * than immediate. For example, asking for 5 with 2 entries pops 2.
     */
    public void finishFragment(int fragmentCount) {
        int offset = Math.min(fragmentCount, getSupportFragmentManager().getBackStackEntryCount());
        for (int i = 0; i < offset; i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    protected void exitApp() {
        launchLoginActivity(this, 104);
    }

    /**
     * Starts the login screen with the given action code and finishes this activity, so it leaves
     * the back stack.
     */
    public void launchLoginActivity(Context context, int actionCode) {
        startActivity(IntentUtils.createLoginIntentWithAction(context, actionCode));
        finish();
    }

    public void launchLoginActivity(Context context, int actionCode, String actionCodeExtras) {
        Intent intent = IntentUtils.createLoginIntentWithAction(context, actionCode);
        intent.putExtra("ACTION_CODE_EXTRAS", actionCodeExtras);

        startActivity(intent);
        finish();
    }

    /**
     * Starts the target without finishing this activity; null extras add nothing to the intent.
     */
    public void launchActivity(Class<?> classTarget, Bundle extras) {
        Intent intent = new Intent(this, classTarget);

        if (extras != null) {
            intent.putExtras(extras);
        }
        this.startActivity(intent);
    }

    /**
     * Clears the selected thermostat, dashboard position and history filters, then the session,
     * turns off the greeting, and opens login with action code 105, finishing this activity.
     */
    public void logout() {
        BaseLogger.i("Logging out customer: " + getApplicationInstance().getSelectedCustomerId());

        clearSelectedThermostat();
        clearDashboardPosition();
        clearHistoryFilters();

        getAlarmApplication().clearSession();

        // set to false since the user called logout
        getAlarmApplication().setShowGreeting(false);

        launchLoginActivity(this, 105);
    }

    /**
     * Logs out, telling the user why.
     */
    protected void logoutWithMessage(int messageResId) {
        showToastFromBackground(messageResId);
        logout();
    }

    public void clearSelectedThermostat() {
        getApplicationInstance().getSessionInfoAdapter().clearSelectedThermostat();
    }

    public void clearDashboardPosition() {
        getApplicationInstance().getSessionInfoAdapter().clearDashboardPosition();
    }

    /**
     * Removes only the two event history keys from the default preferences; commit writes them
     * synchronously before returning.
     */
    public void clearHistoryFilters() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove("event_history_time_frame");
        editor.remove("event_history_event_types");

        editor.commit();
    }

    private boolean isAccessibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager.isEnabled();
    }

    private void initializeTextToSpeech() {
        if (mTextToSpeech == null) {
            // Built with the application context. In onInit, mTextToSpeech is checked for null
            // because onStop may have shut the engine down before initialisation finished.
            mTextToSpeech = new TextToSpeech(getApplicationInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        Locale locale = getResources().getConfiguration().locale;

                        if (mTextToSpeech != null) {
                            try {
                                // The language follows the current configuration locale; an
                                // unsupported language is only logged, and the engine stays in
                                // use.
                                int result = mTextToSpeech.setLanguage(locale);

                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    BaseLogger.v("Cannot speak this language. Language not supported.");
                                }
                            } catch (Exception e) {
                                BaseLogger.e(e, "Error in TTS");
                            }

                        } else {
                            BaseLogger.v("TextToSpeech not enabled.");
                        }

                    } else {
                        BaseLogger.v("TextToSpeech did not initialize. TextToSpeech FAILURE");
                    }
                }
            });
        }
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so each message replaces the previous one.
     */
    public void speak(String message) {
        if (mTextToSpeech != null) {
            mTextToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }


    /////// Camera Settings Methods

    public void setSelectedLiveCameraMac(int slotId, String deviceMac) {
        getApplicationInstance().getLocalCameraSettingsManager().setLastLiveCameraSelectedMac(slotId, deviceMac);
    }

    public void setSelectedLiveCameraGroupId(int slotId, String groupId, boolean isAllCamerasGroup) {
        getApplicationInstance().getLocalCameraSettingsManager().setLastLiveCameraGroupSelectedId(slotId, groupId, isAllCamerasGroup);
    }

    public String getSelectedContinuousCameraMac(int slotPosition, String nullString) {
        return getApplicationInstance().getLocalCameraSettingsManager().getLastContinuousCameraSelectedMac(slotPosition, nullString);
    }

    public void setSelectedContinuousCameraMac(int slotPosition, String deviceMac) {
        getApplicationInstance().getLocalCameraSettingsManager().setLastContinuousCameraSelectedMac(slotPosition, deviceMac);
    }


    ///// Google GMS Provider Methods

    @Override
    public void onProviderInstalled() {
        // Id 1 matches the notification posted in onProviderInstallFailed, so a later success
        // removes the warning.
        NotificationUtils.cancelNotificationWithId(1);
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        // Skipped when the user was already warned or the stored preference says not to warn
        // again; Fire TV devices skip too. Otherwise a user-resolvable error with an intent gets
        // both a notification and the resolve dialog, and any other failure gets a short toast and
        // then skip.
        if (!getAlarmApplication().wasUserWarnedAboutGooglePlayServices()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferenceHelperImpl sharedPreferenceHelper = new SharedPreferenceHelperImpl(sharedPreferences);

            if (sharedPreferenceHelper.shouldShowGooglePlayServicesWarning()) {
                if (BaseVersionUtils.isFireTv(getApplicationContext())) {
                    onProviderInstallerSkipped();
                } else {
                    final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

                    if (intent != null && googleApiAvailability.isUserResolvableError(errorCode)) {
                        // Request code 123 brings the result back to onActivityResult, which
                        // schedules a provider recheck in onPostResume.
                        final PendingIntent pendingIntent = googleApiAvailability.getErrorResolutionPendingIntent(this, errorCode, 123);

                        NotificationUtils.createLocalNotification(
                                getString(R.string.google_play_services_outdated),
                                getString(R.string.google_play_services_updated_disclaimer),
                                pendingIntent,
                                0,
                                getAlarmApplication().getSelectedCustomerId(),
                                1);

                        // The dialog is tagged with this activity's listener tag and reports back
                        // through onDialogFinished.
                        showFragmentDialog(GooglePlayServicesResolveDialog.newInstance(getListenerTag(), intent, getAlarmApplication().getBrandingManager().getBrandingColor()));
                    } else {
                        Toast.makeText(this, R.string.google_play_services_unavailable_message, Toast.LENGTH_SHORT).show();
                        onProviderInstallerSkipped();
                    }
                }
            } else {
                onProviderInstallerSkipped();
            }
        } else {
            onProviderInstallerSkipped();
        }
    }

    /**
     * Called on every path where the provider problem is not being resolved; subclasses override
     * it to carry on without the updated provider.
     */
    public void onProviderInstallerSkipped() {
        // Unless the Activity chooses to override this stub, it will be a no-op
    }

    @Override
    public void onDialogFinished(int dialogRequestCode, int finishReason, Intent data) {
        // Only finish reason 125 from dialog request 123 counts as skipping; other outcomes of
        // that dialog do nothing here.
        if (dialogRequestCode == 123 && finishReason == 125) {
            onProviderInstallerSkipped();
        }
    }

    @Override
    public String getListenerTag() {
        // The canonical class name identifies the listener; anonymous or local subclasses have
        // none and give null.
        return this.getClass().getCanonicalName();
    }


    /////// Apptentive Methods

    private void setupApptentiveEngagementSupport() {
        // An activity opts in to Apptentive interactions by implementing the marker interface; the
        // flag and the analytics context are set each time this runs.
        boolean allowsApptentiveInteractions = this instanceof AllowsApptentiveInteractions;
        ApptentiveClientImpl.INSTANCE.setCurrentActivityAllowsApptentiveInteractions(allowsApptentiveInteractions);
        UberPollingAnalyticsManager.INSTANCE.setContext(this);
    }


    //////// Shake Gesture Methods

    private void initShakeGestureDetector() {
        // Not implemented
    }

    private void registerShakeGestureListener() {
        // Not implemented
    }

    private void unregisterShakeGestureListener() {
        // Not implemented
    }
}
