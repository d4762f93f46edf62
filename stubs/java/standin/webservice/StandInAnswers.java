// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers. Each request names its kind in
 * the posted "Action". The table below maps that name to the root element that the app's parser
 * for the request reads, and to one method that fills that element from the state. Every root
 * carries the status that BaseResponseParser reads: ts (token status: 0 valid, 1 session expired,
 * 3 error) and s (success).
 */
class StandInAnswers {

    /**
     * Fills the answer's root element, already made with ts="0" and s="true".
     */
    interface Builder {
        void build(Call call, XmlElement answer);
    }

    private static final class Answer {
        private final String mRoot;
        private final boolean mNeedsSession;
        private final Builder mBuilder;

        private Answer(String root, boolean needsSession, Builder builder) {
            mRoot = root;
            mNeedsSession = needsSession;
            mBuilder = builder;
        }
    }

    /**
     * Dates as the app's BaseStringUtils writes (StartDate, EndDate) and reads them (GMT).
     */
    private static final String POSTED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String ANSWER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Lists of the dashboard answer whose kinds the state does not have; they are sent empty.
     */
    private static final String[] EMPTY_DASHBOARD_LISTS = {
            "spl"
    };

    /**
     * The lists of the poll answer (UberPollResponseParser: completed and timed-out commands, home
     * view updates); the app walks each list of a kind it keeps, so every one is sent, empty when
     * nothing finished.
     */
    private static final String[] POLL_LISTS = {
            "clcl", "tolcl", "ctcl", "totcl", "ctatucl", "totatucl", "cacl", "toacl", "cbscl", "tobscl",
            "ccafpcl", "tocafpcl", "cgcl", "togcl", "cgacl", "togacl", "cwcl", "towcl", "cwuucl", "towuucl",
            "clccl", "tolccl", "ctooiccl", "totooiccl", "csirdcl", "tosirdcl", "csiwcl", "tosiwcl", "ctoizcl",
            "totoizcl", "csiscl", "tosiscl", "ciaiccl", "toiaiccl", "crcl", "torcl", "cborcl", "toborcl",
            "ciauccl", "toiauccl", "crauccl", "torauccl", "cspaccl", "tospaccl", "cppascl", "toppascl", "cvzcl",
            "tovzcl", "cmuzcl", "tomuzcl", "ccascl", "tocascl", "cafcl", "toafcl", "ccvacl", "tocvacl", "csrcl",
            "tosrcl", "cscl", "toscl", "cbobmxrcl", "tobobmxrcl", "crtsl", "trtsl",
            "uhvddl"
    };

    private final StandInState mState;
    private final Map<String, Answer> mAnswers = new HashMap<>();
    private final HomeAutomationAnswers mHome;
    private final LightsListAnswers mLightsList;
    private final PushGeoAnswers mPushGeo;
    private final VideoAnswers mVideo;
    private final CommunityWatchAnswers mCommunityWatch;
    private final AccountAnswers mAccount;
    private final WebAnswers mWeb;
    private final SecurityAnswers mSecurity;
    private final DashboardAnswers mDashboardCards;
    private final TasksAnswers mTasks;
    private final ReaderAnswers mReaders;
    private final DoorbellAnswers mDoorbell;
    private final LifestyleAnswers mLifestyle;
    private final CarLocationAndAudioAnswers mCarLocationAndAudio;
    private final SettingsAnswers mSettings;
    private final Map<String, RawBuilder> mRawAnswers = new HashMap<>();
    private final SystemSwitchAnswers mSystems;

    StandInAnswers(StandInState state) {
        mState = state;
        mHome = new HomeAutomationAnswers(state, this);
        mLightsList = new LightsListAnswers(state, this);
        mPushGeo = new PushGeoAnswers(state);
        mVideo = new VideoAnswers(state);
        mCommunityWatch = new CommunityWatchAnswers(state);
        mAccount = new AccountAnswers(state);
        mWeb = new WebAnswers(state);
        mSecurity = new SecurityAnswers(state, this);
        mDashboardCards = new DashboardAnswers(state, mWeb);
        mReaders = new ReaderAnswers(state);
        mDoorbell = new DoorbellAnswers(state, this, mReaders);
        mTasks = new TasksAnswers(state.getLifestyle());
        mLifestyle = new LifestyleAnswers(state);
        mCarLocationAndAudio = new CarLocationAndAudioAnswers(state, mLifestyle);
        mSettings = new SettingsAnswers(state, this);
        mSystems = new SystemSwitchAnswers(state, this);

        // Login and session: LoginNewResponseParser, SeamlessLoginNewResponseParser,
        // ValidateSessionResponseParser, RefreshLoginParametersResponseParser,
        // GetCustomerPermissionsResponseParser, LoginWithSessionResponseParser ("lwsr", lr and slt);
        // LoginAsLoginResponseParser and LoginFromWelcomeLetterResponseParser (LoginAnswers).
        login("UberLoginNew", "lnr", this::passwordLogin);
        login("SeamlessLoginNew", "slnr", this::seamlessLogin);
        login("UberSeamlessLoginNew", "slnr", this::seamlessLogin);
        session("LoginWithSession", "lwsr", this::loginWithSession);
        session("ValidateSession", "vsr", this::validateSession);
        session("UberRefreshLoginParameters", "rlpr", this::refreshLoginParameters);
        session("GetCustomerPermissions", "gcpr", this::customerPermissions);
        session("GetSystemGroupMenu", "gsgmr", mSystems::systemGroupMenu);
        session("GetSystemGroupWebViewUrl", "gsgwvur", mSystems::systemGroupWebViewUrl);
        LoginAnswers loginAnswers = new LoginAnswers(state, this);
        login("LoginAsLogin", "lalr", loginAnswers::loginAsLogin);
        login("LoginFromWelcomeLetter", "lfwlr", loginAnswers::loginFromWelcomeLetter);
        session("SendTwoFactorCode", "stfcr", loginAnswers::sendTwoFactorCode);
        session("SubmitTwoFactorChallengeCode", "stfccr", loginAnswers::submitTwoFactorChallengeCode);
        TvAnswers tvAnswers = new TvAnswers(state, mWeb);
        login("CodeBasedLoginInfo", "cblir", tvAnswers::codeBasedLoginInfo);
        login("VerifyCodeBasedLogin", "vcblr", tvAnswers::verifyCodeBasedLogin);

        // Dashboard and polling: DashboardResponseParser, UberPollResponseParser.
        session("GetDashboard", "gdr", this::dashboard);
        session("UberPoll", "up", this::poll);

        // Security: SecuritySystemListResponseParser, SendArmingCommandForPartitionsResponseParser
        // ("sacfpr", the common ts, s and em).
        session("GetSecuritySystemList", "sslr", this::securitySystemList);
        session("SendArmingCommandForPartitions", "sacfpr", this::armPartitions);

        // Security extras and the dashboard's own cards (SecurityAnswers, DashboardAnswers).
        session("GetSensorStatusItemList", "gssilr", mSecurity::sensorStatusList);
        session("BypassSensors", "bsr", mSecurity::bypassSensors);
        session("ClearAlarmsForPartition", "cafpr", mSecurity::clearAlarms);
        session("StartPanic", "spr", mSecurity::startPanic);
        session("GetTasks", "tr", mTasks::tasks);
        session("SetTaskCompleted", "stcr", mTasks::setTaskCompleted);
        session("GetAccessControlReadersList", "acrlr", mReaders::readersList);
        session("GetButterflyMXReadersList", "bmxrlr", mReaders::intercomPanelsList);
        session("BuzzOpenReader", "borr", mReaders::buzzOpenReader);
        session("OpenCloseDeviceReader", "ocrr", mReaders::openCloseReaders);
        session("BuzzOpenButterflyMXReader", "borr", mReaders::buzzOpenIntercomPanel);
        session("GetCarsList", "gclr", mLifestyle::carsList);
        CarAndSceneAudioAnswers carAndSceneAudio = new CarAndSceneAudioAnswers(state);
        session("GetAllTrips", "gatr", carAndSceneAudio::allTrips);
        session("GetTripRoute", "gtrr", carAndSceneAudio::tripRoute);
        session("GetWellnessBehaviorData", "wbr", mLifestyle::wellnessBehavior);
        session("GetWellnessActivityData", "war", mLifestyle::wellnessActivity);
        session("GetAmbientCareReceiversList", "acrl", mLifestyle::careReceivers);
        // A caregiver adding a care receiver: its login checked, the receiver and its photo stored (CareReceiverAnswers).
        CareReceiverAnswers careReceiverAnswers = new CareReceiverAnswers(state);
        session("ValidateAmbientCareGiverLogin", "vacgl", careReceiverAnswers::validateLogin);
        session("AddAmbientCareReceiver", "aacr", careReceiverAnswers::addCareReceiver);
        session("AddAmbientCareReceiverProfilePicture", "acrp", careReceiverAnswers::addProfilePicture);
        session("GetAudioControllersList", "gacr", mLifestyle::audioControllers);
        session("ChangeSourcePlayState", "cspsr", mLifestyle::changeSourcePlayState);
        session("AdjustAudioVolume", "aavr", mLifestyle::adjustVolume);
        session("MuteAudioZones", "mazr", mLifestyle::muteZones);
        session("StartStopShortPollingAudioControllers", "sspacr", mLifestyle::startStopShortPolling);
        // Locating a car, setting up the audio controller (CarLocationAndAudioAnswers).
        session("LocateCar", "lcr", mCarLocationAndAudio::locateCar);
        session("ProvisionLegrandController", "plcr", mCarLocationAndAudio::provisionLegrandController);
        session("InitializeAllAudioControllers", "iaacr", mCarLocationAndAudio::initializeAllAudioControllers);
        // A zone switched to another audio source (CarIssueAndAudioSourceAnswers).
        session("ChangeAudioSource", "casr", (call, answer) -> CarIssueAndAudioSourceAnswers.changeAudioSource(mLifestyle, state.getLifestyle(), call, answer));
        // Audio favourites: ActivateFavoriteResponseParser ("afr"), completed in the poll (AudioFavoriteAnswers).
        session("ActivateFavorite", "afr", new AudioFavoriteAnswers(state, mLifestyle)::activateFavorite);
        session("GetDashboardCardSettings", "gdcsr", mDashboardCards::cardSettings);
        session("SetDashboardCardSettings", "sdcsr", mDashboardCards::setCardSettings);
        session("GetTroubleUrl", "gtur", mDashboardCards::troubleUrl);
        session("AcknowledgeTroubleBeeps", "atbr", mDashboardCards::acknowledgeTroubleBeeps);
        session("TransitionSystemReminderState", "tsrsr", mDashboardCards::transitionSystemReminderState);
        // The details' header is followed by the message's picture (SummaryAnswers).
        SummaryAnswers summary = new SummaryAnswers(state, mWeb);
        raw("GetEventMessageDetails", "gemdr", mDashboardCards::eventMessageDetails, summary::eventMessageImage);
        session("DismissEventMessage", "demr", mDashboardCards::dismissEventMessage);
        session("UpdateEventMessageStats", "uemsr", mDashboardCards::updateEventMessageStats);
        session("GetCancelVerifyAlarm", "gcvar", mDashboardCards::cancelableAlarm);
        session("CancelVerifyAlarm", "cvar", mDashboardCards::cancelVerifyAlarm);
        session("GetPowerOutageRadii", "gporr", mDashboardCards::powerOutageRadii);
        session("GetPowerOutageData", "gpodr", mDashboardCards::powerOutageData);
        session("CancelCommandTimedOut", "ctoc", mDashboardCards::cancelCommand);
        // The upsell card (SettingsAnswers): GetUpsellOfferDetailsResponseParser with the offer's image, DismissUpsellOfferResponseParser.
        raw("GetUpsellOfferDetails", "guodr", mSettings::upsellOfferDetails, mSettings::upsellOfferImage);
        session("DismissUpsellOffer", "duor", mSettings::dismissUpsellOffer);

        // Devices: LocksListResponseParser, LockUnlockLocksResponseParser,
        // GetLightsListResponseParser, GarageDoorsListResponseParser, GetThermostatsListResponseParser,
        // OpenCloseGarageDoorsResponseParser ("ocgdr").
        session("GetLocksList", "llr", this::locksList);
        session("LockUnlockLocks", "lulr", this::lockUnlockLocks);
        session("GetLightsList", "llr", mLightsList::lightsList);
        session("GetGarageDoorList", "gdlr", this::garageDoorsList);
        session("OpenCloseGarageDoors", "ocgdr", this::openCloseGarageDoors);
        session("GetThermostatsListNew", "gtlr", this::thermostatsList);

        // Home automation devices (HomeAutomationAnswers): gates, shades, water, light commands,
        // thermostat commands, schedules and settings, irrigation, energy, solar, device settings.
        session("GetGatesList", "gailr", mHome::gatesList);
        session("OpenCloseGates", "ocgdr", mHome::openCloseGates);
        session("GetShadesList", "slr", mHome::shadesList);
        session("OpenCloseShades", "ocsr", mHome::openCloseShades);
        session("GetWaterList", "wlr", mHome::waterList);
        session("OpenCloseWaterValves", "ocwvr", mHome::openCloseWaterValves);
        session("IgnoreWaterLeakEvent", "iwler", mHome::ignoreWaterLeakEvent);
        session("TurnLightsOnOffWithDimming", "tloowdr", mHome::turnLightsOnOffWithDimming);
        session("AddLightPresetItems", "alpir", new LightPresetAnswers(state)::addLightPresetItems);
        session("SetThermostatMode", "stmr", mHome::setThermostatMode);
        session("SetThermostatFanMode", "stfmr", mHome::setThermostatFanMode);
        // ThermostatAnswers: the schedule with its templates and weekdays/weekend flag.
        session("GetThermostatSchedules", "gtschr", new ThermostatAnswers(state, mHome)::thermostatSchedules);
        session("SetThermostatSchedules", "stsr", mHome::setThermostatSchedules);
        session("GetThermostatSettings", "gtsetr", mHome::thermostatSettings);
        session("SetThermostatSettings", "stsetr", mHome::setThermostatSettings);
        session("SetThermostatTemperatureSensors", "sttsr", mHome::setThermostatTemperatureSensors);
        session("GetIrrigationDetails", "gidr", mHome::irrigationDetails);
        session("InitializeAllIrrigationControllers", "iaicr", mHome::initializeAllIrrigationControllers);
        session("TurnOnOffIrrigationController", "tooicr", mHome::turnOnOffIrrigationController);
        session("TurnOnIrrigationZones", "toizr", mHome::turnOnIrrigationZones);
        session("StartIrrigationSchedule", "sisr", mHome::startIrrigationSchedule);
        session("StopIrrigationWatering", "siwr", mHome::stopIrrigationWatering);
        session("SetIrrigationRainDelay", "sirdr", mHome::setIrrigationRainDelay);
        session("GetPowerMeterList", "gpmlr", mHome::powerMeterList);
        raw("GetEnergyUsageGraph", "gegrwi", mHome::energyUsageGraphHeader, mHome::energyUsageGraphImages);
        session("GetSolarData", "gsdr", mHome::solarData);
        session("GetBaseDeviceSettingsList", "gbdslr", carAndSceneAudio.settingsList(mHome::deviceSettingsList));
        session("SetBaseDeviceSettingsList", "sdsr", carAndSceneAudio.setSettings(mHome::setDeviceSettings));
        session("SaveActionSet", "actnsave", carAndSceneAudio.saveActionSet(mHome::saveActionSet));
        session("DeleteActionSet", "actndel", mHome::deleteActionSet);
        session("ActionSetsReorder", "actnreord", mHome::reorderActionSets);

        // Scenes and history: GetActionSetsResponseParser, ExecuteActionSetResponseParser,
        // EventHistoryResponseParser.
        session("GetActionSets", "actnsl", this::actionSets);
        session("ExecuteActionSet", "actnexe", carAndSceneAudio.executeActionSet(this::executeActionSet));
        session("GetEventHistory", "ehr", this::eventHistory);
        session("GetDeviceList", "dlr", new ShellAnswers(mState)::deviceList);

        // Push settings: GetPushNotificationSettingsResponseParser, with the root each request
        // names.
        session("GetPushNotificationSettings", "gpnsr", this::pushNotificationSettings);
        session("UberPausePushNotifications", "uppnr", this::pausePushNotifications);
        session("UberSubscribeToPushNotifications", "ustpnr", this::subscribeToPushNotifications);
        session("UberUpdatePushDeviceToken", "ugpnsr", this::updatePushDeviceToken);

        // Pushes, notification subscriptions, geofences and the settings migration (PushGeoAnswers):
        // AcknowledgePushNotificationResponseParser, ReportPostActionFromPushPayloadParser,
        // GetWebViewUrlFromPushPayloadResponseParser, SubscribeToNotificationsResponseParser,
        // DeleteNotificationResponseParser, UpdateRingtoneSettingsResponseParser, the geofence
        // parsers (the phone's carry rs and the geo password instead of a session) and
        // MigrateAppSettingsResponseParser.
        login("AcknowledgePushNotification", "apnr", mPushGeo::acknowledgePushNotification);
        session("ReportPostActionFromPushPayload", "rpafppr", mPushGeo::reportPostActionFromPushPayload);
        // The push action's page is a page this server serves (PushActionPageAnswers).
        session("GetWebViewUrlFromPushPayload", "gwvufppr", new PushActionPageAnswers(mWeb)::webViewUrlFromPushPayload);
        session("SubscribeToNotifications", "stnr", mPushGeo::subscribeToNotifications);
        session("DeleteNotification", "dnr", mPushGeo::deleteNotification);
        session("UpdateRingtoneSettings", "ursr", mPushGeo::updateRingtoneSettings);
        session("GetAllFencesForCustomer", "gaffcr", mPushGeo::allFencesForCustomer);
        session("AddEditFence", "aefr", mPushGeo::addEditFence);
        session("DeleteFence", "dfr", mPushGeo::deleteFence);
        session("GetGeoLocationSettings", "gglsr", mPushGeo::geoLocationSettings);
        session("StartTrackingPhone", "stpr", mPushGeo::startTrackingPhone);
        login("GetAllFences", "gafr", mPushGeo::allFences);
        login("FenceCrossed", "fcr", mPushGeo::fenceCrossed);
        login("PauseUnpauseTracking", "putr", mPushGeo::pauseUnpauseTracking);
        session("MigrateAppSettings", "masr", mPushGeo::migrateAppSettings);

        // Cameras and live video (VideoAnswers; the doorbell and the live streams: DoorbellAnswers):
        // CameraListResponseParser, DoorbellCameraListResponseParser, SetCameraResolutionResponseParser, the camera siren
        // parsers (GetAllSirenDeviceResponseParser, Start/StopSirenResponseParser) and the camera
        // light parsers (Get/SetCameraLightStateResponseParser), WakeUpDeviceResponseParser.
        // The recorders (SVR) follow the cameras (VideoRecorderAnswers).
        session("GetCameraList", "clr", new VideoRecorderAnswers(state).cameraListWithRecorders(mVideo::cameraList));
        session("GetDoorbellAssociatedItems", "gdai", mDoorbell::associatedItems);
        session("GetDoorbellCameraList", "gdclr", mDoorbell::doorbellCameraList);
        session("GetLiveVideoStream", "glvsr", mDoorbell::liveVideoStream);
        session("EndLiveStream", "elsr", mDoorbell::endLiveStream);
        session("SetCameraResolution", "scrr", mVideo::setCameraResolution);
        session("GetAllSirenInfoForUnit", "gasifur", mVideo::allSirenInfo);
        session("StartSiren", "ssr", mVideo::startSiren);
        session("StopSiren", "stsr", mVideo::stopSiren);
        session("GetCameraLightState", "gclsr", mVideo::cameraLightState);
        session("SetCameraLightState", "sclsr", mVideo::setCameraLightState);
        session("WakeUpDevice", "wudr", mVideo::wakeUpDevice);
        session("PanTiltPreset", "ptpr", mVideo::panTiltPreset);
        // Saved clips and record now (ClipAnswers), single camera frames (CameraFrameAnswers), the
        // add-a-camera wizard (CameraInstallAnswers).
        ClipAnswers clips = new ClipAnswers(state);
        session("GetSavedClipsHistory", "schr", clips::savedClipsHistory);
        session("GetSavedClipsHistoryFilters", "gschfr", clips::savedClipsHistoryFilters);
        // Playing, downloading and donating clips, the donation terms (ClipPlayDownloadDonateAnswers).
        ClipPlayDownloadDonateAnswers clipPlayDownloadDonate = new ClipPlayDownloadDonateAnswers(clips, mWeb);
        session("GetSavedClipsPlaylist", "scpr", clipPlayDownloadDonate::playlist);
        session("GetSavedClipUrl", "gscur", clipPlayDownloadDonate::savedClipUrl);
        session("GetVATermsAndConditions", "gvatc", clipPlayDownloadDonate::vaTermsAndConditions);
        session("DonateSavedClipsV2", "dscr", clipPlayDownloadDonate::donateSavedClips);
        session("RecordNow", "rnr", clips::recordNow);
        session("ProtectSavedClips", "pscr", clips::protectSavedClips);
        session("DeleteSavedClips", "dscr", clips::deleteSavedClips);
        // Sharing and renaming a clip (ClipShareAnswers).
        ClipShareAnswers clipShare = new ClipShareAnswers(state, clips, mWeb);
        session("GetShareableLinkForClip", "slfcr", clipShare::shareableLink);
        session("NameSavedClip", "rscr", clipShare::nameSavedClip);
        // The doorbell's settings (DoorbellSettingsAnswers).
        DoorbellSettingsAnswers doorbellSettingsAnswers = new DoorbellSettingsAnswers(state);
        session("GetCurrentDoorbellSettings", "gcdsr", doorbellSettingsAnswers::doorbellSettings);
        session("SaveDoorbellSettings", "sdsr", doorbellSettingsAnswers::saveDoorbellSettings);
        session("GetRecordingSchedules", "rsr", doorbellSettingsAnswers::recordingSchedules);
        // Continuous (24/7 cloud) recording: device list, gaps, playback stream (ContinuousRecordingAnswers).
        ContinuousRecordingAnswers continuousRecording = new ContinuousRecordingAnswers(state, mVideo);
        session("GetContinuousRecordingDeviceList", "gcrdlr", continuousRecording::deviceList);
        session("GetContinuousRecordingEvents", "gcrer", continuousRecording::events);
        session("GetContinuousRecordingStream", "gcrsr", continuousRecording::stream);
        session("EndContinuousRecordingStream", "ecrsr", continuousRecording::endStream);
        CameraFrameAnswers frames = new CameraFrameAnswers(state);
        raw("GetRawVideoFrame", "vfrwf", frames::videoFrameHeader, frames::videoFrame);
        ImageSensorAnswers imageSensors = new ImageSensorAnswers(state);
        session("GetImageSensorCameraList", "isclr", imageSensors::cameraList);
        session("ImageSensorPeek", "ispr", imageSensors::peek);
        // Uploading a motion event's images and deleting a picture (ImageSensorUploadAnswers).
        ImageSensorUploadAnswers imageSensorUploads = new ImageSensorUploadAnswers(state, imageSensors);
        session("ImageSensorUpload", "isur", imageSensorUploads::upload);
        session("DeleteImageSensorEvent", "diser", imageSensorUploads::deletePicture);
        CameraInstallAnswers cameraInstall = new CameraInstallAnswers();
        session("GetAllUninstalledDevicesInCurrentNetwork", "gaudicnr", cameraInstall::uninstalledDevicesInCurrentNetwork);
        session("GetAuthorizedCameraModels", "gacmr", cameraInstall::authorizedCameraModels);
        // A camera added by its MAC address, typed or scanned from its barcode (CameraMacAddressAnswers).
        CameraMacAddressAnswers cameraMacAddress = new CameraMacAddressAnswers(state, mWeb);
        session("GetCamerasByMacAddress", "gcbmar", cameraMacAddress::camerasByMacAddress);
        login("ParseBarcodeScan", "pbr", cameraMacAddress::parseBarcodeScan);

        // Community Watch (CommunityWatchAnswers): GetCommunityWatchDevicesResponseParser,
        // SetCommunityWatchDeviceEnrollmentResponseParser and the engagement status parsers.
        session("GetCommunityWatchDevices", "gcwdr", mCommunityWatch::devices);
        session("SetCommunityWatchDeviceEnrollment", "scwder", mCommunityWatch::setDeviceEnrollment);
        session("GetCommunityWatchEngagementStatus", "gcwesr", mCommunityWatch::engagementStatus);
        session("SetCommunityWatchEngagementStatus", "scwesr", mCommunityWatch::setEngagementStatus);
        session("GetDailySummary", "gdsr", new DailySummaryAnswers(summary, state.getVideo())::dailySummary);
        // The daily summary's download (the day's clip address) and share link (SummaryAnswers).
        session("GetDailySummaryVideoUrl", "gdsvur", summary::videoUrl);
        session("GetShareableLinkForDailySummary", "slfds", summary::shareableLink);

        // Web views, billing, central station and the other account screens (WebAnswers,
        // AccountAnswers): GetWebViewUrlResponseParser, GetBillingSummaryResponseParser,
        // GetTermsResponseParser, SetAutoPayResponseParser, AddEditPaymentMethodWithSetAutoPayResponseParser,
        // OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser, GetTransactionHistoryParser, the central
        // station parsers (GetCSContactListParser ... SetSystemOnTestParser), GetDigitalLockerResponseParser,
        // FeedBackEmailParser, RateAppParser, GetReferAFriendResponseParser and
        // GetPendingLogTransferIdResponseParser, UploadLogResponseParser; the statement PDF and the seasonal overlay frame follow
        // their headers as raw bytes (TransactionPdfResponseWithoutPdfParser,
        // GetSeasonalOverlayDataResponseParser).
        session("GetWebViewUrl", "gwvur", mWeb::webViewUrl);
        session("GetBillingSummary", "gbsr", mAccount::billingSummary);
        session("GetTerms", "gtr", mAccount::terms);
        session("SetAutoPay", "sapr", mAccount::setAutoPay);
        session("AddEditPaymentMethodWithSetAutoPay", "aepmwsapr", mAccount::addEditPaymentMethod);
        session("OneTimePayWithAddEditPayMethAndSetAutoPay", "otpwaepmasapr", mAccount::oneTimePay);
        session("GetTransactionHistory", "gthr", mAccount::transactionHistory);
        raw("GetTransactionPdf", "gtpwp", mAccount::transactionPdfHeader, mAccount::transactionPdf);
        session("GetCSContacts", "gcscr", mAccount::contactList);
        session("AddCSContact", "acscr", mAccount::addContact);
        session("EditCSContact", "ecscr", mAccount::editContact);
        session("DeleteCSContact", "dcscr", mAccount::deleteContact);
        session("SetCSContactOrder", "scscor", mAccount::setContactsOrder);
        session("GetVerbalPasscodeSettings", "gcsvpr", mAccount::verbalPasscode);
        session("UpdateVerbalPasscode", "scsvpcr", mAccount::setVerbalPasscode);
        session("SetVerbalPasscodeForContact", "scsvpcr", mAccount::setContactVerbalPasscode);
        session("GetCSLocationPhoneNumber", "gcslphr", mAccount::locationPhoneNumbers);
        session("UpdateCSLocationPhoneNumber", "scslphr", mAccount::setLocationPhoneNumbers);
        session("GetCSAccountTestModeOptions", "gcsatmo", mAccount::testModeOptions);
        session("SetCSAccountTestMode", "scsatm", mAccount::setTestMode);
        session("GetDigitalLockerItems", "gdlr", mAccount::digitalLocker);
        session("ReviewThisAppFeedbackEmail", "febr", mAccount::feedbackEmail);
        session("ReviewThisAppNew", "rar", mAccount::reviewApp);
        session("ReferAFriend", "grafr", mAccount::referAFriend);
        session("GetPendingLogTransferId", "gpltir", mAccount::pendingLogTransferId);
        session("UploadLog", "ulr", mAccount::uploadLog);
        raw("GetSeasonalOverlayData", "gsodrwf", mWeb::seasonalOverlayHeader, mWeb::seasonalOverlayFrame);
    }

    private void login(String action, String root, Builder builder) {
        mAnswers.put(action, new Answer(root, false, builder));
    }

    private void session(String action, String root, Builder builder) {
        mAnswers.put(action, new Answer(root, true, builder));
    }

    /**
     * The raw bytes that follow the XML header of a BaseRawBytesRequest's answer.
     */
    interface RawBuilder {
        byte[] build(Call call);
    }

    /**
     * A request answered with an XML header (built as any other answer) and raw bytes.
     */
    private void raw(String action, String root, Builder header, RawBuilder bytes) {
        session(action, root, header);
        mRawAnswers.put(action, bytes);
    }

    /**
     * The web pages and images that WebAnswers serves under WebAnswers.PAGE_PATH.
     */
    WebAnswers getWeb() {
        return mWeb;
    }

    /**
     * The answer of a BaseRawBytesRequest, which the app reads without unzipping: the header's
     * length (4 bytes, little-endian), the XML header, then the raw bytes (none when the header
     * reports a failure). Null for the other requests.
     */
    byte[] rawAnswer(Map<String, String> params) {
        synchronized (mState) {
            RawBuilder bytesBuilder = mRawAnswers.get(new Call(params).param("Action"));
            if (bytesBuilder == null) {
                return null;
            }

            String header = answer(params);
            boolean succeeded = header.contains(" ts=\"0\"") && header.contains(" s=\"true\"");
            byte[] headerBytes = header.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] bytes = succeeded ? bytesBuilder.build(new Call(params)) : new byte[0];
            byte[] out = new byte[4 + headerBytes.length + bytes.length];

            for (int i = 0; i < 4; i++) {
                out[i] = (byte) (headerBytes.length >>> (8 * i));
            }
            System.arraycopy(headerBytes, 0, out, 4, headerBytes.length);
            System.arraycopy(bytes, 0, out, 4 + headerBytes.length, bytes.length);
            return out;
        }
    }

    /**
     * Answers one request from its posted (and query) parameters. A request that needs a session
     * and has none gets ts="1", unless its seamless login token is valid: then it is logged in
     * again and the answer says so (dsl, with the new session in an slnr child), as
     * BaseTokenRequestListener reads it. An unknown request gets an error that every parser reads
     * as ts="3", and is logged to stderr.
     */
    String answer(Map<String, String> params) {
        synchronized (mState) {
            Call call = new Call(params);
            StandInAnswers system = mSystems.answersFor(call);
            if (system != this) {
                return system.answer(params);
            }
            String action = call.param("Action");
            Answer answer = mAnswers.get(action);

            if (answer == null) {
                System.err.println("StandInWebService: no answer for request \"" + action + "\" " + params.keySet());
                return new XmlElement("error").set("ts", 3).set("s", false).set("em", "Unknown request " + action).toString();
            }

            XmlElement root = new XmlElement(answer.mRoot).set("ts", 0).set("s", true);
            Customer customer = mState.getCustomer();

            if (answer.mNeedsSession && !customer.isSessionValid(call.param("SessionToken"))) {
                if (!customer.isSeamlessLoginTokenValid(call.param("SeamlessLoginToken"))) {
                    return root.set("ts", 1).set("s", false).toString();
                }

                root.set("dsl", true).add(loggedIn(new XmlElement("slnr"), call));
            }

            answer.mBuilder.build(call, root);
            mSystems.addSelectedPermissions(call, root);
            return root.toString();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // LOGIN AND SESSION
    ///////////////////////////////////////////////////////////////////////

    /**
     * lr="1" is what BaseLoginRequestListener treats as bad credentials.
     */
    private void passwordLogin(Call call, XmlElement answer) {
        if (mState.getCustomer().checkLogin(call.param("Username"), call.param("Password"))) {
            loggedIn(answer, call);
        } else {
            answer.set("lr", 1);
        }
    }

    private void seamlessLogin(Call call, XmlElement answer) {
        if (mState.getCustomer().isSeamlessLoginTokenValid(call.param("SeamlessLoginToken"))) {
            loggedIn(answer, call);
        } else {
            answer.set("lr", 1);
        }
    }

    private void loginWithSession(Call call, XmlElement answer) {
        Customer customer = mState.getCustomer();
        boolean passwordMatches = customer.getPassword().equals(call.param("Password"));

        answer.set("lr", passwordMatches ? 0 : 1);

        if (passwordMatches) {
            answer.set("slt", customer.getSeamlessLoginToken());
        }
    }

    private void validateSession(Call call, XmlElement answer) {
        answer.set("siv", true);
    }

    private void refreshLoginParameters(Call call, XmlElement answer) {
        Customer customer = mState.getCustomer();

        answer.set("hala", customer.hasAcceptedLegalAgreements()).set("dcid", customer.getId());
        answer.add(permissionList());
        answer.add(customerLoginInfo(call));
    }

    private void customerPermissions(Call call, XmlElement answer) {
        answer.add(customerPermissions("scp"));
    }

    /**
     * The attributes and children of a successful login (read by BaseLoginResponseParser and
     * BaseLoginNewResponseParser): a new session, the seamless login token, the customer and its
     * permissions, and what the request asked to include.
     */
    XmlElement loggedIn(XmlElement answer, Call call) {
        Customer customer = mState.getCustomer();

        answer.set("lr", 0)
                .set("cvs", 0)
                .set("st", customer.openSession())
                .set("slt", customer.getSeamlessLoginToken())
                .set("dcid", customer.getId())
                .set("hala", customer.hasAcceptedLegalAgreements())
                .set("hlir", true);
        if (!customer.hasAcceptedLegalAgreements()) {
            // The account setup page (asu) where the agreements are accepted.
            answer.set("asu", mWeb.pageUrl("item/account-setup"));
        }
        if (customer.isTwoFactorRequired()) {
            answer.set("ccr", true).set("tfait", "Enter the code we sent to your phone.");
        }
        answer.add(permissionList());
        answer.add(customerLoginInfo(call));
        mSystems.addEnterpriseProperties(answer);
        return answer;
    }

    private XmlElement permissionList() {
        XmlElement list = new XmlElement("cpl");
        list.add(customerPermissions("cp"));
        mSystems.addOtherSystems(list);
        return list;
    }

    /**
     * Read by CustomerPermissionItemParser.
     */
    XmlElement customerPermissions(String tag) {
        Customer customer = mState.getCustomer();
        XmlElement item = new XmlElement(tag)
                .set("cid", customer.getId())
                .set("ud", customer.getSystemName())
                .set("zitz", TimeZone.getDefault().getID())
                // The token links and pushes name the system by (EXTRA_CUSTOMER_TOKEN).
                .set("ct", "customer-" + customer.getId())
                .set("du", 0)
                .set("plb", true);
        XmlElement permissions = item.child("pl");

        for (Map.Entry<Integer, Integer> permission : customer.getPermissions().entrySet()) {
            permissions.child("p").set("pid", permission.getKey()).set("pvid", permission.getValue());
        }

        return item;
    }

    /**
     * Read by CustomerLoginInfoParser: what's new after an app update (sswn, LoginAnswers); the
     * dashboard, push settings and dealer branding are added when the request's Include flags ask
     * for them.
     */
    private XmlElement customerLoginInfo(Call call) {
        XmlElement info = new XmlElement("cli").set("sswn", LoginAnswers.isNewAppBuild(mState.getCustomer(), call));

        if (call.flag("IncludeDashboard")) {
            XmlElement dashboard = new XmlElement("gdr").set("ts", 0).set("s", true);
            dashboard(call, dashboard);
            info.add(dashboard);
        }

        if (call.flag("IncludePushSettings")) {
            XmlElement pushSettings = new XmlElement("gpnsr").set("ts", 0).set("s", true);
            pushNotificationSettings(call, pushSettings);
            info.add(pushSettings);
        }

        if (call.flag("IncludeDealerBranding")) {
            info.add(new XmlElement("dbr").set("ts", 0).set("s", true)
                    .set("pc", 0xFF1565C0)
                    .set("albc", 0xFFFFFFFF)
                    .set("albbc", 0xFF1565C0)
                    .set("did", 1)
                    .set("dn", "Stand-in Dealer")
                    .set("hc", call.number("HashCode", 0))
                    .set("fnb", false));
        }

        return info;
    }

    ///////////////////////////////////////////////////////////////////////
    // DASHBOARD AND POLLING
    ///////////////////////////////////////////////////////////////////////

    private void dashboard(Call call, XmlElement answer) {
        answer.set("pt", 1)
                .set("rtan", mState.getCustomer().getRateAppPrompt())
                .set("du", 0)
                .set("uoi", -1)
                .set("emi", -1)
                .set("gr", "Welcome home");

        answer.add(partitionList("asil"));
        answer.add(sensorList());
        answer.add(deviceList("loil", "loi", Device.Kind.LOCK));
        answer.add(deviceList("gdil", "gdi", Device.Kind.GARAGE_DOOR));
        answer.add(deviceList("gail", "gai", Device.Kind.GATE));
        answer.add(deviceList("lil", "li", Device.Kind.LIGHT));
        answer.add(mLightsList.lightGroups());
        answer.add(sceneList());
        answer.add(deviceList("tl", "ti", Device.Kind.THERMOSTAT));
        // the cameras as GetCameraList lists them (the dashboard's video card streams from this list)
        mVideo.cameraList(call, answer);
        answer.add(deviceList("wvl", "wvi", Device.Kind.WATER_VALVE));
        answer.add(mHome.waterSensorList());
        // ImageSensorAnswers: the image sensor and its pictures.
        ImageSensorAnswers.addToDashboard(mState, this, answer);
        answer.add(deviceList("sil", "si", Device.Kind.SHADE));
        mHome.irrigationDetails(call, answer);
        mHome.todaySolarData(answer);

        XmlElement cards = answer.child("dclio");

        for (Map.Entry<Integer, Boolean> card : mState.getCustomer().getDashboardCards().entrySet()) {
            cards.child("dcli").set("dct", card.getKey()).set("s", card.getValue()).set("iue", true);
        }

        XmlElement recentEvents = answer.child("mrehil");
        List<HistoryEvent> events = newestFirst(mState.getEvents());

        for (HistoryEvent event : events.subList(0, Math.min(5, events.size()))) {
            recentEvents.add(eventItem("mrehi", event));
        }

        for (String emptyList : EMPTY_DASHBOARD_LISTS) {
            answer.child(emptyList);
        }
        mDoorbell.addToDashboard(answer);

        // RemoteSensorAndHumidityAnswers: the remote temperature sensors and their card's flag.
        RemoteSensorAndHumidityAnswers.addToDashboard(mState, answer);
        // SensorsCardAnswers: that card only for a customer who chose it (else the thermostats card's footer lists the sensors).
        SensorsCardAnswers.sensorsCardOnlyIfChosen(mState, answer);
        answer.add(mSecurity.panicList());
        answer.add(mSecurity.alarmList());
        answer.add(mTasks.taskList());
        mReaders.addToDashboard(answer);
        mLifestyle.addToDashboard(answer);
        mDashboardCards.addToDashboard(answer);
        mSettings.addToDashboard(answer);
    }

    /**
     * Reports every command completed since the last poll, in the list UberPollResponseParser
     * reads for its kind; nothing is left pending.
     */
    private void poll(Call call, XmlElement answer) {
        answer.set("hpc", false).set("ssrp", mState.getCustomer().getRateAppPrompt() != 0);
        mSecurity.addCompletedBypassCommands(answer);
        mReaders.addCompletedBuzzOpenCommands(answer);
        mLifestyle.addCompletedAudioCommands(answer);
        mDashboardCards.addCompletedCancelVerify(answer);
        mCarLocationAndAudio.addLocatedCars(answer);

        Map<String, XmlElement> lists = new LinkedHashMap<>();

        for (Object completed : mState.takeCompletedCommands()) {
            if (completed instanceof Partition) {
                listFor(answer, lists, "cacl").add(partitionItem("cac", (Partition) completed));
                continue;
            }

            if (completed instanceof IrrigationController.Command) {
                IrrigationController.Command command = (IrrigationController.Command) completed;
                listFor(answer, lists, command.getListTag()).add(mHome.irrigationControllerItem(command.getItemTag(), command.getController()));
                continue;
            }

            Device device = (Device) completed;

            switch (device.getKind()) {
                case LOCK:
                    listFor(answer, lists, "clcl").add(deviceItem("clc", device));
                    break;
                case GARAGE_DOOR:
                    listFor(answer, lists, "cgcl").add(deviceItem("cgc", device));
                    break;
                case GATE:
                    listFor(answer, lists, "cgacl").add(deviceItem("cgac", device));
                    break;
                case WATER_VALVE:
                    listFor(answer, lists, "cwcl").add(deviceItem("cwc", device));
                    break;
                case SHADE:
                    listFor(answer, lists, "cscl").add(deviceItem("csc", device));
                    break;
                case THERMOSTAT:
                    listFor(answer, lists, "ctcl").add(deviceItem("ctc", device));
                    break;
                default:
                    break;
            }
        }

        for (XmlElement list : answer.getChildren()) {
            lists.put(list.getName(), list);
        }

        for (String tag : POLL_LISTS) {
            listFor(answer, lists, tag);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // SECURITY
    ///////////////////////////////////////////////////////////////////////

    private void securitySystemList(Call call, XmlElement answer) {
        answer.set("pt", 1);
        answer.add(partitionList("asl"));
        answer.add(sensorList());
        answer.add(mDashboardCards.troubleList());
    }

    /**
     * ArmingState is the app's ArmingStateEnum value: 1 disarm, 2 stay, 3 away, 4 night.
     */
    private void armPartitions(Call call, XmlElement answer) {
        List<Partition> armed = mState.arm(call.ids("Partitions"), call.number("ArmingState", 0));
        ArmingOptionsAnswers.keepArmingOptions(armed, call);

        if (armed.isEmpty()) {
            answer.set("s", false).set("em", "No such partition");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // DEVICES
    ///////////////////////////////////////////////////////////////////////

    private void locksList(Call call, XmlElement answer) {
        answer.add(deviceList("lil", "li", Device.Kind.LOCK));
    }

    /**
     * DesiredStatus is the state the locks go to: 2 locked, 3 unlocked.
     */
    private void lockUnlockLocks(Call call, XmlElement answer) {
        List<Device> locks = mState.setState(Device.Kind.LOCK, call.ids("LocksList"), call.number("DesiredStatus", Device.CLOSED));
        List<String> lockIds = new ArrayList<>();

        for (Device lock : locks) {
            lockIds.add(Integer.toString(lock.getId()));
        }

        answer.set("vlid", String.join(";", lockIds));
    }

    private void lightsList(Call call, XmlElement answer) {
        answer.add(deviceList("lil", "li", Device.Kind.LIGHT));
        answer.child("gil");
    }

    private void garageDoorsList(Call call, XmlElement answer) {
        answer.add(deviceList("gdil", "gdi", Device.Kind.GARAGE_DOOR));
    }

    /**
     * DesiredStatus is the state the doors go to: 2 closed, 3 open.
     */
    private void openCloseGarageDoors(Call call, XmlElement answer) {
        if (mState.setState(Device.Kind.GARAGE_DOOR, call.ids("GarageDoorsList"), call.number("DesiredStatus", Device.CLOSED)).isEmpty()) {
            answer.set("s", false).set("em", "No such garage door");
        }
    }

    private void thermostatsList(Call call, XmlElement answer) {
        answer.add(deviceList("tl", "ti", Device.Kind.THERMOSTAT));
        // RemoteSensorAndHumidityAnswers: the thermostats' remote temperature sensors.
        answer.add(RemoteSensorAndHumidityAnswers.remoteSensorList(mState));
    }

    ///////////////////////////////////////////////////////////////////////
    // SCENES AND HISTORY
    ///////////////////////////////////////////////////////////////////////

    private void actionSets(Call call, XmlElement answer) {
        answer.add(sceneList());
    }

    /**
     * Runs the scene and lists the steps sent, in the lists ExecuteActionSetResponseParser reads.
     */
    private void executeActionSet(Call call, XmlElement answer) {
        Scene scene = mState.getScene(call.number("ActionSetId", -1));

        if (scene == null) {
            answer.set("s", false).set("em", "No such scene");
            return;
        }

        mState.runScene(scene);
        addSceneActions(answer, scene, true);
    }

    /**
     * Newest first, at most NumberOfEvents when it is above 0, within StartDate and EndDate when
     * they are given, of the kind EventFilterType names (ImageSensorAnswers.matchesFilter).
     */
    private void eventHistory(Call call, XmlElement answer) {
        Date start = call.date("StartDate");
        Date end = call.date("EndDate");
        int limit = call.number("NumberOfEvents", 0);
        XmlElement items = answer.child("ehis");

        for (HistoryEvent event : newestFirst(mState.getEvents())) {
            if ((start != null && event.getDate().before(start)) || (end != null && event.getDate().after(end))
                    || !ImageSensorAnswers.matchesFilter(call.number("EventFilterType", 0), event)) {
                continue;
            }

            if (limit > 0 && items.getChildren().size() >= limit) {
                break;
            }

            items.add(eventItem("ehi", event));
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // PUSH SETTINGS
    ///////////////////////////////////////////////////////////////////////

    /**
     * npb, the pause bits, is 1 when the user paused the pushes (2 would be the feedback service);
     * nu tells that the notification list asked for (GetUpdatedNotifications) is sent.
     */
    private void pushNotificationSettings(Call call, XmlElement answer) {
        Customer customer = mState.getCustomer();

        answer.set("nu", call.flag("GetUpdatedNotifications"))
                .set("stpn", customer.isSubscribedToPush())
                .set("pnp", customer.isPushPaused())
                .set("npb", customer.isPushPaused() ? 1 : 0);

        if (call.flag("GetUpdatedNotifications")) {
            answer.add(mPushGeo.subscriptionList());
        }
    }

    private void pausePushNotifications(Call call, XmlElement answer) {
        mState.getCustomer().setPushPaused(call.flag("PauseOn"));
        pushNotificationSettings(call, answer);
    }

    private void subscribeToPushNotifications(Call call, XmlElement answer) {
        Customer customer = mState.getCustomer();
        customer.setSubscribedToPush(call.flag("TurnOn"));

        if (!call.param("DevicePushToken").isEmpty()) {
            customer.setPushDeviceToken(call.param("DevicePushToken"));
        }

        pushNotificationSettings(call, answer);
    }

    private void updatePushDeviceToken(Call call, XmlElement answer) {
        mState.getCustomer().setPushDeviceToken(call.param("DevicePushToken"));
        pushNotificationSettings(call, answer);
    }

    ///////////////////////////////////////////////////////////////////////
    // ITEMS
    ///////////////////////////////////////////////////////////////////////

    XmlElement partitionList(String tag) {
        XmlElement list = new XmlElement(tag);

        for (Partition partition : mState.getPartitions()) {
            list.add(partitionItem("asi", partition));
        }

        return list;
    }

    /**
     * Read by ArmingStateItemListParser; stay, away and night (and disarm, when armed) are offered,
     * each with its (empty) list of invalid option combinations; stay and away with the options of
     * ArmingOptionsAnswers.
     */
    private XmlElement partitionItem(String tag, Partition partition) {
        XmlElement item = new XmlElement(tag)
                .set("p", partition.getId())
                .set("cid", mState.getCustomer().getId())
                .set("did", partition.getDeviceId())
                .set("pn", partition.getName())
                .set("as", partition.getArmingState())
                .set("ccs", 0);
        XmlElement validStates = item.child("aswvol");
        XmlElement invalidStates = item.child("aswiol");

        int[] armingStates = partition.getArmingState() == Partition.DISARMED
                ? new int[]{Partition.ARMED_STAY, Partition.ARMED_AWAY, Partition.ARMED_NIGHT}
                : new int[]{Partition.DISARMED, Partition.ARMED_STAY, Partition.ARMED_AWAY, Partition.ARMED_NIGHT};
        for (int armingState : armingStates) {
            validStates.child("aswvo").set("as", armingState).child("aowsl");
            invalidStates.child("aswio").set("as", armingState).child("iaol");
        }

        ArmingOptionsAnswers.addArmingOptions(item);
        item.add(mSecurity.alarmList(partition.getId()));
        item.add(mSecurity.bypassStates());
        // SmartArmingStateModelParser: smart arming is on, and its row is not asked for.
        item.child("sasm").set("t", "Smart Arming").set("fe", true);
        return item;
    }

    private XmlElement sensorList() {
        return deviceList("ocbsl", "ocbs", Device.Kind.SENSOR);
    }

    XmlElement deviceList(String listTag, String itemTag, Device.Kind kind) {
        XmlElement list = new XmlElement(listTag);

        for (Device device : mState.getDevices(kind)) {
            list.add(deviceItem(itemTag, device));
        }

        return list;
    }

    /**
     * One device in the attributes its kind's item parser reads.
     */
    XmlElement deviceItem(String tag, Device device) {
        int customerId = mState.getCustomer().getId();
        XmlElement item = new XmlElement(tag);

        switch (device.getKind()) {
            case SENSOR:
                // SensorStatusItemParser
                boolean motion = device.getSensorType() == 2;
                return item.set("cid", customerId)
                        .set("pid", mState.getPartitions().isEmpty() ? 0 : mState.getPartitions().get(0).getId())
                        .set("did", device.getId())
                        .set("dt", device.getSensorType())
                        .set("ds", device.getState())
                        .set("dn", device.getName())
                        .set("dst", device.isOpen() ? (motion ? "Active" : "Open") : (motion ? "Idle" : "Closed"))
                        .set("iss", !mState.getDashboardCardsState().getNonSecuritySensors().contains(device.getId()))
                        .set("iosames", true)
                        .set("sb", true)
                        .set("ssib", true)
                        .set("isbp", mSecurity.isBypassed(device.getId()));
            case LOCK:
                // LockItemParser
                return item.set("lid", device.getId())
                        .set("cid", customerId)
                        .set("ln", device.getName())
                        .set("ls", device.getState())
                        .set("srl", true)
                        .set("ise", true);
            case LIGHT:
                // LightItemParser; a light that can't dim (a switch) sends no level and no colour
                // format.
                if (device.isDimmable()) {
                    item.set("ll", device.getLevel()).set("lcf", device.getColor() != null ? 1 : 0);
                }
                return item.set("lid", device.getId())
                        .set("name", device.getName())
                        .set("sd", device.isDimmable())
                        .set("hs", true)
                        .set("los", device.isOpen())
                        .set("scc", device.getColor() != null)
                        .set("rgbcc", device.getColor() != null)
                        .set("hcc", device.getColor() != null ? device.getColor() : "")
                        .set("rgbp", LightPresetAnswers.presetHistory(device))
                        .set("sdis", true);
            case THERMOSTAT:
                // ThermostatItemParser; the state is the temperature mode, the level the room
                // temperature.
                return item.set("did", device.getId())
                        .set("cid", customerId)
                        .set("tn", device.getName())
                        .set("asb", device.getCoolSetpoint())
                        .set("hsb", device.getHeatSetpoint())
                        .set("ct", device.getLevel())
                        .set("tu", 1)
                        .set("ctd", format(new Date()))
                        .set("tm", device.getState())
                        .set("pm", device.getProgrammingMode())
                        .set("ucws", false)
                        .set("hpc", false)
                        .set("sam", true)
                        .set("scm", true)
                        .set("shm", true)
                        .set("minvct", 60)
                        .set("maxvct", 90)
                        .set("minvht", 40)
                        .set("maxvht", 85)
                        .set("sfm", true)
                        .set("sfmi", "0;1")
                        .set("cfm", device.getFanMode())
                        .set("sfdi", "0")
                        .set("rtsid", device.getTemperatureSources())
                        .set("esid", RemoteSensorAndHumidityAnswers.sensorIds(device))
                        .set("ss", true)
                        .set("mal", false)
                        .set("ns", false)
                        .set("sac", true)
                        .set("srts", !device.getRemoteSensors().isEmpty())
                        .set("fat", device.getLevel())
                        .set("sm", "0;1;2;3")
                        .add(mHome.fanModeList())
                        // ThermostatEventTransparencyItemListParser: no demand-response event.
                        .add(new XmlElement("etl"));
            case GARAGE_DOOR:
                // GarageDoorItemParser
                return item.set("did", device.getId())
                        .set("cid", customerId)
                        .set("dn", device.getName())
                        .set("gds", device.getState())
                        .set("src", true);
            case GATE:
                // GateItemParser
                return item.set("id", device.getId())
                        .set("cid", customerId)
                        .set("name", device.getName())
                        .set("gs", device.getState())
                        .set("srco", true)
                        .set("srcl", true);
            case WATER_VALVE:
                // WaterMeterValveItemParser
                return item.set("wid", device.getId())
                        .set("cid", customerId)
                        .set("wn", device.getName())
                        .set("ws", device.getState())
                        .set("isv", true);
            case SHADE:
                // ShadeItemParser
                return item.set("id", device.getId())
                        .set("cid", customerId)
                        .set("name", device.getName())
                        .set("ss", device.getState())
                        .set("sl", device.getLevel())
                        .set("sm", true);
            default:
                return item;
        }
    }

    XmlElement sceneList() {
        XmlElement list = new XmlElement("actns");

        for (Scene scene : mState.getScenes()) {
            XmlElement item = list.child("actn")
                    .set("aid", scene.getId())
                    .set("aname", scene.getName())
                    .set("atype", 0)
                    .set("in", scene.getImage())
                    .set("ic", scene.getImageColor().isEmpty() ? "#333333" : scene.getImageColor())
                    .set("ie", true);
            addSceneActions(item, scene, false);
        }

        return list;
    }

    /**
     * The steps of a scene as ActionSetParser reads them (apd/apdi, ald/aldi ...), or, once sent,
     * as ExecuteActionSetResponseParser reads them (pasl/pasli, lasl/lasli ...).
     */
    private void addSceneActions(XmlElement parent, Scene scene, boolean sent) {
        Map<String, XmlElement> lists = new LinkedHashMap<>();

        for (Scene.Action action : scene.getActions()) {
            Partition partition = action.getPartition();

            if (partition != null) {
                listFor(parent, lists, sent ? "pasl" : "apd").child(sent ? "pasli" : "apdi")
                        .set("devid", partition.getDeviceId())
                        .set("dname", partition.getName())
                        .set("dt", 1)
                        .set("rp", sent)
                        .set("as", action.getState())
                        .set("dfas", action.getState())
                        .set("p", partition.getId());
                continue;
            }

            Device device = action.getDevice();
            String[] tags = sceneActionTags(device.getKind(), sent);

            if (tags == null) {
                continue;
            }

            XmlElement item = listFor(parent, lists, tags[0]).child(tags[1])
                    .set("devid", device.getId())
                    .set("dname", device.getName())
                    .set("dt", Integer.parseInt(tags[2]))
                    .set("rp", sent && device.getKind() != Device.Kind.LIGHT)
                    .set("docs", action.getState());

            if (device.getKind() == Device.Kind.LIGHT) {
                item.set("ll", action.getLevel());
            } else if (device.getKind() == Device.Kind.SHADE) {
                item.set("sl", action.getLevel());
            }
        }
    }

    /**
     * The list tag, item tag and DeviceTypeEnumForActions value of a scene step for a device
     * kind, or null for kinds scenes do not hold.
     */
    private static String[] sceneActionTags(Device.Kind kind, boolean sent) {
        switch (kind) {
            case LOCK:
                return sent ? new String[]{"lasl", "lasli", "2"} : new String[]{"ald", "aldi", "2"};
            case GARAGE_DOOR:
                return sent ? new String[]{"gasl", "gasli", "3"} : new String[]{"agd", "agdi", "3"};
            case LIGHT:
                return sent ? new String[]{"liasl", "liasli", "4"} : new String[]{"alid", "alidi", "4"};
            case SHADE:
                return sent ? new String[]{"sasl", "sasli", "6"} : new String[]{"ashd", "ashdi", "6"};
            case WATER_VALVE:
                return sent ? new String[]{"wasl", "wasli", "9"} : new String[]{"awd", "awdi", "9"};
            case GATE:
                return sent ? new String[]{"gaasl", "gaasli", "14"} : new String[]{"agad", "agadi", "14"};
            default:
                return null;
        }
    }

    /**
     * Read by EventHistoryItemParser.
     */
    XmlElement eventItem(String tag, HistoryEvent event) {
        XmlElement item = new XmlElement(tag)
                .set("ei", event.getId())
                .set("eda", format(event.getDate()))
                .set("etid", event.getEventTypeId())
                .set("ed", event.getDescription())
                .set("did", event.getDeviceId())
                .set("dd", event.getDeviceName())
                .set("dt", event.getDeviceType())
                .set("ec", event.getComment())
                .set("es", event.getSource());
        // A command ("C") the panel has not confirmed in time may be cancelled.
        return event.getCommandStatus() == 0 ? item : item.set("ccs", event.getCommandStatus());
    }

    ///////////////////////////////////////////////////////////////////////
    // HELPERS
    ///////////////////////////////////////////////////////////////////////

    /**
     * The child list of that name, added to the parent on first use.
     */
    private static XmlElement listFor(XmlElement parent, Map<String, XmlElement> lists, String tag) {
        XmlElement list = lists.get(tag);

        if (list == null) {
            list = parent.child(tag);
            lists.put(tag, list);
        }

        return list;
    }

    private static List<HistoryEvent> newestFirst(List<HistoryEvent> events) {
        List<HistoryEvent> sorted = new ArrayList<>(events);
        Collections.reverse(sorted);
        return sorted;
    }

    static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(ANSWER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * The parameters of one request.
     */
    static final class Call {
        private final Map<String, String> mParams;

        private Call(Map<String, String> params) {
            mParams = params;
        }

        /**
         * The parameter's value, or "" when it was not sent.
         */
        String param(String name) {
            String value = mParams.get(name);
            return value == null ? "" : value;
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(param(name));
        }

        int number(String name, int defaultValue) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /**
         * A ";" separated id list, as BaseStringUtils.buildIntegerList writes it.
         */
        List<Integer> ids(String name) {
            List<Integer> ids = new ArrayList<>();

            for (String id : param(name).split(";")) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // Empty or malformed entries are skipped.
                }
            }

            return ids;
        }

        /**
         * Null when the date is missing or malformed.
         */
        Date date(String name) {
            try {
                return new SimpleDateFormat(POSTED_DATE_FORMAT, Locale.US).parse(param(name));
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
