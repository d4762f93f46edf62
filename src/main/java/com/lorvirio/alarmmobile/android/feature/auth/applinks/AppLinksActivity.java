/*
 * Entry point for incoming links and shared files: it turns the launch intent into a login intent
 * carrying routing extras and starts that intent in a new task. A logout link ends the session
 * directly. Any other link URL is parsed by AppLinkParser according to its prefix, and a file
 * shared with ACTION_SEND is forwarded as a URI string with launch target 73. When neither data
 * nor a shared stream is present, the error is logged and the task is closed.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.IntentUtils;

import java.util.Map;

public class AppLinksActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        final String type = intent.getType();
        final Uri uri;

        // The shared stream is read only for ACTION_SEND with a MIME type, and a data URL, when
        // present, still takes precedence.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            uri = null;
        }
        final String dataString = intent.getDataString();
        if (dataString != null) {
            BaseLogger.pi("application launched by intent-filter for app link url: " + dataString);
            if (dataString.startsWith("alarmcpi://logout")) {
                logout();
            } else {
                final Intent intentToStartLinkApp = getAppLinkIntent(dataString);
                // Together these flags replace the existing back stack with a new task rooted at
                // the login intent.
                intentToStartLinkApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToStartLinkApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentToStartLinkApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentToStartLinkApp);
            }
        } else if (uri != null) {
            final Intent externalPicIntent = IntentUtils.createLoginIntent(this)
                    .putExtra("ACTION_CODE", 108)
                    .putExtra("ACTIVITY_TO_LAUNCH", 73)
                    .putExtra("EXTERNAL_FILE_URI", uri.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(externalPicIntent);
        } else {
            BaseLogger.e("AppLinksActivity. Failed to launch application: app link URL was null");
            finishAffinity();
        }
    }

    /**
     * Chooses the parser by URL prefix: the two loginaslogin forms, the generic wizard form, and
     * everything else as a deep-redirect link. The URL is passed to addExtrasToIntent only for
     * logging, with its query stripped.
     */
    public Intent getAppLinkIntent(String appLinkUrl) {
        final Intent intent = IntentUtils.createLoginIntent(AppLinksActivity.this);
        final AppLinkParser linkParser = new AppLinkParser();

        Map<String, Object> parameterMap;

        if (appLinkUrl.startsWith("alarmcom://loginaslogin/")
                || appLinkUrl.startsWith("alarmcpi://loginaslogin?")) {
            parameterMap = linkParser.getLoginAsIntentExtrasMap(appLinkUrl);
        } else if (appLinkUrl.startsWith("alarmcpi://genericwizardwebview?")) {
            parameterMap = linkParser.getGenericWizardWebViewIntentExtrasMap(appLinkUrl);
        } else {
            parameterMap = linkParser.getAppLinkIntentExtrasMap(appLinkUrl);
        }

        AppLinkParser.addExtrasToIntent(appLinkUrl, intent, parameterMap);
        return intent;
    }
}
