/*
 * Bridge action that opens the system share chooser for a plain-text message sent by the page,
 * with a subject and a localized chooser title.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.util.IntentUtils;

import org.json.JSONObject;

public class LaunchShareActionDialog extends BaseNativeBridgeFeature {
    LaunchShareActionDialog() {
        super(NativeBridgeFeatureEnum.LAUNCH_SHARE_ACTION_DIALOG);
    }

    public NativeBridgeFeatureResponse performAction(EmberClientFeature emberClientFeature, JSONObject featureData) {
        // Missing "subject" or "message" keys become empty strings instead of failing, so the
        // chooser still opens.
        final String chooserSubject = featureData.optString("subject");
        final String text = featureData.optString("message");

        final Intent intent = IntentUtils.createTextShareIntent(text);
        // The subject is added as the standard EXTRA_SUBJECT extra for share targets that read
        // one.
        intent.putExtra(Intent.EXTRA_SUBJECT, chooserSubject);

        // The title comes from a string resource, so it follows the app's locale rather than
        // anything sent by the page.
        final String chooserTitle = emberClientFeature.getContext().getString(R.string.share_usercode_via);
        // Starting the chooser is left to the ember client feature, which supplies the context;
        // this method then returns null.
        emberClientFeature.launchNativeAction(intent, chooserTitle);

        return null;
    }
}
