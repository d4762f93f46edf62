/*
 * Web view fragment that shows one local URL fixed at creation and reloads that same URL on every
 * refresh, with orientation locked and the URL loaded only once.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Web view pages that are loaded from a local URL
 */

public class LocalUrlWebViewBasicFragment extends WebViewBasicFragment
{

    // Bundle Constant
    private final static String LOCAL_URL = "LOCAL_URL";
    /**
     * This field is null until onCreate reads it from the arguments.
     */
    String mLocalUrl;


    /**
     * Factory method.
     * @return returns an instance of this class.
     */
    public static LocalUrlWebViewBasicFragment newInstance(String localUrl, int titleRes)
    {
        final LocalUrlWebViewBasicFragment fragment = new LocalUrlWebViewBasicFragment();

        Bundle args = new Bundle();
        args.putString(LOCAL_URL, localUrl);
        // The title resource is stored under a literal key that this class never reads.
        args.putInt("TITLE_RES_ID", titleRes);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reading the URL in onCreate means it is already set when doRefresh passes it to
        // doHandleUrl.
        mLocalUrl = getArguments().getString(LOCAL_URL);
    }

    @Override
    public void doRefresh()
    {
        doHandleUrl(mLocalUrl);
    }

    @Override
    public boolean locksToCurrentOrientation()
    {
        return true;
    }

    @Override
    public boolean onlyLoadUrlOnce()
    {
        return true;
    }
}
