/*
 * Holds current system status from the web service: alarm, trouble, arming state and sensor status
 * lists, plus flags for the status screen. It can be built empty for parsing, or copied from a
 * dashboard response. equals and hashCode compare the four lists and two of the booleans, so two
 * responses with the same content are equal. process, run after the base processing, derives the
 * two sensor flags from the sensor list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class GetCurrentStatusNewResponse extends BaseResponse {

    private ArrayList<AlarmItem> mAlarmItems;

    private ArrayList<TroubleItem> mTroubleItems;

    private ArrayList<ArmingStateItem> mArmingStateItems;

    private ArrayList<SensorStatusItem> mSensorStatusItems;

    /**
     * Set in process from the sensor list. It is not part of equals or hashCode.
     */
    private boolean mHasNonSecuritySensors;

    /**
     * True only when at least one non-security sensor exists and every such sensor is a flex
     * sensor.
     */
    private boolean mHasOnlyFlexSensors;

    private boolean mHasSearchRadius;

    private boolean mShouldShowTroubleBeepsRow;

    public boolean getShouldShowTroubleBeepsRow() {

        return mShouldShowTroubleBeepsRow;
    }

    public void setShouldShowTroubleBeepsRow(boolean hasTroubleBeepsRow) {

        mShouldShowTroubleBeepsRow = hasTroubleBeepsRow;
    }

    public ArrayList<AlarmItem> getAlarmItems() {

        return mAlarmItems;
    }

    public void setAlarmItems(ArrayList<AlarmItem> alarmItems) {

        mAlarmItems = alarmItems;
    }

    public void setTroubleItems(ArrayList<TroubleItem> troubleItems) {

        mTroubleItems = troubleItems;
    }

    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems) {

        mArmingStateItems = armingStateItems;
    }

    public void setSensorStatusItems(ArrayList<SensorStatusItem> sensorStatusItems) {

        mSensorStatusItems = sensorStatusItems;
    }

    public boolean hasNonSecuritySensors() {

        return mHasNonSecuritySensors;
    }

    public void setHasNonSecuritySensors(boolean hasNonSecuritySensors) {

        mHasNonSecuritySensors = hasNonSecuritySensors;
    }

    public boolean hasOnlyFlexSensors() {

        return mHasOnlyFlexSensors;
    }

    public void setHasOnlyFlexSensors(boolean hasOnlyFlexSensors) {

        mHasOnlyFlexSensors = hasOnlyFlexSensors;
    }

    public GetCurrentStatusNewResponse() {

    }

    /**
     * Copies the token status, the four lists and the trouble beeps flag from whatever the
     * dashboard getters return. The sensor flags are left false until process runs.
     */
    public GetCurrentStatusNewResponse(GetDashboardResponse dashboardRes) {

        this.setTokenStatus(dashboardRes.getTokenStatus());
        this.setAlarmItems(dashboardRes.getAlarmItems());
        this.setTroubleItems(dashboardRes.getTroubleItems());
        this.setArmingStateItems(dashboardRes.getArmingStateItems());
        this.setSensorStatusItems(dashboardRes.getSensorStatusItems());
        this.setShouldShowTroubleBeepsRow(dashboardRes.getShouldShowTroubleBeepsRow());
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // An exact class match is required, so an instance of a subclass is never equal to this
        // class.
        if (o == null || GetCurrentStatusNewResponse.class != o.getClass()) return false;

        GetCurrentStatusNewResponse response = (GetCurrentStatusNewResponse) o;

        if (mHasSearchRadius != response.mHasSearchRadius) return false;
        if (mShouldShowTroubleBeepsRow != response.mShouldShowTroubleBeepsRow) return false;
        // Each list is compared with its own equals, which for lists means the same elements in
        // the same order. A null list matches only another null list.
        if (mAlarmItems != null ? !mAlarmItems.equals(response.mAlarmItems) : response.mAlarmItems != null)
            return false;
        if (mTroubleItems != null ? !mTroubleItems.equals(response.mTroubleItems) : response.mTroubleItems != null)
            return false;
        // Like the other lists, this one is null-checked. An unset mArmingStateItems matches
        // only another unset list.
        if (mArmingStateItems != null ? !mArmingStateItems.equals(response.mArmingStateItems) : response.mArmingStateItems != null)
            return false;
        return mSensorStatusItems != null ? mSensorStatusItems.equals(response.mSensorStatusItems) : response.mSensorStatusItems == null;
    }

    @Override
    public int hashCode() {

        // Combines the same fields that equals compares, using the usual multiply-by-31 chaining,
        // so equal responses hash the same.
        int result = mAlarmItems != null ? mAlarmItems.hashCode() : 0;
        result = 31 * result + (mTroubleItems != null ? mTroubleItems.hashCode() : 0);
        result = 31 * result + (mArmingStateItems != null ? mArmingStateItems.hashCode() : 0);
        result = 31 * result + (mSensorStatusItems != null ? mSensorStatusItems.hashCode() : 0);
        result = 31 * result + (mHasSearchRadius ? 1 : 0);
        result = 31 * result + (mShouldShowTroubleBeepsRow ? 1 : 0);
        return result;
    }

    /**
     * Must run after the sensor list is set, since the two flags are computed from it here rather
     * than parsed.
     */
    @Override
    public void process(AlarmApplication application, ModelManager modelManager, IMultiSystemAccessManager msaManager) {

        super.process(application, modelManager, msaManager);

        if (mSensorStatusItems != null) {

            // Keeps only the sensors that report they are not security sensors.
            List<SensorStatusItem> nonSecuritySensors = CollectionsKt.filterNot(mSensorStatusItems, (item) -> {
                return item.isSecuritySensor();
            });

            boolean hasNonSecuritySensors = !nonSecuritySensors.isEmpty();
            // The emptiness guard is needed because all() is true for an empty list. For example,
            // sensors [security, flex] give both flags true, and sensors [security] give both
            // false.
            boolean hasOnlyFlexSensors = hasNonSecuritySensors && CollectionsKt.all(nonSecuritySensors, (item) -> {
                return item.isFlexSensor();
            });

            this.setHasNonSecuritySensors(hasNonSecuritySensors);
            this.setHasOnlyFlexSensors(hasOnlyFlexSensors);
        } else {
            // With no sensor list, both flags are reset to false rather than left at their earlier
            // values.
            this.setHasNonSecuritySensors(false);
            this.setHasOnlyFlexSensors(false);
        }

    }
}
