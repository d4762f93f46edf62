/*
 * Holds the data for one dashboard response and hands it to feature-specific response handlers.
 * Most lists and scalar values live in private fields that are set and read through plain setters
 * and getters, which store and return the same references. When process runs, it first runs the
 * base handling. It then wraps this same instance in one feature response after another and calls
 * each one's process, in a fixed order, with the same three arguments. The thermostat, water valve
 * and system reminder steps also read the lists back after their handler runs, and may queue
 * follow-up requests on the application's request processor or start reminder polling.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem;
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.businesshour.webservice.response.GetBusinessHourEventHistoryResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.DailySummaryActivityLevelEnum;
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.DashboardTileItem;
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.GetDashboardTileSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.TodaySolarProductionData;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.listener.TransitionSystemReminderStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse;
import com.lorvirio.alarmmobile.android.feature.temperaturesensors.TemperatureSensorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatsListRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.listener.GetWaterListRequestListener;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Every setter stores the reference it is given and every getter returns that same object, so a
 * list obtained from a getter and then changed also changes what this response holds. Object
 * fields stay null, ints 0 and booleans false until their setter is called.
 */
public class GetDashboardResponse extends BaseResponse {

    /**
     * The list fields below are not initialized here, so a getter returns null for any list whose
     * setter was never called.
     */
    private ArrayList<AlarmItem> mAlarmItems;
    private ArrayList<ArmingStateItem> mArmingStateItems;
    private ArrayList<SensorStatusItem> mSensorStatusItems;
    private ArrayList<WellnessBehaviorItem> mBehaviorList;
    /**
     * These three lists share the EventHistoryItem type but are kept apart, and each setter writes
     * only its own field.
     */
    private ArrayList<EventHistoryItem> mLastImageUploads;
    private ArrayList<EventHistoryItem> mBusinessHourEventHistoryItems;
    private ArrayList<EventHistoryItem> mMostRecentEventHistoryItems;
    private ArrayList<DashboardCardListItem> mDashboardCardList;
    private String mMostRecentBehaviorDate;
    /**
     * These int values are stored exactly as set and are not checked against any range here.
     */
    private int mPanelType;
    private int mUpsellOfferId;
    private int mEventMessageId;
    private boolean mHasIrrigationAccessToken;
    private boolean mShouldShowTroubleBeepsRow;
    /**
     * This is an int rather than a boolean, so callers of shouldPromptToRateApp get the raw number
     * and must decide for themselves how to read it.
     */
    private int mShouldPromptToRateApp;
    private int mDistanceUnits;
    private int mBusinessHourEventFilterType;
    private ArrayList<LockItem> mLockItems;
    private ArrayList<LightItem> mLightItems;
    private ArrayList<LightGroupItem> mLightGroupItems;
    private ArrayList<TroubleItem> mTroubleItems;
    private ArrayList<GarageDoorItem> mGarageDoorItems;
    private ArrayList<PanicItem> mPanicItems;
    private ArrayList<GateItem> mGateItems;
    private ArrayList<ThermostatItem> mThermostatItems;
    private ArrayList<RemoteTemperatureSensorItem> mRemoteTemperatureSensorItems;
    /**
     * Camera and doorbell camera items share the CameraListItem type but have separate fields,
     * setters and getters.
     */
    private ArrayList<CameraListItem> mCameraItems;
    private ArrayList<CameraListItem> mDoorbellCameraItems;
    /**
     * This is declared as a List rather than an ArrayList, so its setter accepts any List
     * implementation; the same is true of the care receiver list further down.
     */
    private List<CameraGroupItem> mCameraGroupItems;
    private ArrayList<ImageSensorCameraItem> mImageSensorCameraItems;
    private ArrayList<CarItem> mCarItems;
    private ArrayList<WaterMeterValveItem> mWaterMeterValveItems;
    private ArrayList<WaterSensorItem> mWaterSensorItems;
    private ArrayList<SumpPumpItem> mSumpPumpItems;
    /**
     * Both reader fields hold ReaderItem lists, one filled through setReaderItems and the other
     * through setButterflyMXReaderItems.
     */
    private ArrayList<ReaderItem> mReaderItems;
    private ArrayList<ReaderItem> mButterflyMXReaderItems;
    private ArrayList<IrrigationControllerItem> mIrrigationControllerItems;
    private ArrayList<AudioControllerItem> mAudioControllerItems;
    private ArrayList<ActionSet> mActionSets;
    private ArrayList<ShadeItem> mShadeItems;
    private ArrayList<TaskItem> mTaskItems;
    private CancelableAlarm mCancelableAlarm;
    private ArrayList<SystemReminderItem> mSystemReminderItems;
    /**
     * This field holds a whole nested response object. The instance that process builds from this
     * object is a local variable and is not assigned to this field by the code here.
     */
    private GetWeatherForecastSummariesResponse mGetWeatherForecastSummariesResponse;
    private boolean mShowRemoteTempSensorMobileAppCard;
    private DoorbellRecoveryInfo mDoorbellRecoveryInfo;
    /**
     * This tile settings list is separate from mDashboardCardList, which holds
     * DashboardCardListItem entries and has its own setter.
     */
    private ArrayList<DashboardTileItem> mDashboardTileSettingsList;
    private List<AmbientCareReceiverItem> mAmbientCareReceiverItems;
    private TodaySolarProductionData mTodaySolarProductionData;
    /**
     * This is read and written only through setDSActivityLevel and getDSActivityLevel.
     */
    private DailySummaryActivityLevelEnum mDSActivityLevel;


    public void setContactUsText(String contactUsText) {
        mContactUsText = contactUsText;
    }

    public void setLastVideoClips(ArrayList<EventHistoryItem> mLastVideoClips) {
    }

    /**
     * The field is declared after its setter, which Java allows because field order does not limit
     * access inside the class.
     */
    private String mContactUsText;

    public ArrayList<ReaderItem> getReaderItems() {
        return mReaderItems;
    }

    public void setReaderItems(ArrayList<ReaderItem> readers) {
        this.mReaderItems = readers;
    }

    public ArrayList<ReaderItem> getButterflyMXReaderItems() {
        return mButterflyMXReaderItems;
    }

    public void setButterflyMXReaderItems(ArrayList<ReaderItem> readers) {
        this.mButterflyMXReaderItems = readers;
    }

    public String getContactUsText() {
        return mContactUsText;
    }

    /**
     * This returns the int exactly as stored, with no boolean conversion, even though the name
     * reads like a yes or no question.
     */
    public int shouldPromptToRateApp() {
        return mShouldPromptToRateApp;
    }

    public void setShouldPromptToRateApp(int shouldPromptToRateApp) {
        this.mShouldPromptToRateApp = shouldPromptToRateApp;
    }

    public ArrayList<AlarmItem> getAlarmItems() {
        return mAlarmItems;
    }

    public ArrayList<TroubleItem> getTroubleItems() {
        return mTroubleItems;
    }

    public int getPanelType() {
        return mPanelType;
    }

    public ArrayList<ArmingStateItem> getArmingStateItems() {
        return mArmingStateItems;
    }

    public ArrayList<SensorStatusItem> getSensorStatusItems() {
        return mSensorStatusItems;
    }

    public ArrayList<LockItem> getLockItems() {
        return mLockItems;
    }

    public ArrayList<GarageDoorItem> getGarageDoorItems() {
        return mGarageDoorItems;
    }

    public ArrayList<GateItem> getGateItems() {
        return mGateItems;
    }

    public ArrayList<LightItem> getLightItems() {
        return mLightItems;
    }

    public ArrayList<LightGroupItem> getLightGroupItems() {
        return mLightGroupItems;
    }

    public ArrayList<ThermostatItem> getThermostatItems() {
        return mThermostatItems;
    }

    public ArrayList<RemoteTemperatureSensorItem> getRemoteTemperatureSensorItems() {
        return mRemoteTemperatureSensorItems;
    }

    public ArrayList<CameraListItem> getCameraItems() {
        return mCameraItems;
    }

    public List<CameraGroupItem> getCameraGroupItems() {
        return mCameraGroupItems;
    }

    public ArrayList<ImageSensorCameraItem> getImageSensorCameraItems() {
        return mImageSensorCameraItems;
    }

    public ArrayList<EventHistoryItem> getLastImageUploads() {
        return mLastImageUploads;
    }

    /**
     * The getter name differs from the field name; the matching setter is
     * setDashboardCardSettingsList.
     */
    public ArrayList<DashboardCardListItem> getDashboardCardSettings() {
        return mDashboardCardList;
    }

    public ArrayList<CarItem> getCarItems() {
        return mCarItems;
    }

    public ArrayList<WaterMeterValveItem> getWaterMeterValveItems() {
        return mWaterMeterValveItems;
    }

    public ArrayList<WaterSensorItem> getWaterSensorItems() {
        return mWaterSensorItems;
    }

    public ArrayList<SumpPumpItem> getSumpPumpItems() {
        return mSumpPumpItems;
    }

    public ArrayList<ShadeItem> getShadeItems() {
        return mShadeItems;
    }

    public ArrayList<WellnessBehaviorItem> getBehaviorList() {
        return mBehaviorList;
    }

    public ArrayList<EventHistoryItem> getMostRecentEventHistoryItems() {
        return mMostRecentEventHistoryItems;
    }

    public String getMostRecentBehaviorDate() {
        return mMostRecentBehaviorDate;
    }

    public void setGreeting(String greeting) {
    }

    public ArrayList<ActionSet> getActionSets() {
        return mActionSets;
    }

    public int getDistanceUnits() {
        return mDistanceUnits;
    }

    /**
     * The getter keeps the "is" prefix on top of "Has", so search by this exact name.
     */
    public boolean isHasIrrigationAccessToken() {
        return mHasIrrigationAccessToken;
    }

    public ArrayList<IrrigationControllerItem> getIrrigationControllerItems() {
        return mIrrigationControllerItems;
    }

    public ArrayList<EventHistoryItem> getBusinessHourEventHistoryItems() {
        return mBusinessHourEventHistoryItems;
    }

    public ArrayList<SystemReminderItem> getSystemReminderItems() {
        return mSystemReminderItems;
    }

    public void setAlarmItems(ArrayList<AlarmItem> alarmItems) {
        mAlarmItems = alarmItems;
    }

    public void setTroubleItems(ArrayList<TroubleItem> troubleItems) {
        mTroubleItems = troubleItems;
    }

    public void setPanelType(int panelType) {
        mPanelType = panelType;
    }

    public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems) {
        mArmingStateItems = armingStateItems;
    }

    public void setSensorStatusItems(ArrayList<SensorStatusItem> sensorStatusItems) {
        mSensorStatusItems = sensorStatusItems;
    }

    public void setLockItems(ArrayList<LockItem> lockItems) {
        mLockItems = lockItems;
    }

    public void setGarageDoorItems(ArrayList<GarageDoorItem> garageDoorItems) {
        mGarageDoorItems = garageDoorItems;
    }

    public void setGateItems(ArrayList<GateItem> gateItems) {
        mGateItems = gateItems;
    }

    public void setLightItems(ArrayList<LightItem> lightItems) {
        mLightItems = lightItems;
    }

    public void setLightGroupItems(ArrayList<LightGroupItem> lightGroupItems) {
        mLightGroupItems = lightGroupItems;
    }

    public void setActionSets(ArrayList<ActionSet> actionSets) {
        mActionSets = actionSets;
    }

    public void setThermostatItems(ArrayList<ThermostatItem> thermostatItems) {
        mThermostatItems = thermostatItems;
    }

    public void setRemoteTemperatureSensorItems(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems) {
        mRemoteTemperatureSensorItems = remoteTemperatureSensorItems;
    }

    public void setCameraItems(ArrayList<CameraListItem> cameraItems) {
        mCameraItems = cameraItems;
    }

    public void setCameraGroupItems(List<CameraGroupItem> cameraGroupItems) {
        mCameraGroupItems = cameraGroupItems;
    }

    public void setImageSensorCameraItems(ArrayList<ImageSensorCameraItem> imageSensorCameraItems) {
        mImageSensorCameraItems = imageSensorCameraItems;
    }

    public void setLastImageUploads(ArrayList<EventHistoryItem> lastImageUploads) {
        mLastImageUploads = lastImageUploads;
    }

    public void setCarItems(ArrayList<CarItem> carItems) {
        mCarItems = carItems;
    }

    public void setWaterMeterValveItems(ArrayList<WaterMeterValveItem> items) {
        mWaterMeterValveItems = items;
    }

    /**
     * The setter name says "Sensors" while the getter says getWaterSensorItems; both use the same
     * mWaterSensorItems field.
     */
    public void setWaterSensorsItems(ArrayList<WaterSensorItem> items) {
        mWaterSensorItems = items;
    }

    /**
     * Likewise, setSumpPumpsItems and getSumpPumpItems share the mSumpPumpItems field despite
     * their different spellings.
     */
    public void setSumpPumpsItems(ArrayList<SumpPumpItem> items) {
        mSumpPumpItems = items;
    }

    public void setShadeItems(ArrayList<ShadeItem> shadeItems) {
        mShadeItems = shadeItems;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> dashboardCardList) {
        mDashboardCardList = dashboardCardList;
    }

    public void setBehaviorList(ArrayList<WellnessBehaviorItem> behaviorList) {
        mBehaviorList = behaviorList;
    }

    public void setHasSearchRadius(boolean hasSearchRadius) {
    }

    public void setMostRecentEventHistoryItems(ArrayList<EventHistoryItem> mostRecentEventHistoryItems) {
        mMostRecentEventHistoryItems = mostRecentEventHistoryItems;
    }

    /**
     * The raw string is what gets stored, so getMostRecentBehaviorDate returns the text exactly as
     * it was passed in.
     */
    public void setMostRecentBehaviorDate(String mostRecentBehaviorDate) {
        mMostRecentBehaviorDate = mostRecentBehaviorDate;
        BaseStringUtils.parseGmtXmlDate(mostRecentBehaviorDate);
    }

    public void setDistanceUnits(int distanceUnits) {
        mDistanceUnits = distanceUnits;
    }

    public ArrayList<CameraListItem> getDoorbellCameraItems() {
        return mDoorbellCameraItems;
    }

    public void setDoorbellCameraItems(ArrayList<CameraListItem> doorbellCameraItems) {
        mDoorbellCameraItems = doorbellCameraItems;
    }

    public int getUpsellOfferId() {
        return mUpsellOfferId;
    }

    public void setUpsellOfferId(int offerId) {
        mUpsellOfferId = offerId;
    }

    public int getEventMessageId() {
        return mEventMessageId;
    }

    public void setEventMessageId(int eventMessageId) {
        mEventMessageId = eventMessageId;
    }

    public void setHasIrrigationAccessToken(boolean hasIrrigationAccessToken) {
        mHasIrrigationAccessToken = hasIrrigationAccessToken;
    }

    public void setIrrigationControllerItems(ArrayList<IrrigationControllerItem> items) {
        mIrrigationControllerItems = items;
    }

    /**
     * The getter uses a "get" prefix even though it returns a boolean.
     */
    public boolean getShouldShowTroubleBeepsRow() {
        return mShouldShowTroubleBeepsRow;
    }

    public void setShouldShowTroubleBeepsRow(boolean shouldShowTroubleBeepsRow) {
        mShouldShowTroubleBeepsRow = shouldShowTroubleBeepsRow;
    }

    public void setBusinessHourEventHistoryItems(ArrayList<EventHistoryItem> historyItems) {
        mBusinessHourEventHistoryItems = historyItems;
    }

    public ArrayList<PanicItem> getPanicItems() {
        return mPanicItems;
    }

    public void setPanicItems(ArrayList<PanicItem> panicItems) {
        this.mPanicItems = panicItems;
    }

    public ArrayList<AudioControllerItem> getAudioControllerItems() {
        return mAudioControllerItems;
    }

    public void setAudioControllerItems(ArrayList<AudioControllerItem> audioItems) {
        this.mAudioControllerItems = audioItems;
    }

    public CancelableAlarm getCancelableAlarm() {
        return mCancelableAlarm;
    }

    public void setCancelableAlarm(CancelableAlarm cancelableAlarm) {
        this.mCancelableAlarm = cancelableAlarm;
    }

    public GetWeatherForecastSummariesResponse getGetWeatherForecastSummariesResponse() {
        return mGetWeatherForecastSummariesResponse;
    }

    public void setGetWeatherForecastSummariesResponse(GetWeatherForecastSummariesResponse response) {
        this.mGetWeatherForecastSummariesResponse = response;
    }

    /**
     * This getter has no get or is prefix, which matters when searching for callers.
     */
    public boolean showRemoteTempSensorMobileAppCard() {
        return mShowRemoteTempSensorMobileAppCard;
    }

    public void setShowRemoteTempSensorMobileAppCard(boolean showRemoteTempSensorMobileAppCard) {
        mShowRemoteTempSensorMobileAppCard = showRemoteTempSensorMobileAppCard;
    }

    public void setSystemReminderItems(ArrayList<SystemReminderItem> systemReminderItems) {
        mSystemReminderItems = systemReminderItems;
    }

    public DoorbellRecoveryInfo getDoorbellRecoveryInfo() {
        return mDoorbellRecoveryInfo;
    }

    public void setDoorbellRecoveryInfo(DoorbellRecoveryInfo doorbellRecoveryInfo) {
        this.mDoorbellRecoveryInfo = doorbellRecoveryInfo;
    }

    public int getBusinessHourEventFilterType() {
        return mBusinessHourEventFilterType;
    }

    public void setBusinessHourEventFilterType(int businessHourEventFilterType) {
        this.mBusinessHourEventFilterType = businessHourEventFilterType;
    }

    public void setDSActivityLevel(DailySummaryActivityLevelEnum activityLevel) {
        this.mDSActivityLevel = activityLevel;
    }

    public DailySummaryActivityLevelEnum getDSActivityLevel(){
        return mDSActivityLevel;
    }

    public void setDashboardTileSettingsList(ArrayList<DashboardTileItem> mDashboardTileSettingsList) {
        this.mDashboardTileSettingsList = mDashboardTileSettingsList;
    }

    public ArrayList<DashboardTileItem> getDashboardTileSettingsList() {
        return mDashboardTileSettingsList;
    }

    public TodaySolarProductionData getTodaySolarData() {
        return mTodaySolarProductionData;
    }

    public void setTodaySolarData(TodaySolarProductionData todaySolarProductionData) {
        this.mTodaySolarProductionData = todaySolarProductionData;
    }

    public void setTaskItemsList(ArrayList<TaskItem> taskItems) {
        mTaskItems = taskItems;
    }

    public ArrayList<TaskItem> getTaskItemsList() {
        return mTaskItems;
    }

    public List<AmbientCareReceiverItem> getAmbientCareReceiverItems() {
        return mAmbientCareReceiverItems;
    }

    public void setAmbientCareReceiverItems(List<AmbientCareReceiverItem> mAmbientCareReceiverItems) {
        this.mAmbientCareReceiverItems = mAmbientCareReceiverItems;
    }

    /**
     * The steps run one after another on the calling thread. If any step throws, none of the later
     * steps run, and the fields already changed by earlier steps keep those changes.
     */
    @Override
    public void process(AlarmApplication alarmApplication, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager) {
        // The base response handling runs first, before any feature step sees this object.
        super.process(alarmApplication, modelManager, multiSystemAccessManager);


        // Each step follows the same pattern: it builds a feature response around this instance
        // and calls its process with the same application, model manager and access manager that
        // were passed in.
        GetCurrentStatusNewResponse response = new GetCurrentStatusNewResponse(this);
        response.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetSecuritySystemListResponse sysListResponse = new GetSecuritySystemListResponse(this);
        sysListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetLocksListResponse lockListResponse = new GetLocksListResponse(this);
        lockListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetGarageDoorsListResponse garageListResponse = new GetGarageDoorsListResponse(this);
        garageListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetLightsListResponse lightListResponse = new GetLightsListResponse(this);
        lightListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetGatesListResponse gateListResponse = new GetGatesListResponse(this);
        gateListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // Thermostats, water valves and system reminders go through private helpers because, after
        // their handler runs, they also read lists back from this object and may queue more
        // requests.
        processThermostatList(alarmApplication, modelManager, multiSystemAccessManager);

        processWaterMeterValvesList(alarmApplication, modelManager, multiSystemAccessManager);

        processSystemReminders(alarmApplication, modelManager, multiSystemAccessManager);

        // The camera and doorbell camera steps get the same instance, whose camera fields are
        // separate lists.
        GetCameraListResponse cameraListResponse = new GetCameraListResponse(this);
        cameraListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetDoorbellCameraListResponse doorbellListResponse = new GetDoorbellCameraListResponse(this);
        doorbellListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetImageSensorCameraListResponse imageSensorListResponse = new GetImageSensorCameraListResponse(this);
        imageSensorListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // The card settings handler and the tile settings handler further down are separate steps
        // over separate fields of this object.
        GetDashboardCardSettingsResponse cardSettingsResponse = new GetDashboardCardSettingsResponse(this);
        cardSettingsResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetWellnessBehaviorResponse behaviorResponse = new GetWellnessBehaviorResponse(this);
        behaviorResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetActionSetsResponse actionSetsResponse = new GetActionSetsResponse(this);
        actionSetsResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetCarsListResponse carListResponse = new GetCarsListResponse(this);
        carListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetIrrigationDetailsResponse irrigationDetailsResponse = new GetIrrigationDetailsResponse(this);
        irrigationDetailsResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetReadersListResponse readersListResponse = new GetReadersListResponse(this);
        readersListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetBusinessHourEventHistoryResponse businessHourEventHistoryResponse = new GetBusinessHourEventHistoryResponse(this);
        businessHourEventHistoryResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        PanicItemListResponse panicItemListResponse = new PanicItemListResponse(this);
        panicItemListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetAudioControllersResponse audioControllersResponse = new GetAudioControllersResponse(this);
        audioControllersResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // The local variable name differs from its type, but it is the same wrap-and-process
        // pattern used by every other step.
        GetCancelVerifyAlarmResponse processCancelableAlarmResponse = new GetCancelVerifyAlarmResponse(this);
        processCancelableAlarmResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // This new weather response is local to this method; mGetWeatherForecastSummariesResponse
        // is not assigned here.
        GetWeatherForecastSummariesResponse weatherResponse = new GetWeatherForecastSummariesResponse(this);
        weatherResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetDashboardTileSettingsResponse dashboardTileSettingsResponse = new GetDashboardTileSettingsResponse(this);
        dashboardTileSettingsResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetShadesListResponse shadesListResponse = new GetShadesListResponse(this);
        shadesListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        GetTasksResponse taskListResponse = new GetTasksResponse(this);
        taskListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // The intercom reader step comes after the general readers step; the two work on different
        // reader fields.
        GetButterflyMXReadersListResponse butterflyMXReaderListResponse= new GetButterflyMXReadersListResponse(this);
        butterflyMXReaderListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // The care receiver step is the last one, so it runs only if every earlier step finished
        // without throwing.
        GetCareReceiversListResponse getCareReceiversListResponse = new GetCareReceiversListResponse(this);
        getCareReceiversListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);
    }

    /**
     * This runs the thermostat handler and then scans both the thermostat list and the remote
     * temperature sensor list for items whose update command was sent. It can queue two
     * independent follow-up ThermostatsListRequests, each gated by the same permission check.
     */
    private void processThermostatList(AlarmApplication alarmApplication, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager) {
        GetThermostatsListResponse thermostatsListResponse = new GetThermostatsListResponse(this);
        // The handler runs before the scan so the checks below see the thermostat list as it
        // stands after processing.
        thermostatsListResponse.process(alarmApplication, modelManager, multiSystemAccessManager);

        // The loop needs getThermostatItems to return a non-null list at this point, since it
        // iterates the result directly. It stops at the first flagged item. For flags false, true,
        // false, it breaks on the second item with sendTempRequest set to true.
        boolean sendTempRequest = false;
        for (ThermostatItem item : getThermostatItems()) {
            if (item.getUpdateCommandWasSent()) {
                sendTempRequest = true;
                break;
            }
        }

        // The permission is read once and reused by both request branches below.
        boolean hasZwaveThermostatPermissions = multiSystemAccessManager.hasReadPermissions(PermissionEnum.ZWAVE_THERMOSTATS);
        // The first request is queued only when the permission is held and at least one thermostat
        // was flagged. Without the permission, the scan result above is simply discarded.
        if (hasZwaveThermostatPermissions && sendTempRequest) {
            ThermostatsListRequest thermosListRequest = new ThermostatsListRequest(multiSystemAccessManager.getSelectedCustomerId(), true, true);
            // The listener is given the request itself, the application and the "Dashboard"
            // string, and the request is then queued rather than sent inline.
            thermosListRequest.setListener(new ThermostatsListRequestListener(thermosListRequest, alarmApplication, "Dashboard"));
            alarmApplication.getRequestProcessor().queueRequest(thermosListRequest);
        }

        // This branch depends only on the permission, not on sendTempRequest, so a call can queue
        // the first request, the second one, both or neither.
        if (hasZwaveThermostatPermissions) {
            ArrayList<Integer> updateCommandSentRemoteTemperatureSensorIds = new ArrayList<Integer>();
            // When the permission is held, getRemoteTemperatureSensorItems must return a non-null
            // list, since it is iterated directly.
            for (RemoteTemperatureSensorItem item : getRemoteTemperatureSensorItems()) {
                if (item.updateCommandWasSent()) {
                    // Device ids are collected in list order. For example, if sensors with ids 12,
                    // 15 and 20 report true, false and true, the list becomes [12, 20].
                    updateCommandSentRemoteTemperatureSensorIds.add(item.getDeviceId());
                }
            }
            // If no sensor was flagged, the list stays empty and no second request is queued.
            if (updateCommandSentRemoteTemperatureSensorIds.size() > 0) {
                // This request is built with false, false instead of the true, true used above.
                // Its listener receives the collected sensor id list instead of a "Dashboard" tag.
                ThermostatsListRequest thermosListRequest = new ThermostatsListRequest(multiSystemAccessManager.getSelectedCustomerId(), false, false);
                thermosListRequest.setListener(new TemperatureSensorsRequestListener(thermosListRequest, alarmApplication, updateCommandSentRemoteTemperatureSensorIds));
                alarmApplication.getRequestProcessor().queueRequest(thermosListRequest);
            }
        }

    }

    /**
     * This runs the water handler, then, only if the user holds the water permission, queues one
     * GetWaterListRequest that carries the ids of the valves whose update command was sent.
     */
    private void processWaterMeterValvesList(AlarmApplication app, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager) {
        GetWaterListResponse waterListResponse = new GetWaterListResponse(this);
        // The handler runs before the permission check, so the water data is processed even when
        // no follow-up request is allowed.
        waterListResponse.process(app, modelManager, multiSystemAccessManager);

        // Without the read permission, the method returns before touching getWaterMeterValveItems
        // at all.
        if (!multiSystemAccessManager.hasReadPermissions(PermissionEnum.WATER_V2_IN_APP)) {
            return;
        }

        // The valve list must be non-null here, since stream is called on it directly. Only items
        // with the update-command flag set pass the filter, and they keep their original order.
        List<WaterMeterValveItem> items = getWaterMeterValveItems().stream()
                .filter((WaterMeterValveItem item) -> item.getUpdateCommandWasSent())
                .collect(Collectors.toList());
        // Collectors.toList makes no promise about the concrete list type, so the mapped ids are
        // copied into a new ArrayList. For valves with ids 4, 7 and 9 whose flags are true, false
        // and true, ids becomes [4, 9].
        ArrayList<Integer> ids = new ArrayList<>(items.stream().map(item -> item.getId()).collect(Collectors.toList()));

        // An empty id list, whether because no valves exist or none were flagged, ends the method
        // without queuing a request.
        if (ids.size() == 0) {
            return;
        }

        GetWaterListRequest request = new GetWaterListRequest(multiSystemAccessManager.getSelectedCustomerId());
        // The listener gets the collected ids and the "Dashboard" string, and the request is
        // queued on the application's request processor.
        request.setListener(new GetWaterListRequestListener(request, app, ids, "Dashboard"));
        app.getRequestProcessor().queueRequest(request);
    }
    /**
     * Processes the system reminders, then passes the whole reminder list to the poller. The list
     * is not filtered by whether a command was sent.
     */
    private void processSystemReminders(AlarmApplication app, ModelManager modelManager, IMultiSystemAccessManager multiSystemAccessManager) {
        TransitionSystemReminderStateResponse reminderStateResponse = new TransitionSystemReminderStateResponse(this);
        // The handler runs first, so the list read on the next line reflects whatever this step
        // left on this object.
        reminderStateResponse.process(app, modelManager, multiSystemAccessManager);

        // The getter's result is handed on as it is, without a null or empty check in this method.
        ArrayList<SystemReminderItem> systemReminderItems = getSystemReminderItems();
        // Polling is started through a static method, passing the application, the full reminder
        // list and the literal -1 unchanged.
        TransitionSystemReminderStateRequestListener.pollSystemReminders(app, systemReminderItems, -1);
    }
}
