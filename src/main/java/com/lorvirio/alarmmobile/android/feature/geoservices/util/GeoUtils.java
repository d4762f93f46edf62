package com.lorvirio.alarmmobile.android.feature.geoservices.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.RequestPreferencesAdapter;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Utility methods that are used as helpers for geofencing.
 */

public class GeoUtils {

    /**
     * Base-2 logarithm is taken as ln(x) / LN_2, so each zoom level step doubles the scale.
     */
    public static final double LN_2 = Math.log(2);
    public static final double BASE_LOG_VALUE = 1.878515625E07;
    /**
     * Zoom bounds for the equator; the max-zoom pair fixes the smallest radius (1609.34 m, one
     * mile, or 1500 m) and the min-zoom pair the largest (100 times those).
     */
    public static final float MAX_ZOOM_MI = (float) (Math.log(BASE_LOG_VALUE / 1609.34) / LN_2);
    public static final float MAX_ZOOM_KM = (float) (Math.log(BASE_LOG_VALUE / 1500.0) / LN_2);
    public static final float MIN_ZOOM_MI = (float) (Math.log(BASE_LOG_VALUE / 160934.0) / LN_2);
    public static final float MIN_ZOOM_KM = (float) (Math.log(BASE_LOG_VALUE / (100 * 1500.0)) / LN_2);


    /**
     * Compute a point given a starting point and a bearing and a distance.
     *
     * @param position The starting point.
     * @param distance The distance in meters.
     * @param bearing  The bearing in degrees. A value of 0/360 is due north,
     *                 180 is due south, 90 is due east, 270 is due west.
     * @return The end point.
     */
    public static LatLng computeOffsetPosition(LatLng position, double distance, double bearing) {
        // Angular distance in radians on a sphere of mean radius 6371009 m; 1000 m gives about
        // 0.000157 rad.
        double distanceOverR = distance / 6371009;
        double headingRadians = Math.toRadians(bearing);
        double latitude = Math.toRadians(position.latitude);
        double longitude = Math.toRadians(position.longitude);
        double distanceOverRCosine = Math.cos(distanceOverR);
        double distanceOverRSine = Math.sin(distanceOverR);
        double latitudeSine = Math.sin(latitude);
        double latitudeCosine = Math.cos(latitude);
        // This is the sine of the destination latitude, not an angle; asin below turns it into
        // one.
        double latitude2 = distanceOverRCosine * latitudeSine + distanceOverRSine * latitudeCosine * Math.cos(headingRadians);
        // The longitude result is not wrapped, so crossing the antimeridian can yield values
        // beyond 180 or below -180 degrees.
        double longitude2 = longitude + Math.atan2(distanceOverRSine * latitudeCosine * Math.sin(headingRadians),
                distanceOverRCosine - latitudeSine * latitude2);
        return new LatLng(Math.toDegrees(Math.asin(latitude2)), Math.toDegrees(longitude2));
    }

    /**
     * Calculate the true radius of a circle given a center point and a zoom level.
     *
     * @param zoomLevel The zoom level of the map. Higher numbers mean zoomed in, lower means zoomed out.
     * @param latitude  The latitude where the map center is.
     * @return The radius of the circle in meters.
     */
    public static double calculateFenceRadius(float zoomLevel, double latitude) {
        // Equatorial circumference 40075000 m times cos(latitude) over 2^zoom * 256 is metres per
        // pixel; the factor 120 treats the fence as 120 pixels. At zoom 15 on the equator this is
        // about 573 m.
        return Math.cos(latitude * Math.PI / 180D) * 40075000d * 120 / (Math.pow(2D, zoomLevel) * 256D);
    }

    /**
     * Inverse of the radius formula: radius shrinks by half per zoom step, scaled by
     * cos(latitude). A zero radius gives infinity, and |latitude| of 90 gives a log of zero.
     */
    public static float getZoomLevel(double latitude, double radius) {
        return (float) (Math.log(Math.cos(latitude * Math.PI / 180) * BASE_LOG_VALUE / radius) / LN_2);
    }

    /**
     * Pixel radius of a circle of the given metres at this zoom; the int cast truncates toward
     * zero.
     */
    public static int calculateCircleRadius(double latitude, double radius, float zoom) {
        return (int) (256 * radius * Math.pow(2, zoom) / (40075000 * Math.cos(latitude * Math.PI / 180)));
    }

    /**
     * Adding log2(cos(latitude)) shifts the equatorial bound, since ground scale at a given zoom
     * shrinks with cos(latitude).
     */
    public static float getMaxZoomLevel(double latitude, boolean isMetricSystem) {
        return (float) (Math.log(Math.cos(latitude * Math.PI / 180)) / LN_2 + (isMetricSystem ? MAX_ZOOM_KM : MAX_ZOOM_MI));
    }

    public static float getMinZoomLevel(double latitude, boolean isMetricSystem) {
        return (float) (Math.log(Math.cos(latitude * Math.PI / 180)) / LN_2 + (isMetricSystem ? MIN_ZOOM_KM : MIN_ZOOM_MI));
    }

    /**
     * Radius is in metres; it is divided by 1000 for km or by 1609.34 for miles before formatting.
     */
    public static String getRadiusText(double radius, boolean isMetricSystem, Context context) {
        if (isMetricSystem) {
            return context.getString(R.string.edit_fence_radius_km, radius / 1000.0);
        }
        else {
            return context.getString(R.string.edit_fence_radius_mi, radius / 1609.34);
        }
    }

    public static RequestProcessor buildRequestProcessor(Context context) {

        RequestProcessor requestProcessor =
                new RequestProcessor(AlarmMobileSettings.getServerUrl(), AlarmMobile.getApplicationInstance(),
                        new RequestPreferencesAdapter(context), new OffSiteRequestProcessorImpl(context));

        return requestProcessor;
    }
}
