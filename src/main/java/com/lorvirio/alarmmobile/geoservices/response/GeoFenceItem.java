/*
 * Models one circular geofence: a center in latitude and longitude, separate inside and outside
 * radii in meters, and fence, customer and rep IDs. serialize and the JSONObject constructor use
 * the same eight keys, so an item written by one can be read back by the other. isInside and
 * isOutside measure the distance from the center with Location.distanceBetween and test it against
 * different radii, so when the inside radius is smaller than the outside one, a band between the
 * two counts as neither inside nor outside.
 */
package com.lorvirio.alarmmobile.geoservices.response;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceItem {

    private long mFenceId;
    private String mFenceName;
    private int mCustomerId;
    private int mCustomerRepId;
    private double mCenterLatitude;
    private double mCenterLongitude;
    private int mInsideRadiusMeters;
    private int mOutsideRadiusMeters;

    public GeoFenceItem() {
    }

    /**
     * Writes all eight fields under the keys that the JSONObject constructor reads back.
     */
    public JSONObject serialize() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("fenceId", mFenceId);
            obj.put("fenceName", mFenceName);
            obj.put("customerId", mCustomerId);
            obj.put("customerRepId", mCustomerRepId);
            obj.put("centerLatitude", mCenterLatitude);
            obj.put("centerLongitude", mCenterLongitude);
            obj.put("insideRadiusMeters", mInsideRadiusMeters);
            obj.put("outsideRadiusMeters", mOutsideRadiusMeters);
        } catch (JSONException e) {
        }
        return obj;
    }

    /**
     * Reads the fields from the keys serialize writes. Any required key that is missing or has the
     * wrong type makes its getter throw; the exception is printed, and that field and every field
     * read after it keep their default of zero or null.
     */
    public GeoFenceItem(JSONObject obj) {
        try {
            mFenceId = obj.getLong("fenceId");
            // A JSON null name becomes a Java null rather than the string form that getString
            // would return.
            mFenceName = obj.isNull("fenceName") ? null : obj.getString("fenceName");
            mCustomerId = obj.getInt("customerId");
            // optInt gives 0 when the key is absent, so parsing goes on instead of throwing and
            // leaving the later fields unset.
            mCustomerRepId = obj.optInt("customerRepId"); // may not be present in JSON object
            mCenterLatitude = obj.getDouble("centerLatitude");
            mCenterLongitude = obj.getDouble("centerLongitude");
            mInsideRadiusMeters = obj.getInt("insideRadiusMeters");
            mOutsideRadiusMeters = obj.getInt("outsideRadiusMeters");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getFenceId() {
        return mFenceId;
    }

    public String getFenceName() {
        return mFenceName;
    }

    public double getCenterLatitude() {
        return mCenterLatitude;
    }

    public double getCenterLongitude() {
        return mCenterLongitude;
    }

    public int getInsideRadiusMeters() {
        return mInsideRadiusMeters;
    }

    public void setFenceId(long mFenceID) {
        this.mFenceId = mFenceID;
    }

    public void setFenceName(String mFenceName) {
        this.mFenceName = mFenceName;
    }

    public void setCustomerId(int mCustomerID) {
        this.mCustomerId = mCustomerID;
    }

    public void setCenterLatitude(double mCenterLatitude) {
        this.mCenterLatitude = mCenterLatitude;
    }

    public void setCenterLongitude(double mCenterLongitude) {
        this.mCenterLongitude = mCenterLongitude;
    }

    public void setInsideRadiusMeters(int mInsideRadiusMeters) {
        this.mInsideRadiusMeters = mInsideRadiusMeters;
    }

    public void setOutsideRadiusMeters(int mOutsideRadiusMeters) {
        this.mOutsideRadiusMeters = mOutsideRadiusMeters;
    }

    /**
     * returns true if the provided location is within this fence as defined by its mInsideRadiusMeters
     *
     * @param location the location to check
     * @return true if the provided location is within this fence
     */
    public boolean isInside(Location location) {
        float[] results = new float[1];
        // distanceBetween writes the distance between the center and the location, in meters, into
        // results[0].
        Location.distanceBetween(mCenterLatitude, mCenterLongitude, location.getLatitude(), location.getLongitude(), results);

        // The comparison is strict and ignores the fix's accuracy, so a point exactly on the
        // inside radius is not inside.
        return results[0] < mInsideRadiusMeters;
    }

    /**
     * returns true if the provided location is outside of this fence as defined by its mOutsideRadiusMeters
     *
     * @param location the location to check
     * @return true if the provided location is outside this fence
     */
    public boolean isOutside(Location location) {
        final float[] results = new float[1];
        final float accuracyMeters = location.getAccuracy();
        Location.distanceBetween(mCenterLatitude, mCenterLongitude, location.getLatitude(), location.getLongitude(), results);
        // Accuracy widens the outside radius so that an uncertain fix is not taken as outside; for
        // example, with radius 200 and accuracy 30 the point must be more than 230 m from the
        // center.
        return results[0] > mOutsideRadiusMeters + accuracyMeters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeoFenceItem)) return false;

        GeoFenceItem that = (GeoFenceItem) o;

        // Equal only when all eight fields match; the name is compared null-safely, so two null
        // names count as equal.
        return mFenceId == that.mFenceId
                && mCustomerId == that.mCustomerId
                && mCustomerRepId == that.mCustomerRepId
                && mCenterLatitude == that.mCenterLatitude
                && mCenterLongitude == that.mCenterLongitude
                && mInsideRadiusMeters == that.mInsideRadiusMeters
                && mOutsideRadiusMeters == that.mOutsideRadiusMeters
                && !(mFenceName != null ? !mFenceName.equals(that.mFenceName) : that.mFenceName != null);

    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

}
