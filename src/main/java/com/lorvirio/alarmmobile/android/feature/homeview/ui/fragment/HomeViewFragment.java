/*
 * Shows the home view page in a web view and opens a device control when the page reports an icon
 * tap. JavaScript is enabled, and a web view client drives the progress bar while the page loads.
 * Page script passes a JSON message to onIconClick, which pulls out the device id and device type
 * and hands them to launchDialogForDeviceType. That method looks the device up in the matching
 * cached list response and either shows its dialog or, for a doorbell camera, starts a live
 * stream; when nothing matches, nothing is shown.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDialogFragment;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightDialogFragment;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LockDialogFragment;
import com.lorvirio.alarmmobile.android.feature.security.ui.fragment.ArmingDialogFragment;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.dialog.ThermostatDialogFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.BaseDeviceDialogFragment;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewFragment extends AlarmWebViewFragment {
    /**
     * Returning true has the base fragment run the page's script, and onIconClick below depends on
     * that script.
     */
    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    /**
     * Supplies the client that ties page loading to this fragment's progress bar.
     */
    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new HomeViewWebViewClient();
    }

    /**
     * Shows the progress bar while the home view page loads.
     */
    private class HomeViewWebViewClient extends AlarmWebViewClient {
        /**
         * mProgressBar is read when the client is built, so it must already be set by the time
         * getWebViewClient is called.
         */
        HomeViewWebViewClient() {
            super(HomeViewFragment.this, mProgressBar);
        }
    }

    private class HomeViewJavascriptInterface {

        @JavascriptInterface
        @SuppressLint("unused")
        public void onIconClick(String msg) {
            try {
                // The message nests JSON inside a string. For example,
                // {"deviceId":42,"deviceTags":{"tags":"{\"deviceTypeEnum\":20}"}} yields id 42.
                // The tags string is then parsed again to give type 20, and 20 opens the
                // thermostat case.
                JSONObject jsonObject = new JSONObject(msg);
                int deviceId = jsonObject.getInt(JSON_KEY_DEVICE_ID);
                String tags = jsonObject.getJSONObject(JSON_KEY_DEVICE_TAGS).getString(JSON_KEY_TAGS);
                JSONObject tagsJson = new JSONObject(tags);
                int deviceType = tagsJson.getInt(JSON_KEY_DEVICE_TYPE_ENUM);
                launchDialogForDeviceType(deviceType, deviceId);
            }
            catch (JSONException e) {
                BaseLogger.e("Could not parse homeview json: " + msg);
            }
        }

        /**
         * Keys the page's icon-click message must contain; the first two are read from the outer
         * object.
         */
        private static final String JSON_KEY_DEVICE_ID = "deviceId";
        private static final String JSON_KEY_DEVICE_TAGS = "deviceTags";
        private static final String JSON_KEY_TAGS = "tags";
        private static final String JSON_KEY_DEVICE_TYPE_ENUM = "deviceTypeEnum";

    }

    /**
     * For each supported type, this looks for deviceId in that type's cached list response. A null
     * cache or no matching item leaves fragment null, so no dialog appears.
     */
    private void launchDialogForDeviceType(int deviceType, int deviceId) {
        BaseDeviceDialogFragment fragment = null;
        switch (deviceType) {
            case 20: // thermostat
                GetThermostatsListResponse thermostatsListResponse = getCachedResponse(GetThermostatsListResponse.class);
                if (thermostatsListResponse != null) {
                    for (ThermostatItem item : thermostatsListResponse.getThermostatsList()) {
                        if (item.getId() == deviceId) {
                            // Unlike the other cases, this passes getListenerTag so the dialog can
                            // report back to this fragment. The loop also has no break, so every
                            // item is checked.
                            fragment = ThermostatDialogFragment.newInstance(item.getId(), getListenerTag(), 3, "Dashboard");
                        }
                    }
                }
                break;
            case 18: // security system
                GetSecuritySystemListResponse armingResponse = getCachedResponse(GetSecuritySystemListResponse.class);
                if (armingResponse != null) {
                    for (ArmingStateItem item : armingResponse.getArmingStateItems()) {
                        // Matches on the item's device id, but opens the dialog with item.getId(),
                        // which is a separate id.
                        if (item.getDeviceId() == deviceId) {
                            fragment = ArmingDialogFragment.newInstance(item.getId(), 1, "Dashboard");
                            break;
                        }
                    }
                }
                break;
            case 28: // light
                GetLightsListResponse lightsListResponse = getCachedResponse(GetLightsListResponse.class);
                if (lightsListResponse != null) {
                    for (LightItem item : lightsListResponse.getLightsList()) {
                        // Lights are matched and opened by their light id rather than by a device
                        // id.
                        if (item.getLightId() == deviceId) {
                            fragment = LightDialogFragment.newInstance(item.getLightId(), 1, "Dashboard");
                            break;
                        }
                    }
                }
                break;
            case 21: // lock
                GetLocksListResponse locksListResponse = getCachedResponse(GetLocksListResponse.class);
                if (locksListResponse != null) {
                    for (LockItem item : locksListResponse.getLocksList()) {
                        if (item.getId() == deviceId) {
                            fragment = LockDialogFragment.newInstance(item.getId(), 1, "Dashboard");
                            break;
                        }
                    }
                }
                break;
            // A doorbell camera opens no dialog and instead starts the stream activity directly.
            case 11: // doorbell camera
                GetDoorbellCameraListResponse doorbellResponse = getCachedResponse(GetDoorbellCameraListResponse.class);
                if (doorbellResponse != null) {
                    for (CameraListItem item : doorbellResponse.getDoorbellCameraList()) {
                        if (item.getDeviceId() == deviceId) {
                            if (hasSufficientPermissions(new LiveVideoPermissionsChecker())) {
                                startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(getAlarmActivity(), item.getDeviceId(), "Home View"));
                            }
                            else {
                                // Without live-video permissions, it shows a message and returns
                                // at once, so no stream is started.
                                showGenericFragmentDialog(R.string.streaming_insufficient_permissions);
                                return;
                            }
                        }
                    }
                }
                break;
            case 36: // garage door
                GetGarageDoorsListResponse garageDoorsListResponse = getCachedResponse(GetGarageDoorsListResponse.class);
                if (garageDoorsListResponse != null) {
                    for (GarageDoorItem item : garageDoorsListResponse.getGarageDoorsList()) {
                        if (item.getId() == deviceId) {
                            fragment = GarageDialogFragment.newInstance(item.getId(), 1, "Dashboard");
                            break;
                        }
                    }
                }
                break;
            // Any type code not listed above is only logged.
            default:
                BaseLogger.w("Unsupported homeview device type: " + deviceType);
                break;
        }
        if (fragment != null) {
            showFragmentDialog(fragment);
        }
    }
}
