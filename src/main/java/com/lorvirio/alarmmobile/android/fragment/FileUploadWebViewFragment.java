package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.StringRes;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * A web view page whose file inputs can be used (the dealer portal): when the page asks for a
 * file, the phone's file chooser is opened and the chosen files are handed back to the page.
 */
public class FileUploadWebViewFragment extends WebViewBasicFragment {

    private static final int FILE_CHOOSER_REQUEST_CODE = 1131;

    // the page's callback waiting for the chosen files
    private ValueCallback<Uri[]> mFilePathCallback;

    public static FileUploadWebViewFragment newInstance(WebViewItemEnum webViewUrlEnum, @StringRes int titleRes) {
        FileUploadWebViewFragment instance = new FileUploadWebViewFragment();
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        args.putString("SPECIFIC_ID", "");
        args.putInt("TITLE_RES_ID", titleRes);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Keeps the base class's chrome client (progress and redirect handling) and adds the file
     * chooser to it.
     */
    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.inflateWebView(inflater, container, savedInstanceState);
        final WebChromeClient baseChromeClient = mWebView.getWebChromeClient();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (baseChromeClient != null) {
                    baseChromeClient.onProgressChanged(webView, newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser still open gets no files, so the page can ask again.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                try {
                    startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    BaseLogger.w(e, "No app to choose a file");
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mFilePathCallback = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean locksToCurrentOrientation() {
        return true;
    }
}
