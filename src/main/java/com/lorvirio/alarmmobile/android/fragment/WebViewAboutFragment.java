/*
 * Shows the About web page in a WebView, posting session fields as form data whenever a session
 * token exists, and adds an upload button that appears only when the server reports a pending log
 * transfer. mCurrentUrl follows the page the WebView last started loading
 * (AboutWebViewClient.onPageStarted sets it). Refresh and back handling compare it with the About
 * URL to choose between re-posting the base page and other actions. A refresh first sends a
 * session validation, and the page is reloaded in doHandleUpdate only if the session is valid.
 * Each resume hides the upload button and asks the server again for a pending transfer id. Tapping
 * the title five times opens a build-info dialog.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.ui.fragment.UploadLogFragment;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.request.GetPendingLogTransferIdRequest;
import com.lorvirio.alarmmobile.android.feature.appdiagnostics.webservice.response.GetPendingLogTransferIdResponse;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.LogToFilePermissionChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.QueryParamBuilder;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.request.ValidateSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.UnsupportedEncodingException;

public class WebViewAboutFragment extends AlarmWebViewFragment
{
    /**
     * Starts as the About URL and changes on every page start, including pages opened from links.
     */
    private String mCurrentUrl;
    /**
     * URL-encoded form body for the base About page. It stays the empty string when there is no
     * session token, so postUrl then sends an empty body.
     */
    private String mBasePagePostData;
    private int mAboutClickCounter;

    /**
     * Null until initOptionsMenu runs, which is why hideUploadButton and showUploadButton check
     * for null.
     */
    protected MenuItem mUploadButton;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.inflateWebView(inflater, container, savedInstanceState);

        mCurrentUrl = AlarmMobileSettings.getAboutUrl();

        // Session data is only posted when a session token is present
        mBasePagePostData = "";
        if (!StringUtils.isNullOrEmpty(getAlarmApplication().getRequestProcessor().getSessionToken()))
        {
            createPagePostData();
        }

        BaseLogger.pi("Browsing to URL=" + mCurrentUrl);

        // When error text is shown instead, no page load is started at all.
        if (!shouldShowErrorText())
        {
            setCookies(mCurrentUrl);

            mWebView.postUrl(mCurrentUrl, mBasePagePostData.getBytes());
        }

        // Title taps are counted from zero for each newly inflated view.
        mAboutClickCounter = 0;

        return view;
    }


    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.initOptionsMenu(menu, inflater);
        // The button is hidden at once; only a GetPendingLogTransferIdResponse with a positive id
        // makes it visible.
        mUploadButton = addGlyphMenuItem(menu, 101, R.string.accessibility_log_upload_button, R.drawable.icn_upload);
        hideUploadButton();
        mUploadButton.getActionView().setOnClickListener(view -> {
            // Logging and permissions are checked again at click time. The button is hidden after
            // every click, so it comes back only after a later response reports a pending
            // transfer.
            if (Utils.isLoggingToInternalStorageEnabled() && hasSufficientPermissions(new LogToFilePermissionChecker())) {
                startNewFragment(new UploadLogFragment(), true);
            } else {
                BaseLogger.w("No permissions to upload the log even thought log upload button is shown");
            }
            hideUploadButton();
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The button is hidden before the query so that it does not linger from an earlier
        // transfer the server may no longer report.
        hideUploadButton();
        queueBaseModelRequest(new GetPendingLogTransferIdRequest(getSelectedCustomerId()));
    }

    private void hideUploadButton() {
        if (mUploadButton != null) {
            mUploadButton.setVisible(false);
        }
    }

    private void showUploadButton() {
        if (mUploadButton != null) {
            mUploadButton.setVisible(true);
        }
    }

    @Override
    public void refreshWebView()
    {
        // Does not reload directly. The reload happens in doHandleUpdate, and only after the
        // server confirms that the session is valid.
        this.validateSession();
    }

    @Override
    public boolean isUpdateRelevant(String action)
    {
        // Only updates from these two request classes, matched by canonical name, reach
        // doHandleUpdate. That method then branches on the response type.
        return action.equals(ValidateSessionRequest.class.getCanonicalName())
                || action.equals(GetPendingLogTransferIdRequest.class.getCanonicalName());
    }


    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestData)
    {
        if (response instanceof ValidateSessionResponse) {
            ValidateSessionResponse validateSessionResponse = (ValidateSessionResponse)response;
            // An invalid session leaves the page as it is.
            if (validateSessionResponse.getSessionIsValid()) {
                refreshWebViewWithNewSessionToken();
            }
        } else if(response instanceof GetPendingLogTransferIdResponse) {
            GetPendingLogTransferIdResponse transferIdResponse = (GetPendingLogTransferIdResponse)response;
            int transferId = transferIdResponse.getTransferId();
            // An id of 0 or less leaves the button hidden.
            if(transferId > 0) {
                //show the button to support i.e. allow upload log
                BaseLogger.i("Log upload request encountered with LogTransferId: " + transferId);
                showUploadButton();
            }
        }
    }


    private void refreshWebViewWithNewSessionToken()
    {
        // Rebuilds the form body so that it carries the current session token.
        createPagePostData();

        // On the base About page the new body is posted again. On any other page the WebView only
        // reloads that page.
        if (mCurrentUrl.equals(AlarmMobileSettings.getAboutUrl()))
        {
            mWebView.postUrl(mCurrentUrl, mBasePagePostData.getBytes());
        }
        else
        {
            mWebView.reload();
        }
    }

    private class AboutWebViewClient extends AlarmWebViewClient
    {
        public AboutWebViewClient()
        {
            super(WebViewAboutFragment.this, WebViewAboutFragment.this.mProgressBar);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            mProgressBar.setVisibility(View.VISIBLE);
            // Keeps mCurrentUrl in step with the WebView for handleBackButton and
            // refreshWebViewWithNewSessionToken.
            mCurrentUrl = url;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend)
        {
            // Always resends form data instead of holding it back, so reloading a posted page does
            // not stall on resubmission.
            resend.sendToTarget();
        }
    }

    @Override
    protected AlarmWebViewClient getWebViewClient()
    {
        return new AboutWebViewClient();
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

    public String getTitleString()
    {
        // The title is the app name, a space, and a fixed version literal.
        return String.format("%s %s", getString(R.string.app_name), "5.4.1");
    }

    public int getTitleResource()
    {
        return R.string.menu_about;
    }

    public View.OnClickListener getTitleOnClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAboutClickCounter++;

                // For example, taps one to four only count up. The fifth tap opens the dialog and
                // resets the counter to 0, so the tenth tap opens it again.
                if (mAboutClickCounter == 5)
                {
                    mAboutClickCounter = 0;

                    BaseAlarmDialogFragment.Builder builder = (AlarmDialogFragmentNew.Builder) new AlarmDialogFragmentNew.Builder(WebViewAboutFragment.class.getCanonicalName(), 100)
                            .title(getTitleString())
                            .message(String.format("%s%s", "Build #", "13"))
                            .negativeButton(R.string.generic_dialog_cancel_button_negative);
                    showFragmentDialog(builder.build());
                }
            }
        };
    }

    public boolean handleBackButton()
    {
        // Inside an "/About/" subpage, back returns to the base About page with the same form body
        // and consumes the press. On the base page, or on a URL outside "/About/", it returns
        // false so the caller can handle back.
        if (!mCurrentUrl.equals(AlarmMobileSettings.getAboutUrl()) && mCurrentUrl.contains("/About/"))
        {
            mWebView.postUrl(AlarmMobileSettings.getAboutUrl(), mBasePagePostData.getBytes());
            return true;
        }

        return false;
    }

    @Override
    protected int getCacheMode()
    {
        // Skips the cache so that every load goes to the server with the posted session data.
        return WebSettings.LOAD_NO_CACHE;
    }

    private void createPagePostData()
    {
        try
        {
            mBasePagePostData = getQueryParams();
        }
        catch (UnsupportedEncodingException e)
        {
            // If encoding fails, the fragment closes and mBasePagePostData keeps its previous
            // value.
            finishFragment();
        }
    }

    private String getQueryParams() throws UnsupportedEncodingException
    {
        // Encodes the session token, selected customer id, a true flag, the device uid, a build
        // number and VersionUtils.getHaiku() as form fields under these exact names.
        return new QueryParamBuilder().append("SessionToken", getAlarmApplication().getRequestProcessor().getSessionToken())
                                      .append("CustomerId", getSelectedCustomerId())
                                      .append("UseNewSessionManager", Boolean.TRUE)
                                      .append("MobileDeviceUid", VersionUtils.getDeviceUid(getAlarmApplication()))
                                      .append("ApplicationBuildNumber", Integer.toString(1180))
                                      .append("Haiku", VersionUtils.getHaiku())
                                      .build();
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean canClickTitle()
    {
        return true;
    }
}
