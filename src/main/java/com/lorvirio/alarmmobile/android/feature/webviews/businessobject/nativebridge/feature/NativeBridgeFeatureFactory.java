/*
 * Lazily builds one shared instance of each bridge action, keyed by its enum constant, and hands
 * them out by constant. The map is built once, under a lock, the first time either public method
 * runs, and is read without locking afterwards. The field is volatile and assigned only after the
 * map is filled, so readers see either null or a complete map. The factory also produces the JSON
 * array of integer codes for every action whose enum flag marks it supported.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeBridgeFeatureFactory {
    /**
     * One Gson instance is reused for every supported-features serialization.
     */
    private static Gson gson = new Gson();
    /**
     * volatile makes the assignment of the finished map visible to threads that skip the lock.
     */
    private static volatile HashMap<NativeBridgeFeatureEnum, BaseNativeBridgeFeature> features = null;
    private static final Object lockObject = new Object();

    /**
     * Maps each constant to a new instance of its action class. Every current constant has a case,
     * so the log-and-null default is reached only by a constant added without one.
     */
    private static BaseNativeBridgeFeature createFeatureForEnum(NativeBridgeFeatureEnum featureEnum) {
        switch (featureEnum) {
            case NO_ACTION:
                return new NoAction();
            case INITIALIZE:
                return new InitializeBridge();
            case SET_TITLE:
                return new SetTitle();
            case SET_TOOLBAR_BUTTONS:
                return new SetToolbarButtons();
            case SHOW_CONFIRMATION_DIALOG:
                return new ShowConfirmationDialog();
            case GO_BACK:
                return new GoBack();
            case HANDLE_APPLICATION_ERROR:
                return new HandleApplicationError();
            case REFRESH_WEBVIEW:
                return new RefreshWebView();
            case RELOAD_ASSOCIATED_SYSTEMS:
                return new ReloadAssociatedSystems();
            case LAUNCH_SHARE_ACTION_DIALOG:
                return new LaunchShareActionDialog();
            case TRANSITION_TO_NATIVE_VIEW:
                return new TransitionToNativeView();
            case CLOSE_WEB_VIEW:
                return new CloseWebView();
            default:
                BaseLogger.e("Unknown feature class for featureEnum=" + featureEnum);
                return null;
        }
    }

    private static void ensureFeatures() {
        // Double-checked laziness. The check under the lock lets only the first caller build the
        // map, and only complete maps are assigned.
        if (features == null) {
            synchronized (lockObject) {
                if (features != null) {
                    return;
                }

                // The map is filled locally and published only at the end, so no thread can see a
                // partly filled map.
                final HashMap<NativeBridgeFeatureEnum, BaseNativeBridgeFeature> newFeatures = new HashMap<>();

                for (final NativeBridgeFeatureEnum featureEnum : NativeBridgeFeatureEnum.values()) {
                    final BaseNativeBridgeFeature feature = createFeatureForEnum(featureEnum);

                    // A constant with no action class is left out of the map, so getFeatureForEnum
                    // returns null for it.
                    if (feature != null) {
                        newFeatures.put(featureEnum, feature);
                    }
                }

                features = newFeatures;
            }
        }
    }

    /**
     * Every caller gets the same instance for a given constant, so any per-call state kept in an
     * action would be shared between calls. Returns null for a constant missing from the map.
     */
    public static BaseNativeBridgeFeature getFeatureForEnum(NativeBridgeFeatureEnum featureEnum) {
        ensureFeatures();

        if (!features.containsKey(featureEnum)) {
            return null;
        }

        return features.get(featureEnum);
    }

    /**
     * Get a JSON String representing all native bridge supported features
     * @return JSON String representing all native bridge supported features
     */
    public static String getSupportedFeaturesJsonString() {
        ensureFeatures();
        final ArrayList<Integer> featureIntegers = new ArrayList<>();

        // HashMap gives no fixed iteration order, so the codes may come out in any order. With the
        // flags as declared, NO_ACTION (0) and RELOAD_ASSOCIATED_SYSTEMS (8) are left out.
        for (final BaseNativeBridgeFeature feature : features.values()) {
            if (feature.isSupported()) {
                featureIntegers.add(feature.getFeatureEnum().getValue());
            }
        }

        // Serialized as a plain JSON array of numbers, such as [1,2,3], in whatever order the map
        // yielded.
        return gson.toJson(featureIntegers);
    }
}
