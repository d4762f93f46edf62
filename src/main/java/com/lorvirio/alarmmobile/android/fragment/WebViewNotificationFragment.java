/*
 * Loads the page for a push notification action. The factory stores the action id and JSON payload
 * in the arguments, and onCreate copies them to fields. onStart calls doRefresh, which builds and
 * queues a GetWebViewUrlFromPushPayloadRequest itself. The matching response is routed through
 * doHandleUpdate to doHandleUrl, and the back button walks the page history.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlFromPushPayloadRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * A WebView Fragment that fetches a WebView URL for a push notification action and payload and loads it.
 */
public class WebViewNotificationFragment extends AlarmWebViewFragment
{
    /**
     * Set from JSON_PAYLOAD with "" as the default, and the factory always writes a non-null
     * string there.
     */
    private String mPayload;
    private int mActionId;

    public static WebViewNotificationFragment newInstance(int actionId, int systemId, String payload)
    {
        WebViewNotificationFragment fragment = new WebViewNotificationFragment();
        Bundle args = new Bundle();
        args.putInt("ACTION_ID", actionId);

        // Null and empty payloads are both stored as "", so the request always carries a string.
        if (BaseStringUtils.isNullOrEmpty(payload))
        {
            args.putString("JSON_PAYLOAD", "");
        }
        else
        {
            args.putString("JSON_PAYLOAD", payload);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null)
        {
            // Defaults to 0 if ACTION_ID is missing.
            mActionId = args.getInt("ACTION_ID");
            mPayload = args.getString("JSON_PAYLOAD", "");
        }
    }

    @Override
    protected boolean allowsJavascript()
    {
        return true;
    }

    /**
     * Returns false, opting this screen out of the base class's property-driven updates.
     */
    @Override
    protected boolean shouldUpdateForProperties()
    {
        return false;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient()
    {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (!shouldShowErrorText())
        {
            doRefresh();
        }
    }

    /**
     * Steps back in the page history when possible; false hands the back press to the caller.
     */
    @Override
    public boolean handleBackButton()
    {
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
    public void doRefresh()
    {
        // Built from the selected customer and the stored action id and payload; the listener is
        // given the request and the application instance, and the request is then queued on the
        // application's request processor.
        GetWebViewUrlFromPushPayloadRequest eventWebViewRequest = new GetWebViewUrlFromPushPayloadRequest(getSelectedCustomerId(), mActionId, mPayload);
        eventWebViewRequest.setListener(new BaseModelRequestListener<>(eventWebViewRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(eventWebViewRequest);
    }

    @Override
    public boolean isUpdateRelevant(String extra)
    {
        // Only updates for the push-payload request class are handled here.
        return extra.equals(GetWebViewUrlFromPushPayloadRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T data, Bundle diagnosticData)
    {
        if (data instanceof GetWebViewUrlFromPushPayloadResponse)
        {
            handleGetWebViewUrlFromPushPayloadResponse((GetWebViewUrlFromPushPayloadResponse) data);
        }
    }

    private void handleGetWebViewUrlFromPushPayloadResponse(GetWebViewUrlFromPushPayloadResponse response)
    {
        doHandleUrl(response.getWebViewUrl());
    }
}
