/*
 * Builds a configurable WebView screen from its arguments. The static factories pack a
 * WebViewItemEnum value, an optional specific id, a title resource or string, a back-arrow flag
 * and result-routing options into a Bundle, and onCreate unpacks them into the protected fields.
 * On start the fragment refreshes unless an error text is shown. getWebViewUrlRequest supplies the
 * request, and doHandleUpdate passes a returned URL response on for loading. On finish it can
 * return an app code, plus an optional target card type and message, as fragment results before
 * the base finish runs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupWebViewUrlResponse;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * A generic WebView Fragment that fetches and loads a WebView URL.  This fragment can optionally load all WebView Urls,
 * provide a specific Id that is needed to load certain URLs or customize the title and title bar instead of defaulting
 * to values corresponding to the WebViewItemEnum.
 */
public class WebViewBasicFragment extends AlarmWebViewFragment
{
    /**
     * Extra identifier sent with the URL request; when it is null or empty, getWebViewUrlRequest
     * builds the request form without an id.
     */
    protected String mSpecificId;
    protected int mWebViewUrlId;
    /**
     * Title string resource; -1, which is also the default when TITLE_RES_ID is missing, makes
     * hasTitle return false.
     */
    protected int mTitleResId;
    protected String mTitleString;
    protected boolean mShowBackArrow;
    /**
     * Card type copied into the finish results; it and the app message are added only when it is
     * non-empty.
     */
    protected String mTargetCardForResults;
    /**
     * When true, finish puts its results in a Bundle before the base finish runs.
     */
    protected boolean mSendBackResultsOnFinish;
	/**
	 * Bundle.getBoolean yields false when the LOCKS_TO_PORTRAIT key is absent, so this stays false
	 * unless the arguments carry that key.
	 */
	protected boolean mLocksToPortrait;

    public static WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, int title)
    {
        // Delegates with an empty specific id, so getWebViewUrlRequest later picks the request
        // without one.
        return newInstance(webViewUrlEnum, "", title);
    }

    public static WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, int title, boolean showBackArrow, String targetCardForResults)
    {
        // Sets sendBackResultsOnFinish to true so finish reports results; the empty title string
        // makes getTitleString fall back to the base title.
        return newInstance(webViewUrlEnum, "", title, "", showBackArrow, true, targetCardForResults);
    }

    public static WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int title)
    {
        return newInstance(webViewUrlEnum, specificId, title, "", false, false, null);
    }

    public static <T extends AlarmCardFragment> WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int title,
                                                                                 String titleString, boolean showBackArrow, boolean sendBackResultsOnFinish,
                                                                                 String targetCardForResults)
    {
        WebViewBasicFragment fragment = new WebViewBasicFragment();
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        args.putString("SPECIFIC_ID", specificId);
        args.putInt("TITLE_RES_ID", title);
        args.putString("TITLE_STRING", titleString);
        args.putBoolean("SHOW_BACK_ARROW", showBackArrow);
        args.putBoolean("SEND_RESULTS_ON_FINISH", sendBackResultsOnFinish);

        // TARGET_CARD is written only for a non-null card, so onCreate reads null when none was
        // given.
        if (targetCardForResults != null)
        {
            args.putString("TARGET_CARD", targetCardForResults);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Without arguments the fields keep their Java defaults (0, null, false), so mTitleResId
        // would then be 0 rather than -1 and hasTitle would return true.
        if (args != null)
        {
            mWebViewUrlId = args.getInt("WEB_VIEW_URL_ENUM", -1);
            mSpecificId = args.getString("SPECIFIC_ID", "");
            mTitleResId = args.getInt("TITLE_RES_ID", -1);
            mTitleString = args.getString("TITLE_STRING", "");
            mShowBackArrow = args.getBoolean("SHOW_BACK_ARROW");
            mSendBackResultsOnFinish = args.getBoolean("SEND_RESULTS_ON_FINISH");
            mTargetCardForResults = args.getString("TARGET_CARD");
            mLocksToPortrait = args.getBoolean("LOCKS_TO_PORTRAIT");
        }
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

	@Override
	public boolean locksToPortrait()
	{
		return mLocksToPortrait;
	}

    @Override
    protected boolean allowDomStorage()
    {
        return true;
    }

    @Override
    protected boolean allowZoom()
    {
        return true;
    }

    @Override
    protected boolean allowJavaScriptCanOpenWindowsAutomatically()
    {
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient()
    {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean hasTitle()
    {
        return mTitleResId != -1;
    }

    @Override
    public boolean showBackArrow()
    {
        return mShowBackArrow;
    }

    @Override
    public boolean handleBackButton()
    {
        // Steps back through the page history first; returning false leaves the back press to the
        // caller.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Loads the URL on every start unless the base is showing an error text.
        if (!shouldShowErrorText())
        {
            doRefresh();
        }
    }

    @Override
    public int getTitleResource()
    {
        return mTitleResId;
    }

    @Override
    public String getTitleString()
    {
        // A null or empty title string, which the shorter factories pass, falls back to the base
        // title.
        return BaseStringUtils.isNullOrEmpty(mTitleString) ? super.getTitleString() : mTitleString;
    }

    @Override
    protected WebViewUrlRequest getWebViewUrlRequest()
    {
        // Example: newInstance(item, "123", title) yields the three-argument request with "123",
        // while the overloads that pass "" get the two-argument form.
        return !BaseStringUtils.isNullOrEmpty(mSpecificId)
                ? new GetWebViewUrlRequest(getSelectedCustomerId(), mWebViewUrlId, mSpecificId)
                : new GetWebViewUrlRequest(getSelectedCustomerId(), mWebViewUrlId);
    }

    @Override
    public boolean isUpdateRelevant(String extra)
    {
        // Matches the update extra against the canonical class name of the expected request: the
        // system-group request when EXTRA_SYSTEM_GROUP is true in the arguments, otherwise
        // GetWebViewUrlRequest.
        return extra.equals(isSystemGroupWebView() ? GetSystemGroupWebViewUrlRequest.class.getCanonicalName() : GetWebViewUrlRequest.class.getCanonicalName());
    }

    protected boolean isSystemGroupWebView()
    {
        return BundleUtils.getBoolean(getArguments(), "EXTRA_SYSTEM_GROUP", false);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T data, Bundle diagnosticData)
    {
        // Both response types end in a URL load; the system-group URL goes straight to
        // doHandleUrl.
        if (data instanceof GetWebViewUrlResponse)
        {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) data);
        }
        else if (data instanceof GetSystemGroupWebViewUrlResponse)
        {
            doHandleUrl(((GetSystemGroupWebViewUrlResponse) data).getWebViewUrl());
        }
    }

    @Override
    public void finish(WebViewAppCodeEnum appCode, String appMessage)
    {
        if (mSendBackResultsOnFinish)
        {
            Bundle bundle = new Bundle();

            // The target card and message are added only together and only for a non-empty target;
            // the app code is always included.
            if (mTargetCardForResults != null && !mTargetCardForResults.isEmpty())
            {
                bundle.putString("EXTRA_WEBVIEW_TARGET_CARDTYPE", mTargetCardForResults);
                bundle.putString("EXTRA_WEBVIEW_APPMESG", appMessage);
            }

            bundle.putInt("EXTRA_WEBVIEW_APPCODE", appCode.getValue());
            setFragmentResults(bundle);
        }

        super.finish(appCode, appMessage);
    }
}
