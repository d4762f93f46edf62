/*
 * Hosts a web page inside a native toolbar screen and ties that page to the app's session. The
 * factory builds an intent whose data URI and boolean extras are read back when the view is
 * inflated; those extras set the page client, dark mode, the back-key behaviour and whether the
 * session is re-checked every five minutes. Session validation also runs whenever a finished load
 * lands on a new URL. A native fragment can be shown in place of the web view, and a flag shared
 * with the back key routes presses to it rather than to the page history. On destroy the session
 * token is cleared unless a caller opted out, and account-setup progress is closed.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.UserAccountChangeReceiver;
import com.lorvirio.alarmmobile.android.database.AccountSetupPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebViewRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ValidateSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.commonui.util.snackbar.AlarmSnackbarDisplayerExtensionsKt;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.commonui.view.ToolbarTextView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

public class AlarmWebViewActivity extends BaseAlarmFragmentActivity implements BarcodeScanningLauncher {
    /**
     * Extra keys that createIntent writes and the lifecycle and key methods read back through
     * getIntent(); the string values are the bundle keys and must stay stable across both sides.
     */
    private static final String EXTRA_SEAMLESS_LOGIN_TOKEN = "EXTRA_SEAMLESS_LOGIN_TOKEN";
    private static final String EXTRA_RELOAD_CURRENT_URL = "EXTRA_RELOAD_CURRENT_URL";
    private static final String EXTRA_FINISH_ON_BACK_PRESSED = "EXTRA_FINISH_ON_BACK_PRESSED";
    private static final String EXTRA_IS_ACCOUNT_SETUP = "EXTRA_IS_ACCOUNT_SETUP";
    private static final String EXTRA_DISABLE_DARK_MODE = "EXTRA_DISABLE_DARK_MODE";
    private static final String EXTRA_AGREEMENT_ACCEPTANCE_REQUIRED = "EXTRA_AGREEMENT_ACCEPTANCE_REQUIRED";
    private static final String EXTRA_CLS_WEBVIEW_PROGRESS_BAR_DISABLED = "CLS_WEBVIEW_PROGRESS_BAR_DISABLED";
    private static final String EXTRA_WEBVIEW_BACK_BUTTON_DISABLED = "WEBVIEW_BACK_BUTTON_DIABLED";
    private static final String EXTRA_STARTED_WITH_PREVIOUS_INTENT = "EXTRA_STARTED_WITH_PREVIOUS_INTENT";
    private AlarmWebView mWebView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mBrandingImageView;

    private ToolbarTextView mBrandingSubtitleTextView;
    private ToolbarTextView mBrandingTextView;

    private LinearLayout mToolbarAndFragmentContainer;

    /**
     * URL of the last load that reached 100% progress; it stays null until the first load
     * completes, so that first load never triggers validation.
     */
    private String mCurrentUrl;

    private Toolbar mToolBar;
    private ActionBarItem mToolBarCancelButton;

    private boolean mFinishOnBackPressed;

    /**
     * Set by onReceivedError and cleared by resetErrorOccurred; onWebViewFinishedLoading reads it
     * to decide whether to show the error text.
     */
    protected boolean mErrorOccurred;
    private String mErrorStateString = "";
    private AlarmTextView mErrorText;
    /**
     * True after setUpWebView failed; together with mIsAccountSetup it makes onStart retry the
     * setup.
     */
    private boolean mWebViewIsDisabled;

    private boolean mIsAccountSetup;

    private boolean mStartedWithPreviousIntent;

    private AccountSetupPreferencesAdapter mAccountSetupPreferencesAdapter;
    /**
     * While true, the back key skips the web view history and goes straight to the superclass
     * handling.
     */
    private boolean mIsFragmentContainerActive;
    /**
     * Defaults to true, so onDestroy drops the session token unless setClearSessionToken(false)
     * was called first.
     */
    private boolean mClearSessionToken = true;
    private View mActionBarShadow;

    /**
     * Counts rescheduled runs of refreshSessionRunnable; it is never reset, so the limit applies
     * over the whole activity lifetime.
     */
    private int timeout = 0;
    private Handler refreshSessionHandler = new Handler();
    /**
     * Repeats session validation every five minutes. Without a login token it runs at 5, 10, 15
     * and 20 minutes: it reschedules while timeout is 0, 1 and 2, then stops when timeout reaches
     * 3. With a non-empty token it keeps rescheduling until onDestroy removes the callback.
     */
    private Runnable refreshSessionRunnable = new Runnable() {

        @Override
        @SuppressWarnings("ConstantConditions")
        public void run() {
            validateSession();
            String token = getIntent().getStringExtra(EXTRA_SEAMLESS_LOGIN_TOKEN);

            if (timeout < 3 || !StringUtils.isNullOrEmpty(token)) {
                refreshSessionHandler.postDelayed(this, 1000 * 60 * 5);
                timeout++;
            }
        }
    };

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which the result API requires. A valid scan result is written into the page's target field,
     * and the user sees a snackbar when injection reports failure.
     */
    private final ActivityResultLauncher<Intent> barcodeActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (BarcodeScanningHelper.isValidBarcodeScanResult(BarcodeScanningHelper.BARCODE_REQUEST_CODE, result.getResultCode(), result.getData())) {
                    //attempt to inject barcode into receiving event/field
                    boolean didInject = BarcodeScanningHelper.injectJavascriptForBarcode(mWebView, result.getData());
                    if (!didInject) {
                        //inform user it didn't work
                        AlarmSnackbarDisplayerExtensionsKt.showSnackbar(AlarmWebViewActivity.this,
                                getString(R.string.invalid_barcode));
                    }
                }
            }
    );

    /**
     * Convenience overload that passes false for agreementAcceptanceRequired, so the five-minute
     * session refresh is not scheduled.
     */
    public static Intent createIntent(final Context context, final Uri url, final boolean isClsProgressBarDisabled,
                                      final boolean isWebViewBackButtonDisabled, final String seamlessLoginToken,
                                      final boolean shouldReloadCurrentUrl, final boolean finishOnBackPressed,
                                      final boolean isAccountSetup, final boolean disableDarkMode) {
        return createIntent(context, url, isClsProgressBarDisabled, isWebViewBackButtonDisabled,
                seamlessLoginToken, shouldReloadCurrentUrl, finishOnBackPressed, isAccountSetup, false, disableDarkMode);
    }

    /**
     * The URL travels as the intent data and every other argument as an extra. A null
     * seamlessLoginToken is still stored and later reads back as null.
     */
    public static Intent createIntent(final Context context, final Uri url, final boolean isClsProgressBarDisabled,
                                      final boolean isWebViewBackButtonDisabled, final String seamlessLoginToken,
                                      final boolean shouldReloadCurrentUrl, final boolean finishOnBackPressed,
                                      final boolean isAccountSetup, final boolean agreementAcceptanceRequired,
                                      final boolean disableDarkMode) {
        Intent intent = new Intent(context, AlarmWebViewActivity.class);
        intent.setData(url);
        intent.putExtra(EXTRA_CLS_WEBVIEW_PROGRESS_BAR_DISABLED, isClsProgressBarDisabled);
        intent.putExtra(EXTRA_WEBVIEW_BACK_BUTTON_DISABLED, isWebViewBackButtonDisabled);
        intent.putExtra(EXTRA_SEAMLESS_LOGIN_TOKEN, seamlessLoginToken);
        intent.putExtra(EXTRA_RELOAD_CURRENT_URL, shouldReloadCurrentUrl);
        intent.putExtra(EXTRA_FINISH_ON_BACK_PRESSED, finishOnBackPressed);
        intent.putExtra(EXTRA_IS_ACCOUNT_SETUP, isAccountSetup);
        intent.putExtra(EXTRA_DISABLE_DARK_MODE, disableDarkMode);
        intent.putExtra(EXTRA_AGREEMENT_ACCEPTANCE_REQUIRED, agreementAcceptanceRequired);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, and setContentView
        // only runs later, inside setUpWebView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        mWebViewIsDisabled = false;

        // Created before setUpWebView because both the success path and onDestroy use it to mark
        // account setup as in progress or finished.
        mAccountSetupPreferencesAdapter = new AccountSetupPreferencesAdapter(this);

        super.onCreate(savedInstanceState);
        setUpWebView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Retries inflation when an earlier attempt failed during account setup, for example after
        // the user returns from the enable-WebView dialog.
        if (mWebViewIsDisabled && mIsAccountSetup) {
            setUpWebView();
        }
    }

    protected void setUpWebView() {
        try {
            // Read before inflating so the catch block can still use it when inflation throws.
            mIsAccountSetup = getIntent().getBooleanExtra(EXTRA_IS_ACCOUNT_SETUP, false);

            inflateWebView();

            mWebViewIsDisabled = false;

            if (mIsAccountSetup) {
                mAccountSetupPreferencesAdapter.setAccountSetupInProgress(true);
            }
        } catch (Exception e) {
            // Any failure while creating or configuring the web view is logged, and the activity
            // stays open with a dialog instead of crashing. The dialog's last argument is the
            // inverse of the account-setup flag.
            WebViewUtilsKt.logWebViewError(e);
            mWebViewIsDisabled = true;
            showFragmentDialog(DialogFactory.buildEnableWebViewDialog(this, 1129, true, !mIsAccountSetup));
        }
    }

    private void inflateWebView() {
        // The data string is URL-decoded before use, so the same decoded form is logged, given the
        // cookie and loaded.
        String webUrl = Uri.decode(getIntent().getDataString());

        setContentView(R.layout.alarm_webview);

        BaseLogger.pv("Browsing to URL=" + webUrl);

        mProgressBar = findViewById(R.id.web_view_progress_bar);
        mErrorText = findViewById(R.id.web_view_error_text);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mSwipeRefreshLayout = coordinatorLayout.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is turned off. The layout is still used as the container that is hidden
        // while a native fragment is shown.
        mSwipeRefreshLayout.setEnabled(false);

        mToolBar = findViewById(R.id.toolbar);
        mToolBarCancelButton = mToolBar.findViewById(R.id.cancel_button);

        mBrandingTextView = mToolBar.findViewById(R.id.branding_text_view);
        mBrandingImageView = mToolBar.findViewById(R.id.branding_image_view);
        mBrandingSubtitleTextView = mToolBar.findViewById(R.id.branding_subtitle_text_view);

        mToolbarAndFragmentContainer = findViewById(R.id.toolbar_and_fragment_container);

        mActionBarShadow = findViewById(R.id.action_bar_shadow);

        setSupportActionBar(mToolBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The error view is looked up a second time here; both lookups assign the same field from
        // the same id.
        mErrorText = findViewById(R.id.web_view_error_text);
        mWebView = findViewById(R.id.web_view);
        mErrorStateString = getString(R.string.page_load_error);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mFinishOnBackPressed = getIntent().getBooleanExtra(EXTRA_FINISH_ON_BACK_PRESSED, false);
        String token = getIntent().getStringExtra(EXTRA_SEAMLESS_LOGIN_TOKEN);
        boolean shouldReloadUrl = getIntent().getBooleanExtra(EXTRA_RELOAD_CURRENT_URL, false);

        // Both branches install an AlarmWebViewClient with the same token and reload flag. The
        // disabled case hides the progress bar and uses the constructor that takes an extra
        // argument, passed as null.
        final boolean isClsProgressBarDisabled = getIntent().getBooleanExtra(EXTRA_CLS_WEBVIEW_PROGRESS_BAR_DISABLED, false);
        if (isClsProgressBarDisabled) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mWebView.setWebViewClient(new AlarmWebViewClient(this, null, token, shouldReloadUrl));
        } else {
            mWebView.setWebViewClient(new AlarmWebViewClient(this, token, shouldReloadUrl));
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                setTitle("Loading...");
                // WebChromeClient reports 0 to 100 while window progress uses 0 to 10000, so 100
                // becomes 10000.
                setProgress(progress * 100);

                if (progress == 100) {
                    // On the first completed load this only records the URL. A later completion on
                    // a different URL, for example a redirect to a new page, updates mCurrentUrl
                    // and validates the session once.
                    mCurrentUrl = mCurrentUrl == null ? mWebView.getUrl() : mCurrentUrl;

                    if (!mWebView.getUrl().equals(mCurrentUrl)) {
                        mCurrentUrl = mWebView.getUrl();
                        validateSession();
                    }

                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Dark mode is applied only when the system theme is dark and the caller did not set the
        // disable extra.
        if (Utils.isDarkThemeActive(getResources())
                && !getIntent().getBooleanExtra(EXTRA_DISABLE_DARK_MODE, false)) {
            mWebView.activateDarkMode(this);
        }

        String cookieTfaId = "twoFactorAuthenticationId=" + VersionUtils.getTfaUid(getAlarmApplication());
        CookieManager cookieManager = CookieManager.getInstance();
        // The two-factor cookie is set for the page URL before loadUrl, so the first request
        // already carries it.
        cookieManager.setCookie(webUrl, cookieTfaId);

        mWebView.loadUrl(webUrl);

        mStartedWithPreviousIntent = getIntent().getBooleanExtra(EXTRA_STARTED_WITH_PREVIOUS_INTENT, false);

        if (getIntent().getBooleanExtra(EXTRA_AGREEMENT_ACCEPTANCE_REQUIRED, false)) {
            // The refresh loop starts only for agreement screens. The first validation runs five
            // minutes after the page starts loading, then follows the rescheduling rules in
            // refreshSessionRunnable.
            refreshSessionHandler.postDelayed(refreshSessionRunnable, 1000 * 60 * 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null check because inflation may have failed and left the progress bar unset.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Queues a ValidateSessionRequest for the current customer only when a session token exists;
     * with no token nothing is sent. The listener gets an empty Bundle.
     */
    private void validateSession() {
        AlarmApplication application = getAlarmApplication();
        IRequestProcessor requestProcessor = application.getRequestProcessor();
        String sessionToken = requestProcessor.getSessionToken();

        if (!StringUtils.isNullOrEmpty(sessionToken)) {
            ValidateSessionRequest returnRequest = new ValidateSessionRequest(application.getSessionInfoAdapter()
                    .getCustomerId());
            returnRequest.setListener(new BaseModelRequestListener<>(returnRequest, getAlarmApplication(), new
                    Bundle()));
            requestProcessor.queueRequest(returnRequest);
        }
    }

    /**
     * Posts to the UI thread because WebView calls must run there, so callers on any thread may
     * use this. The argument is loaded as a URL as it stands.
     */
    public void refreshWebView(String scheme) {
        runOnUiThread(() -> mWebView.loadUrl(scheme));
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(final T request) {

    }

    @Override
    public int getFragmentContainerId() {
        return R.id.web_view_fragment_container;
    }

    @Override
    public boolean isUpdateRelevant(final String action) {
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A disabled back button consumes the key and does nothing.
            boolean isBackButtonEnabled = !getIntent().getBooleanExtra(EXTRA_WEBVIEW_BACK_BUTTON_DISABLED, false);
            if (!isBackButtonEnabled) {
                return true;
            }
            // With the web view showing, back walks the page history first. When there is no
            // history it either exits the app or drops the session token, then falls through to
            // the default back handling. A visible native fragment skips all of this.
            if (!mIsFragmentContainerActive) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                } else {
                    if (mFinishOnBackPressed) {
                        exitApp();
                    } else {
                        getAlarmApplication().getRequestProcessor().setSessionToken(null);
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setClearSessionToken(final boolean clearSessionToken) {
        mClearSessionToken = clearSessionToken;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including configuration changes, unless
        // setClearSessionToken(false) was called.
        if (mClearSessionToken) {
            getAlarmApplication().getRequestProcessor().setSessionToken(null);
        }

        // Stops the five-minute refresh so the runnable cannot fire after the activity is gone.
        refreshSessionHandler.removeCallbacks(refreshSessionRunnable);

        if (mIsAccountSetup) {
            mAccountSetupPreferencesAdapter.setAccountSetupInProgress(false);
            // The widget update broadcast goes out only when the session was kept, meaning setup
            // ended with the user still signed in.
            if (!mClearSessionToken) {
                broadcastWidgetUpdate();
            }
        }
    }

    @Override
    public String getListenerTag() {
        return getClass().getCanonicalName();
    }

    @Override
    public void setFooterVisibility(final int visibility) {

    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment fragment) {
        // Syncs the toolbar with the fragment just shown. The cancel button is hidden, and the up
        // arrow appears when bottom navigation is off or the fragment asks for it.
        showActionBarShadow(fragment.hasActionBarShadow());
        mToolBarCancelButton.setVisibility(View.GONE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(
                    !Utils.isBottomNavActive() || fragment.showBackArrow());
        }

        initActionBarTextView(fragment, getAlarmApplication().getBrandingManager(), mBrandingTextView,
                mBrandingSubtitleTextView, mBrandingImageView);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        // The home arrow goes to the active fragment. A fragment that shows a back arrow either
        // handles the press itself or, when handleBackArrow returns false, the back stack is
        // popped. Otherwise the fragment's own menu handling decides. Any unhandled case returns
        // false.
        if (itemId == android.R.id.home) {
            if (!shouldAttemptFragmentTransaction()) {
                return false;
            }
            final AlarmFragment fragment = getActiveContentFragment();
            if (fragment != null && fragment.showBackArrow()) {
                boolean reroute = fragment.handleBackArrow();
                if (!reroute) {
                    getSupportFragmentManager().popBackStack();
                }
                return true;
            }
            if (fragment != null && fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return false;
    }

    public void initActionBarTextView(AlarmFragment fragment, BrandingManager brandingManager,
                                      ToolbarTextView toolbarTextView, ToolbarTextView toolbarSubtitleTextView,
                                      ImageView imageView) {
        // A titled fragment shows its title, an optional subtitle, and click or long-click
        // listeners only when it allows them. An untitled fragment shows the branding logo when
        // one should be used, or else the branding text, and always hides the subtitle.
        if (fragment.hasTitle()) {
            toolbarTextView.setText(fragment.getTitleString());
            toolbarTextView.setVisibility(View.VISIBLE);
            toolbarTextView.setOnClickListener(fragment.canClickTitle() ? fragment.getTitleOnClickListener() : null);
            toolbarTextView.setOnLongClickListener(fragment.canLongClickTitle()
                    ? fragment.getTitleOnLongClickListener()
                    : null);


            if (fragment.hasSubtitle()) {
                toolbarSubtitleTextView.setText(fragment.getSubtitleString());
                toolbarSubtitleTextView.setVisibility(View.VISIBLE);
            } else {
                toolbarSubtitleTextView.setVisibility(View.GONE);
            }
        } else {
            if (shouldUseToolbarBrandingImage(brandingManager.hasHeaderLogo())) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                toolbarTextView.setVisibility(View.VISIBLE);
            }

            toolbarSubtitleTextView.setVisibility(View.GONE);
        }
    }

    private void showActionBarShadow(boolean hasActionBarShadow) {
        if (mActionBarShadow != null) {
            mActionBarShadow.setVisibility(hasActionBarShadow ? View.VISIBLE : View.GONE);
        }
    }

    private void startNewFragment(AlarmFragment fragment, boolean appendToBackstack) {
        // Marks the fragment container active so the back key stops driving the web view, then
        // swaps the web view's container for the fragment container. The single flag is passed for
        // both attachFragment options.
        mIsFragmentContainerActive = true;
        mToolbarAndFragmentContainer.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        super.attachFragment(fragment, appendToBackstack, appendToBackstack);
    }

    public void launchCameraInstallationsFeature() {
        // Opens the camera installation flow for the selected customer, starting with an empty
        // list, and adds it to the back stack.
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getAlarmApplication()
                .getSelectedCustomerId(), new ArrayList<>()), true);
    }

    public void onWebViewFinishedLoading() {
        // Called when a load finishes. It shows or hides the error text based on whether
        // onReceivedError fired since the last reset.
        if (mErrorOccurred) {
            WebViewRecoveryHelper helper = new WebViewRecoveryHelper();
            helper.showErrorText(mErrorText, mWebView, mProgressBar, mErrorStateString);
        } else {
            WebViewRecoveryHelper helper = new WebViewRecoveryHelper();
            helper.hideErrorText(mErrorText, mWebView, mProgressBar);
        }
    }

    @Override
    public void showToolBarCancelButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        // The cancel button and the up arrow are never shown together. Hiding the cancel button
        // brings the arrow back under the same rule updateForFragmentProperties applies, with no
        // active fragment counting as not asking for the arrow.
        if (show) {
            mToolBarCancelButton.setVisibility(View.VISIBLE);

            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            mToolBarCancelButton.setVisibility(View.GONE);

            if (actionBar != null) {
                // Same rule as updateForFragmentProperties, with the shown fragment's choice.
                AlarmFragment fragment = getActiveContentFragment();
                actionBar.setDisplayHomeAsUpEnabled(!Utils.isBottomNavActive() || (fragment != null && fragment.showBackArrow()));
            }
        }
    }

    @Override
    public ActionBarItem getToolBarCancelButton() {
        return mToolBarCancelButton;
    }

    @Override
    public void setActionBarText(String text) {
        // Replaces any logo with plain text in the toolbar.
        mBrandingTextView.setText(text);
        mBrandingTextView.setVisibility(View.VISIBLE);
        mBrandingImageView.setVisibility(View.GONE);
    }

    @Override
    public void toolBarCancelButtonClicked() {
        // Undoes startNewFragment's view swap and restores back-key routing to the web view. The
        // fragment itself is not removed from the manager here.
        mIsFragmentContainerActive = false;
        mToolbarAndFragmentContainer.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void onReceivedError() {
        mErrorOccurred = true;
    }

    public void resetErrorOccurred() {
        mErrorOccurred = false;
    }

    @Override
    public void showNoCameraDialog() {
        // Shown when the device has no camera.
        showFragmentDialog(DialogFactory.buildNoCameraDialogFragment(this, 103));
    }

    @Override
    public void launchBarcodeScanner(@Nullable String fieldName, @NonNull ParseBarcodeScanType parseType, @NonNull BarcodeScanCodeType barcodeCodeType, @NonNull String screenName) {
        // A target field is required for the scanned code to be injected into.
        if (StringUtils.isNullOrEmpty(fieldName)) {
            BaseLogger.w("URL has barcode action, but invalid target barcode fieldName.");
            return;
        }

        // The scan result returns through barcodeActivityResultLauncher, which injects the code
        // into the named field.
        Intent intent = BarcodeScanActivity.Companion.newInstanceIntent(this, parseType, barcodeCodeType, fieldName, screenName);
        barcodeActivityResultLauncher.launch(intent);
    }

    public boolean startedWithPreviousIntent() {
        // Set in inflateWebView from an extra that createIntent does not write, so it reads false
        // unless the caller's intent carries it.
        return mStartedWithPreviousIntent;
    }

    private void broadcastWidgetUpdate() {
        // An explicit intent aimed at UserAccountChangeReceiver. The foreground flag asks the
        // system to deliver it at foreground priority.
        Intent intent = new Intent("com.lorvirio.alarmmobile.android.USER_SETUP_FINISHED",
                null, this,
                UserAccountChangeReceiver.class);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        sendBroadcast(intent);
    }
}
