/*
 * After an action set is accepted, starts polling for each device whose sent action asks for it,
 * and updates cached light and audio state to match the actions. Partitions, common devices and
 * thermostats each start one poll per action, while shades are gathered into a single poll. Lights
 * and audio zones are matched by device id against cached responses and merged in place. One poll
 * starts for each of those two kinds if anything matched.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.request.ExecuteActionSetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;
import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;
import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;
import com.lorvirio.alarmmobile.android.webservice.response.ExecuteActionSetResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExecuteActionSetRequestListener extends BaseModelRequestListener<ExecuteActionSetResponse> {

	/**
	 * Passed unchanged to every polling call except the lights and audio polls.
	 */
	private String mComingFrom;

	public ExecuteActionSetRequestListener(ExecuteActionSetRequest request, AlarmApplication applicationInstance, String comingFrom) {
		super(request, applicationInstance);
		mComingFrom = comingFrom;
	}

	@Override
	protected void notifyTokenValid(ExecuteActionSetResponse modelResponse) {
		// The inherited handling runs first, before any polling starts.
		super.notifyTokenValid(modelResponse);

		// Each partition that requires polling gets its own poll with a one-element list, so three
		// such partitions start three polls.
		for (ActionPartition partitionAction : modelResponse.getPartitionActionsSent()) {
			if (partitionAction.requiresPolling()) {
				ArrayList<Integer> partitions = new ArrayList<>();
				partitions.add(partitionAction.getPartition());
				mApplication.getUberPollingManager().startPollingSecurity(partitions, partitionAction.getDesiredArmingState(), getCustomerId(), mComingFrom);
			}
		}

		// Locks, garage doors, gates, water and access control doors share one handler and differ
		// only in the device type passed.
		pollCommonDevice(modelResponse.getLockActionsSent(), DeviceTypeEnumForActions.LOCKS);
		pollCommonDevice(modelResponse.getGarageActionsSent(), DeviceTypeEnumForActions.GARAGE_DOOR);
		pollCommonDevice(modelResponse.getGateActionsSent(), DeviceTypeEnumForActions.GATE);
		pollCommonDevice(modelResponse.getWaterActionsSent(), DeviceTypeEnumForActions.WATER);
		pollCommonDevice(modelResponse.getAccessControlDoorActionsSent(), DeviceTypeEnumForActions.ACCESS_CONTROL_DOOR);

		boolean needsPoll = false;
		// Lights are merged only when a cached light list exists; otherwise light actions start no
		// poll.
		GetLightsListResponse lightResponse = mApplication.getCachedResponse(GetLightsListResponse.class);
		if (lightResponse != null) {
			ArrayList<LightItem> uberLightList = lightResponse.getLightsList();
			if (uberLightList != null) {
				// Nested loops compare every cached light with every light action, so a light with
				// two matching actions gets both merged in list order, and the later action's
				// values overwrite the earlier one's where they overlap.
				for (LightItem uberLight : uberLightList) {
					for (ActionLight lightAction : modelResponse.getLightActionsSent()) {
						if (uberLight.getLightId() == lightAction.getDeviceId()) {
							mergeLightActionWithItem(lightAction, uberLight);
							needsPoll = true;
						}
					}
				}
				// One lights poll starts however many lights matched, and none starts if no id
				// matched.
				if (needsPoll) {
					mApplication.getUberPollingManager().startPollingLights();
				}
			}
		}

		for (ActionThermostat thermostatAction : modelResponse.getThermostatActionsSent()) {

			if (thermostatAction.requiresPolling()) {
				// The map is keyed by setting number: 3 is read for the AC setback, 2 for the
				// heater setback, 5 for programming mode, 1 for temperature mode and 4 for fan
				// mode.
				HashMap<Integer, ThermostatActionValueItem> valueItemMap = thermostatAction.getValueItemMap();
				ThermostatStateItem state = new ThermostatStateItem();
				// A setting is copied into the state only when it is enabled and has at least one
				// value; the others are left unset.
				if (updateThermostatRequired(valueItemMap.get(3))) {
					state.setAcSetBack(getThermostatSettingDoubleValue(valueItemMap.get(3)));
				}

				if (updateThermostatRequired(valueItemMap.get(2))) {
					state.setHeaterSetBack(getThermostatSettingDoubleValue(valueItemMap.get(2)));
				}

				if (updateThermostatRequired(valueItemMap.get(5))) {
					state.setProgrammingMode(getThermostatSettingIntValue(valueItemMap.get(5)));
				}

				if (updateThermostatRequired(valueItemMap.get(1))) {
					state.setTemperatureMode(getThermostatSettingIntValue(valueItemMap.get(1)));
				}

				if (updateThermostatRequired(valueItemMap.get(4))) {
					state.setFanMode(getThermostatSettingIntValue(valueItemMap.get(4)));
				}

				// One poll per thermostat action, carrying the expected state built above.
				mApplication.getUberPollingManager().startPollingThermostat(thermostatAction.getDeviceId(), state, getCustomerId(), mComingFrom);
			}
		}

		GetAudioControllersResponse audioResponse = mApplication.getCachedResponse(GetAudioControllersResponse.class);
		if (audioResponse != null) {
			// Zones and sources from all controllers are flattened into two lists, so a zone
			// action can pick a source from any controller.
			ArrayList<AudioZoneItem> uberAudioList = new ArrayList<>();
			ArrayList<AudioSourceItem> uberSourceList = new ArrayList<>();

			for (AudioControllerItem controllerItem : audioResponse.getAudioControllersList()) {
				uberAudioList.addAll(controllerItem.getZones());
				uberSourceList.addAll(controllerItem.getSources());
			}

			boolean didMergeAudioDevice = false;

			// Every cached zone is compared with every zone action, and one audio poll starts if
			// at least one matched.
			for (AudioZoneItem uberAudio : uberAudioList) {
				for (ActionAudioZone audioAction : modelResponse.getAudioZoneActionsSent()) {
					if (uberAudio.getDeviceId() == audioAction.getDeviceId()) {
						mergeAudioActionWithItems(audioAction, uberAudio, uberSourceList);
						didMergeAudioDevice = true;
					}
				}
			}

			if (didMergeAudioDevice) {
				mApplication.getUberPollingManager().startPollingAudioDevices();
			}
		}

		// Only shade actions that require polling become commands, each carrying the device id,
		// shade level and desired open/close status.
		ArrayList<SingleShadeCommand> commands = new ArrayList<>();
		for (ActionShade shadeAction : modelResponse.getShadeActionsSent()) {
			if (shadeAction.requiresPolling()) {
				commands.add(new SingleShadeCommand(shadeAction.getDeviceId(), shadeAction.getShadeLevel(), shadeAction.getDesiredOpenCloseStatus()));
			}
		}
		// After the loop, so polling starts once, carrying every command gathered.
		if (commands.size() > 0) {
			mApplication.getUberPollingManager().startPollingShades(commands, mComingFrom);
		}
	}

	/**
	 * Starts a separate poll for each action that requires one, each with a one-device list; other
	 * actions are skipped.
	 */
	private void pollCommonDevice(ArrayList<SimpleAction> actions, DeviceTypeEnumForActions type) {
		for (SimpleAction commonDeviceAction : actions) {
			if (commonDeviceAction.requiresPolling()) {
				ArrayList<Integer> devices = new ArrayList<>();
				devices.add(commonDeviceAction.getDeviceId());
				mApplication.getUberPollingManager().startPollingCommonDevice(type, devices, commonDeviceAction.getDesiredOpenCloseStatus(), getCustomerId(), mComingFrom);
			}
		}
	}

	/**
	 * Desired status 3 powers the zone on, sets the action's volume and unmutes it; 30 only mutes;
	 * 2 only powers off; any other value leaves the zone unchanged.
	 */
	private void mergeAudioActionWithItems (ActionAudioZone action, AudioZoneItem item, ArrayList<AudioSourceItem> sourceItems) {
		//If turning on
		if (action.getDesiredOpenCloseStatus() == 3) {
			// A source is picked only when the action names one: the first source whose unique id
			// equals the action's unique id is marked playing and linked to the zone.
			if (!BaseStringUtils.isNullOrEmpty(action.getUniqueSourceId())) {
				for (AudioSourceItem sourceItem : sourceItems) {
					if (action.getUniqueId().equals(sourceItem.getUniqueId())) {
						sourceItem.setPlayState(SourcePlayStateEnum.PLAY);
						item.setRemoteSourceId(sourceItem.getRemoteSourceId());
						break;
					}
				}
			}
			item.setVolume(action.getZoneVolume());
			item.setMute(false);
			item.setPower(true);
		//Turning Mute
		} else if (action.getDesiredOpenCloseStatus() == 30) {
			item.setMute(true);
		//Turning off
		} else if (action.getDesiredOpenCloseStatus() == 2) {
			item.setPower(false);
		}
	}

	private void mergeLightActionWithItem(ActionLight action, LightItem item) {
		// Status 3 turns the light on at the action's level, 2 turns it off, and other values
		// leave the on state and level alone.
		if (action.getDesiredOpenCloseStatus() == 3) {
			item.setLightLevel(action.getLightLevel());
			item.setLightOnState(true);
		} else if (action.getDesiredOpenCloseStatus() == 2) {
			item.setLightOnState(false);
		}

		// Color is applied only when the light supports it and the action carries a color value;
		// format 1 takes the value as a hex string, format 3 parses it as a kelvin percentage, and
		// other formats set no color.
		if (item.supportsColorControl() && !BaseStringUtils.isNullOrEmpty(action.getColorValue())) {
			switch (action.getLightColorFormat()) {
				case 1:
					// White is not applied as a hex color
					if (!action.getColorValue().equals("#FFFFFF") && !action.getColorValue().equals("FFFFFF")) {
						item.setHexStringColorCode(action.getColorValue());
					}
					break;
				case 3:
					// Integer.parseInt needs a plain integer string, so "50" gives 50, while
					// anything else throws NumberFormatException.
					item.setKelvinPercentage(Integer.parseInt(action.getColorValue()));
					break;
			}
		}

		// The format and the state-set flag are written whatever the status or color outcome.
		item.setLightColorFormat(action.getLightColorFormat());
		item.setLightStateSet(true);
	}

	private boolean updateThermostatRequired(ThermostatActionValueItem item) {
		// True only for an enabled item with at least one value, which lets the getters below read
		// index 0.
		return item.isEnabled() && item.getValues().size() > 0;
	}

	private int getThermostatSettingIntValue(ThermostatActionValueItem item) {
		// Only the first value is used.
		return item.getValuesAsIntegers().get(0);
	}

	private double getThermostatSettingDoubleValue(ThermostatActionValueItem item) {
		return item.getValues().get(0);
	}
}
