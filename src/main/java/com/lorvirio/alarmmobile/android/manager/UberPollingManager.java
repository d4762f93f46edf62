package com.lorvirio.alarmmobile.android.manager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.BuzzOpenReaderRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request.ReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.DisarmBroadcastDispatcher;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.commandtimeout.businessobject.CancelableCommandStatusEnum;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.GatesListRequest;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.request.GetHomeViewDataRequest;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.BuzzOpenButterflyMXReaderRequest;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.request.GetButterflyMXReadersListRequest;
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightsListRequest;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.BypassSensorsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.ShadesListRequest;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request.TransitionSystemReminderStateRequest;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsHelper;
import com.lorvirio.alarmmobile.android.util.UberPollingAnalyticsLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.UberPollRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetIrrigationDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.InitializeAllIrrigationControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnIrrigationZonesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UberPollingManager {
    /**
     * Source of the context, the request processor, cached list responses, delegate and polling
     * broadcasts, and the post call used for toasts and deferred completion.
     */
    private final AlarmApplication mApplication;
    /**
     * Created once and never replaced; it is emptied when a fresh chain begins and again in
     * pollingComplete, so pending ids live for one chain at most.
     */
    private final PollingIdCollectionManager mIdCollectionManager;
    /**
     * Guards every read and write of mUberPollListener, so a start call and an arriving answer
     * cannot both decide whether a chain exists and each queue a request.
     */
    private final Object mUberPollListenerLock = new Object();

    /**
     * Volatile, so the value cancelPolling or startPolling writes is seen by whatever thread
     * delivers notifyTokenValid; while true, that method ignores the whole answer.
     */
    private volatile boolean mCanceled;
    /**
     * Non-null exactly while a chain is active; every request of one chain is given this same
     * listener object, and setting it to null is how a chain is ended.
     */
    private UberPollRequestListener mUberPollListener;

    /**
     * Building the manager queues nothing; the first startPolling call creates the listener and
     * the first request.
     */
    public UberPollingManager(AlarmApplication application) {
        mApplication = application;
        mIdCollectionManager = new PollingIdCollectionManager();
        mCanceled = false;
    }

    /**
     * Routes a generic device command to the matching per-type start method. Only LOCKS,
     * GARAGE_DOOR, WATER, GATE and ACCESS_CONTROL_DOOR are handled. Any other enum value falls
     * through without starting a chain, storing ids or broadcasting, and a null deviceType throws
     * NullPointerException from the switch. WATER goes to the valve path, so ids passed here are
     * stored as water valves, never as meters.
     */
    public void startPollingCommonDevice(DeviceTypeEnumForActions deviceType, ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        switch (deviceType) {
            case LOCKS:
                startPollingLocks(ids, desiredState, customerId, comingFrom);
                break;
            case GARAGE_DOOR:
                startPollingGarageDoors(ids, desiredState, customerId, comingFrom);
                break;
            case WATER:
                startPollingWaterValves(ids, desiredState, customerId, comingFrom);
                break;
            case GATE:
                startPollingGates(ids, desiredState, customerId, comingFrom);
                break;
            case ACCESS_CONTROL_DOOR:
                startPollingReaders(ids, desiredState, customerId, comingFrom);
                break;
        }
    }


    public void startPollingReaders(ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        // Each start method that takes comingFrom first calls the analytics time-event start with
        // a fixed Polling category, a feature label and comingFrom. Start methods without
        // comingFrom record no such event.
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Access Control", comingFrom, mApplication.getContext());

        // startPolling has to run before the ids are added. When no chain is active, it clears the
        // whole id collection before queueing, so ids stored first would be wiped. Each start
        // method here that registers ids keeps this order.
        startPolling(customerId);
        addReaders(ids, desiredState, customerId);
        // The ids are stored before the broadcast goes out. This notice carries REQUEST_CLASS
        // only, with no COMPLETED_ID and no property class.
        notifyPollingStarted(ReadersListRequest.class);
    }

    public void startPollingBuzzOpenReaders(int readerId, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Access Control", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // The buzz-open state stored is the fixed value 2 rather than a caller argument, and only
        // the single readerId is registered.
        addBuzzOpenReaders(readerId, 2, customerId);
        // The reader id travels as COMPLETED_ID and BuzzOpenReaderRequest as
        // PROPERTY_REQUEST_CLASS, while REQUEST_CLASS stays ReadersListRequest. Listeners can
        // therefore tell a buzz-open on one reader from an ordinary reader command on the same
        // list. A negative id would be left out of the extras, since only values of zero or more
        // are written.
        notifyPollingStarted(ReadersListRequest.class, readerId, BuzzOpenReaderRequest.class);
    }

    public void startPollingButterflyMxBuzzOpenReaders(int unitId, int customerId, String comingFrom) {
        // Same shape as the access-control buzz-open start, but the id is a unit id and the
        // analytics label differs. The id goes to a separate intercom reader set, which answers
        // later match against the separately cached intercom reader list, not the access-control
        // one.
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "BMX", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addButterflyMXBuzzOpenReaders(unitId, 2, customerId);
        notifyPollingStarted(GetButterflyMXReadersListRequest.class, unitId, BuzzOpenButterflyMXReaderRequest.class);
    }

    public void startPollingLocks(ArrayList<Integer> ids, int desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Locks", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addLocks(ids, desiredState, customerId);
        notifyPollingStarted(LocksListRequest.class);
    }

    /**
     * Remote temperature sensors are reported under ThermostatsListRequest because their items
     * live inside the cached thermostats list response. Unlike most start calls, this one records
     * no analytics event.
     */
    public void startPollingTemperatureSensors(ArrayList<Integer> remoteIds, int customerId) {
        startPolling(customerId);
        addTemperatureSensors(remoteIds, customerId);
        notifyPollingStarted(ThermostatsListRequest.class);
    }

    public void startPollingInitializeAllIrrigationControllers(int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // Initialization is tracked as a per-customer flag instead of ids, because no controller
        // ids exist yet. Completed answers for it are appended to the cached irrigation list by
        // addNewItems rather than replacing entries.
        setIsInitializingIrrigationControllers(true, customerId);
        // With no id, the notice carries REQUEST_CLASS GetIrrigationDetailsRequest and
        // PROPERTY_REQUEST_CLASS InitializeAllIrrigationControllersRequest only.
        notifyPollingStarted(GetIrrigationDetailsRequest.class, InitializeAllIrrigationControllersRequest.class);
    }

    /**
     * Each irrigation command start stores the controller with its target. It then names
     * GetIrrigationDetailsRequest as pending, with the controller id as COMPLETED_ID and the
     * command's own request class as the property, so the notice says which command is in flight
     * on which controller.
     */
    public void startPollingTurnOnOffIrrigationController(int customerId, int irrigationControllerId, int turnOnOffState, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addTurnOnOffIrrigationController(irrigationControllerId, turnOnOffState, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, irrigationControllerId, TurnOnOffIrrigationControllerRequest.class);
    }

    /**
     * Stop-watering stores only the unit id, with no desired value;
     * getPollingStopWateringIrrigationControllerIds reports it while the answer is outstanding.
     */
    public void startPollingStopWateringIrrigationController(int customerId, int unitId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addStopWateringIrrigationController(unitId, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, unitId, StopIrrigationWateringRequest.class);
    }

    public void startPollingSetRainDelayIrrigationController(int customerId, int unitId, int rainDelayDuration, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // The rain delay duration is stored with the unit id.
        // getDesiredIrrigationRainDelayDuration reads it back for the selected customer.
        addSetRainDelayIrrigationController(unitId, customerId, rainDelayDuration);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, unitId, SetIrrigationRainDelayRequest.class);
    }

    public void startPollingTurnOnIrrigationZonesController(int customerId, int unitId, ArrayList<Integer> zoneIds, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // The zone id list is stored per controller. getPollingTurnOnIrrigationZonesControllerIds
        // returns that mapping keyed by controller id.
        addTurnOnIrrigationZonesController(unitId, zoneIds, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, unitId, TurnOnIrrigationZonesRequest.class);
    }

    public void startPollingStartIrrigationScheduleController(int customerId, int unitId, String scheduleId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Irrigation", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // The schedule id is a String kept per controller id and exposed through
        // getPollingStartIrrigationScheduleControllerIds.
        addStartIrrigationScheduleController(unitId, scheduleId, customerId);
        notifyPollingStarted(GetIrrigationDetailsRequest.class, unitId, StartIrrigationScheduleRequest.class);
    }

    /**
     * Only makes sure a chain is running. No thermostat ids are stored and no polling-started
     * notice is sent. Cached thermostats are still updated from answers, because notifyTokenValid
     * replaces items from the answer lists without consulting pending ids. startPollingThermostat
     * is the variant that registers an id.
     */
    public void startPollingThermostats(int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Thermostats", comingFrom, mApplication.getContext());

        startPolling(customerId);
    }

    public void startPollingThermostat(int thermostatId, ThermostatStateItem desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Thermostats", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // The desired ThermostatStateItem is stored per thermostat id and returned later by
        // getDesiredThermostatState for the selected customer.
        addThermostat(thermostatId, desiredState, customerId);
        notifyPollingStarted(ThermostatsListRequest.class);
    }

    /**
     * Overload that passes no extras, so the single-class broadcast branch of the full method is
     * taken.
     */
    public void startPollingSecurity(ArrayList<Integer> partitionIds, ArmingStateEnum armingState, int customerId, String comingFrom) {
        startPollingSecurity(partitionIds, armingState, customerId, comingFrom, null);
    }

    public void startPollingSecurity(ArrayList<Integer> partitionIds, ArmingStateEnum armingState, int customerId, String comingFrom, Bundle extras) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Arming", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addPartitions(partitionIds, armingState, customerId);
        // When extras are given, both REQUEST_CLASS and PROPERTY_REQUEST_CLASS name
        // SecuritySystemListRequest. The keys are written into the caller's own Bundle object, so
        // the caller's Bundle comes back holding them. Without extras, a fresh Bundle is built and
        // no property class is set.
        if (extras != null) {
            notifyPollingStarted(SecuritySystemListRequest.class, SecuritySystemListRequest.class, extras);
        } else {
            notifyPollingStarted(SecuritySystemListRequest.class);
        }
    }

    /**
     * Both lists reach the collection in one call, and getDesiredSensorForBypassState later
     * answers a per-sensor boolean from it. The pending notice names BypassSensorsRequest, but
     * answers are applied to the sensor status list inside the cached security system response.
     */
    public void startPollingBypass(ArrayList<Integer> sensorIdsToBypass, ArrayList<Integer> sensorIdsToUnbypass, int customerId) {
        startPolling(customerId);
        addSensorsForBypass(sensorIdsToBypass, sensorIdsToUnbypass, customerId);
        notifyPollingStarted(BypassSensorsRequest.class);
    }

    public void startPollingGarageDoors(ArrayList<Integer> garageDoorIds, int desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Garage Doors", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addGarageDoors(garageDoorIds, desiredState, customerId);
        notifyPollingStarted(GarageDoorsListRequest.class);
    }

    public void startPollingGates(ArrayList<Integer> gateIds, int desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Gates", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addGates(gateIds, desiredState, customerId);
        notifyPollingStarted(GatesListRequest.class);
    }

    /**
     * Valves and meters both report GetWaterListRequest as pending but are stored in separate id
     * sets. Valves carry a desired state; meters do not.
     */
    public void startPollingWaterValves(ArrayList<Integer> unitIds, int desiredState, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Water", comingFrom, mApplication.getContext());

        startPolling(customerId);
        addWaterValves(unitIds, desiredState, customerId);
        notifyPollingStarted(GetWaterListRequest.class);
    }

    public void startPollingWaterMeters(ArrayList<Integer> unitIds, int customerId, String comingFrom) {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Water", comingFrom, mApplication.getContext());

        startPolling(customerId);
        // Meter answers come from the water usage update lists of the poll answer, not from the
        // valve command lists, although both edit the same cached water list.
        addWaterMeters(unitIds, customerId);
        notifyPollingStarted(GetWaterListRequest.class);
    }

    /**
     * isUserRequested is stored with the car id. handlePollingCleanup clears both the general
     * locate-car set and the user-requested set, while getPollingUserRequestedLocateCarIds exposes
     * only the latter.
     */
    public void startPollingLocateCar(int carId, int customerId, boolean isUserRequested) {
        startPolling(customerId);
        addLocateCar(carId, customerId, isUserRequested);
        notifyPollingStarted(GetCarsListRequest.class);
    }

    /**
     * Only broadcasts that lights are pending. This call queues no request and stores no ids, and
     * notifyTokenValid has no lights section, so no answer is applied for lights here.
     */
    public void startPollingLights() {
        notifyPollingStarted(LightsListRequest.class);
    }

    /**
     * A broadcast naming GetAudioControllersRequest and nothing more; no chain is started.
     * startPollingRefreshedAudioDevices is the variant that also queues a request and sets the
     * refresh flag.
     */
    public void startPollingAudioDevices() {
        notifyPollingStarted(GetAudioControllersRequest.class);
    }

    /**
     * Audio initialization is tracked by a flag. Completed answers are appended to the cached
     * controller list, and timed-out ones go the existence-check path, which adds the account
     * connection message to the failure notice.
     */
    public void startPollingInitializeAudioControllers(int customerId) {
        startPolling(customerId);
        setIsInitializingAudioControllers(true, customerId);
        notifyPollingStarted(InitializeAllAudioControllersRequest.class);
    }

    public void startPollingRefreshedAudioDevices(int customerId) {
        startPolling(customerId);
        setIsRefreshingAudioControllers(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class);
    }

    /**
     * The short-polling flag is cleared when answers are removed from the collection or during
     * cleanup. Short-polling timeouts are passed with a null failure list, so they never reach the
     * failure message.
     */
    public void startPollingShortAudioControllers(int customerId) {
        startPolling(customerId);
        setIsShortPollingAudioControllers(true, customerId);
        notifyPollingStarted(StartStopShortPollingAudioControllersRequest.class);
    }

    /**
     * Each audio command start sets its own per-customer flag and reports
     * GetAudioControllersRequest as pending, with the command's request class as the property.
     * handlePollingCleanup resets all five command flags together once AudioUtils reports an audio
     * command poll.
     */
    public void startPollingForPlayPauseAudioSource(int customerId) {
        startPolling(customerId);
        setIsPollingPlayPauseAudioSource(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ChangeSourcePlayStateRequest.class);
    }

    public void startPollingForZoneVolume(int customerId, Bundle data) {
        startPolling(customerId);
        setIsPollingVolumeZone(true, customerId);
        // The caller's data Bundle, which may be null, becomes the notice extras. When present it
        // is mutated in place with the class keys added; when null, a new Bundle is made.
        notifyPollingStarted(GetAudioControllersRequest.class, AdjustAudioVolumeRequest.class, data);
    }

    public void startPollingForMuteUnmuteZone(int customerId, Bundle data) {
        startPolling(customerId);
        setIsPollingMuteUnmuteZone(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, MuteAudioZonesRequest.class, data);
    }

    public void startPollingForChangeAudioSourceRequest(int customerId, Bundle data) {
        startPolling(customerId);
        setIsPollingChangeAudioSource(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ChangeAudioSourceRequest.class, data);
    }

    public void startPollingForActivateFavorite(int customerId) {
        startPolling(customerId);
        setIsPollingActivateFavorite(true, customerId);
        notifyPollingStarted(GetAudioControllersRequest.class, ActivateFavoriteRequest.class);
    }

    public void startPollingCancelVerifyAlarm(int customerId, boolean isOneTouch) {
        startPolling(customerId);
        // isOneTouch is handed to the collection together with the polling flag. The cleanup path
        // resets the flag and passes isOneTouch as false.
        setCancelVerifyAlarm(true, customerId, isOneTouch);
        notifyPollingStarted(GetCancelVerifyAlarmRequest.class);
    }

    /**
     * The public getters below delegate to private helpers that look values up under the currently
     * selected customer, not under the customer id that was passed when polling started. After a
     * customer switch they answer for the new customer.
     */
    public boolean getIsPollingForCancelVerifyAlarms() {
        return isPollingForCancelVerifyAlarm();
    }

    public boolean getIsPollingForVerifyAlarm() {
        return isPollingForVerifyAlarm();
    }

    public Set<Integer> getPollingLockIds() {
        return getLockIds();
    }

    public Set<Integer> getPollingTemperatureSensorIds() {
        return getTemperatureSensorsIds();
    }

    public Set<Integer> getPollingReaderIds() {
        return getReaderIds();
    }

    public Set<Integer> getPollingBuzzOpenReaderIds() {
        return getBuzzOpenReaderIds();
    }

    public Set<Integer> getPollingButterflyMXBuzzOpenReaderIds() {
        return getButterflyMXBuzzOpenReaderIds();
    }

    public Set<Integer> getPollingTurnOnOffIrrigationControllerIds() {
        return getTurnOnOffIrrigationIrrigationControllerIds();
    }

    public Set<Integer> getPollingStopWateringIrrigationControllerIds() {
        return getStopWateringIrrigationControllerIds();
    }

    public boolean getIsInitializingIrrigationControllers() {
        return isInitializingIrrigationControllers();
    }

    public Set<Integer> getPollingSetRainDelayIrrigationControllerIds() {
        return getSetRainDelayIrrigationControllerIds();
    }

    public Map<Integer, ArrayList<Integer>> getPollingTurnOnIrrigationZonesControllerIds() {
        return getTurnOnIrrigationZonesControllerIds();
    }

    public Map<Integer, String> getPollingStartIrrigationScheduleControllerIds() {
        return getStartIrrigationScheduleControllerIds();
    }

    public Set<Integer> getPollingThermostatIds() {
        return getThermostatIds();
    }

    public Set<Integer> getPollingPartitionIds() {
        return getPartitionIds();
    }

    public Set<Integer> getPollingSensorsForBypassIds() {
        return getSensorsForBypassIds();
    }

    public Set<Integer> getPollingGarageDoorIds() {
        return getGarageDoorIds();
    }

    public Set<Integer> getPollingGateIds() {
        return getGateIds();
    }

    public Set<Integer> getPollingWaterValveIds() {
        return getWaterValveIds();
    }

    public Set<Integer> getPollingWaterMeterIds() {
        return getWaterMeterIds();
    }

    public Set<Integer> getPollingUserRequestedLocateCarIds() {
        return getUserRequestedLocateCarIds();
    }

    /**
     * Desired-state getters ask the id collection for the value stored with that id under the
     * selected customer, as recorded by the matching start call.
     */
    public int getDesiredLockState(int lockId) {
        return getDesiredLockStateAux(lockId);
    }

    public int getDesiredIrrigationControllerState(int unitId) {
        return getDesiredIrrigationControllerStateAux(unitId);
    }

    public int getDesiredIrrigationRainDelayDuration(int unitId) {
        return getDesiredIrrigationRainDelayDurationAux(unitId);
    }

    public ThermostatStateItem getDesiredThermostatState(int thermostatId) {
        return getDesiredThermostatStateAux(thermostatId);
    }

    public ArmingStateEnum getDesiredPartitionState(int partitionId) {
        return getDesiredPartitionStateAux(partitionId);
    }

    public boolean getDesiredSensorForBypassState(int sensorId) {
        return getDesiredSensorsForBypassStateAux(sensorId);
    }

    public int getDesiredGarageDoorState(int garageId) {
        return getDesiredGarageDoorStateAux(garageId);
    }

    public int getDesiredReaderState(int readerId) {
        return getDesiredReaderStateAux(readerId);
    }

    public int getDesiredWaterValveState(int valveId) {
        return getDesiredWaterValveStateAux(valveId);
    }

    public int getDesiredGateState(int gateId) {
        return getDesiredGateStateAux(gateId);
    }

    /**
     * Ends a chain. It empties every pending set and flag, then drops the listener under the lock
     * so the next startPolling sees null and queues a fresh request. notifyTokenValid checks the
     * listener under the same lock before re-polling, so an answer still in flight after this runs
     * stops instead of queueing another request.
     */
    private void pollingComplete() {
        mIdCollectionManager.clear();
        synchronized (mUberPollListenerLock) {
            mUberPollListener = null;
        }
    }

    /**
     * Sets the canceled mark first, so notifyTokenValid ignores any answer arriving afterwards,
     * then clears state right away instead of posting. Unlike handlePollingCleanup, it sends no
     * delegate notifications.
     */
    public void cancelPolling() {
        mCanceled = true;
        pollingComplete();
    }

    /**
     * Only the first start queues a request. Later starts while a chain is active join it, so
     * their ids ride on the existing chain and the customer id passed here is ignored. The id
     * collection is cleared only when a fresh chain begins, so ids that other callers registered
     * earlier stay in place.
     */
    private void startPolling(int customerId) {
        // Any start clears the canceled mark, even one that joins a running chain, so answers
        // after a start are processed again.
        mCanceled = false;
        synchronized (mUberPollListenerLock) {
            if (mUberPollListener == null) {
                // Cleared inside the lock and before queueing, so nothing pending from an earlier
                // chain remains when the first answer of this chain arrives.
                mIdCollectionManager.clear();
                UberPollRequest request = new UberPollRequest(customerId);
                // The listener is built around this first request and this manager. Later requests
                // of the chain reuse the same listener object, which is where notifyTokenValid
                // sets the CONTINUE_ANIMATION extra.
                mUberPollListener = new UberPollRequestListener(request, mApplication, this);
                request.setListener(mUberPollListener);
                mApplication.getRequestProcessor().queueRequest(request);
            }
        }
    }

    /**
     * These overloads funnel into the four-argument form. The value -1 means no completed id; it
     * is left out of the extras because only values of zero or more are written.
     */
    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass) {
        notifyPollingStarted(requestClass, -1, null);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, Class<? extends BaseTokenRequest<?>> propertyRequestClass) {
        notifyPollingStarted(requestClass, -1, propertyRequestClass);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, Class<? extends BaseTokenRequest<?>> propertyRequestClass, Bundle extras) {
        notifyPollingStarted(requestClass, -1, propertyRequestClass, extras);
    }

    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, int completedId, Class<? extends BaseTokenRequest<?>> propertyRequestClass) {
        // Passes a new Bundle, so these notices never write into a caller's extras.
        notifyPollingStarted(requestClass, completedId, propertyRequestClass, new Bundle());
    }

    /**
     * Builds the polling-started extras. REQUEST_CLASS is always the canonical name of
     * requestClass, COMPLETED_ID is present only for ids of zero or more, and
     * PROPERTY_REQUEST_CLASS only when a second class is given. Example: stopping watering on unit
     * 7 sends GetIrrigationDetailsRequest, COMPLETED_ID 7 and StopIrrigationWateringRequest. A
     * completed id of 0 is kept.
     */
    private void notifyPollingStarted(Class<? extends BaseTokenRequest<?>> requestClass, int completedId, Class<? extends BaseTokenRequest<?>> propertyRequestClass, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        extras.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        if (completedId >= 0) {
            extras.putInt("COMPLETED_ID", completedId);
        }

        if (propertyRequestClass != null) {
            extras.putString("PROPERTY_REQUEST_CLASS", propertyRequestClass.getCanonicalName());
        }

        mApplication.notifyPollingStarted(extras);
    }

    /**
     * Applies one poll answer. For each family with a cached response, answer items of the
     * selected customer replace cached entries, and answered ids leave the pending sets whether
     * they completed or timed out. Delegates then hear about changed lists, followed by success
     * and timeout notices. The chain is extended or cleaned up next; audio notices, the failure
     * message and the rating prompt come last. A family with no cached response is skipped
     * entirely, including removal of its pending ids.
     */
    public void notifyTokenValid(UberPollResponse response) {
        // A canceled manager drops the whole answer: nothing is applied, no further request is
        // queued and no cleanup runs.
        if (!mCanceled) {
            // One scratch list reused by every family below. Each family clears it right after
            // notifying; when that branch is skipped the list is already empty, so every family
            // starts empty.
            ArrayList<Integer> changedIds = new ArrayList<>();
            // Gathers timed-out items across all families. Each timeout notice carries the list as
            // it stands, and at the end its size chooses the single or multiple failure text.
            ArrayList<UberPollItem> uberPollItems = new ArrayList<>();
            // Collects timed-out initialization checks from irrigation and audio, which later add
            // the connection problem message.
            ArrayList<TimedOutExistenceCheckPollingResponse> timedOutExistenceChecks = new ArrayList<>();

            // Locks update
            GetLocksListResponse locksResponse = mApplication.getCachedResponse(GetLocksListResponse.class);
            if (locksResponse != null) {
                ArrayList<LockItem> locksList = locksResponse.getLocksList();

                // Analytics start
                ArrayList<LockItem> completedCommands = response.getCompletedLockCommands();
                // The analytics bundle is built from the completed lock commands before they
                // replace cached items. It then travels as the extras of the lock success notice.
                Bundle extras = new Bundle();
                UberPollingAnalyticsHelper.getLockUpdatesBundle(completedCommands, extras);
                // Analytics end

                changedIds.addAll(updateItemList(locksList, response.getCompletedLockCommands()));
                // Completed and timed-out commands both replace the cached item, so after a
                // timeout the cache still holds whatever state the server returned for that lock.
                changedIds.addAll(updateItemList(locksList, response.getTimedOutLockCommands()));
                // Both outcomes go to removeLocks, so a timed-out lock stops being pending just
                // like a completed one.
                removeLocks(response.getCompletedLockCommands());
                removeLocks(response.getTimedOutLockCommands());

                // Delegates get the whole cached locks response once per answer, and only when at
                // least one cached lock was replaced. No COMPLETED_IDS are sent for locks.
                if (changedIds.size() > 0) {
                    notifyModelDelegates(locksResponse, LocksListRequest.class);
                    changedIds.clear();
                }

                // A success notice goes out only for a non-empty completed list. Timed-out locks
                // are appended to uberPollItems and announced.
                didCompleteCommands(response.getCompletedLockCommands(), LocksListRequest.class, locksResponse, extras);
                didTimeOutCommands(response.getTimedOutLockCommands(), LocksListRequest.class, locksResponse, uberPollItems);
            }

            // Thermostat update (Remote Temperature Sensor)
            GetThermostatsListResponse thermostatsResponse = (GetThermostatsListResponse)mApplication.getCachedResponse(GetThermostatsListResponse.class);
            // Remote temperature sensors sit inside the same cached thermostats response that the
            // thermostat section below uses, matched by id against its sensor list.
            if (thermostatsResponse != null) {
                ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems = thermostatsResponse.getRemoteTemperatureSensorsList();
                changedIds.addAll(updateItemList(remoteTemperatureSensorItems, response.getCompletedRemoteTemperatureSensorItemCommands()));
                changedIds.addAll(updateItemList(remoteTemperatureSensorItems, response.getTimedOutRemoteTemperatureSensorItemCommands()));
                removeTemperatureSenors(response.getCompletedRemoteTemperatureSensorItemCommands());
                removeTemperatureSenors(response.getTimedOutRemoteTemperatureSensorItemCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(thermostatsResponse, ThermostatsListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedRemoteTemperatureSensorItemCommands(), ThermostatsListRequest.class, thermostatsResponse);
                // Passing null as the failure list means a sensor timeout is neither announced nor
                // counted toward the failure message.
                didTimeOutCommands(response.getTimedOutRemoteTemperatureSensorItemCommands(), ThermostatsListRequest.class, thermostatsResponse, null);
            }

            // Irrigation update
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                ArrayList<IrrigationControllerItem> irrigationControllerItems = irrigationResponse.getIrrigationControllerList();
                // Initialization answers are appended with addNewItems rather than matched,
                // because those controllers are new to the cached list. Every other irrigation
                // command replaces the controller entry with the same id.
                changedIds.addAll(addNewItems(irrigationControllerItems, response.getCompletedInitializeAllIrrigationControllersCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getCompletedTurnOnOffIrrigationControllerCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getTimedOutTurnOnOffIrrigationControllerCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getCompletedSetIrrigationRainDelayCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getTimedOutSetIrrigationRainDelayCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getCompletedStopIrrigationWateringCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getTimedOutStopIrrigationWateringCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getCompletedTurnOnIrrigationZonesCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getTimedOutTurnOnIrrigationZonesCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getCompletedStartIrrigationScheduleCommands()));
                changedIds.addAll(updateItemList(irrigationControllerItems, response.getTimedOutStartIrrigationScheduleCommands()));

                // Completed initializations and timed-out existence checks go through separate
                // removal calls because they arrive as different types.
                removeInitializeAllIrrigationControllers(response.getCompletedInitializeAllIrrigationControllersCommands());
                removeTimedOutInitialiseAllIrrigationControllers(response.getTimedOutIrrigationExistenceCheckPollingResponses());
                removeTurnOnOffIrrigationControllers(response.getCompletedTurnOnOffIrrigationControllerCommands());
                removeTurnOnOffIrrigationControllers(response.getTimedOutTurnOnOffIrrigationControllerCommands());
                removeSetRainDelayIrrigationControllers(response.getCompletedSetIrrigationRainDelayCommands());
                removeSetRainDelayIrrigationControllers(response.getTimedOutSetIrrigationRainDelayCommands());
                removeStopWateringIrrigationControllers(response.getCompletedStopIrrigationWateringCommands());
                removeStopWateringIrrigationControllers(response.getTimedOutStopIrrigationWateringCommands());
                removeTurnOnZonesIrrigationControllers(response.getCompletedTurnOnIrrigationZonesCommands());
                removeTurnOnZonesIrrigationControllers(response.getTimedOutTurnOnIrrigationZonesCommands());
                removeStartScheduleIrrigationControllers(response.getCompletedStartIrrigationScheduleCommands());
                removeStartScheduleIrrigationControllers(response.getTimedOutStartIrrigationScheduleCommands());

                if (changedIds.size() > 0) {
                    // A copy is passed because changedIds is cleared on the next line and reused
                    // by later families. Irrigation and both reader families are the ones that
                    // send COMPLETED_IDS.
                    notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class, new ArrayList<>(changedIds));
                    changedIds.clear();
                }

                // All completed irrigation commands, initializations included, produce one success
                // notice; an empty combined list sends none.
                didCompleteCommands(combineArrayLists(response.getCompletedTurnOnOffIrrigationControllerCommands(),
                        response.getCompletedSetIrrigationRainDelayCommands(),
                        response.getCompletedStopIrrigationWateringCommands(),
                        response.getCompletedTurnOnIrrigationZonesCommands(),
                        response.getCompletedStartIrrigationScheduleCommands(),
                        response.getCompletedTurnOnIrrigationZonesCommands(),
                        response.getCompletedInitializeAllIrrigationControllersCommands()),
                        GetIrrigationDetailsRequest.class, irrigationResponse);
                // Timeouts of every irrigation command type produce one notice. Initialization
                // timeouts are not in this list; they arrive as existence checks, handled next.
                didTimeOutCommands(combineArrayLists(response.getTimedOutTurnOnOffIrrigationControllerCommands(),
                        response.getTimedOutSetIrrigationRainDelayCommands(),
                        response.getTimedOutStopIrrigationWateringCommands(),
                        response.getTimedOutTurnOnIrrigationZonesCommands(),
                        response.getTimedOutStartIrrigationScheduleCommands(),
                        response.getTimedOutTurnOnIrrigationZonesCommands()),
                        GetIrrigationDetailsRequest.class, irrigationResponse, uberPollItems);
               // A timed-out irrigation initialization sends a timeout notice with an empty item
               // list and is added to timedOutExistenceChecks. The final message is then the
               // connection problem text, not a device failure.
               didTimeOutExistencePollingCommands(response.getTimedOutIrrigationExistenceCheckPollingResponses(),
                       GetIrrigationDetailsRequest.class,
                       InitializeAllIrrigationControllersRequest.class,
                       irrigationResponse,
                       timedOutExistenceChecks);
            }

            // Thermostat update
            GetThermostatsListResponse thermostatStateResponse = (GetThermostatsListResponse)mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (thermostatStateResponse != null) {
                // Thermostats come from a fresh cache lookup, although the remote sensor section
                // above read the same response class.
                ArrayList<ThermostatItem> thermostatListItems = thermostatStateResponse.getThermostatsList();

                // Analytics start
                ArrayList<ThermostatItem> completedCommands = response.getCompletedThermostatCommands();
                Bundle extras = new Bundle();
                // The helper is given the cached list before the completed commands replace
                // entries in it, so it sees the thermostats as they were before this answer.
                UberPollingAnalyticsHelper.getThermostatUpdatesBundle(completedCommands, thermostatListItems, extras);
                // Analytics end

                changedIds.addAll(updateItemList(thermostatListItems, response.getCompletedThermostatCommands()));
                changedIds.addAll(updateItemList(thermostatListItems, response.getTimedOutThermostatCommands()));
                // Ambient temperature updates are applied like commands: the matching thermostat
                // is replaced and its id leaves the pending set.
                changedIds.addAll(updateItemList(thermostatListItems, response.getCompletedThermostatAmbientTempUpdateCommands()));
                changedIds.addAll(updateItemList(thermostatListItems, response.getTimedOutThermostatAmbientTempUpdateCommands()));
                removeThermostats(response.getCompletedThermostatCommands());
                removeThermostats(response.getTimedOutThermostatCommands());
                removeThermostats(response.getCompletedThermostatAmbientTempUpdateCommands());
                removeThermostats(response.getTimedOutThermostatAmbientTempUpdateCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(thermostatStateResponse, ThermostatsListRequest.class);
                    changedIds.clear();

                    // Reassign the thermostat list after changes
                    thermostatStateResponse.setThermostatsList(thermostatStateResponse.getThermostatsList());
                }

                // Completed commands and ambient updates share one success notice carrying the
                // analytics extras. Ambient update timeouts pass null and stay out of the failure
                // message, while command timeouts are counted.
                didCompleteCommands(combineArrayLists(response.getCompletedThermostatCommands(), response.getCompletedThermostatAmbientTempUpdateCommands()), ThermostatsListRequest.class, thermostatStateResponse, extras);
                didTimeOutCommands(response.getTimedOutThermostatCommands(), ThermostatsListRequest.class, thermostatStateResponse, uberPollItems);
                didTimeOutCommands(response.getTimedOutThermostatAmbientTempUpdateCommands(), ThermostatsListRequest.class, thermostatStateResponse, null);
            }

            //Security update (Arming)
            GetSecuritySystemListResponse securitySystemResponse = (GetSecuritySystemListResponse)mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (securitySystemResponse != null) {
                ArrayList<ArmingStateItem> securityItems = securitySystemResponse.getArmingStateItems();

                // Analytics start
                ArrayList<ArmingStateItem> completedCommands = response.getCompletedArmingCommands();
                Bundle extras = new Bundle();
                UberPollingAnalyticsHelper.getArmingUpdatesBundle(completedCommands, extras);
                // Analytics end

                changedIds.addAll(updateItemList(securityItems, response.getCompletedArmingCommands()));
                changedIds.addAll(updateItemList(securityItems, response.getTimedOutArmingCommands()));
                // Clear-alarm answers for a partition replace the same arming state items that
                // arming commands replace.
                changedIds.addAll(updateItemList(securityItems, response.getCompletedClearAlarmsForPartitionCommands()));
                changedIds.addAll(updateItemList(securityItems, response.getTimedOutClearAlarmsForPartitionCommands()));
                removePartitions(response.getCompletedArmingCommands());
                removePartitions(response.getTimedOutArmingCommands());
                removePartitions(response.getCompletedClearAlarmsForPartitionCommands());
                removePartitions(response.getTimedOutClearAlarmsForPartitionCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(securitySystemResponse, SecuritySystemListRequest.class);
                    changedIds.clear();
                }

                // Arming success carries the analytics extras, while clear-alarm success uses a
                // fresh bundle. Both kinds of timeout count toward the failure message.
                didCompleteCommands(response.getCompletedArmingCommands(), SecuritySystemListRequest.class, securitySystemResponse, extras);
                didTimeOutCommands(response.getTimedOutArmingCommands(), SecuritySystemListRequest.class, securitySystemResponse, uberPollItems);

                didCompleteCommands(response.getCompletedClearAlarmsForPartitionCommands(), SecuritySystemListRequest.class, securitySystemResponse);
                didTimeOutCommands(response.getTimedOutClearAlarmsForPartitionCommands(), SecuritySystemListRequest.class, securitySystemResponse, uberPollItems);

                // Arming results and clear-alarm results are toasted separately, so an answer
                // holding both can show two toasts.
                showArmingToast(response.getCompletedArmingCommands(), response.getTimedOutArmingCommands());
                showArmingToast(response.getCompletedClearAlarmsForPartitionCommands(), response.getTimedOutClearAlarmsForPartitionCommands());
            }

            // Security update (Bypass Sensors)
            if (securitySystemResponse != null) {
                // Bypass answers use the sensor status list of the same cached security response,
                // so this block runs exactly when the arming block above ran.
                ArrayList<SensorStatusItem> sensorStatusItems = securitySystemResponse.getSensorStatusItems();
                changedIds.addAll(updateItemList(sensorStatusItems, response.getCompletedBypassSensorCommands()));
                changedIds.addAll(updateItemList(sensorStatusItems, response.getTimedOutBypassSensorCommands()));
                removeSensorsForBypass(response.getCompletedBypassSensorCommands());
                removeSensorsForBypass(response.getTimedOutBypassSensorCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(securitySystemResponse, SecuritySystemListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedBypassSensorCommands(), SecuritySystemListRequest.class, securitySystemResponse);
                didTimeOutCommands(response.getTimedOutBypassSensorCommands(), SecuritySystemListRequest.class, securitySystemResponse, uberPollItems);
            }

            // Garage update
            GetGarageDoorsListResponse garageDoorsListResponse = mApplication.getCachedResponse(GetGarageDoorsListResponse.class);
            // Garage, gate, water and car families follow the locks pattern: replace matching
            // items, drop pending ids, notify once if anything changed, then send the success and
            // timeout notices.
            if (garageDoorsListResponse != null) {
                ArrayList<GarageDoorItem> garageDoorItems = garageDoorsListResponse.getGarageDoorsList();

                // Analytics start
                ArrayList<GarageDoorItem> completedCommands = response.getCompletedGarageCommands();
                Bundle extras = new Bundle();
                UberPollingAnalyticsHelper.getGarageUpdatesBundle(completedCommands, extras);
                // Analytics end

                changedIds.addAll(updateItemList(garageDoorItems, response.getCompletedGarageCommands()));
                changedIds.addAll(updateItemList(garageDoorItems, response.getTimedOutGarageCommands()));
                removeGarageDoors(response.getCompletedGarageCommands());
                removeGarageDoors(response.getTimedOutGarageCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(garageDoorsListResponse, GarageDoorsListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedGarageCommands(), GarageDoorsListRequest.class, garageDoorsListResponse, extras);
                didTimeOutCommands(response.getTimedOutGarageCommands(), GarageDoorsListRequest.class, garageDoorsListResponse, uberPollItems);
            }

            // Gate update
            GetGatesListResponse gatesListResponse = mApplication.getCachedResponse(GetGatesListResponse.class);
            if (gatesListResponse != null) {
                ArrayList<GateItem> gateItems = gatesListResponse.getGatesList();

                // Analytics start
                ArrayList<GateItem> completedCommands = response.getCompletedGateCommands();
                Bundle extras = new Bundle();
                UberPollingAnalyticsHelper.getGateUpdatesBundle(completedCommands, extras);
                // Analytics end

                changedIds.addAll(updateItemList(gateItems, response.getCompletedGateCommands()));
                changedIds.addAll(updateItemList(gateItems, response.getTimedOutGateCommands()));
                removeGates(response.getCompletedGateCommands());
                removeGates(response.getTimedOutGateCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(gatesListResponse, GatesListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedGateCommands(), GatesListRequest.class, gatesListResponse, extras);
                didTimeOutCommands(response.getTimedOutGateCommands(), GatesListRequest.class, gatesListResponse, uberPollItems);
            }

            // Readers update
            GetReadersListResponse readersListResponse = mApplication.getCachedResponse(GetReadersListResponse.class);
            // Ordinary reader commands and buzz-open commands both update the cached
            // access-control reader list but leave separate pending sets. Their successes and
            // timeouts are combined into one notice each.
            if (readersListResponse != null) {
                // Add all commands
                ArrayList<ReaderItem> readerItems = readersListResponse.getReaderItems();
                changedIds.addAll(updateItemList(readerItems, response.getCompletedReaderCommands()));
                changedIds.addAll(updateItemList(readerItems, response.getTimedOutReaderCommands()));
                changedIds.addAll(updateItemList(readerItems, response.getCompletedBuzzOpenReaderCommands()));
                changedIds.addAll(updateItemList(readerItems, response.getTimedOutBuzzOpenReaderCommands()));

                // Remove all
                removeReaders(response.getCompletedReaderCommands());
                removeReaders(response.getTimedOutReaderCommands());
                removeBuzzOpenReaders(response.getCompletedBuzzOpenReaderCommands());
                removeBuzzOpenReaders(response.getTimedOutBuzzOpenReaderCommands());

                if (changedIds.size() > 0) {
                    // The copy keeps the ids in the extras after changedIds is cleared on the next
                    // line.
                    notifyModelDelegates(readersListResponse, ReadersListRequest.class, new ArrayList<>(changedIds));
                    changedIds.clear();
                }

                didCompleteCommands(combineArrayLists(response.getCompletedReaderCommands(), response.getCompletedBuzzOpenReaderCommands()), ReadersListRequest.class, readersListResponse);
                didTimeOutCommands(combineArrayLists(response.getTimedOutReaderCommands(), response.getTimedOutBuzzOpenReaderCommands()), ReadersListRequest.class, readersListResponse, uberPollItems);
            }

            // Butterflymx BuzzOpen Readers Update
            GetButterflyMXReadersListResponse bmxListResponse = (GetButterflyMXReadersListResponse)mApplication.getCachedResponse(GetButterflyMXReadersListResponse.class);
            // Intercom buzz-open answers are matched against the separately cached intercom reader
            // list. An id present only in the access-control list is not updated here.
            if (bmxListResponse != null) {
                // Add all commands
                ArrayList<ReaderItem> bmxReaderItems = bmxListResponse.getReaderItems();
                changedIds.addAll(updateItemList(bmxReaderItems, response.getCompletedButterflyMXBuzzOpenReaderCommands()));
                changedIds.addAll(updateItemList(bmxReaderItems, response.getTimedOutButterflyMXBuzzOpenReaderCommands()));

                // Remove all
                removeButterflyMXBuzzOpenReaders(response.getCompletedButterflyMXBuzzOpenReaderCommands());
                removeButterflyMXBuzzOpenReaders(response.getTimedOutButterflyMXBuzzOpenReaderCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(bmxListResponse, GetButterflyMXReadersListRequest.class, new ArrayList<>(changedIds));
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedButterflyMXBuzzOpenReaderCommands(), GetButterflyMXReadersListRequest.class, bmxListResponse);
                didTimeOutCommands(response.getTimedOutButterflyMXBuzzOpenReaderCommands(), GetButterflyMXReadersListRequest.class, bmxListResponse, uberPollItems);
            }

            // Water Valves
            GetWaterListResponse waterListResponse = mApplication.getCachedResponse(GetWaterListResponse.class);
            // Water valve commands replace entries in the shared water list and drop ids from the
            // valve set only.
            if (waterListResponse != null) {
                ArrayList<WaterMeterValveItem> waterItems = waterListResponse.getWaterMeterValvesList();
                changedIds.addAll(updateItemList(waterItems, response.getCompletedWaterCommands()));
                changedIds.addAll(updateItemList(waterItems, response.getTimedOutWaterCommands()));
                removeWaterValves(response.getCompletedWaterCommands());
                removeWaterValves(response.getTimedOutWaterCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(waterListResponse, GetWaterListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedWaterCommands(), GetWaterListRequest.class, waterListResponse);
                didTimeOutCommands(response.getTimedOutWaterCommands(), GetWaterListRequest.class, waterListResponse, uberPollItems);
            }

            // Water Meters
            if (waterListResponse != null) {
                // Meters reuse the same cached water list and item type. Usage updates replace
                // entries there and are notified under the same request class as valves.
                ArrayList<WaterMeterValveItem> waterMeterItems = waterListResponse.getWaterMeterValvesList();
                changedIds.addAll(updateItemList(waterMeterItems, response.getCompletedWaterUsageUpdateCommands()));
                changedIds.addAll(updateItemList(waterMeterItems, response.getTimedOutWaterUsageUpdateCommands()));
                removeWaterMeters(response.getCompletedWaterUsageUpdateCommands());
                removeWaterMeters(response.getTimedOutWaterUsageUpdateCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(waterListResponse, GetWaterListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedWaterUsageUpdateCommands(), GetWaterListRequest.class, waterListResponse);
                didTimeOutCommands(response.getTimedOutWaterUsageUpdateCommands(), GetWaterListRequest.class, waterListResponse, uberPollItems);
            }

            // Cars Update
            GetCarsListResponse carsListResponse = mApplication.getCachedResponse(GetCarsListResponse.class);
            if (carsListResponse != null) {
                ArrayList<CarItem> carItems = carsListResponse.getCarsList();
                changedIds.addAll(updateItemList(carItems, response.getCompletedLocateCarCommands()));
                changedIds.addAll(updateItemList(carItems, response.getTimedOutLocateCarCommands()));
                removeLocateCar(response.getCompletedLocateCarCommands());
                removeLocateCar(response.getTimedOutLocateCarCommands());

                if (changedIds.size() > 0) {
                    notifyModelDelegates(carsListResponse, GetCarsListRequest.class);
                    changedIds.clear();
                }

                didCompleteCommands(response.getCompletedLocateCarCommands(), GetCarsListRequest.class, carsListResponse);
                // Car timeouts pass null, so a failed locate is not announced and never reaches
                // the failure message.
                didTimeOutCommands(response.getTimedOutLocateCarCommands(), GetCarsListRequest.class, carsListResponse, null);
            }

            //Audio Update
            ArrayList<Integer> audioChangedIds = new ArrayList<>();
            // Audio keeps its own changed-id list because its delegate notice is sent only after
            // the re-poll or cleanup step further down, not inside this block.
            GetAudioControllersResponse audioControllersResponse = (GetAudioControllersResponse)mApplication.getCachedResponse(GetAudioControllersResponse.class);
            if (audioControllersResponse != null) {
                // The cached controllers list is edited in place through this cast; a list of
                // another runtime type would throw ClassCastException here.
                ArrayList<AudioControllerItem> audioControllerItems = (ArrayList<AudioControllerItem>) audioControllersResponse.getAudioControllersList();
                audioChangedIds.addAll(addNewItems(audioControllerItems, response.getCompletedInitializeAudioControllerCommands()));
                // Audio answers are upserted. An answer for a controller not yet cached is
                // appended instead of being ignored, as updateItemList alone would do.
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedShortPollingAudioControllerCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutShortPollingAudioControllerCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedPlayPauseAudioSourceCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutPlayPauseAudioSourceCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedVolumeZoneCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutVolumeZoneCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedMuteUnmuteZoneCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutMuteUnmuteZoneCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedChangeAudioSourceCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutChangeAudioSourceCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedActivateFavoriteCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutActivateFavoriteCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getCompletedRefreshAudioControllerCommands()));
                audioChangedIds.addAll(upsertItemList(audioControllerItems, response.getTimedOutRefreshAudioControllerCommands()));
                // Pending audio state is removed for completed and timed-out answers alike.
                // Timed-out initializations come as existence checks and have their own removal
                // call.
                removeInitializeAllAudioControllers(response.getCompletedInitializeAudioControllerCommands());
                removeTimedOutInitializeAllAudioControllers(response.getTimedOutInitializeAudioControllerCommands());
                removeRefreshingAudioControllers(response.getCompletedRefreshAudioControllerCommands());
                removeRefreshingAudioControllers(response.getTimedOutRefreshAudioControllerCommands());
                removeShortPollingAudioControllers(response.getCompletedShortPollingAudioControllerCommands());
                removeShortPollingAudioControllers(response.getTimedOutShortPollingAudioControllerCommands());
                removePollingForPlayPauseAudioSource(response.getCompletedPlayPauseAudioSourceCommands());
                removePollingForPlayPauseAudioSource(response.getTimedOutPlayPauseAudioSourceCommands());
                removePollingForZoneVolume(response.getCompletedVolumeZoneCommands());
                removePollingForZoneVolume(response.getTimedOutVolumeZoneCommands());
                removePollingForMuteUnmuteZone(response.getCompletedMuteUnmuteZoneCommands());
                removePollingForMuteUnmuteZone(response.getTimedOutMuteUnmuteZoneCommands());
                removePollingForChangeAudioSource(response.getCompletedChangeAudioSourceCommands());
                removePollingForChangeAudioSource(response.getTimedOutChangeAudioSourceCommands());
                removePollingForActivateFavorite(response.getCompletedActivateFavoriteCommands());
                removePollingForActivateFavorite(response.getTimedOutActivateFavoriteCommands());
            }

            // Cancel/Verify Alarm Update
            GetCancelVerifyAlarmResponse cancelVerifyAlarmResponse = mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if (cancelVerifyAlarmResponse != null) {
                // The single cached alarm is wrapped in a one-element list so updateItemList can
                // replace it like any device item.
                ArrayList<CancelableAlarm> cancelableAlarmItems = new ArrayList<>();
                cancelableAlarmItems.add(cancelVerifyAlarmResponse.getCancelableAlarm());
                ArrayList<CancelableAlarm> completedCancels = response.getCompletedCancelVerifyAlarmCommands();
                ArrayList<CancelableAlarm> timedOutCancels = response.getTimedOutCancelVerifyAlarmCommands();

                changedIds.addAll(updateItemList(cancelableAlarmItems, completedCancels));
                changedIds.addAll(updateItemList(cancelableAlarmItems, timedOutCancels));

                removeCancelVerifyAlarms(completedCancels);
                removeCancelVerifyAlarms(timedOutCancels);

                if (changedIds.size() > 0) {
                    // Writes the possibly replaced element back, since updateItemList changed only
                    // the wrapper list and not the response.
                    cancelVerifyAlarmResponse.setCancelableAlarm(cancelableAlarmItems.get(0));
                    notifyModelDelegates(cancelVerifyAlarmResponse, GetCancelVerifyAlarmRequest.class);
                    changedIds.clear();

                }

                didCompleteCommands(completedCancels, GetCancelVerifyAlarmRequest.class, cancelVerifyAlarmResponse);
                didTimeOutCommands(timedOutCancels, GetCancelVerifyAlarmRequest.class, cancelVerifyAlarmResponse, uberPollItems);
                // Only the first completed cancel is toasted, with every # removed from its short
                // message. For example, "Alarm #2 canceled" shows as "Alarm 2 canceled".
                if(completedCancels.size() > 0){
                    String toastMessage = completedCancels.get(0).getAlarmEventShortMessage().replace("#", "");
                    showToast(toastMessage);
                }
            }

            // Home View Update
            // Only the selected customer's item is applied.
            GetHomeViewDataResponse homeViewDataResponse = mApplication.getCachedResponse(GetHomeViewDataResponse.class);
            if (homeViewDataResponse != null) {
                ArrayList<HomeViewDataItem> items = response.getUpdatedHomeViewDeviceData();

                // The first item whose customer matches the selected one is stored and the loop
                // stops, so later items for that customer are ignored.
                for (HomeViewDataItem item : items) {
                    if (item.getCustomerId() == getSelectedCustomerId()) {
                        // The value 1 is only a marker that something changed; home view data
                        // carries no per-device ids here.
                        changedIds.add(1);
                        homeViewDataResponse.setHomeViewDataItem(item);
                        break;
                    }
                }
                if (changedIds.size() > 0) {
                    notifyModelDelegates(homeViewDataResponse, GetHomeViewDataRequest.class);
                    changedIds.clear();
                }
            }

            // System Reminder Update
            notifyTokenValidSystemReminders(response, changedIds, uberPollItems);

            // Shades Update
            notifyTokenValidShades(response, changedIds, uberPollItems);

            // The chain continues while the server reports pending commands, whether or not any
            // tracked id is still waiting.
            if (response.hasPendingCommands()) {
                synchronized (mUberPollListenerLock) {
                    // A null listener means pollingComplete or cancelPolling already ended the
                    // chain. Returning here also skips the audio notices, the failure message and
                    // the rating prompt below.
                    if (mUberPollListener == null) {
                        return;
                    }
                    // CONTINUE_ANIMATION is set to true on the shared listener. The follow-up
                    // request targets the currently selected customer, not necessarily the
                    // customer of the first request.
                    mUberPollListener.addExtraData("CONTINUE_ANIMATION", true);
                    UberPollRequest request = new UberPollRequest(getSelectedCustomerId());
                    request.setListener(mUberPollListener);
                    mApplication.getRequestProcessor().queueRequest(request);
                }
            } else {
                synchronized (mUberPollListenerLock) {
                    if (mUberPollListener == null) {
                        return;
                    }
                    // The false value is set before cleanup, so the listener already holds it when
                    // the chain ends.
                    mUberPollListener.addExtraData("CONTINUE_ANIMATION", false);
                }

                // Cleanup notifies delegates for any family still pending and posts
                // pollingComplete, so the listener is cleared later rather than immediately.
                handlePollingCleanup();
            }

            // Audio delegate, success and timeout notices come after the re-poll or cleanup step,
            // unlike every other family.
            if (audioControllersResponse != null) {
                if (audioChangedIds.size() > 0) {
                    notifyModelDelegates(audioControllersResponse, GetAudioControllersRequest.class);
                }

                didCompleteCommands(response.getCompletedInitializeAudioControllerCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                // A timed-out audio initialization takes the existence-check path: a notice with
                // an empty item list plus an entry in timedOutExistenceChecks.
                didTimeOutExistencePollingCommands(response.getTimedOutInitializeAudioControllerCommands(), GetAudioControllersRequest.class,
                        InitializeAllAudioControllersRequest.class, audioControllersResponse, timedOutExistenceChecks);
                didCompleteCommands(response.getCompletedRefreshAudioControllerCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                didTimeOutCommands(response.getTimedOutRefreshAudioControllerCommands(), GetAudioControllersRequest.class, audioControllersResponse, uberPollItems);
                didCompleteCommands(response.getCompletedShortPollingAudioControllerCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                // Short-polling timeouts pass null, so they are neither announced nor counted.
                didTimeOutCommands(response.getTimedOutShortPollingAudioControllerCommands(), GetAudioControllersRequest.class, audioControllersResponse, null);
                didCompleteCommands(response.getCompletedPlayPauseAudioSourceCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                didTimeOutCommands(response.getTimedOutPlayPauseAudioSourceCommands(), GetAudioControllersRequest.class, audioControllersResponse, uberPollItems);
                didCompleteCommands(response.getCompletedVolumeZoneCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                didTimeOutCommands(response.getTimedOutVolumeZoneCommands(), GetAudioControllersRequest.class, audioControllersResponse, uberPollItems);
                didCompleteCommands(response.getCompletedMuteUnmuteZoneCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                didTimeOutCommands(response.getTimedOutMuteUnmuteZoneCommands(), GetAudioControllersRequest.class, audioControllersResponse, uberPollItems);
                didCompleteCommands(response.getCompletedChangeAudioSourceCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                didTimeOutCommands(response.getTimedOutChangeAudioSourceCommands(), GetAudioControllersRequest.class, audioControllersResponse, uberPollItems);
                didCompleteCommands(response.getCompletedActivateFavoriteCommands(), GetAudioControllersRequest.class, audioControllersResponse);
                didTimeOutCommands(response.getTimedOutActivateFavoriteCommands(), GetAudioControllersRequest.class, audioControllersResponse, uberPollItems);
            }

            // Runs once per answer after every family, so one message covers all timeouts gathered
            // above.
            showPollingFailedDialog(response, uberPollItems, timedOutExistenceChecks);

            // The rating prompt is sent only as a local broadcast; the action string is what
            // receivers register for.
            if (response.shouldShowReviewPrompt()) {
                Intent i = new Intent("ARMED_LAUNCH_RATE_DIALOG");
                LocalBroadcastManager.getInstance(mApplication.getContext()).sendBroadcast(i);
            }
        }
    }

    /**
     * Chooses the failure text. For one failed item, a cancelable alarm shows its long message; an
     * arming item marked CANCELABLE uses the failed toast string; anything else uses the
     * not-cancelable string, each filled with the item name. Two or more items use the
     * multiple-device string. Timed-out existence checks add a separate notice with the connection
     * problem text, so both notices can go out for one answer.
     */
    private void showPollingFailedDialog(UberPollResponse response, ArrayList<UberPollItem> uberPollItems, ArrayList<TimedOutExistenceCheckPollingResponse> timedOutExistenceChecks) {
        // Show appropriate dialog
        if (uberPollItems.size() > 0) {
            String message;
            if (uberPollItems.size() == 1) {
                UberPollItem failedItem = uberPollItems.get(0);
                boolean isCancelable = true;
                if (failedItem instanceof CancelableAlarm) {
                    message = ((CancelableAlarm) failedItem).getAlarmEventLongMessage();
                } else if (failedItem instanceof ArmingStateItem) {
                    ArmingStateItem arming = (ArmingStateItem) failedItem;
                    isCancelable = (arming.getCommandStatus() == CancelableCommandStatusEnum.CANCELABLE);
                    if (isCancelable) {
                        message = String.format(mApplication.getContext().getString(R.string.single_device_polling_failed_toast), failedItem.getName());
                    } else {
                        message = String.format(mApplication.getContext().getString(R.string.single_device_polling_failed_not_cancelable), failedItem.getName());
                    }
                } else {
                    message = String.format(mApplication.getContext().getString(R.string.single_device_polling_failed_not_cancelable), failedItem.getName());
                }
            } else {
                message = mApplication.getContext().getString(R.string.multiple_device_polling_failed_toast);
            }

            // The String overload drops an empty or null text with only a log warning, for example
            // a cancelable alarm whose long message is empty.
            notifyUberPollingTimedOut(response, message);
        }
        if (timedOutExistenceChecks.size() > 0) {
            notifyUberPollingTimedOut(response, mApplication.getContext().getString(R.string.problem_connecting_account));
        }
    }

    /**
     * System reminders follow the locks pattern, using the caller's scratch list and failure list.
     * When no reminder response is cached it returns early, leaving pending reminder ids
     * untouched.
     */
    private void notifyTokenValidSystemReminders(UberPollResponse response, ArrayList<Integer> changedIds, ArrayList<UberPollItem> uberPollItems) {
        TransitionSystemReminderStateResponse cachedSystemReminderResponse = (TransitionSystemReminderStateResponse)mApplication.getCachedResponse(TransitionSystemReminderStateResponse.class);
        if (cachedSystemReminderResponse == null) {
            return;
        }

        ArrayList<SystemReminderItem> systemReminderItems = cachedSystemReminderResponse.getSystemReminderItems();
        changedIds.addAll(updateItemList(systemReminderItems, response.getCompletedSystemReminderCommands()));
        changedIds.addAll(updateItemList(systemReminderItems, response.getTimedOutSystemReminderCommands()));
        removeSystemReminders(response.getCompletedSystemReminderCommands());
        removeSystemReminders(response.getTimedOutSystemReminderCommands());

        if (changedIds.size() > 0) {
            notifyModelDelegates(cachedSystemReminderResponse, TransitionSystemReminderStateRequest.class);
            changedIds.clear();
        }

        didCompleteCommands(response.getCompletedSystemReminderCommands(), TransitionSystemReminderStateRequest.class, cachedSystemReminderResponse);
        didTimeOutCommands(response.getTimedOutSystemReminderCommands(), TransitionSystemReminderStateRequest.class, cachedSystemReminderResponse, uberPollItems);
    }

    /**
     * Shades follow the same pattern as system reminders, returning early with no changes when no
     * shades response is cached.
     */
    private void notifyTokenValidShades(UberPollResponse response, ArrayList<Integer> changedIds, ArrayList<UberPollItem> uberPollItems){
        GetShadesListResponse cachedShadesResponse = (GetShadesListResponse)mApplication.getCachedResponse(GetShadesListResponse.class);
        if(cachedShadesResponse == null){
            return;
        }

        ArrayList<ShadeItem> shadeItems = cachedShadesResponse.getShadesList();
        changedIds.addAll(updateItemList(shadeItems, response.getCompletedShadeCommands()));
        changedIds.addAll(updateItemList(shadeItems, response.getTimedOutShadeCommands()));
        removeShades(response.getCompletedShadeCommands());
        removeShades(response.getTimedOutShadeCommands());

        if(changedIds.size() > 0) {
            notifyModelDelegates(cachedShadesResponse, ShadesListRequest.class);
            changedIds.clear();
        }

        didCompleteCommands(response.getCompletedShadeCommands(), ShadesListRequest.class, cachedShadesResponse);
        didTimeOutCommands(response.getTimedOutShadeCommands(), ShadesListRequest.class, cachedShadesResponse, uberPollItems);
    }

    /**
     * Both error callbacks end the chain at once through the same cleanup, without any timeout or
     * failure message.
     */
    public void notifyUnexpectedError() {
        handlePollingCleanup();
    }

    public void notifyServerError() {
        handlePollingCleanup();
    }

    /**
     * Releases pending work for the selected customer. For each family with ids or flags still
     * set, the set is emptied or the flag reset, and delegates receive the cached response again.
     * Each family notifies at most once, but the security response can be sent twice, once for
     * partitions and once for bypass. The last step posts pollingComplete through the application
     * instead of calling it, so the listener is dropped after this method returns.
     */
    private void handlePollingCleanup() {
        // notify locks polling complete
        if (getLockIds().size() > 0) {
            // clear() is called on the set returned for the selected customer. Sets of other
            // customers stay until pollingComplete empties the whole collection.
            getLockIds().clear();
            GetLocksListResponse locksResponse = (GetLocksListResponse) mApplication.getCachedResponse(GetLocksListResponse.class);
            if (locksResponse != null) {
                notifyModelDelegates(locksResponse, LocksListRequest.class);
            }
        }

        // notify thermostats polling complete
        if (getThermostatIds().size() > 0) {
            getThermostatIds().clear();
            GetThermostatsListResponse thermostatsResponse = (GetThermostatsListResponse)mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (thermostatsResponse != null) {
                notifyModelDelegates(thermostatsResponse, ThermostatsListRequest.class);
            }
        }

        // notify partitions polling complete
        if (getPartitionIds().size() > 0) {
            getPartitionIds().clear();
            GetSecuritySystemListResponse securitySystemListResponse = (GetSecuritySystemListResponse) mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (securitySystemListResponse != null) {
                notifyModelDelegates(securitySystemListResponse, SecuritySystemListRequest.class);
            }
        }

        // notify bypass complete
        if (getSensorsForBypassIds().size() > 0) {
            // Bypass and partitions are checked separately, so each non-empty set triggers its own
            // security notice.
            getSensorsForBypassIds().clear();
            GetSecuritySystemListResponse securitySystemListResponse = (GetSecuritySystemListResponse) mApplication.getCachedResponse(GetSecuritySystemListResponse.class);
            if (securitySystemListResponse != null) {
                notifyModelDelegates(securitySystemListResponse, SecuritySystemListRequest.class);
            }
        }

        // notify access control readers polling complete
        if (getReaderIds().size() > 0) {
            getReaderIds().clear();
            GetReadersListResponse readersResponse = (GetReadersListResponse) mApplication.getCachedResponse(GetReadersListResponse.class);
            if (readersResponse != null) {
                notifyModelDelegates(readersResponse, ReadersListRequest.class);
            }
        }

        // notify buzz open access control readers polling complete
        if (getBuzzOpenReaderIds().size() > 0) {
            getBuzzOpenReaderIds().clear();
            GetReadersListResponse readersResponse = (GetReadersListResponse) mApplication.getCachedResponse(GetReadersListResponse.class);
            if (readersResponse != null) {
                notifyModelDelegates(readersResponse, ReadersListRequest.class);
            }
        }

        // Notify butterflymx buzz open readers polling complete
        if (getButterflyMXBuzzOpenReaderIds().size() > 0) {
            getButterflyMXBuzzOpenReaderIds().clear();
            GetButterflyMXReadersListResponse readersListResponse =
                    (GetButterflyMXReadersListResponse)mApplication.getCachedResponse(GetButterflyMXReadersListResponse.class);
            if (readersListResponse != null) {
                notifyModelDelegates(readersListResponse, GetButterflyMXReadersListRequest.class);
            }
        }

        // notify garage doors polling complete
        if (getGarageDoorIds().size() > 0) {
            getGarageDoorIds().clear();
            GetGarageDoorsListResponse doorsResponse = (GetGarageDoorsListResponse) mApplication.getCachedResponse(GetGarageDoorsListResponse.class);
            if (doorsResponse != null) {
                notifyModelDelegates(doorsResponse, GarageDoorsListRequest.class);
            }
        }

        // notify gates polling complete
        if (getGateIds().size() > 0) {
            getGateIds().clear();
            GetGatesListResponse gatesResponse = (GetGatesListResponse) mApplication.getCachedResponse(GetGatesListResponse.class);
            if (gatesResponse != null) {
                notifyModelDelegates(gatesResponse, GatesListRequest.class);
            }
        }

        // notify water valves polling complete
        if (getWaterValveIds().size() > 0) {
            getWaterValveIds().clear();
            GetWaterListResponse waterResponse = (GetWaterListResponse) mApplication.getCachedResponse(GetWaterListResponse.class);
            if (waterResponse != null) {
                notifyModelDelegates(waterResponse, GetWaterListRequest.class);
            }
        }

        // notify water meters polling complete
        if (getWaterMeterIds().size() > 0) {
            getWaterMeterIds().clear();
            GetWaterListResponse waterResponse = (GetWaterListResponse) mApplication.getCachedResponse(GetWaterListResponse.class);
            if (waterResponse != null) {
                notifyModelDelegates(waterResponse, GetWaterListRequest.class);
            }
        }

        // notify locate a car complete
        if (getLocateCarIds().size() > 0) {
            // The user-requested set is cleared along with the general locate-car set, but only
            // when the general set is non-empty.
            getLocateCarIds().clear();
            getUserRequestedLocateCarIds().clear();
            GetCarsListResponse carsResponse = (GetCarsListResponse) mApplication.getCachedResponse(GetCarsListResponse.class);
            if (carsResponse != null) {
                notifyModelDelegates(carsResponse, GetCarsListRequest.class);
            }
        }

        // notify irrigation complete for turn on/off
        if (getTurnOnOffIrrigationIrrigationControllerIds().size() > 0) {
            getTurnOnOffIrrigationIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class);
            }
        }

        // notify irrigation complete for set rain delay
        if (getSetRainDelayIrrigationControllerIds().size() > 0) {
            getSetRainDelayIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class);
            }
        }

        // notify irrigation complete for stop watering
        if (getStopWateringIrrigationControllerIds().size() > 0) {
            getStopWateringIrrigationControllerIds().clear();
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class);
            }
        }

        // notify turn on irrigation zones complete
        if (getTurnOnIrrigationZonesControllerIds().size() > 0) {
            getTurnOnIrrigationZonesControllerIds().clear();
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class);
            }
        }

        // notify start irrigation program schedule complete
        if (getStartIrrigationScheduleControllerIds().size() > 0) {
            getStartIrrigationScheduleControllerIds().clear();
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class);
            }
        }

        // notify initialise all irrigation controllers complete
        if (isInitializingIrrigationControllers()) {
            // Flags are reset using the selected customer id, the same id used to test them.
            setIsInitializingIrrigationControllers(false, getSelectedCustomerId());
            GetIrrigationDetailsResponse irrigationResponse = (GetIrrigationDetailsResponse)mApplication.getCachedResponse(GetIrrigationDetailsResponse.class);
            if (irrigationResponse != null) {
                notifyModelDelegates(irrigationResponse, GetIrrigationDetailsRequest.class);
            }
        }

        // notify of cancel/verify alarm polling complete
        if(isPollingForCancelVerifyAlarm()){
            // The polling flag is reset together with the one-touch value, which is passed as
            // false.
            setCancelVerifyAlarm(false, getSelectedCustomerId(), false);
            GetCancelVerifyAlarmResponse alarmResponse = (GetCancelVerifyAlarmResponse) mApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);
            if(alarmResponse != null){
                notifyModelDelegates(alarmResponse, GetCancelVerifyAlarmRequest.class);
            }
        }

        // notify temperature sensor polling complete
        if (getTemperatureSensorsIds().size() > 0) {
            getTemperatureSensorsIds().clear();
            GetThermostatsListResponse temperatureSensorResponse =
                   (GetThermostatsListResponse)mApplication.getCachedResponse(GetThermostatsListResponse.class);
            if (temperatureSensorResponse != null) {
                notifyModelDelegates(temperatureSensorResponse, ThermostatsListRequest.class);
            }
        }

        // notify audio devices polling complete
        boolean shouldNotifyAudioDeviceResponse = false;
        // Audio flags are gathered into one boolean, so the cached audio response goes to
        // delegates once however many audio flags were set.
        if (isInitializingAudioControllers()) {
            shouldNotifyAudioDeviceResponse = true;
            setIsInitializingAudioControllers(false, getSelectedCustomerId());
        }
        if (isRefreshingAudioControllers()) {
            shouldNotifyAudioDeviceResponse = true;
            setIsRefreshingAudioControllers(false, getSelectedCustomerId());
        }
        // The five command flags are reset together whenever AudioUtils reports an audio command
        // poll, whichever of them was actually set.
        if (AudioUtils.isPollingForAudioCommand(mApplication)) {
             shouldNotifyAudioDeviceResponse = true;
             setIsPollingPlayPauseAudioSource(false, getSelectedCustomerId());
             setIsPollingVolumeZone(false, getSelectedCustomerId());
             setIsPollingChangeAudioSource(false, getSelectedCustomerId());
             setIsPollingMuteUnmuteZone(false, getSelectedCustomerId());
             setIsPollingActivateFavorite(false, getSelectedCustomerId());
        }

        // notify that audio shortpolling is complete
        if (isShortPollingAudioControllers()) {
            shouldNotifyAudioDeviceResponse = true;
            setIsShortPollingAudioControllers(false, getSelectedCustomerId());
        }

        if (shouldNotifyAudioDeviceResponse) {
            GetAudioControllersResponse audioDeviceResponse = (GetAudioControllersResponse)mApplication.getCachedResponse(GetAudioControllersResponse.class);
            if (audioDeviceResponse != null) {
                notifyModelDelegates(audioDeviceResponse, GetAudioControllersRequest.class);
            }
        }

        // Notify of system reminder complete
        if (getSystemReminderIds().size() > 0) {
            getSystemReminderIds().clear();
            TransitionSystemReminderStateResponse systemReminderResponse = (TransitionSystemReminderStateResponse)mApplication.getCachedResponse(TransitionSystemReminderStateResponse.class);
            if (systemReminderResponse != null) {
                notifyModelDelegates(systemReminderResponse, TransitionSystemReminderStateRequest.class);
            }
        }

        // Notify of shades complete
        if(getShadeIds().size() > 0){
            getShadeIds().clear();
            GetShadesListResponse shadesResponse = (GetShadesListResponse)mApplication.getCachedResponse(GetShadesListResponse.class);
            if(shadesResponse != null){
                notifyModelDelegates(shadesResponse, ShadesListRequest.class);
            }
        }

        // clear the polling state in a posted task
        mApplication.post(this::pollingComplete);
    }

    /**
     * Reads the selected customer from a new MultiSystemAccessManager on every call. Nothing is
     * cached here, so each lookup reflects the selection at that moment.
     */
    private int getSelectedCustomerId() {
        return new MultiSystemAccessManager().getSelectedCustomerId();
    }

    /**
     * Replaces entries of itemList in place with answer items that share an id and belong to the
     * selected customer, and returns the replaced ids. Answer items with no cached counterpart are
     * dropped. Example: cached ids [4, 7, 9], answers id 7 for customer 12 and id 9 for customer
     * 30, selected customer 12; index 1 becomes the new item 7 and the result is [7]. An id
     * answered twice is replaced twice, the later item staying, and appears twice in the result.
     */
    private <T extends UberPollItem> ArrayList<Integer> updateItemList(ArrayList<T> itemList, ArrayList<T> updateList) {
        ArrayList<Integer> changedIds = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            for (T item : updateList) {
                if (item.getCustomerId() == getSelectedCustomerId()) {
                    if (itemList.get(i).getId() == item.getId()) {
                        itemList.set(i, item);
                        changedIds.add(item.getId());
                    }
                }
            }
        }
        return changedIds;
    }

    /**
     * Replace-or-append. It runs updateItemList first, then passes every answer item whose id was
     * not replaced to addNewItems. Example: cached [1, 2] with answers [2, 5] for the selected
     * customer gives replaced [2], appended [5] and result [2, 5]. An answer for another customer
     * is not replaced, so it reaches addNewItems, which drops it by the same customer test.
     */
    private <T extends UberPollItem> ArrayList<Integer> upsertItemList(ArrayList<T> itemList, ArrayList<T> upsertList) {
        ArrayList<Integer> updatedIds = updateItemList(itemList, upsertList);
        ArrayList<T> toadd = new ArrayList<>();

        for (T item : upsertList) {
            boolean add = true;
            for (int id : updatedIds) {
                if (item.getId() == id) {
                    add = false;
                }
            }
            if (add) {
                toadd.add(item);
            }
        }
        updatedIds.addAll(addNewItems(itemList, toadd));
        return updatedIds;
    }

    private <T extends BaseResponse> void notifyModelDelegates(T response, Class<? extends BaseTokenRequest<T>> requestClass) {
        notifyModelDelegates(response, requestClass, null);
    }

    /**
     * COMPLETED_IDS is added only for a non-empty list, so a null or empty list produces extras
     * with REQUEST_CLASS alone.
     */
    private <T extends BaseResponse> void notifyModelDelegates(T response, Class<? extends BaseTokenRequest<T>> requestClass, ArrayList<Integer> completedIds) {
        Bundle extras = new Bundle();
        extras.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        if (completedIds != null && !completedIds.isEmpty()) {
            extras.putIntegerArrayList("COMPLETED_IDS", completedIds);
        }
        mApplication.notifyModelDelegates(response, extras);
    }

    /**
     * REQUEST_CLASS is written into the caller's bundle, so the analytics extras passed from
     * notifyTokenValid end up holding it as well.
     */
    private <T extends BaseResponse> void notifyUberPollingSucceeded(T response, Class<? extends BaseTokenRequest<T>> requestClass, Bundle extras) {
        extras.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        mApplication.notifyUberPollingSucceeded(response, extras);
    }

    /**
     * Every per-family timeout notice first logs an unsuccessful poll to analytics, so an answer
     * with three families timing out logs three failures.
     */
    private <T extends BaseResponse, U extends BaseCommandResponse> void notifyUberPollingTimedOut(Class<? extends BaseTokenRequest<T>> requestClass, T response, ArrayList<? super UberPollItem> uberPollItems) {
        UberPollingAnalyticsLogger.INSTANCE.trackUberPollingSucceeded(false);
        Bundle extras = new Bundle();
        extras.putString("REQUEST_CLASS", requestClass.getCanonicalName());
        mApplication.notifyUberPollingTimedOut(response, extras, uberPollItems);
    }

    private void notifyUberPollingTimedOut(UberPollResponse response, String extraPollingFailedMessage) {
        if (BaseStringUtils.isNullOrEmpty(extraPollingFailedMessage)) {
            BaseLogger.w("Uber polling timed out, but no message was shown");
            return;
        }

        // Used for the final failure message: REQUEST_CLASS names the poll request itself, the
        // text rides in EXTRA_POLLING_FAILED_MESSAGE, and the item list is empty.
        Bundle extras = BundleUtils.newBundle("REQUEST_CLASS", UberPollRequest.class.getCanonicalName());
        extras.putString("EXTRA_POLLING_FAILED_MESSAGE", extraPollingFailedMessage);
        mApplication.notifyUberPollingTimedOut(response, extras, new ArrayList<>());
    }

    private <T extends BaseResponse> void didCompleteCommands(List<?> completedCommands, Class<? extends BaseTokenRequest<T>> requestClass, T response) {
        didCompleteCommands(completedCommands, requestClass, response, new Bundle());
    }

    /**
     * Analytics success is logged once per non-empty list, not once per command.
     */
    private <T extends BaseResponse> void didCompleteCommands(List<?> completedCommands, Class<? extends BaseTokenRequest<T>> requestClass, T response, Bundle extras) {
        if (completedCommands.size() > 0) {
            UberPollingAnalyticsLogger.INSTANCE.trackUberPollingSucceeded(true);
            notifyUberPollingSucceeded(response, requestClass, extras);
        }
    }

    /**
     * Timed-out items are appended to the shared list before the notice, so each notice carries
     * every failure gathered so far in this answer. Example: lock 3 times out, then garage 8; the
     * lock notice carries [3] and the garage notice [3, 8]. A null list skips both the append and
     * the notice.
     */
    private <T extends BaseResponse> void didTimeOutCommands(ArrayList<? extends UberPollItem> timedOutCommands, Class<? extends BaseTokenRequest<T>> requestClass, T response, ArrayList<? super UberPollItem> uberPollItems) {
        if ((timedOutCommands.size() > 0) && (uberPollItems != null)) {
            uberPollItems.addAll(timedOutCommands);
            notifyUberPollingTimedOut(requestClass, response, uberPollItems);
        }
    }

    private <T extends BaseResponse, U extends BaseCommandResponse> void didTimeOutExistencePollingCommands(List<TimedOutExistenceCheckPollingResponse> timedOutExistenceChecks,
                                                                                                            Class<? extends BaseTokenRequest<T>> requestClass,
                                                                                                            Class<? extends BaseTokenRequest<U>> initRequestClass, T response,
                                                                                                            ArrayList<TimedOutExistenceCheckPollingResponse> mTimedOutExistencePollingResponses) {
        // Null or empty input sends nothing. Otherwise one timeout notice with an empty item list
        // goes out, and the checks are appended to the collecting list when one is given.
        if ((timedOutExistenceChecks != null) && (!timedOutExistenceChecks.isEmpty())) {
            notifyUberPollingTimedOut(requestClass, response, new ArrayList<>());
            if (mTimedOutExistencePollingResponses != null) {
                mTimedOutExistencePollingResponses.addAll(timedOutExistenceChecks);
            }
        }
    }

    /**
     * Shows one toast per non-empty completed list. When every completed item shares a state, that
     * state picks the text; mixed states become UNKNOWN and use the generic text. Example:
     * [ARM_STAY, ARM_NIGHT] is mixed, so the generic text appears even though each alone maps to
     * the stay text.
     */
    private void showArmingToast(ArrayList<ArmingStateItem> completedArmingStates, ArrayList<ArmingStateItem> timedOutArmingStates) {
        if (completedArmingStates.size() > 0) {
            // Found before the common state is computed, because a mixed list loses the DISARM
            // state but still needs the disarm broadcast, e.g. [DISARM, ARM_AWAY].
            boolean shouldDisarmShelters = false;
            for (int i = 0; i < completedArmingStates.size(); i++) {
                if (completedArmingStates.get(i).getArmingState() == ArmingStateEnum.DISARM) {
                    shouldDisarmShelters = true;
                    break;
                }
            }

            // Starts from the first item and drops to UNKNOWN at the first item whose state
            // differs.
            ArmingStateEnum armingState = completedArmingStates.get(0).getArmingState();
            for (int i = 1; i < completedArmingStates.size(); i++) {
                if (completedArmingStates.get(i).getArmingState() != armingState) {
                    armingState = ArmingStateEnum.UNKNOWN;
                    break;
                }
            }

            switch (armingState) {
                case ARM_STAY:
                case ARM_NIGHT:
                    showToast(R.string.arming_confirmation_message_armed_stay);
                    break;
                case ARM_AWAY:
                    showToast(R.string.arming_confirmation_message_armed_away);
                    break;
                case DISARM:
                    showToast(R.string.arming_confirmation_message_disarmed);
                    new DisarmBroadcastDispatcher().dispatch(mApplication.getContext());
                    break;
                // Also covers any shared state without its own case. The disarm broadcast is sent
                // here only if some completed item was DISARM.
                default:
                    showToast(R.string.arming_confirmation_message_generic);
                    if (shouldDisarmShelters) {
                        new DisarmBroadcastDispatcher().dispatch(mApplication.getContext());
                    }
                    break;
            }
        }
    }

    /**
     * Both toast overloads wrap the Toast in a task handed to mApplication.post instead of showing
     * it from the calling thread.
     */
    private void showToast(final int messageId) {
        mApplication.post(() -> Toast.makeText(mApplication.getContext(), messageId, Toast.LENGTH_LONG).show());
    }

    private void showToast(final String message) {
        mApplication.post(() -> Toast.makeText(mApplication.getContext(), message, Toast.LENGTH_LONG).show());
    }

    /**
     * Appends every answer item of the selected customer and returns their ids. The list is not
     * searched first, so an id already cached gets a second entry; items of other customers are
     * skipped.
     */
    private <T extends UberPollItem> ArrayList<Integer> addNewItems(ArrayList<T> itemList, ArrayList<T> addList) {
        ArrayList<Integer> changedIds = new ArrayList<>();
        for (T item : addList) {
            if (item.getCustomerId() == getSelectedCustomerId()) {
                itemList.add(item);
                changedIds.add(item.getId());
            }
        }

        return changedIds;
    }

    /**
     * With exactly two arguments this overload is chosen over the varargs one. Both keep order and
     * duplicates and build a new list, leaving their inputs unchanged.
     */
    private <T> ArrayList<T> combineArrayLists(ArrayList<T> firstList, ArrayList<T> secondList) {
        ArrayList<T> resultList = new ArrayList<>();
        resultList.addAll(firstList);
        resultList.addAll(secondList);
        return resultList;
    }

    private <T> ArrayList<T> combineArrayLists(ArrayList<T> ... arrayLists) {
        ArrayList<T> resultList = new ArrayList<>();
        for (ArrayList<T> list : arrayLists) {
            resultList.addAll(list);
        }
        return resultList;
    }

    /**
     * Add helpers store under the customer id they are given, while the matching get helpers read
     * under the selected customer. The two agree only while that customer stays selected.
     */
    private void addLocks(ArrayList<Integer> lockIds, int desiredState, int customerId) {
        mIdCollectionManager.addLocks(lockIds, desiredState, customerId);
    }

    private Set<Integer> getLockIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getLockIds(customerId);
    }

    private int getDesiredLockStateAux(int lockId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredLockState(lockId, customerId);
    }

    private void addTemperatureSensors(ArrayList<Integer> remoteIds, int customerId) {
        mIdCollectionManager.addTemperatureSensors(remoteIds, customerId);
    }

    private Set<Integer> getTemperatureSensorsIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTemperatureSensorsIds(customerId);
    }

    private void addTurnOnOffIrrigationController(int controllerId, int desiredState, int customerId) {
        mIdCollectionManager.addTurnOnOffIrrigationController(controllerId, desiredState, customerId);
    }

    private Set<Integer> getTurnOnOffIrrigationIrrigationControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTurnOnOffIrrigationIrrigationControllerIds(customerId);
    }

    private int getDesiredIrrigationControllerStateAux(int unitId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredIrrigationControllerState(unitId, customerId);
    }

    private void addStopWateringIrrigationController(int controllerId, int customerId) {
        mIdCollectionManager.addStopWateringIrrigationController(controllerId, customerId);
    }

    private Set<Integer> getStopWateringIrrigationControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getStopWateringIrrigationControllerIds(customerId);
    }

    private void setIsInitializingIrrigationControllers(boolean isInitializing, int customerId) {
        mIdCollectionManager.setIsInitializingIrrigationControllers(isInitializing, customerId);
    }

    private boolean isInitializingIrrigationControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isInitializingIrrigationControllers(customerId);
    }

    private void addSetRainDelayIrrigationController(int controllerId, int customerId, int duration) {
        mIdCollectionManager.addSetRainDelayIrrigationController(controllerId, customerId, duration);
    }

    private Set<Integer> getSetRainDelayIrrigationControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getSetRainDelayIrrigationControllerIds(customerId);
    }

    private int getDesiredIrrigationRainDelayDurationAux(int unitId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredIrrigationRainDelayDuration(unitId, customerId);
    }

    private void addTurnOnIrrigationZonesController(int controllerId, ArrayList<Integer> zoneIds, int customerId) {
        mIdCollectionManager.addTurnOnIrrigationZonesController(controllerId, zoneIds, customerId);
    }

    private Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getTurnOnIrrigationZonesControllerIds(customerId);
    }

    private void addStartIrrigationScheduleController(int controllerId, String scheduleId, int customerId) {
        mIdCollectionManager.addStartIrrigationScheduleController(controllerId,scheduleId, customerId);
    }

    private Map<Integer, String> getStartIrrigationScheduleControllerIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getStartIrrigationScheduleControllerIds(customerId);
    }

    private void addThermostat(int thermostatId, ThermostatStateItem desiredState, int customerId) {
        mIdCollectionManager.addThermostat(thermostatId, desiredState, customerId);
    }

    private Set<Integer> getThermostatIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getThermostatIds(customerId);
    }

    private ThermostatStateItem getDesiredThermostatStateAux(int thermostatId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredThermostatState(thermostatId, customerId);
    }

    private void addPartitions(ArrayList<Integer> partitionIds, ArmingStateEnum desiredState, int customerId) {
        mIdCollectionManager.addPartitions(partitionIds, desiredState, customerId);
    }

    private Set<Integer> getPartitionIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getPartitionIds(customerId);
    }

    private ArmingStateEnum getDesiredPartitionStateAux(int partitionId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredPartitionState(partitionId, customerId);
    }

    private void addSensorsForBypass(ArrayList<Integer> sensorIdsToBypass, ArrayList<Integer> sensorIdsToUnbypass, int customerId) {
        mIdCollectionManager.addSensorsForBypass(sensorIdsToBypass, sensorIdsToUnbypass, customerId);
    }

    private Set<Integer> getSensorsForBypassIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getSensorsForBypassIds(customerId);
    }

    private boolean getDesiredSensorsForBypassStateAux(int sensorId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredSensorsForBypassState(sensorId, customerId);
    }

    private void addGarageDoors(ArrayList<Integer> garageDoorIds, int desiredState, int customerId) {
        mIdCollectionManager.addGarageDoors(garageDoorIds, desiredState, customerId);
    }

    private Set<Integer> getGarageDoorIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getGarageDoorIds(customerId);
    }

    private int getDesiredGarageDoorStateAux(int garageId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredGarageDoorState(garageId, customerId);
    }

    private void addGates(ArrayList<Integer> gateIds, int desiredState, int customerId) {
        mIdCollectionManager.addGates(gateIds, desiredState, customerId);
    }

    private Set<Integer> getGateIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getGateIds(customerId);
    }

    private int getDesiredGateStateAux(int gateId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredGateState(gateId, customerId);
    }

    private void addReaders(ArrayList<Integer> readerIds, int desiredState, int customerId) {
        mIdCollectionManager.addReaders(readerIds, desiredState, customerId);
    }

    private Set<Integer> getReaderIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getReaderIds(customerId);
    }

    private int getDesiredReaderStateAux(int readerId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredReaderState(readerId, customerId);
    }

    private void addBuzzOpenReaders(int readerId, int buzzOpenState, int customerId) {
        mIdCollectionManager.addBuzzOpenReaders(readerId, buzzOpenState, customerId);
    }

    private Set<Integer> getBuzzOpenReaderIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getBuzzOpenReaderIds(customerId);
    }

    private void addWaterValves(ArrayList<Integer> valveIds, int desiredState, int customerId) {
        mIdCollectionManager.addWaterValves(valveIds, desiredState, customerId);
    }

    private Set<Integer> getWaterValveIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getWaterValveIds(customerId);
    }

    private Set<Integer> getButterflyMXBuzzOpenReaderIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getButterflyMXBuzzOpenReaderIds(customerId);
    }

    private void addButterflyMXBuzzOpenReaders(int unitId, int buzzOpenState, int customerId) {
        mIdCollectionManager.addButterflyMXBuzzOpenReaders(unitId, buzzOpenState, customerId);
    }

    private int getDesiredWaterValveStateAux(int valveId) {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getDesiredWaterValveState(valveId, customerId);
    }

    private void addWaterMeters(ArrayList<Integer> meterIds, int customerId) {
        mIdCollectionManager.addWaterMeters(meterIds, customerId);
    }

    private Set<Integer> getWaterMeterIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getWaterMeterIds(customerId);
    }

    private void addLocateCar(int carId, int customerId, boolean isUserRequested) {
        mIdCollectionManager.addLocateCar(carId, customerId, isUserRequested);
    }

    private Set<Integer> getLocateCarIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getLocateCarIds(customerId);
    }

    private Set<Integer> getUserRequestedLocateCarIds() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getUserRequestedLocateCarIds(customerId);
    }

    private void setIsRefreshingAudioControllers(boolean isRefreshing, int customerId) {
        mIdCollectionManager.setIsRefreshingAudioControllers(isRefreshing, customerId);
    }

    /**
     * These audio flag checks are public, unlike most lookups here, and each reads the flag for
     * the selected customer.
     */
    public boolean isRefreshingAudioControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsRefreshingAudioControllers(customerId);
    }

    private void setIsInitializingAudioControllers(boolean isInitializing, int customerId) {
        mIdCollectionManager.setIsInitializingAudioControllers(isInitializing, customerId);
    }

    public boolean isInitializingAudioControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsInitializingAudioControllers(customerId);
    }

    private void setIsShortPollingAudioControllers(boolean isShortPolling, int customerId) {
        mIdCollectionManager.setIsShortPollingAudioControllers(isShortPolling, customerId);
    }

    public boolean isShortPollingAudioControllers() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsShortPollingAudioControllers(customerId);
    }

    private void setIsPollingPlayPauseAudioSource(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForPlayPauseAudioSource(isPolling, customerId);
    }

    public boolean isPollingPlayPauseAudioSource() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForPlayPauseAudioSource(customerId);
    }

    private void setIsPollingVolumeZone(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForZoneVolume(isPolling, customerId);
    }

    public boolean isPollingVolumeZone() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForZoneVolume(customerId);
    }

    private void setIsPollingMuteUnmuteZone(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForMuteUnmuteZone(isPolling, customerId);
    }

    public boolean isPollingMuteUnmuteZone() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForMuteUnmuteZone(customerId);
    }

    private void setIsPollingChangeAudioSource(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForChangeAudioSource(isPolling, customerId);
    }

    public boolean isPollingChangeAudioSource() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForChangeAudioSource(customerId);
    }

    private void setIsPollingActivateFavorite(boolean isPolling, int customerId) {
        mIdCollectionManager.setIsPollingForActivateFavorite(isPolling, customerId);
    }

    public boolean isPollingActivateFavorite() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.getIsPollingForActivateFavorite(customerId);
    }

    private void setCancelVerifyAlarm(boolean isPolling, int customerId, boolean isOneTouch) {
        mIdCollectionManager.setCancelVerifyAlarm(isPolling, customerId, isOneTouch);
    }

    private boolean isPollingForCancelVerifyAlarm() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isPollingForCancelVerifyAlarm(customerId);
    }

    /**
     * Reads a separate verify flag from the same collection that setCancelVerifyAlarm writes to.
     */
    private boolean isPollingForVerifyAlarm() {
        int customerId = getSelectedCustomerId();
        return mIdCollectionManager.isPollingForVerifyAlarm(customerId);
    }

    /**
     * Remove helpers take the answered items, not ids, and no customer id argument; they pass the
     * items straight to the collection.
     */
    private void removeLocks(ArrayList<LockItem> lockItems) {
        mIdCollectionManager.removeLocks(lockItems);
    }

    private void removeTemperatureSenors(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensorItems) {
        mIdCollectionManager.removeTemperatureSensor(remoteTemperatureSensorItems);
    }

    private void removeTurnOnOffIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems) {
        mIdCollectionManager.removeTurnOnOffIrrigationControllers(irrigationControllerItems);
    }

    private void removeInitializeAllIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems) {
        mIdCollectionManager.removeInitializeAllIrrigationControllers(irrigationControllerItems);
    }

    /**
     * Timed-out initializations are removed by existence-check responses rather than by controller
     * items.
     */
    private void removeTimedOutInitialiseAllIrrigationControllers(ArrayList<TimedOutExistenceCheckPollingResponse> irrigationControllerItems) {
        mIdCollectionManager.removeTimedOutInitialiseAllIrrigationControllers(irrigationControllerItems);
    }

    private void removeInitializeAllAudioControllers(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removeInitializeAllAudioControllers(audioControllerItems);
    }

    private void removeTimedOutInitializeAllAudioControllers(ArrayList<TimedOutExistenceCheckPollingResponse> audioControllerItems) {
        mIdCollectionManager.removeTimedOutInitializeAllAudioControllers(audioControllerItems);
    }

    private void removeCancelVerifyAlarms(ArrayList<CancelableAlarm> cancelableAlarmItems) {
        mIdCollectionManager.removeCancelVerifyAlarms(cancelableAlarmItems);
    }

    private void removeSetRainDelayIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems) {
        mIdCollectionManager.removeSetRainDelayIrrigationControllers(irrigationControllerItems);
    }

    private void removeStopWateringIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems) {
        mIdCollectionManager.removeStopWateringIrrigationControllers(irrigationControllerItems);
    }

    private void removeTurnOnZonesIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems) {
        mIdCollectionManager.removeTurnOnZonesIrrigationControllers(irrigationControllerItems);
    }

    private void removeStartScheduleIrrigationControllers(ArrayList<IrrigationControllerItem> irrigationControllerItems) {
        mIdCollectionManager.removeStartScheduleIrrigationControllers(irrigationControllerItems);
    }

    private void removeThermostats(ArrayList<ThermostatItem> thermostatItems) {
        mIdCollectionManager.removeThermostats(thermostatItems);
    }

    private void removePartitions(ArrayList<ArmingStateItem> armingStateItems) {
        mIdCollectionManager.removePartitions(armingStateItems);
    }

    private void removeSensorsForBypass(ArrayList<SensorStatusItem> sensorStatusItems) {
        mIdCollectionManager.removeSensorsForBypass(sensorStatusItems);
    }

    private void removeGarageDoors(ArrayList<GarageDoorItem> garageDoorItems) {
        mIdCollectionManager.removeGarageDoors(garageDoorItems);
    }

    private void removeGates(ArrayList<GateItem> gateItems) {
        mIdCollectionManager.removeGates(gateItems);
    }

    private void removeWaterValves(ArrayList<WaterMeterValveItem> waterMeterValveItems) {
        mIdCollectionManager.removeWaterValves(waterMeterValveItems);
    }

    private void removeWaterMeters(ArrayList<WaterMeterValveItem> waterMeterValveItems) {
        mIdCollectionManager.removeWaterMeters(waterMeterValveItems);
    }

    private void removeReaders(ArrayList<ReaderItem> readerItems) {
        mIdCollectionManager.removeReaders(readerItems);
    }

    private void removeBuzzOpenReaders(ArrayList<ReaderItem> readerItems) {
        mIdCollectionManager.removeBuzzOpenReaders(readerItems);
    }

    private void removeButterflyMXBuzzOpenReaders(ArrayList<ReaderItem> readerItems) {
        mIdCollectionManager.removeButterflyMXBuzzOpenReaders(readerItems);
    }

    private void removeLocateCar(ArrayList<CarItem> carItems) {
        mIdCollectionManager.removeLocateCar(carItems);
    }

    private void removeRefreshingAudioControllers(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removeRefreshingAudioControllers(audioControllerItems);
    }

    private void removeShortPollingAudioControllers(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removeShortPollingAudioControllers(audioControllerItems);
    }

    private void removePollingForPlayPauseAudioSource(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removePollingForPlayPauseAudioSource(audioControllerItems);
    }

    private void removePollingForZoneVolume(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removePollingForZoneVolume(audioControllerItems);
    }

    private void removePollingForMuteUnmuteZone(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removePollingForMuteUnmuteZone(audioControllerItems);
    }

    private void removePollingForChangeAudioSource(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removePollingForChangeAudioSource(audioControllerItems);
    }

    private void removePollingForActivateFavorite(ArrayList<AudioControllerItem> audioControllerItems) {
        mIdCollectionManager.removePollingForActivateFavorite(audioControllerItems);
    }

    /**
     * Uses the selected customer both for the chain and for the stored ids, and records no
     * analytics event.
     */
    public void startPollingSystemReminders(ArrayList<Integer> systemReminderIds) {
        int customerId = getSelectedCustomerId();
        startPolling(customerId);
        addSystemReminders(systemReminderIds, customerId);
        notifyPollingStarted(TransitionSystemReminderStateRequest.class);
    }

    private Set<Integer> getSystemReminderIds() {
        return mIdCollectionManager.getSystemReminderIds(getSelectedCustomerId());
    }

    private void addSystemReminders(ArrayList<Integer> systemReminderIds, int customerId) {
        mIdCollectionManager.addSystemReminders(systemReminderIds, customerId);
    }

    private void removeSystemReminders(ArrayList<SystemReminderItem> systemReminderItems) {
        mIdCollectionManager.removeSystemReminders(systemReminderItems);
    }

    /**
     * The whole shade command objects are handed to the collection under the selected customer.
     * getDesiredShadeState and getDesiredShadeLevel later read per-shade values back from it.
     */
    public void startPollingShades(ArrayList<SingleShadeCommand> shades, String comingFrom){
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Shade", comingFrom, mApplication.getContext());

        startPolling(getSelectedCustomerId());
        addShades(shades);
        notifyPollingStarted(ShadesListRequest.class);
    }

    public Set<Integer> getPollingShadesIds(){
        return getShadeIds();
    }

    private Set<Integer> getShadeIds(){
        return mIdCollectionManager.getShadeIds(getSelectedCustomerId());
    }

    private void addShades(ArrayList<SingleShadeCommand> shades){
        mIdCollectionManager.addShades(shades, getSelectedCustomerId());
    }

    private void removeShades(ArrayList<ShadeItem> shadeItems){
        mIdCollectionManager.removeShades(shadeItems);
    }

    /**
     * Shade state and level are read separately, each for the selected customer at the time of the
     * call.
     */
    public int getDesiredShadeState(int shadeId){
        return getDesiredShadeStateAux(shadeId);
    }

    private int getDesiredShadeStateAux(int shadeId){
        return mIdCollectionManager.getDesiredShadeState(shadeId, getSelectedCustomerId());
    }

    public int getDesiredShadeLevel(int shadeId){
        return getDesiredShadeLevelAux(shadeId);
    }

    private int getDesiredShadeLevelAux(int shadeId){
        return mIdCollectionManager.getDesiredShadeLevel(shadeId, getSelectedCustomerId());
    }
}
