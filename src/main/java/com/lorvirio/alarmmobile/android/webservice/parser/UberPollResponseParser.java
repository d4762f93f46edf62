/*
 * Turns the XML reply of a poll request, rooted at "up", into one UberPollResponse that gathers
 * the results of many device commands. doParse creates an empty response and passes it, with the
 * root name, to the inherited parseResponse. parseAttributes adds two boolean flags on top of the
 * base attributes. parseInnerNode sends each child list element to a list parser for its device
 * type and stores the list it returns through a matching setter. Most device kinds arrive as a
 * pair of lists, one of completed and one of timed-out commands, and any child name not matched
 * here goes to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelableAlarmListParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.CarItemListParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.GateItemListParser;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser.HomeViewDataItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ShadesListParser;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser.SystemReminderItemListParser;
import com.lorvirio.alarmmobile.android.feature.water.webservice.parser.WaterMeterValveItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UberPollResponseParser extends BaseResponseParser<UberPollResponse>
{
   @Override
   protected UberPollResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      // A new response is built on every call, so nothing carries over between parses; fields
      // whose elements never appear keep the values UberPollResponse was constructed with.
      UberPollResponse uberPollResponse = new UberPollResponse();
      // The literal "up" must match the root element name of the poll reply.
      parseResponse("up", uberPollResponse, parser);
      return uberPollResponse;
   }

   @Override
   protected void parseAttributes(UberPollResponse uberPollResponse, XmlPullParser parser)
   {
      // Base attributes are read first, so the shared response fields are filled before the two
      // poll-specific flags are added.
      super.parseAttributes(uberPollResponse, parser);
      // Boolean.parseBoolean yields true only for the text "true" in any letter case. A missing
      // "hpc" attribute comes back from getAttributeValue as null, which parses to false, and so
      // does any other text such as "1".
      uberPollResponse.setHasPendingCommands(Boolean.parseBoolean(parser.getAttributeValue(null,
              "hpc")));
      // The "ssrp" attribute follows the same rule, so "TRUE" sets the flag and an absent or "yes"
      // value leaves it false.
      uberPollResponse.setShouldShowReviewPrompt(Boolean.parseBoolean(parser.getAttributeValue(null,
              "ssrp")));
   }

   /**
    * Each case hands the shared XmlPullParser to a newly built list parser and stores the list
    * that parser returns.
    */
   @Override
   protected void parseInnerNode(String nodeName, UberPollResponse uberPollResponse, XmlPullParser parser) throws IOException, XmlPullParserException
   {
      // The list element name picks the parser, and the constructor argument names the item
      // elements inside that list. In most cases the item name is the list name with its final "l"
      // removed: "clcl" holds "clc" items.
      switch (nodeName)
      {
         // One LockItemListParser type serves both outcomes and differs only in the item element
         // name, so completed and timed-out lock lists are parsed the same way.
         case "clcl":
            uberPollResponse.setCompletedLockCommands(new LockItemListParser("clc").parse(parser));
            break;
         case "tolcl":
            uberPollResponse.setTimedOutLockCommands(new LockItemListParser("tolc").parse(parser));
            break;
         case "ctcl":
            uberPollResponse.setCompletedThermostatCommands(new ThermostatItemListParser("ctc").parse(parser));
            break;
         case "totcl":
            uberPollResponse.setTimedOutThermostatCommands(new ThermostatItemListParser("totc").parse(parser));
            break;
         // Ambient temperature update results reuse the thermostat item parser, so they arrive as
         // thermostat items like the other thermostat lists.
         case "ctatucl":
            uberPollResponse.setCompletedThermostatAmbientTempUpdateCommands(new ThermostatItemListParser("ctatuc").parse(parser));
            break;
         case "totatucl":
            uberPollResponse.setTimedOutThermostatAmbientTempUpdateCommands(new ThermostatItemListParser("totatuc").parse(parser));
            break;
         case "cacl":
            uberPollResponse.setCompletedArmingCommands(new ArmingStateItemListParser("cac").parse(parser));
            break;
         case "toacl":
            uberPollResponse.setTimedOutArmingCommands(new ArmingStateItemListParser("toac").parse(parser));
            break;
         case "cbscl":
            uberPollResponse.setCompletedBypassSensorCommands(new SensorStatusItemListParser("cbsc").parse(parser));
            break;
         case "tobscl":
            uberPollResponse.setTimedOutBypassSensorCommands(new SensorStatusItemListParser("tobsc").parse(parser));
            break;
         // Results of clearing alarms for a partition come back as arming-state items and are
         // parsed like the arming command lists above.
         case "ccafpcl":
            uberPollResponse.setCompletedClearAlarmsForPartitionCommands(new ArmingStateItemListParser("ccafpc").parse(parser));
            break;
         case "tocafpcl":
            uberPollResponse.setTimedOutClearAlarmsForPartitionCommands(new ArmingStateItemListParser("tocafpc").parse(parser));
            break;
         case "cgcl":
            uberPollResponse.setCompletedGarageCommands(new GarageDoorItemListParser("cgc").parse(parser));
            break;
         case "togcl":
            uberPollResponse.setTimedOutGarageCommands(new GarageDoorItemListParser("togc").parse(parser));
            break;
         case "cgacl":
            uberPollResponse.setCompletedGateCommands(new GateItemListParser("cgac").parse(parser));
            break;
         case "togacl":
            uberPollResponse.setTimedOutGateCommands(new GateItemListParser("togac").parse(parser));
            break;
         case "cwcl":
            uberPollResponse.setCompletedWaterCommands(new WaterMeterValveItemListParser("cwc").parse(parser));
            break;
         case "towcl":
            uberPollResponse.setTimedOutWaterCommands(new WaterMeterValveItemListParser("towc").parse(parser));
            break;
         case "cwuucl":
            uberPollResponse.setCompletedWaterUsageUpdateCommands(new WaterMeterValveItemListParser("cwuuc").parse(parser));
            break;
         case "towuucl":
            uberPollResponse.setTimedOutWaterUsageUpdateCommands(new WaterMeterValveItemListParser("towuuc").parse(parser));
            break;
         case "clccl":
            uberPollResponse.setCompletedLocateCarCommands(new CarItemListParser("clcc").parse(parser));
            break;
         case "tolccl":
            uberPollResponse.setTimedOutLocateCarCommands(new CarItemListParser("tolcc").parse(parser));
            break;
         // The irrigation cases up to "ciaiccl" all share IrrigationControllerItemListParser; only
         // the item element names tell the command kinds apart.
         case "ctooiccl":
            uberPollResponse.setCompletedTurnOnOffIrrigationControllerCommands(new IrrigationControllerItemListParser("ctooicc").parse(parser));
            break;
         case "totooiccl":
            uberPollResponse.setTimedOutTurnOnOffIrrigationControllerCommands(new IrrigationControllerItemListParser("totooicc").parse(parser));
            break;
         case "csirdcl":
            uberPollResponse.setCompletedSetIrrigationRainDelayCommands(new IrrigationControllerItemListParser("csirdc").parse(parser));
            break;
         case "tosirdcl":
            uberPollResponse.setTimedOutSetIrrigationRainDelayCommands(new IrrigationControllerItemListParser("tosirdc").parse(parser));
            break;
         case "csiwcl":
            uberPollResponse.setCompletedStopIrrigationWateringCommands(new IrrigationControllerItemListParser("csiwc").parse(parser));
            break;
         case "tosiwcl":
            uberPollResponse.setTimedOutStopIrrigationWateringCommands(new IrrigationControllerItemListParser("tosiwc").parse(parser));
            break;
         case "ctoizcl":
            uberPollResponse.setCompletedTurnOnIrrigationZonesCommands(new IrrigationControllerItemListParser("ctoizc").parse(parser));
            break;
         case "totoizcl":
            uberPollResponse.setTimedOutTurnOnIrrigationZonesCommands(new IrrigationControllerItemListParser("totoizc").parse(parser));
            break;
         case "csiscl":
            uberPollResponse.setCompletedStartIrrigationScheduleCommands(new IrrigationControllerItemListParser("csisc").parse(parser));
            break;
         case "tosiscl":
            uberPollResponse.setTimedOutStartIrrigationScheduleCommands(new IrrigationControllerItemListParser("tosisc").parse(parser));
            break;
         case "ciaiccl":
            uberPollResponse.setCompletedInitializeAllIrrigationControllersCommands(new IrrigationControllerItemListParser("ciaicc").parse(parser));
            break;
         // Unlike its completed counterpart, this timed-out list is parsed with
         // TimedOutExistenceCheckPollingResponseListParser and stored through
         // setTimedOutIrrigationExistenceCheckPollingResponses, so its items are not irrigation
         // controller items.
         case "toiaiccl":
            uberPollResponse.setTimedOutIrrigationExistenceCheckPollingResponses(new TimedOutExistenceCheckPollingResponseListParser("toiaicc").parse(parser));
            break;
         // The plain reader, buzz-open and "cbobmxrcl"/"tobobmxrcl" lists all go through
         // ReaderItemListParser, each with its own item name.
         case "crcl":
            uberPollResponse.setCompletedReaderCommands(new ReaderItemListParser("crc").parse(parser));
            break;
         case "torcl":
            uberPollResponse.setTimedOutReaderCommands(new ReaderItemListParser("torc").parse(parser));
            break;
         case "cborcl":
            uberPollResponse.setCompletedBuzzOpenReaderCommands(new ReaderItemListParser("cborc").parse(parser));
            break;
         case "toborcl":
            uberPollResponse.setTimedOutBuzzOpenReaderCommands(new ReaderItemListParser("toborc").parse(parser));
            break;
         case "ciauccl":
            uberPollResponse.setCompletedInitializeAudioControllerCommands(new AudioControllerItemListParser("ciaucc").parse(parser));
            break;
         // The timeout list for audio controller initialization also uses the existence-check
         // polling parser, while every other audio case uses AudioControllerItemListParser.
         case "toiauccl":
            uberPollResponse.setTimedOutInitializeAudioControllerCommands(new TimedOutExistenceCheckPollingResponseListParser("toiaucc").parse(parser));
            break;
         case "crauccl":
            uberPollResponse.setCompletedRefreshAudioControllerCommands(new AudioControllerItemListParser("craucc").parse(parser));
            break;
         case "torauccl":
            uberPollResponse.setTimedOutRefreshAudioControllerCommands(new AudioControllerItemListParser("toraucc").parse(parser));
            break;
         case "cspaccl":
            uberPollResponse.setCompletedShortPollingAudioControllerCommands(new AudioControllerItemListParser("cspacc").parse(parser));
            break;
         case "tospaccl":
            uberPollResponse.setTimedOutShortPollingAudioControllerCommands(new AudioControllerItemListParser("tospacc").parse(parser));
            break;
         case "cppascl":
            uberPollResponse.setCompletedPlayPauseAudioSourceCommands(new AudioControllerItemListParser("cppasc").parse(parser));
            break;
         case "toppascl":
            uberPollResponse.setTimedOutPlayPauseAudioSourceCommands(new AudioControllerItemListParser("toppasc").parse(parser));
            break;
         case "cvzcl":
            uberPollResponse.setCompletedVolumeZoneCommands(new AudioControllerItemListParser("cvzc").parse(parser));
            break;
         case "tovzcl":
            uberPollResponse.setTimedOutVolumeZoneCommands(new AudioControllerItemListParser("tovzc").parse(parser));
            break;
         case "cmuzcl":
            uberPollResponse.setCompletedMuteUnmuteZoneCommands(new AudioControllerItemListParser("cmuzc").parse(parser));
            break;
         case "tomuzcl":
            uberPollResponse.setTimedOutMuteUnmuteZoneCommands(new AudioControllerItemListParser("tomuzc").parse(parser));
            break;
         case "ccascl":
            uberPollResponse.setCompletedChangeAudioSourceCommands(new AudioControllerItemListParser("ccasc").parse(parser));
            break;
         case "tocascl":
            uberPollResponse.setTimedOutChangeAudioSourceCommands(new AudioControllerItemListParser("tocasc").parse(parser));
            break;
         case "cafcl":
            uberPollResponse.setCompletedActivateFavoriteCommands(new AudioControllerItemListParser("cafc").parse(parser));
            break;
         case "toafcl":
            uberPollResponse.setTimedOutActivateFavoriteCommands(new AudioControllerItemListParser("toafc").parse(parser));
            break;
         case "ccvacl":
            uberPollResponse.setCompletedCancelVerifyAlarmCommands(new CancelableAlarmListParser("ccvac").parse(parser));
            break;
         case "tocvacl":
            uberPollResponse.setTimedOutCancelVerifyAlarmCommands(new CancelableAlarmListParser("tocvac").parse(parser));
            break;
         // This is the only case that builds its list parser without an item element name, and it
         // has no timed-out counterpart.
         case "uhvddl":
            uberPollResponse.setUpdatedHomeViewDeviceData(new HomeViewDataItemListParser().parse(parser));
            break;
         // Here the item names "crtsc" and "trtsc" do not follow the pattern of the list name
         // minus "l", so each string has to be kept in step with the reply's element names on its
         // own.
         case "crtsl":
            uberPollResponse.setCompletedRemoteTemperatureSensorItemCommands(new RemoteTemperatureSensorItemListParser("crtsc").parse(parser));
            break;

         case "trtsl":
            uberPollResponse.setTimedOutRemoteTemperatureSensorItemCommands(new RemoteTemperatureSensorItemListParser("trtsc").parse(parser));
            break;
         case "csrcl":
            uberPollResponse.setCompletedSystemReminderCommands(new SystemReminderItemListParser("csrc").parse(parser));
            break;
         case "tosrcl":
            uberPollResponse.setTimedOutSystemReminderCommands(new SystemReminderItemListParser("tosrc").parse(parser));
            break;
         case "cscl":
            uberPollResponse.setCompletedShadeCommands(new ShadesListParser("csc").parse(parser));
            break;

         case "toscl":
            uberPollResponse.setTimedOutShadeCommands(new ShadesListParser("tosc").parse(parser));
            break;
         case "cbobmxrcl":
            uberPollResponse.setCompletedButterflyMXBuzzOpenReaderCommands(new ReaderItemListParser("cbobmxrc").parse(parser));
            break;
         case "tobobmxrcl":
            uberPollResponse.setTimedOutButterflyMXBuzzOpenReaderCommands(new ReaderItemListParser("tobobmxrc").parse(parser));
            break;
         // A case added above for a name the base class also handles would take precedence over
         // the base handling.
         default:
            super.parseInnerNode(nodeName, uberPollResponse, parser);
      }
   }
}
