/*
 * Hosts a WebView whose settings come from subclass hooks, loads a URL obtained by a subclass
 * request, and keeps that page across view recreation. onCreateView delegates to inflateWebView,
 * which configures the view and may stop early to show error text. doRefresh queues the subclass's
 * URL request. A URL response goes to handleGetWebViewUrlResponse, then doHandleUrl, then loadUrl,
 * which either reloads restored state or sets cookies and navigates. The chrome client watches
 * completed loads for redirects and triggers a session check. The flags mRestoredWebViewState and
 * mUrlLoadedOnce carry across recreation through the WAS_DESTROYED_BY_SYSTEM argument that
 * onDestroyView writes and inflateWebView consumes.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebViewCompat;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebViewRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ValidateSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public abstract class AlarmWebViewFragment extends AlarmFragment implements BarcodeScanningLauncher {

    /**
     * LOW_API and NO_URL make shouldShowErrorText true, which stops inflateWebView before any
     * WebView configuration.
     */
    public enum ErrorState {
        NONE,
        LOW_API,
        NO_URL
    }

    /**
     * Request code for the scanner activity; onActivityResult leaves checking it to
     * BarcodeScanningHelper.isValidBarcodeScanResult.
     */
    private static final int INJECTION_RESULT_CODE = 100;

    // url of the current page, updated when a redirect is found
    protected String mCurrentUrl;

    protected AlarmWebView mWebView;
    protected AlarmTextView mErrorText;
    protected ProgressBar mProgressBar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set by inflateWebView after a system-driven recreation with a URL still present, and
     * consumed once by loadUrl to reload instead of navigating.
     */
    protected boolean mRestoredWebViewState;
    /**
     * Only consulted when onlyLoadUrlOnce is true, where it blocks a second navigation and stops
     * property-driven updates.
     */
    protected boolean mUrlLoadedOnce;

    protected ErrorState mErrorState = ErrorState.NONE;

    /**
     * Set by onReceivedError, cleared by resetErrorOccurred, and read by onWebViewFinishedLoading
     * to choose between error text and page.
     */
    protected boolean mErrorOccurred;
    private String mErrorStateString = "";

    protected View mRootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        BaseLogger.d("onCreateView()");

        // Any exception while inflating or configuring the WebView is logged, a dialog is shown
        // and the fragment finishes; mRootView is cleared so doRefresh later does nothing. The
        // method is final, so subclasses cannot bypass this guard.
        try {
            return inflateWebView(inflater, container, savedInstanceState);
        } catch (Exception e) {
            WebViewUtilsKt.logWebViewError(e);
            showFragmentDialog(DialogFactory.buildEnableWebViewDialog(getAlarmActivity(), 1129, false, true));
            finishFragment();
            mRootView = null;
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.alarm_webview, container, false);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        // These views are looked up inside the swipe layout, so the layout must nest them under
        // it.
        mWebView = mSwipeRefreshLayout.findViewById(R.id.web_view);
        mErrorText = mSwipeRefreshLayout.findViewById(R.id.web_view_error_text);
        mProgressBar = mSwipeRefreshLayout.findViewById(R.id.web_view_progress_bar);
        mWebView.setBackgroundColor(ContextCompat.getColor(mRootView.getContext(), R.color.background_base));
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setAlarmWebViewFragment(this);

        mWebView.getSettings().getUserAgentString();

        // The error state is read before the settings are applied; when text is shown, the method
        // returns with default settings, no chrome client and no restored state.
        mErrorState = getErrorState();

        mErrorStateString = getString(R.string.page_load_error);

        if (shouldShowErrorText()) {
            showErrorText();
            return mRootView;
        }

        mWebView.getSettings().setCacheMode(getCacheMode());
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(allowJavaScriptCanOpenWindowsAutomatically());
        mWebView.getSettings().setDomStorageEnabled(allowDomStorage());
        mWebView.getSettings().setJavaScriptEnabled(allowsJavascript());
        mWebView.getSettings().setSaveFormData(false);

        if (allowZoom()) {
            // Common zoom settings needed
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
            // These are necessary to make a zoomed out view display properly
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
        }

        mWebView.setWebChromeClient(getWebChromeClient());

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted for this WebView instance only.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        if (savedInstanceState != null) {
            // Restoring from the saved Bundle brings back the page history; RESTORED_URL is the
            // value onSaveInstanceState wrote.
            mWebView.restoreState(savedInstanceState);
            mCurrentUrl = savedInstanceState.getString("RESTORED_URL");
        }

        setupDarkMode();

        BaseLogger.d("inflateWebView()");
        // Reading and removing the flag in one step consumes it, so a later inflation without a
        // fresh onDestroyView sees false.
        boolean wasDestroyedBySystem = BundleUtils.getAndRemoveBoolean(getArguments(), "WAS_DESTROYED_BY_SYSTEM");
        boolean hasUrl = !BaseStringUtils.isNullOrEmpty(mWebView.getUrl());
        BaseLogger.d("wasDestroyedBySystem: " + wasDestroyedBySystem);

        // Both conditions are required. The result makes the next loadUrl reload the restored
        // page, and clearing mUrlLoadedOnce lets doHandleUrl proceed even when onlyLoadUrlOnce is
        // true.
        if (wasDestroyedBySystem && hasUrl) {
            BaseLogger.d("Attempting to restore web view state");
            mRestoredWebViewState = true;
            mUrlLoadedOnce = false;
        }

        return mRootView;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    protected abstract AlarmWebViewClient getWebViewClient();

    protected abstract boolean allowsJavascript();

    protected boolean allowJavaScriptCanOpenWindowsAutomatically() {
        return false;
    }

    protected boolean allowDomStorage() {
        return false;
    }

    protected boolean allowZoom() {
        return false;
    }

    /**
     * -1 matches WebSettings.LOAD_DEFAULT.
     */
    protected int getCacheMode() {
        return -1;
    }

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Only a finished load (100) is acted on; intermediate progress values are
                // ignored.
                if (newProgress == 100) {

                    // The first completed load records the page URL; a later one at a different
                    // URL counts as a redirect. Example: mCurrentUrl is null and page A completes,
                    // so mCurrentUrl becomes A with no session check; when the view lands on B,
                    // mCurrentUrl becomes B and validateSession is queued.
                    runOnUiThread(() -> {
                        // The original page's URL (before redirects)
                        mCurrentUrl = mCurrentUrl == null ? mWebView.getUrl() : mCurrentUrl;

                        // Found a redirect
                        if (!BaseStringUtils.isNullOrEmpty(mWebView.getUrl()) && !mWebView.getUrl().equals(mCurrentUrl)) {
                            // Update the mCurrentUrl
                            mCurrentUrl = mWebView.getUrl();
                            validateSession();
                        }

                        // This runs after every completed load, not only after redirects.
                        onPageLoaded();
                    });
                }
            }
        };
    }

    protected void onPageLoaded() {
        mProgressBar.setVisibility(View.INVISIBLE);
        // Refresh is re-enabled here after loadUrl disabled it for a fresh navigation.
        mSwipeRefreshLayout.setEnabled(canRefresh());
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // The WebView is destroyed with the fragment, not with the view, so it is also
            // destroyed after a view-only teardown.
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        BaseLogger.d("onDestroyView()");

        // Outside system destruction both flags reset, so the next view loads its URL from
        // scratch.
        if (!mIsDestroyedBySystem) {
            mUrlLoadedOnce = false;
            mRestoredWebViewState = false;
            BaseLogger.d("Not being destroyed by the system (this is not a rotation)");
        }

        // The flag is stored in the arguments so that the next inflateWebView can read it once.
        BundleUtils.putBoolean(getArguments(), "WAS_DESTROYED_BY_SYSTEM", mIsDestroyedBySystem);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mWebView != null) {
            // The saved WebView state and RESTORED_URL together let inflateWebView restore both
            // the history and the redirect tracking.
            mWebView.saveState(outState);
        }

        outState.putString("RESTORED_URL", mCurrentUrl);
    }

    /**
     * Hook run by loadUrl before every navigation or reload.
     */
    protected void setupJavascriptInterface() {}

    protected ErrorState getErrorState() {
        return ErrorState.NONE;
    }

    public void showErrorText() {
        showErrorText(getErrorText());
    }

    protected void showErrorText(String errorText) {
        // Null or empty text leaves all views unchanged.
        if (!BaseStringUtils.isNullOrEmpty(errorText)) {
            mErrorText.setText(errorText);
            mErrorText.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void doRefresh() {

        // A null root, left after a failed inflation, or a null request from the default hook
        // means nothing is queued.
        if (mRootView != null) {
            WebViewUrlRequest<? extends BaseResponse> webViewUrlRequest = getWebViewUrlRequest();
            if (webViewUrlRequest != null) {
                makeRequest(webViewUrlRequest);
            }
        }
    }

    private <T extends BaseResponse> void makeRequest(WebViewUrlRequest<T> request) {
        BaseTokenRequest<T> tokenRequest = request.getTokenRequest();
        // The response is delivered through this listener, built from the token request and the
        // application instance.
        tokenRequest.setListener(new BaseModelRequestListener<>(tokenRequest, getApplicationInstance()));
        getAlarmApplication().getRequestProcessor().queueRequest(tokenRequest);
    }


    public void refreshWebView() {
        doRefresh();
    }

    protected void validateSession() {
        final AlarmApplication application = getAlarmApplication();
        // The session is checked for the currently selected customer.
        ValidateSessionRequest validateSessionRequest = new ValidateSessionRequest(application.getSelectedCustomerId());
        validateSessionRequest.setListener(new BaseModelRequestListener<>(validateSessionRequest, getAlarmApplication(), new Bundle()));
        application.getRequestProcessor().queueRequest(validateSessionRequest);
    }

    public void finish() {
        finishFragment();
    }

    public void finish(WebViewAppCodeEnum appCode, String message) {
        finish();
    }

    protected void setCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Only the navigation path of loadUrl sets this cookie; the restored-state reload does
        // not.
        cookieManager.setCookie(url, "twoFactorAuthenticationId=" + VersionUtils.getTfaUid(getAlarmApplication()));
    }

    protected String getErrorText() {
        // Every state currently yields the same no-URL message.
        switch (mErrorState) {
            case NONE:
            case LOW_API:
            case NO_URL:
            default:
                return getString(R.string.webview_no_url_error);
        }
    }

    protected boolean shouldShowErrorText() {
        switch (mErrorState) {
            case NONE:
                return false;

            case LOW_API:
            case NO_URL:
                return true;

            default:
                return false;
        }
    }

    protected WebViewUrlRequest<? extends BaseResponse> getWebViewUrlRequest() {
        return null;
    }

    /**
     * If true, the specified WebView url will only be loaded once.  The WebView will be reloaded
     * but that url will not be loaded again.
     *
     * @return True if only load url once.
     */
    public boolean onlyLoadUrlOnce() {
        return false;
    }

    protected void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        doHandleUrl(response.getWebViewUrl());
    }

    protected void doHandleUrl(String url) {

        // A null or empty URL shows the error text instead of loading.
        if (BaseStringUtils.isNullOrEmpty(url)) {
            showErrorText();

        } else {

            // only load the url if we dont already have, OR we need to load again
            if (!onlyLoadUrlOnce()) {
                loadUrl(url);

            } else if (onlyLoadUrlOnce() && !mUrlLoadedOnce) {
                mUrlLoadedOnce = true;
                loadUrl(url);
            }
        }
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        // When URLs load once, property updates are wanted only until the first load.
        if (onlyLoadUrlOnce()) {
            return !mUrlLoadedOnce;
        }

        return super.shouldUpdateForProperties();
    }

    private void loadUrl(String url) {

        setupJavascriptInterface();

        // The restored path reloads the current page and ignores url, so no cookie is set and
        // refresh stays enabled.
        if (mRestoredWebViewState) {

            BaseLogger.d("Restored web view state");
            mRestoredWebViewState = false;
            mWebView.reload();

        } else {

            BaseLogger.d("Browsing to URL=" + url);
            setCookies(url);
            // Refresh stays disabled until onPageLoaded turns it back on after the load finishes.
            mSwipeRefreshLayout.setEnabled(false);
            mWebView.loadUrl(url);
        }
    }

    public void setScrolledToTop(boolean scrolledToTop) {
        // Pull-to-refresh works only when the subclass allows it and the page is scrolled to the
        // top.
        mSwipeRefreshLayout.setEnabled(canRefresh() && scrolledToTop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The toast appears only for a valid scan result whose injection fails; invalid results
        // are ignored without a message.
        if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode, resultCode, data)
                && !BarcodeScanningHelper.injectJavascriptForBarcode(mWebView, data)) {
            Toast.makeText(getContext(), getString(R.string.invalid_barcode), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // 1130 is the request code showWebViewUpdateDialog uses, and its bundle carries
        // EXTRA_WEB_VIEW_PACKAGE, which setupDarkMode put there.
        if (requestCode == 1130) {
            Bundle bundle = data.getBundleExtra("extra_args");
            String webViewPackage = bundle.getString("EXTRA_WEB_VIEW_PACKAGE");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webViewPackage)));
        }
    }

    public void onWebViewFinishedLoading() {
        // A new helper is created for each call; it toggles the error text, WebView and progress
        // bar together.
        if (mErrorOccurred) {
            new WebViewRecoveryHelper().showErrorText(mErrorText, mWebView, mProgressBar, mErrorStateString);
        } else {
            new WebViewRecoveryHelper().hideErrorText(mErrorText, mWebView, mProgressBar);
        }
    }

    public void onReceivedError() {
        mErrorOccurred = true;
    }

    public void resetErrorOccurred() {
        mErrorOccurred = false;
    }

    @Override
    public void showNoCameraDialog() {
        showFragmentDialog(DialogFactory.buildNoCameraDialogFragment(this, 103));
    }

    @Override
    public void launchBarcodeScanner(
            String barcodeField,
            ParseBarcodeScanType parseBarcodeRawValue,
            BarcodeScanCodeType barcodeScanCodeType,
            String initialReaderText
    ) {
        // A missing target field name logs a warning and launches nothing.
        if (BaseStringUtils.isNullOrEmpty(barcodeField)) {
            BaseLogger.w("url has barcode action but invalid target barcode field name");
            return;
        }

        Intent intent = BarcodeScanActivity.Companion.newInstanceIntent(
                getContext(),
                parseBarcodeRawValue,
                barcodeScanCodeType,
                barcodeField,
                initialReaderText
        );

        startActivityForResult(intent, INJECTION_RESULT_CODE);
    }

    private void setupDarkMode() {
        //check for dark mode
        if (Utils.isDarkThemeActive(getResources())) {
            // The update prompt follows only when dark mode cannot be activated in the WebView.
            if (!mWebView.activateDarkMode(getContext())) {
                PackageInfo webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(mRootView.getContext());

                String webViewPackageVersion = "";
                if (webViewPackageInfo != null) {
                    webViewPackageVersion = webViewPackageInfo.versionName;
                }

                // show the update dialog only once; the flag is cleared so later dark mode
                // checks won't show it again
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
                // The preference defaults to true and is set to false before the dialog shows, so
                // the prompt appears once per preferences store; without package info no prompt
                // appears and the flag stays unchanged.
                if (webViewPackageInfo != null && sharedPreferences != null && sharedPreferences.getBoolean("UPDATE_WEBVIEW_DIALOG_FIRST_TIME_PREF_KEY", true)) {
                    sharedPreferences.edit().putBoolean("UPDATE_WEBVIEW_DIALOG_FIRST_TIME_PREF_KEY", false).apply();

                    // An empty version name picks the message variant that omits the version.
                    String message = getString(BaseStringUtils.isNullOrEmpty(webViewPackageVersion) ? R.string.webview_dark_mode_not_supported : R.string.webview_version_dark_mode_not_supported, webViewPackageVersion);
                    Bundle bundle = new Bundle();
                    // The bundle carries a store URI for the current WebView package, which
                    // onDialogFinished opens.
                    bundle.putString("EXTRA_WEB_VIEW_PACKAGE", "market://details?id=" + webViewPackageInfo.packageName);
                    showWebViewUpdateDialog(message, bundle);
                }
            }
        }
    }

    /**
     * Request code 1130 routes the dialog result to onDialogFinished.
     */
    public void showWebViewUpdateDialog(String message, Bundle bundle) {
        showFragmentDialog(DialogFactory.buildGenericDialogWithBundle(
                AlarmWebViewFragment.this,
                1130,
                message,
                R.string.okay,
                R.string.cancel,
                bundle
        ));
    }

}
