package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatFanModesEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatProgrammingModeEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatTemperatureModeEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains all the methods for specific analytics events
 */
public class ADCAnalyticsUtilsActions extends ADCAnalyticsUtils {

    /**
     * Logs feature entered analytics event.
     *
     * @param pFeatureName The feature entered.
     * @param pLocation    The location from which the feature was accessed.
     */
    public static void feature(String pFeatureName, String pLocation, String action) {
        // A null location drops the event entirely; nothing is logged.
        if (pLocation != null) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("Feature", pFeatureName);
            paramsMap.put("Location", pLocation);
            ADCAnalyticsUtils.logEvent(action, paramsMap);
        }
    }

    /**
     * Logs feature entered analytics event with optional parameters
     *
     * @param pFeatureName
     * @param pLocation
     * @param action
     * @param optionalParams
     */
    public static void feature(String pFeatureName, String pLocation, String action, Map<String, String> optionalParams) {
        if (pLocation != null) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("Feature", pFeatureName);
            paramsMap.put("Location", pLocation);
            // The optional params are merged last, so they can overwrite Feature or Location. A
            // null map throws NullPointerException from putAll.
            paramsMap.putAll(optionalParams);

            ADCAnalyticsUtils.logEvent(action, paramsMap);
        }
    }

    /**
     * Logs feature entered analytics event.
     *
     * @param pFeatureName The feature entered.
     */
    public static void feature(String pFeatureName) {
        // The second argument becomes the event name. For example, feature "Energy" logs event
        // "Open Energy" with Location "Menu".
        feature(pFeatureName, "Open " + pFeatureName);
    }

	/**
	 * Logs feature entered analytics event.
	 *
	 * @param pFeatureName The feature entered.
	 */
	public static void feature(String pFeatureName, String pLocation) {
		// The second argument is used as the event name, not as a location; Location is always
		// "Menu".
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Feature", pFeatureName);
		paramsMap.put("Location", "Menu");
		ADCAnalyticsUtils.logEvent(pLocation, paramsMap);
	}

	/**
	 * Logs a feature entered from advance frame
	 *
	 * @param featureName The name of the feature being toggled
	 * @param location    Where the user started the toggle
	 */
	public static void toggle(boolean enabled, String featureName, String location) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Feature", featureName);
		paramsMap.put("Location", location);
		// Enabled is logged as the text "True" or "False", not as a boolean.
		paramsMap.put("Enabled", trueFalseString(enabled));
		logEvent("Toggle " + featureName, paramsMap);
	}

	/**
	 * Logs a feature entered from advance frame, toggle navigation and
	 * the event name are the same
	 *
	 * @param featureName      The name of the feature being toggled
	 * @param location         Where the user started the toggle
	 * @param optionalMetadata Optional metadata for the event
	 */
	public static void toggle(boolean enabled, String featureName, String location,
			HashMap<String, String> optionalMetadata) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Feature", featureName);
		params.put("Location", location);
		params.put("Enabled", trueFalseString(enabled));
		// The metadata is merged last and may replace Feature, Location or Enabled. A null map
		// throws NullPointerException.
		params.putAll(optionalMetadata);
		logEvent("Toggle " + featureName, params);
	}

	/**
	 * Start the Energy Screen's time event (to calculate time spent refreshing the screen (without actually leaving
	 * the screen))
	 *
	 * @param pContext
	 */
	public static void startTimeEventEnergyFeatureScreenRefresh(Context pContext) {
		startTimeEventFeatureScreenRefresh("Energy", pContext);
	}

	/**
	 * Start the Dealer Portal Screen's time event (to calculate time spent refreshing the screen (without actually leaving
	 * the screen))
	 *
	 * @param pContext
	 */
	public static void startTimeEventDealerFeatureScreenRefresh(Context pContext) {
		startTimeEventFeatureScreenRefresh("Dealer News", pContext);
	}

	/**
	 * Start the Dashboard screen's time event for when the dashboard is being refreshed (to calculate refresh process)
	 *
	 * @param pContext
	 */
	private static void startTimeEventDashboardRefresh(Context pContext) {
		startTimeEventFeatureScreenRefresh("Dashboard", pContext);
	}

	/**
	 * Start the dashboard screen's time event for when the dashboard is being loaded (to calculate loading process).
	 * The duration will be represented up to the dashboard load completion, even it is is part of user initiated
	 * swipe to refresh process (it seems cleaner than forcing the refresh process directly under swipe to refresh)
	 *
	 * @param pContext
	 */
	private static void startTimeEventDashboardLoad(Context pContext) {
		// The name "Load Dashboard" must match the one in endTimeEventDashboardLoad, or the timer
		// is never ended.
		startTimeEvent_eventName("Load Dashboard", "Home", "Dashboard", pContext);
	}

	/**
	 * First session dashboard refresh from user swipe to refresh,
	 * and dashboard load from menu
	 *
	 * @param pUserInitiatedRefresh
	 * @param pContext
	 */
	public static void startTimeEventForDashboardRequest(Context pContext, boolean pUserInitiatedRefresh) {
		// On a user-initiated refresh, both the refresh timer and the load timer run at once.
		if (pUserInitiatedRefresh) {
			//user initiated dashboard refresh
			startTimeEventDashboardRefresh(pContext);
		}

		startTimeEventDashboardLoad(pContext);
	}

	/**
	 * Start the session dashboard time event, that starts when the user initiates the login request and finishes
	 * when the dashboard screen has fully loaded
	 *
	 * @param pActivity
	 */
	public static void startTimeEventLoginAndLoadDashboard(Context pActivity) {
		// The name "Session Started" must match endTimeEventLoginLoadDashboard.
		startTimeEvent_eventName("Session Started", "Home", "Dashboard", pActivity);
	}

	/**
	 * Dashboard load end time, sets boolean whether load successful, and card count
	 *
	 * @param wasSuccessful
	 * @param cardCount
	 */
	private static void endTimeEventDashboardLoad(boolean wasSuccessful, int cardCount) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Card Count", String.valueOf(cardCount));
		paramsMap.put("Successful", String.valueOf(wasSuccessful));
		endTimeEvent_eventName("Load Dashboard", paramsMap);
	}

	/**
	 * refreshed end time, loaded end time, and tile count
	 *
	 * @param pUserRefreshed
	 * @param wasSuccessful
	 * @param cardCount
	 */
	public static void endTimeEventForDashboardRequest(boolean pUserRefreshed, boolean wasSuccessful, int cardCount) {
		// Pass the same flag given to startTimeEventForDashboardRequest, so that each timer
		// started there is also ended here.
		if (pUserRefreshed) {
			//user initiated refresh
			endTimeEventRefresh();
		}

		//scheduled refresh or first session refresh
		endTimeEventDashboardLoad(wasSuccessful, cardCount);
	}

	/**
	 * Ends the session dashboard load time event, sets boolean for dashboard load success
	 */
	public static void endTimeEventLoginLoadDashboard(boolean wasSuccessful) {
		HashMap<String, String> params = new HashMap<>();
		params.put("Successful", String.valueOf(wasSuccessful));
		endTimeEvent_eventName("Session Started", params);
	}


	/**
	 * Starts the timer of the event "eventName"; the duration is logged by endTimeEvent_eventName
	 * with the same name.
	 *
	 * @param eventName The event name that needs the duration measured.
	 * @param pFeatureName The feature the event belongs to.
	 * @param pLocation The location of the event.
	 * @param pContext
	 */
	public static void startTimeEvent_eventName(String eventName, String pFeatureName, String pLocation, Context pContext) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Feature", pFeatureName);
		paramsMap.put("Location", pLocation);
		paramsMap.put("StartTime", String.valueOf(System.currentTimeMillis() / 1000.0));
		logEvent(eventName, paramsMap, true);
	}

	/**
	 * Starts the timer of a feature screen refresh, ended by endTimeEventRefresh.
	 *
	 * @param pFeatureName The feature whose screen is refreshed.
	 * @param pContext
	 */
	public static void startTimeEventFeatureScreenRefresh(String pFeatureName, Context pContext) {
		startTimeEvent_eventName("Refresh", pFeatureName, "Feature Screen", pContext);
	}

	/**
	 * Ends the timer of a feature screen refresh.
	 */
	public static void endTimeEventRefresh() {
		endTimeEvent_eventName("Refresh", new HashMap<String, String>());
	}

	/**
	 * Logs the duration of a specific event "eventName".
	 *
	 * @param eventName The event name that needs the duration measured.
	 */
	public static void endTimeEvent_eventName(String eventName) {
		endTimedEvent(eventName);
	}

	/**
	 * Logs the duration of a specific event "eventName", and optional params
	 *
	 * @param eventName      The event name.
	 * @param optionalParams all optional parameters
	 */
	public static void endTimeEvent_eventName(String eventName, HashMap<String, String> optionalParams) {
		// The end time is in seconds with milliseconds as the fraction. For example, 1234567890123
		// ms gives "1.234567890123E9", since Double.toString switches to exponent form at 10^7 and
		// above.
		Double endTime = System.currentTimeMillis() / 1000.0;
		String endTimeString = String.valueOf(endTime);
		HashMap<String, String> finalParams = new HashMap<>();
		finalParams.put("EndTime", endTimeString);
		// EndTime is put first, so a caller key named "EndTime" replaces it.
		finalParams.putAll(optionalParams);
		endTimedEvent(eventName, finalParams);
	}

	/**
	 * Log flurry analytics of time filter, max search range, and if filter was changed, for Saved Clips feature.
	 *
	 * @param pFilterWasChanged         True if the filter was changed.
	 * @param pSpecifiedCustomStartDate The custom (if applicable) start date of the filter parameters.
	 * @param pSpecifiedCustomEndDate   The custom (if applicable) end date of the filter parameters.
	 * @param pFeature                  Feature for which metric is being logged.
	 * @param pSharedPreferencesKey     The key used in the shared preferences for the time frame filter (each feature has a different filter).
	 * @param pContext                  The application context.
	 */
	public static void flurryApplyFilterSavedClips(boolean pFilterWasChanged, String pSharedPreferencesKey, Date pSpecifiedCustomStartDate,
	                                               Date pSpecifiedCustomEndDate, String pFeature, String pLocation, Context pContext) {
		// The preference is stored as a string; when it is absent, the LAST_25_EVENTS value is
		// used. A stored value that is not numeric throws NumberFormatException.
		int maxFilterTimeFrame = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(pContext).
				getString(pSharedPreferencesKey, Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue())));

		// Saved clips never use the call screening settings.
		flurryApplyFilter(pFilterWasChanged, maxFilterTimeFrame, pSpecifiedCustomStartDate,
				pSpecifiedCustomEndDate, pFeature, pLocation, pContext, false);
	}

	/**
	 * Log flurry analytics of time filter, max search range, and if filter was changed, for Image Sensor feature.
	 *
	 * @param pFilterWasChanged   True if the filter was changed.
	 * @param pImageSensorFilter  The selected time frame filter for the image sensor feature
	 * @param pFeature            The feature for which the metric is being logged.
	 * @param pContext            The application context.
	 */
	public static void flurryApplyFilterImageSensor(boolean pFilterWasChanged, int pImageSensorFilter, String pFeature, String pLocation, Context pContext) {

		// Image sensor filters pass no custom dates and always use the call screening settings.
		flurryApplyFilter(pFilterWasChanged, pImageSensorFilter, null, null, pFeature, pLocation, pContext, true);
	}

	/**
	 * Helper method to handle logging of Saved Clip and Image Sensor filter apply events
	 *
	 * @param pFilterWasChanged         True if the filter was changed.
	 * @param pMaxFilterTimeFrame       Enum representing the selected saved clips search timeframe.
	 * @param pSpecifiedCustomStartDate The custom (if applicable) start date of the filter parameters.
	 * @param pSpecifiedCustomEndDate   The custom (if applicable) end date of the filter parameters.
	 * @param pFeature                  Feature that metrics will be logged to (eg Saved Clips, Call Screening, ect.)
	 * @param pFilterName               The parameter key under which the filter changed flag is logged.
	 * @param pContext                  The application context.
	 * @param pIsCallScreening          If this is for call screening. Enable use of call screening specific settings
	 */
	private static void flurryApplyFilter(boolean pFilterWasChanged, int pMaxFilterTimeFrame, Date pSpecifiedCustomStartDate,
	                                      Date pSpecifiedCustomEndDate, String pFeature, String pFilterName, Context pContext, boolean pIsCallScreening) {
		//Build filter strings.
		DateFormat filterDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
		// The logged dates come from the resolved search parameters, not directly from the custom
		// date arguments.
		EventHistorySearchParameters filterParameters = EventHistorySearchParameters.getEventHistorySearchParameters(pMaxFilterTimeFrame,
				pSpecifiedCustomStartDate, pSpecifiedCustomEndDate, pIsCallScreening);

		String maxFilterTimeFrame = pContext.getString(TimeFrameFilterEnum.getTimeFrameFilterDescriptionResId(pMaxFilterTimeFrame));

		Date customStartDate = filterParameters.getStartDate();
		// A missing date is logged as the literal text "Null".
		String formattedFilterStartTime = customStartDate != null ? filterDateFormat.format(customStartDate) : "Null";

		Date customEndDate = filterParameters.getEndDate();
		String formattedFilterEndTime = customEndDate != null ? filterDateFormat.format(customEndDate) : "Null";

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("Show Filter", maxFilterTimeFrame);
		paramsMap.put("Specified Start Date", formattedFilterStartTime);
		paramsMap.put("Specified End Date", formattedFilterEndTime);
		// The caller's location string becomes the key for the filter-changed flag, while the
		// logged Location is always "Filter Screen".
		paramsMap.put(pFilterName, trueFalseString(pFilterWasChanged));

		feature(pFeature, "Filter Screen", "Apply Filter", paramsMap);
	}

	/**
	 * Logs scene analytics
	 *
	 * @param pSceneType
	 * @param pLocation
	 * @param pAction
	 */
	public static void logSceneAnalytics(int pSceneType, String pLocation, String pAction) {
		// getAdditionalParameters returns a new map on every call, so adding Scene here does not
		// affect other events.
		HashMap<String, String> optionalParams = getAdditionalParameters();
		optionalParams.put("Scene", stringForSceneType(pSceneType));
		feature("Scenes", pLocation, pAction, optionalParams);
	}

	public static void logVideoRtspDirectConnection(String pFrom2waOrSvr) {
		logVideoLocalConnection("PriorConnectionTypeToDirectRTSP", pFrom2waOrSvr);
	}

	private static void logVideoLocalConnection(String key, String value) {
		final String EVENT_REMOTE_CONNECTION = "Local Connection Established";

		HashMap<String, String> optionalParams = new HashMap<String, String>();
		optionalParams.put(key, value);
		feature("Video", "Video Stream", EVENT_REMOTE_CONNECTION, optionalParams);
	}

	/**
	 * Logs the direct connection result as either success or timeout when trying to establish a 2WA or SVR session
	 *
	 * @param pFrom2waOrSvr Is from 2WA or SVR.
	 */
	public static void logDirectConnectionResultFor2waSvr(String pFrom2waOrSvr) {
		final String EVENT = "Direct Connection Result 2WA/SVR";
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("DirectConnectionResultType", pFrom2waOrSvr);
		feature("Video", "Video Stream", EVENT, optParams);
	}

	/**
	 * Logs the direct connection result as either success or timeout when trying to establish a
	 * continuous recording session
	 *
	 * @param pResult The connection result, e.g. "VPN-Succeeded".
	 */
	public static void logDirectConnectionResultForContinuousRecording(String pResult) {
		final String EVENT = "Direct Connection Result Continuous Recording";
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("DirectConnectionResultType", pResult);
		feature("Video", "Continuous Recording", EVENT, optParams);
	}

	/**
	 * Logs the connection a MJPEG stream switched to local from, or "Failed".
	 *
	 * @param pFromConnection The prior connection type.
	 */
	public static void logVideoMjpegLocalConnection(String pFromConnection) {
		logVideoLocalConnection("PriorConnectionTypeToLocalMJPEG", pFromConnection);
	}

	/**
	 * Logs a continuous video (onboard recording) stream that started, with its playback speed
	 * and stream type.
	 */
	public static void trackContinuousOnboardVideoSuccess(int pSpeed, String pStreamType) {
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("Speed", Integer.toString(pSpeed));
		optParams.put("Stream Type", pStreamType);
		feature("Continuous Video", "Onboard", "Video Success", optParams);
	}

	/**
	 * Logs a continuous video (onboard recording) stream error, with its playback speed.
	 */
	public static void trackContinuousOnboardVideoError(int pSpeed, String pError) {
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("Speed", Integer.toString(pSpeed));
		optParams.put("Message", pError);
		feature("Continuous Video", "Onboard", "Video Error", optParams);
	}

	/**
	 * Logs a user interaction with the continuous video player, with its playback speed.
	 */
	public static void trackContinuousOnboardVideoInteraction(int pSpeed, String pInteraction) {
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("Speed", Integer.toString(pSpeed));
		optParams.put("Interaction", pInteraction);
		feature("Continuous Video", "Onboard", "Interaction", optParams);
	}

	/**
	 * Logs the Done press of the continuous video calendar.
	 */
	public static void trackContinuousOnboardVideoCalendar(String pRecordedDates) {
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("Recorded Dates", pRecordedDates);
		feature("Continuous Video", "Onboard", "Calendar Done", optParams);
	}

	/**
	 * Starts the timer of a continuous video playback load, ended by endTimeEventPlaybackLoad.
	 */
	public static void startTimeEventPlaybackLoad(Context pContext, String eventName) {
		startTimeEvent_eventName(eventName, "Continuous Video", "Onboard", pContext);
	}

	/**
	 * Ends the timer of a continuous video playback load, with whether it succeeded.
	 */
	public static void endTimeEventPlaybackLoad(String eventName, boolean success) {
		HashMap<String, String> optParams = new HashMap<String, String>();
		optParams.put("Success", trueFalseString(success));
		endTimeEvent_eventName(eventName, optParams);
	}

	/**
	 * Logs the enhance/unenhance event
	 *
	 * @param pEvent
	 */
	public static void trackEnhanceUnenhanceFeature(String pEvent) {
		feature("Enhance", "Video Stream", pEvent);
	}

	/**
	 * Logs the pan/tilt preset event
	 *
	 * @param pEvent
	 */
	public static void trackPanTiltPresetFeature(String pEvent) {
		feature("Pan Tilt Preset", "Video Stream", pEvent);
	}

	/**
	 * Logs event for starting streaming
	 *
	 * @param pEvent
	 */
	public static void trackStreamStart(String pEvent, String pCameraName) {
		// The event text is logged as the feature and the camera name as the location, so a null
		// camera name logs nothing.
		feature(pEvent, pCameraName, "Start Streaming");
	}

	/**
	 * Logs event for playing video clip
	 *
	 * @param pLocation
	 */
	public static void trackVideoClipFeature(String pLocation) {
		feature("Video Clip", pLocation, "Play Saved Video");
	}

	/**
	 * Logs the download/share event
	 *
	 * @param pEvent
	 */
	public static void trackDownloadOrShareFeature(String pEvent) {
		feature("Download or Share", "Feature Screen", pEvent);
	}

	/**
	 * Log the event of swipe video doorbell
	 *
	 * @param pLocation
	 */
	public static void trackSwipeVideoDoorbell(String pLocation) {
		final String EVENT = "Swipe Video";
		feature("Doorbell", pLocation, EVENT);
	}

	private static HashMap<String, String> getAdditionalParameters() {
		HashMap<String, String> optionalParams = new HashMap<>();
		// ADT is always logged as "false".
		optionalParams.put("ADT", String.valueOf(false));
		return optionalParams;
	}

	/**
	 * Log access control event
	 *
	 * @param pDirectedLock
	 * @param pEventType
	 * @param pLocation
	 */
	public static void logAccessControlEvent(boolean pDirectedLock, Integer pEventType, String pLocation) {
		// A directed lock wins over the event type. Otherwise type 3 is an unlock, 2 is a lock,
		// and anything else is Unknown_Event. Comparing the Integer with an int unboxes it, so a
		// null type throws NullPointerException unless pDirectedLock is true.
		final String EVENT = pDirectedLock ?
				"Buzz Open" :
				pEventType == 3 ?
						"AC Unlock" :
						pEventType == 2 ?
								"AC Lock" :
								"Unknown_Event";
		feature("Access Control", pLocation, EVENT, getAdditionalParameters());
	}

	/**
	 * Log garage door event
	 *
	 * @param pEventType
	 * @param pLocation
	 */
	public static void logGarageDoorEvent(Integer pEventType, String pLocation) {
		// Type 3 opens, 2 closes and anything else is Unknown_Event. A null Integer throws
		// NullPointerException on unboxing.
		final String EVENT = pEventType == 3 ?
				"Garage_Open" :
				pEventType == 2 ?
						"Garage_Close" :
						"Unknown_Event";
		feature("Garage Doors", pLocation, EVENT, getAdditionalParameters());
	}

	/**
	 * Log light event
	 *
	 * @param pToggleBrightness
	 * @param pActivatedLight
	 * @param pIsGroup
	 * @param pLocation
	 */
	public static void logLightEvent(boolean pToggleBrightness, boolean pActivatedLight, boolean pIsGroup, String pLocation) {
		// A brightness change is always logged as Dim, whatever the on/off and group flags are.
		// Otherwise on/off is split into single and group variants.
		final String EVENT = pToggleBrightness ?
				"Dim" :
				pActivatedLight ?
						pIsGroup ?
								"Turn_On_Group" :
								"Turn_On" :
						pIsGroup ?
								"Turn_Off_Group" :
								"Turn_Off";
		feature("Lights", pLocation, EVENT, getAdditionalParameters());
	}

	/**
	 * Log Doorbell Call Screen event
	 *
	 * @param pEvent
	 */
	public static void logDoorbellCallScreenEvent(String pEvent) {
		final String FEATURE = "Doorbell";
		final String LOCATION = "Call_Screen";
		feature(FEATURE, LOCATION, pEvent);
	}

	/**
	 * Log lock event
	 *
	 * @param pEventType
	 * @param pLocation
	 */
	public static void logLockEvent(int pEventType, String pLocation) {
		// Type 3 unlocks, 2 locks, and any other value is Unknown_Event.
		final String EVENT = pEventType == 3 ?
				"Unlock" :
				pEventType == 2 ?
						"Lock" :
						"Unknown_Event";
		feature("Locks", pLocation, EVENT, getAdditionalParameters());
	}

	/**
	 * Log shade event
	 *
	 * @param pIsGroup
	 * @param pLocation
	 */
	public static void logShadeEvent(boolean pIsGroup, String pLocation) {
		final String FEATURE = "Shade";
		final String EVENT = pIsGroup ?
				"Shade_Group_Adjusted" :
				"Shade_Adjusted";
		feature(FEATURE, pLocation, EVENT, getAdditionalParameters());
	}

	/**
	 * Log thermostat event
	 *
	 * @param pState
	 * @param pLocation
	 */
	public static void logThermostatEvent(ThermostatStateItem pState, String pLocation) {
		final String EVENT = "Change_Temperature";
		String NULL_STRING = "null";

		HashMap<String, String> optionalParams = getAdditionalParameters();
		optionalParams.put("Fan_Mode", ThermostatFanModesEnum.getFanModeMetricString(pState.getFanMode(), NULL_STRING));
		optionalParams.put("Programming_Mode", ThermostatProgrammingModeEnum.getProgrammingModeMetricString(pState.getProgrammingMode(), NULL_STRING));
		optionalParams.put("Temperature_Mode", ThermostatTemperatureModeEnum.getTemperatureModeMetricString(pState.getTemperatureMode(), NULL_STRING));
		// pState and both setback values must be non-null, because toString is called on them
		// directly.
		optionalParams.put("AC_Setback", pState.getAcSetBack().toString());
		optionalParams.put("Heat_Setback", pState.getHeaterSetBack().toString());
		feature("Thermostats", pLocation, EVENT, optionalParams);
	}

	/**
	 * Logs how the tv session has started
	 */
	public static void tvSessionTimeEventStarted(Context pContext) {
		final String EVENT_NAME = "Session Started";
		// Uses the same event name, "Session Started", as the dashboard session timer, but with
		// video screen attributes.
		startTimeEvent_eventName(EVENT_NAME, "Video", "Video Screen", pContext);
	}

	/**
	 * Log video stream type
	 *
	 * @param pIsDirectConnection
	 * @param pIsRTSP
	 */
	public static void logVideoStreamType(boolean pIsDirectConnection, boolean pIsRTSP) {
		final String FEATURE = "Video";
		final String LOCATION = "Video Screen";
		final String EVENT = pIsDirectConnection ?
				"Direct Streaming" :
				"VPN Streaming";

		HashMap<String, String> optionalParams = new HashMap<>();
		// The stream type is logged as either RTSP or MJPEG; there is no third value.
		optionalParams.put("StreamType", pIsRTSP ?
				"RTSP" :
				"MJPEG");

		feature(FEATURE, LOCATION, EVENT, optionalParams);
	}

	/**
	 * Log MVF button press
	 */
	public static void logMvfSwitchToGrid(String pLocation) {
		logMvfSwitch(pLocation, "Grid_Button");
	}

	public static void logMvfSwitchToSingle(String pLocation) {
		logMvfSwitch(pLocation, "Feed_Tap");
	}

	private static void logMvfSwitch(String pLocation, String pInteraction) {
		final String EVENT = "MVF_Button_Press";
		HashMap<String, String> optionalParams = new HashMap<>();
		optionalParams.put("Interaction", pInteraction);
		feature("Video", pLocation, EVENT, optionalParams);
	}

	/**
	 * Log Edit Camera Group MVF button press
	 */
	public static void logEditCameraGroup() {
		logModifyCameraGroup("Edit");
	}

	/**
	 * Log Add Camera Group MVF button press
	 */
	public static void logAddCameraGroup() {
		logModifyCameraGroup("Add");
	}

	/**
	 * Log Remove Camera Group MVF button press
	 */
	public static void logRemoveCameraGroup() {
		logModifyCameraGroup("Remove_Group");
	}

	private static void logModifyCameraGroup(String pInteraction) {
		final String FEATURE = "Video";
		final String LOCATION = "Video Settings";
		final String EVENT = "Modify_Camera_Group";

		HashMap<String, String> optionalParams = new HashMap<>();
		optionalParams.put("Interaction", pInteraction);
		feature(FEATURE, LOCATION, EVENT, optionalParams);
	}

	public static void logBaaScreenOpened() {
		final String LOCATION = "Business Activity Analytics";
		final String EVENT_NAME = "select_baa_feature_page";
		// With the two-argument feature, the second value is the event name, and Location is
		// always "Menu".
		feature(LOCATION, EVENT_NAME);
	}

	public static void logBaaDifferentRuleSelected() {
		final String LOCATION = "Business Activity Analytics";
		final String EVENT_DESCRIPTION = "select_different_baa_feature_page";
		feature(LOCATION, EVENT_DESCRIPTION);
	}

	/**
	 * Only 1 to 4 have names; every other value, 0 included, is logged as "Custom".
	 */
	public static String stringForSceneType(int pSceneType) {
		switch(pSceneType) {
			case 1:
				return "Home";
			case 2:
				return "Away";
			case 3:
				return "Sleep";
			case 4:
				return "Wake Up";
			default:
				return "Custom";
		}
	}

	/**
	 * Capitalised text, to match the other True/False analytics values.
	 */
	public static String trueFalseString(boolean pValue) {
		return pValue ? "True" : "False";
	}
}
