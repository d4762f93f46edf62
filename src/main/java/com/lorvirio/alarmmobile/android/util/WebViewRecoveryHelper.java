package com.lorvirio.alarmmobile.android.util;

import android.view.View;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;

/**
 * Switches between an {@link AlarmWebView} and an error text view shown in its place.
 */
public class WebViewRecoveryHelper {
    /**
     * Shows an error message in place of the web view.
     */
    public void showErrorText(final AlarmTextView errorView, final AlarmWebView webView, final ProgressBar progressBar, String errorText) {
        updateErrorText(true, errorView, webView, progressBar, errorText);
    }

    /**
     * Hides the error text and shows the web view again.
     */
    public void hideErrorText(final AlarmTextView errorView, final AlarmWebView webView, final ProgressBar progressBar) {
        updateErrorText(false, errorView, webView, progressBar, "");
    }

    /**
     * The progress bar is hidden in both directions, so callers must show it again themselves for
     * a new load.
     */
    private void updateErrorText(final boolean showError, final AlarmTextView errorView, final AlarmWebView webView, final ProgressBar progressBar, String errorText) {
        errorView.setText(showError ? errorText : "");
        errorView.setVisibility(showError ? View.VISIBLE : View.GONE);
        webView.setVisibility(showError ? View.GONE: View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

}
