/*
 * Turns the dashboard response, rooted at "gdr", into a GetDashboardResponse. doParse hands the
 * root name to the inherited parseResponse, and the two overrides add the dashboard-specific work.
 * parseAttributes reads the root's attributes after the base ones. parseInnerNode maps each child
 * element name to a dedicated parser and stores the result on the response through a matching
 * setter. Child names not matched here go to the base class, and each child parser is created
 * fresh for its element, so no parser state carries over between sections.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AmbientCareReceiverListParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.DailySummaryActivityLevelEnum;
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.parsers.DashboardTileListParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.GateItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorCameraItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorEventHistoryItemListParser;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ShadesListParser;
import com.lorvirio.alarmmobile.android.feature.solar.webservices.parser.TodaySolarProductionDataParser;
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.TodaySolarProductionData;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser.SystemReminderItemListParser;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.TaskItemListParser;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.TroubleItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.SumpPumpItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterMeterValveItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterSensorItemListParser;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser.WellnessBehaviorItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardResponseParser extends BaseResponseParser<GetDashboardResponse> {

    @Override
    protected GetDashboardResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetDashboardResponse response = new GetDashboardResponse();
        parseResponse("gdr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDashboardResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // hsr is read with Boolean.parseBoolean, so a missing attribute yields false rather than
        // an error.
        response.setHasSearchRadius(Boolean.parseBoolean(parser.getAttributeValue(null, "hsr")));
        // pt, rtan, du, uoi and emi are required: a missing one gives null, and Integer.parseInt
        // throws NumberFormatException out of this method.
        response.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
        response.setShouldPromptToRateApp(Integer.parseInt(parser.getAttributeValue(null, "rtan")));
        // cus and mrbd are stored unparsed and may be null when absent, unlike gr below, which is
        // given an empty-string fallback.
        response.setContactUsText(parser.getAttributeValue(null, "cus"));
        response.setDistanceUnits(Integer.parseInt(parser.getAttributeValue(null, "du")));
        response.setUpsellOfferId(Integer.parseInt(parser.getAttributeValue(null, "uoi")));
        response.setEventMessageId(Integer.parseInt(parser.getAttributeValue(null, "emi")));
        // The remaining attributes go through helper getters with fallback values, so they are
        // optional; for example, eft falls back to -1 and dsal to 0.
        response.setShouldShowTroubleBeepsRow(getBoolean(parser, "sstbr", false));
        response.setHasIrrigationAccessToken(getBoolean(parser, "hiat", false));
        response.setMostRecentBehaviorDate(parser.getAttributeValue(null, "mrbd"));
        response.setGreeting(getString(parser, "gr", ""));
        response.setShowRemoteTempSensorMobileAppCard(getBoolean(parser, "srtsmac", false));
        response.setBusinessHourEventFilterType(getInteger(parser, "eft", -1));
        // The dsal integer is mapped to a DailySummaryActivityLevelEnum by valueOf; how an unknown
        // code is handled is decided there.
        response.setDSActivityLevel(DailySummaryActivityLevelEnum.valueOf(getInteger(parser, "dsal", 0)));
    }

    @Override
    protected void parseInnerNode(String name, GetDashboardResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The switch compares exact, case-sensitive element names, so "CameraGroups" only matches
        // in that mixed-case spelling, unlike the short lowercase names around it.
        switch (name) {
            case "ail":
                response.setAlarmItems(new AlarmItemListParser().parse(parser));
                break;
            case "til":
                response.setTroubleItems(new TroubleItemListParser().parse(parser));
                break;
            // "cehil" and "lvcs" both use EventHistoryItemListParser but feed different setters.
            // The same list format serves business-hour event history and last video clips.
            case "cehil":
                response.setBusinessHourEventHistoryItems(new EventHistoryItemListParser().parse(parser));
                break;
            case "asil":
                response.setArmingStateItems(new ArmingStateItemListParser().parse(parser));
                break;
            case "ocbsl":
                response.setSensorStatusItems(new SensorStatusItemListParser().parse(parser));
                break;
            case "loil":
                // Unlike most list parsers here, LockItemListParser is constructed with an
                // explicit name, "loi".
                response.setLockItems(new LockItemListParser("loi").parse(parser));
                break;
            case "gdil":
                response.setGarageDoorItems(new GarageDoorItemListParser().parse(parser));
                break;
            case "gail":
                response.setGateItems(new GateItemListParser().parse(parser));
                break;
            case "lil":
                response.setLightItems(new LightItemListParser().parse(parser));
                break;
            case "gil":
                response.setLightGroupItems(new LightGroupItemListParser().parse(parser));
                break;
            case "actns":
                response.setActionSets(new ActionSetListParser().parse(parser));
                break;
            case "tl":
                response.setThermostatItems(new ThermostatItemListParser().parse(parser));
                break;
            case "rtsl":
                response.setRemoteTemperatureSensorItems(new RemoteTemperatureSensorItemListParser().parse(parser));
                break;
            case "cl":
                // "cl" uses CameraListItemListParser's no-argument constructor, while "docl" below
                // builds the same parser with "docli". Regular and doorbell camera lists therefore
                // share item parsing and differ only in that constructor argument and in the
                // setter used.
                response.setCameraItems(new CameraListItemListParser().parse(parser));
                break;
            case "iscil":
                response.setImageSensorCameraItems(new ImageSensorCameraItemListParser().parse(parser));
                break;
            case "lius":
                response.setLastImageUploads(new ImageSensorEventHistoryItemListParser().parse(parser));
                break;
            case "lvcs":
                response.setLastVideoClips(new EventHistoryItemListParser().parse(parser));
                break;
            case "dclio":
                response.setDashboardCardSettingsList(new DashboardCardListParser().parse(parser));
                break;
            case "wvl":
                response.setWaterMeterValveItems(new WaterMeterValveItemListParser().parse(parser));
                break;
            case "wsl":
                response.setWaterSensorsItems(new WaterSensorItemListParser().parse(parser));
                break;
            case "spl":
                response.setSumpPumpsItems(new SumpPumpItemListParser().parse(parser));
                break;
            case "wbl":
                response.setBehaviorList(new WellnessBehaviorItemListParser().parse(parser));
                break;
            case "mrehil":
                // Most-recent event history has no dedicated list class: the generic ListParser is
                // given the element name "mrehi" and an EventHistoryItemParser to use for each
                // entry.
                response.setMostRecentEventHistoryItems(new ListParser<>("mrehi", new EventHistoryItemParser()).parse(parser));
                break;
            case "cal":
                response.setCarItems(new CarItemListParser().parse(parser));
                break;
            case "docl":
                response.setDoorbellCameraItems(new CameraListItemListParser("docli").parse(parser));
                break;
            case "icl":
                response.setIrrigationControllerItems(new IrrigationControllerItemListParser().parse(parser));
                break;
            case "ril":
                // "ril" and "bmxril" share ReaderItemListParser and differ only in the setter that
                // receives the parsed list.
                response.setReaderItems(new ReaderItemListParser().parse(parser));
                break;
            case "bmxril":
                response.setButterflyMXReaderItems(new ReaderItemListParser().parse(parser));
                break;
            case "panicl":
                response.setPanicItems(new PanicItemListParser().parse(parser));
                break;
            case "acl":
                response.setAudioControllerItems(new AudioControllerItemListParser().parse(parser));
                break;
            case "cai":
                response.setCancelableAlarm(new CancelableAlarmParser().parse(parser));
                break;
            case "gwfsr":
                // "gwfsr" nests a whole weather forecast summaries response inside the dashboard,
                // read by that response's own parser.
                response.setGetWeatherForecastSummariesResponse(new GetWeatherForecastSummariesResponseParser().parse(parser));
                break;
            case "sr":
                response.setSystemReminderItems(new SystemReminderItemListParser().parse(parser));
                break;
            case "dri":
                response.setDoorbellRecoveryInfo(new DoorbellRecoveryInfoParser().parse(parser));
                break;
            case "dtlio":
                // Tile settings under "dtlio" and card settings under "dclio" use different
                // parsers and are stored in separate fields of the response.
                response.setDashboardTileSettingsList(new DashboardTileListParser().parse(parser));
                break;
            case "tsd":
                response.setTodaySolarData(new TodaySolarProductionDataParser().parse(parser));
                break;
            case "sil":
                response.setShadeItems(new ShadesListParser().parse(parser));
                break;
            case "tskl":
                response.setTaskItemsList(new TaskItemListParser().parse(parser));
                break;
            case "CameraGroups":
                response.setCameraGroupItems(new CameraGroupListParser().parse(parser));
                break;
            case "acrs":
                response.setAmbientCareReceiverItems(new AmbientCareReceiverListParser().parse(parser));
                break;
            default:
                // Any other child name goes to the inherited handler; a name matched by a case
                // above never reaches it.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
