/*
 * WebView that reports to an attached AlarmWebViewFragment whether it is scrolled to the top. It
 * can also switch on forced dark rendering when the installed WebView supports the dark strategy
 * feature.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * WebView with extra capabilities.
 */
public class AlarmWebView extends WebView {

    /**
     * Optional; while it is null, scroll changes are not reported anywhere.
     */
    private AlarmWebViewFragment mAlarmWebViewFragment;

    public AlarmWebView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (mAlarmWebViewFragment != null) {
            // Reads getScrollY() after the super call has applied the change, so a vertical offset
            // of 0 reports true and any downward offset reports false.
            mAlarmWebViewFragment.setScrolledToTop(this.getScrollY() == 0);
        }
    }

    @Override
    public void flingScroll(int vx, int vy) {
        super.flingScroll(vx, vy);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    public void setAlarmWebViewFragment(AlarmWebViewFragment alarmWebViewFragment) {
        this.mAlarmWebViewFragment = alarmWebViewFragment;
    }

    /**
     * Returns true only when the dark strategy feature is supported, after forcing dark mode on
     * and limiting it to the page's own dark theme. Otherwise it logs the current WebView package
     * version, if a package is found, and returns false without changing any settings.
     */
    public boolean activateDarkMode(Context context){
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            BaseLogger.i("WebViewFeature.FORCE_DARK is supported");
            WebSettingsCompat.setForceDark(getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            WebSettingsCompat.setForceDarkStrategy(getSettings(), WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
            return true;
        }else {
            BaseLogger.i("WebViewFeature.FORCE_DARK is not supported");
            PackageInfo packageInfo = WebViewCompat.getCurrentWebViewPackage(context);
            String versionName = packageInfo != null ? packageInfo.versionName : "";
            BaseLogger.i("WebView version: " + versionName);
            return false;
        }
    }
}
