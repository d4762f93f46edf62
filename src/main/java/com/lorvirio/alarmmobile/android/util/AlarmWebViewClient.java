/*
 * Drives a WebView hosted by either an AlarmWebViewActivity or an AlarmWebViewFragment; the
 * constructors set one of the two, and most branches check which is present.
 * shouldOverrideUrlLoading sorts navigations: some go to other apps through an ACTION_VIEW intent,
 * some start app features, and the rest load in the WebView. onPageStarted reads AppAction and
 * AppActionPage query codes that close the host, end the session or send the user to login. A
 * RELOAD_WEB_VIEW code refreshes the fragment, or in activity mode queues a seamless login whose
 * listener loads the account setup page.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;

import java.util.List;

public class AlarmWebViewClient extends WebViewClient {

    /**
     * Set only by the activity constructors; it is null in fragment mode, where mWebViewFragment
     * is used instead.
     */
    private AlarmWebViewActivity mWebViewActivity;
    private ProgressBar mProgressBar;
    /**
     * Token sent by reloadWebView for seamless login; when it is null or empty, a reload ends the
     * session instead.
     */
    private String mSeamlessLoginToken;
    /**
     * When true, a finished seamless login does not open the account setup page and only logs a
     * warning.
     */
    private boolean mReloadCurrentUrl;
    protected AlarmWebViewFragment mWebViewFragment;
    /**
     * Read at each page start and never cleared once set.
     */
    private boolean mApplicationCacheDisabled;

    /**
     * Receives the response to the seamless login queued by reloadWebView; only a successful login
     * and an outage report trigger any action.
     */
    private class WebViewSeamlessLoginRequestListener extends SeamlessLoginRequestListener {

        @Override
        public void notifyOutageReported(String sysMessage) {
            mWebViewActivity.getAlarmApplication().notifyOutageReported(sysMessage);
        }

        @Override
        protected void doSeamlessLoginFailure() { }

        @Override
        protected void finishSeamlessLogin(CustomerLoginInfo loginInfo) {
            if (!mReloadCurrentUrl) {
                if (mWebViewActivity != null) {
                    // mLastResponse comes from the parent listener and supplies the account setup
                    // URL that is loaded.
                    Uri accountSetupUri = StringUtils.getAccountSetupUri(mLastResponse.getAccountSetupUrl());
                    mWebViewActivity.refreshWebView(accountSetupUri.toString());
                }
            } else {
                BaseLogger.w("User is in the account setup webview, but AlarmWebViewClient#mReloadCurrentUrl() is true.");
            }
        }

        @Override
        protected void doCurrentClientVersionTooOld(String actionMessage) { }

        @Override
        public void notifyHttpRequestFailed() { }
    }

    public AlarmWebViewClient(AlarmWebViewActivity webViewActivity, String seamlessLoginToken, boolean reloadCurrentUrl) {
        mWebViewActivity = webViewActivity;
        mProgressBar = webViewActivity.findViewById(R.id.web_view_progress_bar);
        mSeamlessLoginToken = seamlessLoginToken;
        mReloadCurrentUrl = reloadCurrentUrl;
    }

    public AlarmWebViewClient(AlarmWebViewActivity webViewActivity, ProgressBar progressBar, String seamlessLoginToken, boolean reloadCurrentUrl) {
        mWebViewActivity = webViewActivity;
        mProgressBar = progressBar;
        mSeamlessLoginToken = seamlessLoginToken;
        mReloadCurrentUrl = reloadCurrentUrl;
    }

    /**
     * Fragment mode leaves the activity and the token null, so a reload refreshes the fragment
     * instead of logging in.
     */
    public AlarmWebViewClient(AlarmWebViewFragment alarmWebViewFragment, ProgressBar progressBar) {
        mWebViewFragment = alarmWebViewFragment;
        mProgressBar = progressBar;
    }

    /**
     * Pages loaded from now on by this client's WebView skip the WebView application cache.
     */
    public void disableApplicationCache() {
        mApplicationCacheDisabled = true;
    }

    /**
     * Returning true stops the WebView from loading url, and false lets it load. The
     * OpenExternally check runs first, so it can send a URL of any scheme to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean shouldAllowOSToHandleUrl = false;
        Uri uri = Uri.parse(url);
        // Query parameters are read only from hierarchical URIs, because Uri.getQueryParameter
        // throws on opaque ones such as a mailto: link.
        String openExternally = (uri != null && !uri.isOpaque()) ? uri.getQueryParameter("OpenExternally") : null;

        // if "OpenExternally=true" is present we should use an implicit intent to call external activity
        if ("true".equals(openExternally)) {
            allowOSToHandleUrl(url);
            return true;
        }

        // The session token is kept, all cookies are removed asynchronously, and the URL is then
        // handed on as an intent.
        if (url.startsWith("alarmcpi://loginaslogin?")) {
            if (mWebViewActivity != null) {
                mWebViewActivity.setClearSessionToken(false);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies((success) -> BaseLogger.i("ShouldOverrideUrlLoading. RemoveAllCookies() callback returned " + success));
            shouldAllowOSToHandleUrl = true;
        } else if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith("pdf")) {
            if (url.contains("mobileaction=launchVideoWizard")) {
                if (this.mWebViewActivity != null) {
                    this.mWebViewActivity.launchCameraInstallationsFeature();
                }
                // The link is consumed even without a host activity, so in fragment mode it does
                // nothing.
                return true;
            } else if (canAppHandleURL(url)) {
                shouldAllowOSToHandleUrl = true;
            } else {
                String appAction = Uri.parse(url).getQueryParameter("AppAction");
                String appMessage = Uri.parse(url).getQueryParameter("AppMsg");

                if (appAction != null) {
                    BaseLogger.i("ShouldOverrideUrlLoading. AppAction=" + appAction);
                    // A non-numeric AppAction throws NumberFormatException. Only RELOAD_WEB_VIEW
                    // is consumed; any other code falls through, and the page loads in the
                    // WebView.
                    switch (WebViewAppCodeEnum.fromInt(Integer.parseInt(appAction))) {
                        case RELOAD_WEB_VIEW: reloadWebView(appMessage); return true;
                    }
                }
            }

        } else if (url.startsWith("android-app") && BarcodeScanningHelper.isBarcodeAppAction(url)) {
            handleBarcodeScanAction(url);
            return true;
        } else {
            shouldAllowOSToHandleUrl = true;
        }

        if (shouldAllowOSToHandleUrl) {
            allowOSToHandleUrl(url);
            return true;
        }

        return false;
    }

    /**
     * If no installed app resolves the intent, a toast tells the user and the URL is logged as an
     * error instead of an activity being started.
     */
    private void allowOSToHandleUrl(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without an activity host, it falls back to the fragment's activity, so one of the two
        // hosts must be set.
        Activity activity = (mWebViewActivity == null) ? mWebViewFragment.getAlarmActivity() : mWebViewActivity;

        if (intent.resolveActivity(activity.getApplication().getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_app_can_open_intent), Toast.LENGTH_LONG).show();
            BaseLogger.e("Could not resolve intent for url : " + url);
        }
    }

    /**
     * The fragment refreshes itself. An activity with no token, or no host at all, goes to
     * sessionExpired. Otherwise a seamless login request is queued, and its listener reloads the
     * page on success.
     */
    private void reloadWebView(String appMessage) {
        if (mWebViewFragment != null) {
            mWebViewFragment.refreshWebView();
        } else if (BaseStringUtils.isNullOrEmpty(mSeamlessLoginToken) || mWebViewActivity == null) {
            sessionExpired(appMessage);
        } else {
            AlarmApplication alarmApp = mWebViewActivity.getAlarmApplication();

            String cultureString = BaseStringUtils.buildCultureString(alarmApp.getContext());

            // The same culture string is stored in the session and sent with the request, so the
            // two match.
            alarmApp.getSessionInfoAdapter().setCultureString(cultureString);

            BaseRequest request = RequestFactory.createSeamlessLoginRequest(
                    alarmApp,
                    alarmApp.getVersionCode(),
                    cultureString,
                    mSeamlessLoginToken);

            request.setListener(getSeamlessLoginRequestListener());

            alarmApp.getRequestProcessor().queueRequest(request);
        }

    }

    /**
     * The fragment if present, or else the activity, serves as both the context and the launcher
     * for the scan.
     */
    private void handleBarcodeScanAction(String url) {
        final Context context;
        BarcodeScanningLauncher launcher;

        if (mWebViewFragment != null) {
            context = mWebViewFragment.getContext();
            launcher = mWebViewFragment;
        } else {
            context = mWebViewActivity.getBaseContext();
            launcher = mWebViewActivity;
        }
        BarcodeScanningHelper.handleBarcodeScanAction(context, launcher, url);
    }

    /*
     * Right when a web page has finished loading, this method takes over
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        BaseLogger.d("onPageFinished() called with: view = [" + view + "], url = [" + url + "]");

        if (mWebViewFragment != null) {
            mWebViewFragment.onWebViewFinishedLoading();
        } else if (mWebViewActivity != null) {
            mWebViewActivity.onWebViewFinishedLoading();
        }
    }

    /*
     * Called if loading of the web page has started
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BaseLogger.d("onPageStarted() called with: view = [" + view + "], url = [" + url + "]");

        // Because this runs at each page start, calling disableApplicationCache takes effect from
        // the next page.
        if (mApplicationCacheDisabled) {
            view.getSettings().setAppCacheEnabled(false);
        }

        // Get data needed to handle the redirects
        String appActionPage = Uri.parse(url).getQueryParameter("AppActionPage");
        String appAction = Uri.parse(url).getQueryParameter("AppAction");
        String appMessage = Uri.parse(url).getQueryParameter("AppMsg");

        // The progress bar is shown only in fragment mode, and only when the fragment's
        // pull-to-refresh view is not already refreshing.
        if (mProgressBar != null && mWebViewFragment != null && !mWebViewFragment.getRefreshableView().isRefreshing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // The host's error flag is cleared before any action runs, so an error from an earlier
        // page does not carry over.
        if (mWebViewFragment != null) {
            mWebViewFragment.resetErrorOccurred();
        } else if (mWebViewActivity != null) {
            mWebViewActivity.resetErrorOccurred();
        }

        // Intercept URLs with app actions
        // Actions are app-specific actions that respond to different events that occur within the html,
        // such as button clicks and redirects.
        // Each legal action has an associated code
        if (appAction != null) {
            BaseLogger.i("OnPageStarted. AppAction=" + appAction);
            switch (WebViewAppCodeEnum.fromInt(Integer.parseInt(appAction))) {
                // CLOSE keeps the session token and returns, so an AppActionPage on the same URL
                // is ignored.
                case CLOSE:
                {
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                        mWebViewActivity.finish();
                    } else {
                        mWebViewFragment.finish(WebViewAppCodeEnum.CLOSE, "");
                    }
                    return;
                }
                // Unlike CLOSE, this passes the message to the fragment and breaks, so
                // AppActionPage is still checked afterwards.
                case CLOSE_ON_ERROR:
                {
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                        mWebViewActivity.finish();
                    } else {
                        mWebViewFragment.finish(WebViewAppCodeEnum.CLOSE_ON_ERROR, appMessage);
                    }
                    break;
                }
                case LOGOUT:
                {
                    sessionExpired(appMessage);
                    return;
                }
                // Only an activity host relaunches login, with request code 106 rather than the
                // 105 used elsewhere; a fragment host does nothing.
                case CLOSE_REFRESH_CACHES:
                {
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);

                        // Relaunch log-in activity
                        mWebViewActivity.launchLoginActivity(mWebViewActivity, 106);
                    }
                    return;
                }

                // Nothing happens here, because the reload is started by shouldOverrideUrlLoading
                // when the link is followed.
                case RELOAD_WEB_VIEW:
                    return;
                default:
                    break;
            }
        }

        // Intercept URLs with a app action page
        // We use the "AppActionPage" value to redirect the user
        if (appActionPage != null) {
            BaseLogger.i("AppActionPage=" + appActionPage);

            // AppActionPage=0 clears the session and sends the user to login
            if (Integer.parseInt(appActionPage) == 0) {
                if (mWebViewActivity != null) {
                    // Relaunch the log-in activity
                    mWebViewActivity.getApplicationInstance().clearSession();
                    mWebViewActivity.launchLoginActivity(mWebViewActivity, 105);
                } else {
                    // In fragment mode, login is launched from the fragment's activity.
                    mWebViewFragment.getApplicationInstance().clearSession();
                    mWebViewFragment.getAlarmActivity().launchLoginActivity(mWebViewFragment.getAlarmActivity(), 105);
                }
            }
        }
    }

    /**
     * Clears the current session and forwards the user to the login activity
     *
     * @param appMessage Optional message to be displayed to the user
     */
    private void sessionExpired(String appMessage) {
        // In fragment mode this method does nothing.
        if (mWebViewActivity != null) {

            // Clear the current session
            mWebViewActivity.getApplicationInstance().clearSession();

            // Relaunch log-in activity
            if (BaseStringUtils.isNullOrEmpty(appMessage)) {
                mWebViewActivity.launchLoginActivity(mWebViewActivity, 105);
            } else {
                BaseLogger.i("AppMsg=" + appMessage);
                // Uri.getQueryParameter leaves '+' as it is, so plus-encoded spaces are restored
                // here: Session+ended becomes Session ended.
                mWebViewActivity.launchLoginActivity(mWebViewActivity, 105, appMessage.replace('+', ' '));
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        BaseLogger.e("SSL Error=" + error.toString());
        // Every SSL error is logged and then cancels the load.
        handler.cancel();
    }

    /*
     * An error occurred.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        BaseLogger.e("Error: " + description);

        // An activity host is notified first; a fragment is notified only while it is attached to
        // an activity.
        if (mWebViewActivity != null) {
            mWebViewActivity.onReceivedError();
        } else if (mWebViewFragment != null
                && mWebViewFragment.getAlarmActivity() != null) {
            mWebViewFragment.onReceivedError();
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    private SeamlessLoginRequestListener getSeamlessLoginRequestListener() {
        return new WebViewSeamlessLoginRequestListener();
    }

    /**
     * Determine if this app can handle the incoming URL
     * @param url - The URL that comes from a web view source
     * @return True, if an activity of this app can handle the URL.
     */
    private boolean canAppHandleURL(String url) {
        // Lists the activities that accept the URL as a default ACTION_VIEW target and returns
        // true as soon as one belongs to this app's package; an empty list gives false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = (mWebViewActivity == null) ? mWebViewFragment.getAlarmActivity() : mWebViewActivity;

        List<ResolveInfo> activityList = activity.getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : activityList) {
            if (info.activityInfo != null && "com.lorvirio.alarmmobile.android.cpi".equals(info.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }
}
