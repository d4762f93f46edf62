package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

/**
 * Contract a screen gives its presenter: context, locale and metric location for display, plus the
 * factory and cache key used by AlarmPresenterManager.
 */
public interface AlarmView<P extends AlarmPresenter> {
    Context getViewContext();
    Locale getViewLocale();
    String getViewMetricLocation();
    P createPresenter();
    /**
     * Must stay stable across recreation of the same screen or the cached presenter is not found.
     */
    String getPresenterKey();

    /**
     * This method is called when a call to the server was initiated, but no response was received.
     */
    <T extends BaseTokenRequest> void onNoConnection(T request);
}
