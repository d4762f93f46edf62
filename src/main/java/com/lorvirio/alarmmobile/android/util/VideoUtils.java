/*
 * Camera helpers: they pick a stream resolution for each camera, build the resolution request,
 * test a session expiry time against the current UTC time, scan camera lists for a capability,
 * pick one camera out of a list, and turn a child view's position into fractions of its parent.
 * The resolution comes from the per-MAC map held in the session info. When that map has no entry,
 * it falls back to a value chosen by network type. The three capability checks pass their own
 * predicate to one shared loop.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class VideoUtils {


    public static String EXPIRED_TOKEN = "EXPIRED_TOKEN";

    public static int getResolutionForCamera(Context context, CameraListItem camera)
    {
        // Looks up the stored resolution for this camera's MAC address in the session's resolution
        // map. A result of -1 is taken as no stored choice, and the auto-mode rule below is used
        // instead.
        int resolution = new VideoResolutionMap(AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getVideoResolutions()).getResolution(camera.getMacAddress());
        if (resolution == -1)
        {
            resolution = determineResolutionForAutoMode(context);
        }
        return resolution;
    }

    private static int determineResolutionForAutoMode(Context context)
    {
        // Auto mode returns 2 when Connectivity reports a Wi-Fi connection and 1 otherwise.
        return Connectivity.isConnectedWifi(context) ? 2 : 1;
    }

    public static SetCameraResolutionRequest getRtspResolutionRequestForCamera(CameraListItem camera, Context context, int customerId) {
        // Returns null for cameras without mobile resolution command support, so callers must
        // check the result before sending it.
        if (camera.supportsMobileResolutionCommands()) {
            return new SetCameraResolutionRequest(customerId, camera.getMacAddress(),getResolutionForCamera(context, camera),1);
        }
        return null;
    }


    /**
     * Check If the session token is valid.
     * @param expirationTime Time when the session expires.
     * @return Boolean regarding whether the session is valid.
     */
    public static boolean isTokenValid(String expirationTime) {
        // Parses the GMT XML-format expiry string and compares it with the current UTC time. The
        // token counts as valid only when isDateABeforeDateB reports that now is before the
        // expiry.
        Date sessionTokenExpiration = BaseStringUtils.parseGmtXmlDate(expirationTime);
        Date currentTime = BaseDateUtils.getCurrentTimeUtc();

        BaseLogger.d("sessionTokenExipration in millis: " + sessionTokenExpiration.getTime());
        BaseLogger.d("currentTime in millis: " + currentTime.getTime());

        boolean isTokenValid = BaseDateUtils.isDateABeforeDateB(currentTime, sessionTokenExpiration);
        BaseLogger.d("isTokenValid: " + isTokenValid);

        return isTokenValid;
    }

    /**
     * Each of these three checks passes a different capability predicate to containsCameraFeature.
     * Each is true when at least one camera in the list has that capability.
     */
    public static boolean containsVolumeAdjustmentCamera(ArrayList<CameraListItem> cameras) {
        return containsCameraFeature(cameras, new Function1<CameraListItem, Boolean>() {
            @Override
            public Boolean invoke(CameraListItem input) {
                return input.supportsVolumeAdjustment();
            }
        });
    }

    public static boolean containsResolutionCommands(List<CameraListItem> cameras) {
        return containsCameraFeature(cameras, new Function1<CameraListItem, Boolean>() {
            @Override
            public Boolean invoke(CameraListItem input) {
                return input.supportsMobileResolutionCommands();
            }
        });
    }

    public static boolean containsCameraCalibration(List<CameraListItem> cameras) {
        return containsCameraFeature(cameras, new Function1<CameraListItem, Boolean>() {
            @Override
            public Boolean invoke(CameraListItem input) {
                return input.supportsCameraCalibration();
            }
        });
    }

    /**
     * Returns false for a null or empty list. It stops at the first camera the predicate accepts,
     * so later cameras are never tested.
     */
    private static boolean containsCameraFeature(List<CameraListItem> cameras, Function1<CameraListItem, Boolean> feature) {
        if (cameras == null) return false;

        for (CameraListItem camera : cameras) {
            if (feature.invoke(camera)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends at most one camera to filteredCameraList: the first whose device id equals cameraId.
     * It does not clear the target list or check what is already in it, so repeated calls can add
     * the same camera again.
     */
    public static void filterCameraList(List<CameraListItem> originalCameraList, List<CameraListItem> filteredCameraList, int cameraId) {
        for (CameraListItem item : originalCameraList) {
            if (item.getDeviceId() == cameraId) {
                filteredCameraList.add(item);
                break;
            }
        }
    }

    /**
     * Same as the device-id overload, but matches on MAC address with case-sensitive
     * String.equals. A null mac argument matches nothing.
     */
    public static void filterCameraList(List<CameraListItem> originalCameraList, List<CameraListItem> filteredCameraList, String mac) {
        for (CameraListItem item : originalCameraList) {
            if (item.getMacAddress().equals(mac)) {
                filteredCameraList.add(item);
                break;
            }
        }
    }

    public static double[] computeCenterCoordinates(View parent, View child, float scaleFactor) {
        Rect childBounds = new Rect();
        Rect bounds = new Rect(parent.getLeft(), parent.getTop(),
                parent.getRight(), parent.getBottom());

        // getHitRect fills childBounds with the child's hit rectangle in the parent's coordinates.
        // Only the absolute values of its left and top are used below.
        child.getHitRect(childBounds);

        // The edge sums are ints, so halving truncates before the widening to double. Example: a
        // parent spanning 0..1080 gives 540. A child whose hit rect starts at -200 gives an
        // xCenter of 740. With scaleFactor 2 the x fraction is 740 / 2 / 1080 ≈ 0.343.
        double centerXPosition = (bounds.left + bounds.right) / 2;
        double centerYPosition = (bounds.top + bounds.bottom) / 2;
        double xCenter = Math.abs(childBounds.left) + centerXPosition;
        double yCenter = Math.abs(childBounds.top) + centerYPosition;

        // The divisors are the parent's right and bottom coordinates. These equal its width and
        // height when its left and top are 0.
        return new double[]{((double) xCenter / scaleFactor) / bounds.right, ((double) yCenter / scaleFactor) / bounds.bottom};
    }
}
