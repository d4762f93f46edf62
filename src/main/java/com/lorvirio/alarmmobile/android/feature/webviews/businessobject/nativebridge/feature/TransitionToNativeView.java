/*
 * Turns a web page's request into a native screen change: reads the integer "nativeViewId" from
 * the JSON, maps it through NativeViewEnum.fromInt, builds the matching native view object and
 * hands it to the feature host's transitionToNativeView. Thermostat, doorbell and car settings are
 * bound to a device and also need a "deviceID", which getDeviceId parses to an int, with -1
 * meaning no usable ID. Unlisted views and unusable IDs produce an error response instead of a
 * transition; a successful transition returns null, as the confirmation dialog feature also does.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewEnum;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.AudioSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.CameraInstall;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.CarSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.DoorbellInstall;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.DoorbellSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.GeoServicesSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.Home;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.PanelSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.ThermostatSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.Thermostats;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.VideoSettings;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.json.JSONObject;

/**
 * Web View call from an Ember page to transition to a native view.
 * <p>
 * Used to help do transitions.
 */
public class TransitionToNativeView extends BaseNativeBridgeFeature {
    /**
     * Constructor
     */
    TransitionToNativeView() {
        // Binds this handler to the TRANSITION_TO_NATIVE_VIEW identifier held by the base class.
        super(NativeBridgeFeatureEnum.TRANSITION_TO_NATIVE_VIEW);
    }

    /**
     * Create the NativeViewInstance and then call its .transition() method.
     *
     * @param features The collection of Ember features that this class can interact with.
     * @param data The JSON data object sent from javascript in an "execute" call.
     */
    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature features, JSONObject data) {

        // A missing or non-numeric "nativeViewId" falls back to UNKNOWN's integer value rather
        // than throwing.
        int nativeViewId = data.optInt("nativeViewId", NativeViewEnum.UNKNOWN.getValue());
        NativeViewEnum nativeViewEnum = NativeViewEnum.fromInt(nativeViewId);
        NativeViewInterface nativeView;

        switch (nativeViewEnum) {
            case HOME:
                nativeView = new Home();
                break;
            case DOORBELL_INSTALL:
                nativeView = new DoorbellInstall();
                break;
            case CAMERA_INSTALL:
                nativeView = new CameraInstall();
                break;
            case THERMOSTATS:
                nativeView = new Thermostats();
                break;
            case PANEL_SETTINGS:
                nativeView = new PanelSettings();
                break;
            // The braces give each device case its own scope for its device ID local.
            case THERMOSTAT_SETTINGS: {
                // Views tied to a device need a parsable "deviceID"; without one no view is built
                // and an error response is returned.
                int thermostatDeviceId = getDeviceId(data);
                if (thermostatDeviceId != -1) {
                    nativeView = new ThermostatSettings(thermostatDeviceId);
                } else {
                    nativeView = null;
                }
                break;
            }
            case GEOSERVICES_SETTINGS:
                nativeView = new GeoServicesSettings();
                break;
            case VIDEO_SETTINGS:
                nativeView = new VideoSettings();
                break;
            case DOORBELL_SETTINGS: {
                int doorbellDeviceId = getDeviceId(data);
                if (doorbellDeviceId != -1) {
                    // The doorbell view also takes "macAddress", passed as an empty string when
                    // the key is absent.
                    nativeView = new DoorbellSettings(doorbellDeviceId, data.optString("macAddress", ""));
                } else {
                    nativeView = null;
                }
                break;
            }
            case AUDIO_SETTINGS:
                nativeView = new AudioSettings();
                break;
            case CAR_SETTINGS: {
                int carDeviceId = getDeviceId(data);
                if (carDeviceId != -1) {
                    nativeView = new CarSettings(carDeviceId);
                } else {
                    nativeView = null;
                }
                break;
            }
            // Reached by UNKNOWN and by any other enum constant not listed above; the same message
            // is logged and returned to the page.
            default:
                String errorMessage = "Trying to transition from Ember WebView to unknown NativeViewEnum: " + nativeViewEnum.toString();
                BaseLogger.e(errorMessage);
                return getErrorResponse(errorMessage);
        }

        // Null only for device views whose ID failed to parse; those return an error
        // response.
        if (nativeView != null) {
            // For EmberWebViewFragment this ends in nativeView.transition(getAlarmActivity()), so
            // the view object decides how the native screen opens.
            features.transitionToNativeView(nativeView);
        } else {
            return getErrorResponse("Invalid device ID when transitioning to NativeViewEnum: " + nativeViewEnum.toString());
        }

        return null;
    }

    /**
     * optString yields an empty string for a missing key, and parseInt throws on it, so a missing
     * ID is caught and becomes -1. For example, "42" or the number 42 both give 42, while "abc"
     * gives -1. An ID sent as "-1" cannot be told apart from a failed parse.
     */
    private int getDeviceId(JSONObject data) {
        int deviceId = -1;
        try {
            deviceId = Integer.parseInt(data.optString("deviceID"));
        } catch (NumberFormatException e) {
            BaseLogger.e("Invalid device ID in JSON data object when transitioning from EmberWebView: " + e.toString());
        }
        return deviceId;
    }
}
