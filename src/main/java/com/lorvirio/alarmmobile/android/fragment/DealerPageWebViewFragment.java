/*
 * Shows a web page chosen by a WebViewItemEnum; the factory stores the enum's value, an optional
 * specific id and a title resource in the arguments. The fragment loads its URL only once: it
 * handles a GetWebViewUrlResponse only while mUrlLoadedOnce is false and reports onlyLoadUrlOnce
 * as true. It also locks to the current orientation and supplies a no-URL error string.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class DealerPageWebViewFragment extends WebViewBasicFragment {

    /**
     * Delegates with an empty specific id.
     */
    public static DealerPageWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes) {
        return newInstance(webViewUrlEnum, "", titleRes);
    }

    public static DealerPageWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, @StringRes int titleRes) {
        DealerPageWebViewFragment instance = new DealerPageWebViewFragment();
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        args.putString("SPECIFIC_ID", specificId);
        args.putInt("TITLE_RES_ID", titleRes);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public boolean locksToCurrentOrientation() {
        return true;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle requestExtras) {
        // URL responses that arrive after the page has been loaded once are ignored.
        if (response instanceof GetWebViewUrlResponse && !mUrlLoadedOnce) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public boolean onlyLoadUrlOnce() {
        return true;
    }

    @Override
    protected String getErrorText() {
        return getString(R.string.webview_no_url_error);
    }
}
