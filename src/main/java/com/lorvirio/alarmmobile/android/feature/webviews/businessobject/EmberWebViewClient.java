/*
 * A web view client that keeps its parent's behaviour but gives disableApplicationCache an empty
 * body, so calling it leaves the cache as it was.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;

public class EmberWebViewClient extends AlarmWebViewClient
{
    public EmberWebViewClient(AlarmWebViewFragment webViewFragment, ProgressBar progressBar)
    {
        super(webViewFragment, progressBar);
    }

    @Override
    public void disableApplicationCache()
    {
        // do not disable cache
    }
}
