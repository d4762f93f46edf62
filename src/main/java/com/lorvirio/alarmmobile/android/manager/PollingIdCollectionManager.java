package com.lorvirio.alarmmobile.android.manager;

import android.util.Pair;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ShadeItem;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.SensorStatusItem;
import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class maintains the collections used when doing controller polling
 */
public class PollingIdCollectionManager {

    /**
     * Holds one PollingIdCollection per customer id, so polling state for several customers stays
     * apart. The map is concurrent because add, remove and get calls for the same customer can run
     * on different threads.
     */
    private final ConcurrentHashMap<Integer, PollingIdCollection> mIdCollection = new ConcurrentHashMap<>();

    /**
     * This class is used to maintain a set of polling IDs
     */
    private static class PollingIdCollection {

        private final Set<Integer> mmTemperatureSensors = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        private final ConcurrentHashMap<Integer, Integer> mmDesiredLockStates = new ConcurrentHashMap<>();
        private volatile boolean mmInitializingIrrigationControllers;
        private volatile boolean mmIsInitializingAudioControllers;
        private volatile boolean mmIsPollingForActivateFavorite;
        private final ConcurrentHashMap<Integer, ThermostatStateItem> mmDesiredThermostatStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, ArmingStateEnum> mmDesiredPartitionStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, Boolean> mmDesiredSensorForBypassStates = new ConcurrentHashMap<>();
        private volatile boolean mmIsPollingForPlayPauseAudioSource;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredGarageDoorStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, Integer> mmDesiredGateStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, Integer> mmDesiredWaterValveStates = new ConcurrentHashMap<>();
        private final Set<Integer> mmWaterMeters = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        private final ConcurrentHashMap<Integer, Integer> mmDesiredReaderStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, Integer> mmDesiredBuzzOpenReaderStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, Integer> mmDesiredButterflyMXBuzzOpenReaderStates = new ConcurrentHashMap<>();
        private final Set<Integer> mmLocateCarIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        private final Set<Integer> mmUserRequestedLocateCarIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        private volatile boolean mmIsRefreshingAudioControllers;
        private final ConcurrentHashMap<Integer, Integer> mmDesiredIrrigationControllerStates = new ConcurrentHashMap<>();
        private final Set<Integer> mmStopWateringIrrigationIds = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
        private final ConcurrentHashMap<Integer, Integer> mmDesiredIrrigationRainDelayDurations = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, ArrayList<Integer>> mmTurnOnIrrigationZonesIds = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, String> mmStartIrrigationScheduleIds = new ConcurrentHashMap<>();
        private volatile boolean mmIsShortPollingAudioControllers;
        private volatile boolean mmIsPollingForZoneVolume;
        private volatile boolean mmIsPollingForMuteUnmuteZone;
        private volatile boolean mmIsPollingForChangeAudioSource;
        /**
         * Both flags sit in one immutable Pair behind an AtomicReference, so a write replaces them
         * together. A reader calling both getters reads the reference twice, though, and can see
         * halves of two different writes.
         */
        private final AtomicReference<Pair<Boolean, Boolean>> mmCancelVerifyAlarmTuple = new AtomicReference<>(new Pair<>(false, false));
        private final Set<Integer> mmSystemReminders = Collections.newSetFromMap(new ConcurrentHashMap<>());
        private final ConcurrentHashMap<Integer, Integer> mmDesiredShadeStates = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<Integer, Integer> mmDesiredShadeLevels = new ConcurrentHashMap<>();

        PollingIdCollection() {

        }

        /**
         * This method adds temperature sensors to the internal collection
         * @param sensorIds
         *          The temperature sensor ids to add
         */
        void addTemperatureSensors(ArrayList<Integer> sensorIds) {
            // An id that is already in the set is added once; duplicates in the list have no
            // effect.
            for (int sensorId : sensorIds) {
                mmTemperatureSensors.add(sensorId);
            }
        }

        /**
         * This method removes a sensor from the internal collection
         * @param sensorId
         *          The id of the temperature sensor to remove
         */
        void removeTemperatureSensor(int sensorId) {
            mmTemperatureSensors.remove(sensorId);
        }

        /**
         * This method gets all temperature sensors in the collection
         * @return
         *      all temperature sensors in the collection
         */
        Set<Integer> getTemperatureSensorIds() {
            // Returns the live concurrent set, not a copy. Callers see later additions and
            // removals, and removing from it changes this collection.
            return mmTemperatureSensors;
        }

        /**
         * This method adds locks to the internal collection
         * @param lockIds
         *          The ids of the locks to add
         * @param desiredLockState
         *          The desired lock state
         */
        void addLocks(ArrayList<Integer> lockIds, int desiredLockState) {
            // A lock already present gets its desired state overwritten by the newest request. An
            // empty list changes nothing.
            for (int lockId : lockIds) {
                mmDesiredLockStates.put(lockId, desiredLockState);
            }
        }

        /**
         * This method removes a lock from the internal collection
         * @param lockId
         *          The id of the lock
         */
        void removeLock(int lockId) {
            mmDesiredLockStates.remove(lockId);
        }

        /**
         * This method gets all the lock ids in the internal collection
         * @return
         *          The ids of the locks
         */
        Set<Integer> getLockIds() {
            // The cast makes the call bind to the keySet() declared to return a plain Set, not to
            // ConcurrentHashMap's KeySetView override. Older Android runtimes lack that override.
            // The returned view is live: removing an id from it also removes the id's desired
            // state.
            return ((AbstractMap<Integer, Integer>) mmDesiredLockStates).keySet();
        }

        /**
         * This method gets the desired lock state for a given lock id
         * @param lockId
         *          The id of the lock
         * @return
         *          The desired lock state of the lock
         */
        int getDesiredLockState(int lockId) {
            // A lock that is not being polled reads as 0, so callers cannot tell "absent" apart
            // from a real desired state of 0.
            Integer ret = mmDesiredLockStates.get(lockId);
            if (ret == null) {
                ret = 0;
            }
            return ret;
        }

        void setIsInitializingIrrigationControllers(boolean isInitializing) {
            mmInitializingIrrigationControllers = isInitializing;
        }

        boolean isInitializingIrrigationControllers() {
            return mmInitializingIrrigationControllers;
        }

        /**
         * This method adds irrigation controllers to the internal collection
         *
         * @param controllerId The ids of the irrigation controller to change state
         * @param desiredActiveState The desired active state of the irrigation controller
         */
        void addTurnOnOffIrrigationController(int controllerId, int desiredActiveState) {
            // One pending on/off request per controller; a newer request replaces the older one.
            mmDesiredIrrigationControllerStates.put(controllerId, desiredActiveState);
        }

        /**
         * This method gets all ids in the internal collection
         * @return
         *          The ids of the irrigation controllers
         */
        Set<Integer> getTurnOnOffIrrigationControllerIds() {
            // This is a live key view of the desired-state map. The outer manager removes
            // controllers through it, which drops the desired state as well.
            return ((AbstractMap<Integer, Integer>) mmDesiredIrrigationControllerStates).keySet();
        }

        /**
         * This method gets the desired state for a given irrigation controller id
         *
         * @param controllerId The id of the irrigation controller
         * @return The desired state of the irrigation controller
         */
        int getDesiredIrrigationControllerState(int controllerId) {
            Integer ret = mmDesiredIrrigationControllerStates.get(controllerId);
            if (ret == null) {
                ret = 0;
            }
            return ret;
        }

        void addStopWateringIrrigationController(int controllerId) {
            mmStopWateringIrrigationIds.add(controllerId);
        }

        Set<Integer> getStopWateringIrrigationControllerIds() {
            // Live set. The outer manager removes ids from it directly when a controller stops
            // being polled.
            return mmStopWateringIrrigationIds;
        }

        void addSetRainDelayIrrigationController(int controllerId, int duration) {
            mmDesiredIrrigationRainDelayDurations.put(controllerId, duration);
        }

        Set<Integer> getSetRainDelayIrrigationControllerIds() {
            // Live key view. Removing an id here also drops the stored rain-delay duration.
            return ((AbstractMap<Integer, Integer>) mmDesiredIrrigationRainDelayDurations).keySet();
        }

        /**
         * This method gets the rain delay for a given irrigation controller id
         *
         * @param controllerId The id of the irrigation controller
         * @return The rain delay duration of the irrigation controller
         */
        int getDesiredIrrigationRainDelayDuration(int controllerId) {
            Integer ret = mmDesiredIrrigationRainDelayDurations.get(controllerId);
            if (ret == null) {
                // -1 marks "no rain delay pending", not a zero-length delay. It keeps an absent
                // entry distinct from a stored duration of 0.
                ret = -1;
            }
            return ret;
        }

        void addTurnOnIrrigationZonesController(int controllerId, ArrayList<Integer> zoneIds) {
            // The caller's list is stored as it is; later changes the caller makes to that list
            // show up here.
            mmTurnOnIrrigationZonesIds.put(controllerId, zoneIds);
        }

        Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds() {
            // Returns the live map. Removing a controller id from it ends zone polling for that
            // controller.
            return mmTurnOnIrrigationZonesIds;
        }

        void addStartIrrigationScheduleController(int controllerId, String scheduleId) {
            mmStartIrrigationScheduleIds.put(controllerId, scheduleId);
        }

        Map<Integer, String> getStartIrrigationScheduleControllerIds() {
            // Returns the live map. Removal is done through it by the outer manager.
            return mmStartIrrigationScheduleIds;
        }

        /**
         * This method adds a thermostat to the internal collection
         *
         * @param thermostatId
         *          The thermostat id
         * @param state
         *          The desired thermostat state
         */
        void addThermostat(int thermostatId, ThermostatStateItem state) {
            // A newer desired state for the same thermostat replaces the older one.
            mmDesiredThermostatStates.put(thermostatId, state);
        }

        /**
         * This method removes a thermostat from the internal collection
         * @param thermostatId
         *          The thermostat id
         */
        void removeThermostat(int thermostatId) {
            mmDesiredThermostatStates.remove(thermostatId);
        }

        /**
         * This method gets all the thermostat ids in the internal collection
         * @return
         *          All the thermostat ids
         */
        Set<Integer> getThermostatIds() {
            return ((AbstractMap<Integer, ThermostatStateItem>) mmDesiredThermostatStates).keySet();
        }

        /**
         * This method gets the desired state for a given thermostat
         *
         * @param thermostatId
         *          The id of the thermostat
         * @return
         *          The desired thermostat state
         */
        ThermostatStateItem getDesiredThermostatState(int thermostatId) {
            // Returns null when the thermostat is not being polled; unlike the int getters, there
            // is no default object.
            return mmDesiredThermostatStates.get(thermostatId);
        }

        /**
         * This method adds partitions to the internal collection
         *
         * @param partitionIds
         *          The partition ids to add
         * @param desiredState
         *          The desired partition state
         */
        void addPartitions(ArrayList<Integer> partitionIds, ArmingStateEnum desiredState) {
            // Every listed partition gets the same desired arming state. A partition that is
            // already present is overwritten.
            for (int partitionId : partitionIds) {
                mmDesiredPartitionStates.put(partitionId, desiredState);
            }
        }

        /**
         * This method removes a partition from the internal collection
         * @param partitionId
         *          The partition id
         */
        void removePartition(int partitionId) {
            mmDesiredPartitionStates.remove(partitionId);
        }

        /**
         * This method gets the ids of all the partitions in the collection
         * @return
         *          The ids of all the partitions
         */
        Set<Integer> getPartitionIds() {
            return ((AbstractMap<Integer, ArmingStateEnum>) mmDesiredPartitionStates).keySet();
        }

        /**
         * This method gets the desired state for a given partition id
         *
         * @param partitionId
         *          The partition id
         * @return
         *          The desired partition state
         */
        ArmingStateEnum getDesiredPartitionState(int partitionId) {
            ArmingStateEnum ret = mmDesiredPartitionStates.get(partitionId);
            if (ret == null) {
                // An absent partition reads as UNKNOWN rather than null, so callers can compare
                // without a null check.
                ret = ArmingStateEnum.UNKNOWN;
            }
            return ret;
        }

        /**
         * This method adds sensors for bypass toggle to the internal collection
         * @param sensorIds
         *          The ids of the sensors to add
         * @param desiredBypassState
         *          The desired bypass state
         */
        void addSensorsForBypass(ArrayList<Integer> sensorIds, boolean desiredBypassState) {
            for (int sensorId : sensorIds) {
                // true means the sensor should become bypassed and false means unbypassed; a later
                // call for the same sensor wins.
                mmDesiredSensorForBypassStates.put(sensorId, desiredBypassState);
            }
        }

        /**
         * This method removes the sensors for bypass from the internal collection
         * @param sensorId
         *          The sensor id to remove
         */
        void removeSensorsForBypass(int sensorId) {
            mmDesiredSensorForBypassStates.remove(sensorId);
        }

        /**
         * This method gets the ids of all the sensors for bypass in the internal collection
         * @return
         *          The ids of all the sensors for bypass
         */
        Set<Integer> getSensorsForBypassIds() {
            return ((AbstractMap<Integer, Boolean>) mmDesiredSensorForBypassStates).keySet();
        }

        /**
         * This method gets the desired bypass state for a given sensor id
         *
         * @param sensorId
         *          The id of the sensor
         * @return
         *          Whether the sensor should be bypassed or not
         */
        boolean getDesiredSensorsForBypassState(int sensorId) {
            // An absent sensor reads as false. The map is read once, so a concurrent removal also
            // reads as false.
            return Boolean.TRUE.equals(mmDesiredSensorForBypassStates.get(sensorId));
        }

        void addBuzzOpenReaders(int readerId, int desiredState) {
            // Only the id set is read back from this map; the stored state has no getter.
            mmDesiredBuzzOpenReaderStates.put(readerId, desiredState);
        }

        Set<Integer> getBuzzOpenReaderIds() {
            // Live key view. The outer manager removes readers from it directly.
            return ((AbstractMap<Integer, Integer>) mmDesiredBuzzOpenReaderStates).keySet();
        }

        /**
         * This method adds Readers/DoorStations to the internal collection
         *
         * @param readerIds
         *          The ids of the Readers/DoorStations to add
         * @param desiredLockState
         *          The desired Reader/DoorStation state
         */
        void addReaders(ArrayList<Integer> readerIds, int desiredLockState) {
            for (int readerId : readerIds) {
                // Readers with a lock-style state. These are kept apart from the buzz-open maps,
                // so one reader can be polled for both without clashing.
                mmDesiredReaderStates.put(readerId, desiredLockState);
            }
        }

        /**
         * This method removes a Reader/DoorStation from the internal collection
         * @param readerId
         *          The id of the Reader/DoorStation
         */
        void removeReader(int readerId) {
            mmDesiredReaderStates.remove(readerId);
        }

        /**
         * This method gets all the Reader/DoorStation ids in the internal collection
         * @return
         *          The ids of the Readers/DoorStations
         */
        Set<Integer> getReaderIds() {
            return ((AbstractMap<Integer, Integer>) mmDesiredReaderStates).keySet();
        }

        /**
         * This method gets the desired Reader/DoorStation state for a given Reader/DoorStation id
         *
         * @param readerId
         *          The id of the Reader/DoorStation
         * @return
         *          The desired state of the Reader/DoorStation
         */
        int getDesiredReaderState(int readerId) {
            Integer ret = mmDesiredReaderStates.get(readerId);
            if (ret == null) {
                // An absent reader reads as 0.
                ret = 0;
            }
            return ret;
        }

        void addButterflyMXBuzzOpenReaders(int readerId, int desiredState) {
            // This map is separate from the other buzz-open map. The two request kinds are tracked
            // and cleared independently.
            mmDesiredButterflyMXBuzzOpenReaderStates.put(readerId, desiredState);
        }

        Set<Integer> getButterflyMXBuzzOpenReaderIds() {
            // Live key view. The outer manager removes from it directly.
            return ((AbstractMap<Integer, Integer>) mmDesiredButterflyMXBuzzOpenReaderStates).keySet();
        }

        /**
         * This method adds garage doors to the internal collection
         *
         * @param garageDoorIds
         *          The ids of the garage doors to add
         * @param desiredGarageDoorState
         *          The desired garage door state
         */
        void addGarageDoors(ArrayList<Integer> garageDoorIds,int desiredGarageDoorState) {
            for (int garageDoorId : garageDoorIds) {
                // Every listed garage door gets the same desired state. Gates are kept in their
                // own map.
                mmDesiredGarageDoorStates.put(garageDoorId, desiredGarageDoorState);
            }
        }

        /**
         * This method removes garage door from the internal collection
         * @param garageDoorId
         *          The garage door id to remove
         */
        void removeGarageDoor(int garageDoorId) {
            mmDesiredGarageDoorStates.remove(garageDoorId);
        }

        /**
         * This method gets all of the ids except gates in the internal collection
         *
         * @return
         *          The garage door ids
         */
        Set<Integer> getGarageDoorIds() {
            // Live key view. Removing an id also drops its desired state.
            return ((AbstractMap<Integer, Integer>) mmDesiredGarageDoorStates).keySet();
        }

        /**
         * This method gets the desired garage door state for a given garage door id
         *
         * @param garageDoorId
         *          The id of the garage door
         * @return
         *          The desired state of the garage door
         */
        int getDesiredGarageDoorState(int garageDoorId) {
            Integer ret = mmDesiredGarageDoorStates.get(garageDoorId);
            if (ret != null) {
                return ret;
            } else {
                // An absent garage door reads as 0.
                return 0;
            }
        }

        /**
         * This method adds gate to the internal collection
         *
         * @param gateIds
         *          The ids of the gate to add
         * @param desiredGateState
         *          The desired open state
         */
        void addGates(ArrayList<Integer> gateIds, int desiredGateState) {
            // Gates are tracked apart from garage doors, even though the desired-state values are
            // handled the same way.
            for(int gateId : gateIds) {
                mmDesiredGateStates.put(gateId, desiredGateState);
            }
        }

        /**
         * This method gets the desired gate state for a given gate id
         *
         * @param gateId
         *          The id of the gate
         * @return
         *          The desired state of the gate
         */
        int getDesiredGateState(int gateId) {
            Integer ret = mmDesiredGateStates.get(gateId);
            if (ret != null) {
                return ret;
            } else {
                // An absent gate reads as 0.
                return 0;
            }
        }

        /**
         * This method gets all the gates ids in the internal collection
         *
         * @return
         *          Ids of all the gates
         */
        Set<Integer> getGateIds() {
            // Live key view.
            return ((AbstractMap<Integer, Integer>) mmDesiredGateStates).keySet();
        }

        /**
         * This method removes gate from the internal collection
         * @param gateId
         *          The id of the gate
         */
        void removeGate(int gateId) {
            mmDesiredGateStates.remove(gateId);
        }

        /**
         * This method adds water valves to the internal collection
         *
         * @param valveIds
         *          The ids of the water valves to add
         * @param desiredValveState
         *          The desired water valve state
         */
        void addWaterValves(ArrayList<Integer> valveIds,int desiredValveState) {
            for (int valveId : valveIds) {
                // Every listed valve gets the same desired state. An existing entry is
                // overwritten.
                mmDesiredWaterValveStates.put(valveId, desiredValveState);
            }
        }

        /**
         * This method removes water valve from the internal collection
         * @param valveId
         *          The water valve id to remove
         */
        void removeWaterValve(int valveId) {
            mmDesiredWaterValveStates.remove(valveId);
        }

        /**
         * This method gets all of the ids in the internal collection
         *
         * @return
         *          All the water valve ids
         */
        Set<Integer> getWaterValveIds() {
            // Live key view.
            return ((AbstractMap<Integer, Integer>) mmDesiredWaterValveStates).keySet();
        }

        /**
         * This method gets the desired valve state for a given water valve id
         *
         * @param valveId
         *          The id of the water valve
         * @return
         *          The desired state of the valve
         */
        int getDesiredWaterValveState(int valveId) {
            Integer ret = mmDesiredWaterValveStates.get(valveId);
            if (ret != null) {
                return ret;
            } else {
                // An absent valve reads as 0.
                return 0;
            }
        }

        void addWaterMeters(ArrayList<Integer> waterMeterIds) {
            // Water meters carry no desired state, only membership. Ids already present stay once.
            mmWaterMeters.addAll(waterMeterIds);
        }

        void removeWaterMeter(int waterMeterId) {
            mmWaterMeters.remove(waterMeterId);
        }

        Set<Integer> getWaterMeterIds() {
            // Live set.
            return mmWaterMeters;
        }

        void addLocateCarId(int locateCarId, boolean isRequestedByUser) {
            // Every car is added to the general set. Only user-initiated requests are also added
            // to the user-requested set, so the latter is always a subset of the former while
            // callers use only these methods.
            mmLocateCarIds.add(locateCarId);
            if (isRequestedByUser) {
                mmUserRequestedLocateCarIds.add(locateCarId);
            }
        }

        void removeLocateCarId(int locateCarId) {
            // The id is removed from both sets together, so the subset relation survives removal.
            mmLocateCarIds.remove(locateCarId);
            mmUserRequestedLocateCarIds.remove(locateCarId);
        }

        Set<Integer> getLocateCarIds() {
            // Live set, including user-requested cars.
            return mmLocateCarIds;
        }

        Set<Integer> getUserRequestedLocateCarIds() {
            // Live set of the cars whose locate request came from the user.
            return mmUserRequestedLocateCarIds;
        }

        void setIsRefreshingAudioControllers(boolean isRefreshing) {
            // This and the flags below are customer-wide, not per device. They are volatile so a
            // value set on one thread is seen by pollers on another.
            mmIsRefreshingAudioControllers = isRefreshing;
        }

        boolean getIsRefreshingAudioControllers() {
            return mmIsRefreshingAudioControllers;
        }

        void setIsInitializingAudioControllers(boolean isInitializing) {
            mmIsInitializingAudioControllers = isInitializing;
        }

        boolean getIsInitializingAudioControllers() {
            return mmIsInitializingAudioControllers;
        }

        void setIsShortPollingAudioControllers(boolean isShortPolling) {
            mmIsShortPollingAudioControllers = isShortPolling;
        }

        boolean getIsShortPollingAudioControllers() {
            return mmIsShortPollingAudioControllers;
        }

        void setIsPollingForPlayPauseAudioSource(boolean isPollingForPlayPauseAudioSource) {
            mmIsPollingForPlayPauseAudioSource = isPollingForPlayPauseAudioSource;
        }

        boolean getIsPollingForPlayPauseAudioSource() {
            return mmIsPollingForPlayPauseAudioSource;
        }

        void setIsPollingForZoneVolume(boolean isPollingForZoneVolume) {
            mmIsPollingForZoneVolume = isPollingForZoneVolume;
        }

        boolean getIsPollingForZoneVolume() {
            return mmIsPollingForZoneVolume;
        }

        void setIsPollingForMuteUnmuteZone(boolean isPollingForMuteUnmuteZone) {
            mmIsPollingForMuteUnmuteZone = isPollingForMuteUnmuteZone;
        }

        boolean getIsPollingForMuteUnmuteZone() {
            return mmIsPollingForMuteUnmuteZone;
        }

        void setIsPollingForChangeAudioSource(boolean isPollingForChangeAudioSource) {
            mmIsPollingForChangeAudioSource = isPollingForChangeAudioSource;
        }

        boolean getIsPollingForChangeAudioSource() {
            return mmIsPollingForChangeAudioSource;
        }

        void setIsPollingForActivateFavorite(boolean isPollingForActivateFavorite) {
            mmIsPollingForActivateFavorite = isPollingForActivateFavorite;
        }

        boolean getIsPollingForActivateFavorite() {
            return mmIsPollingForActivateFavorite;
        }

        void setCancelVerifyAlarm(boolean isPollingForCancelVerifyAlarm, boolean isPollingForVerifyAlarm) {
            // Replaces both flags in one step; see the AtomicReference field.
            mmCancelVerifyAlarmTuple.set(new Pair<>(isPollingForCancelVerifyAlarm, isPollingForVerifyAlarm));

        }

        boolean getIsPollingForCancelVerifyAlarm() {
            // Reads whatever pair is current at this moment. It may differ from the pair the
            // verify getter reads.
            return mmCancelVerifyAlarmTuple.get().first;
        }

        boolean getIsPollingForVerifyAlarm() {
            return mmCancelVerifyAlarmTuple.get().second;
        }

        void addSystemReminders(ArrayList<Integer> systemReminderIds) {
            // Reminders carry membership only. Ids already present stay once.
            mmSystemReminders.addAll(systemReminderIds);
        }

        void removeSystemReminder(int systemReminderId) {
            mmSystemReminders.remove(systemReminderId);
        }

        Set<Integer> getSystemReminderIds() {
            // Live set.
            return mmSystemReminders;
        }

        void addShades(ArrayList<SingleShadeCommand> singleShadeCommands) {
            for (SingleShadeCommand cmd: singleShadeCommands) {
                // State and level are stored under the same device id in two maps. A command for
                // an id that is already present replaces both values.
                mmDesiredShadeStates.put(cmd.getDeviceId(), cmd.getDeviceStatus());
                mmDesiredShadeLevels.put(cmd.getDeviceId(), cmd.getShadeLevel());
            }
        }

        void removeShade(int shadeId) {
            // Both maps are cleared for the id, so the two maps keep matching keys.
            mmDesiredShadeStates.remove(shadeId);
            mmDesiredShadeLevels.remove(shadeId);
        }

        Set<Integer> getShadeIds() {
            // Ids come from the state map only; the level map is kept in step by add and remove.
            return ((AbstractMap<Integer, Integer>) mmDesiredShadeStates).keySet();
        }

        int getDesiredShadeState(int shadeId) {
            // An absent shade reads as 0 here. The map is read once, so a concurrent removal also
            // reads as 0.
            Integer state = mmDesiredShadeStates.get(shadeId);
            return state != null ? state : 0;
        }

        int getDesiredShadeLevel(int shadeId) {
            // An absent shade reads as 0 here, but the outer manager returns -1 when the whole
            // customer collection is missing.
            Integer level = mmDesiredShadeLevels.get(shadeId);
            return level != null ? level : 0;
        }
    }

    /**
     * Creates the customer's collection on first use. putIfAbsent keeps an existing one, so a
     * collection is never replaced and its pending ids are not lost. The new object is still built
     * on every call and is discarded when one already exists.
     */
    private void ensureIdCollection(int customerId) {
        mIdCollection.putIfAbsent(customerId, new PollingIdCollection());
    }

    /**
     * This method adds temperature sensors to the internal collection
     * @param ids
     *          The temperature sensor ids to add
     * @param customerId
     *          The customer the temperature sensor ids are for
     */
    public void addTemperatureSensors(ArrayList<Integer> ids, int customerId) {
        // ensureIdCollection comes first so that the lookup below normally finds a collection. It
        // can only be null if clear() ran in between.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            // Skipped if the collection was cleared concurrently; the ids are then dropped rather
            // than added to a new collection.
            collection.addTemperatureSensors(ids);
        }
    }

    /**
     * Each item is removed from its own customer's collection, so one list may mix customers. The
     * lookup uses the map directly, so a customer with no collection is skipped without creating
     * one or logging.
     */
    public void removeTemperatureSensor(ArrayList<RemoteTemperatureSensorItem> sensors) {
        for (RemoteTemperatureSensorItem sensor : sensors) {
            PollingIdCollection collection = mIdCollection.get(sensor.getCustomerId());
            if (collection != null) {
                collection.removeTemperatureSensor(sensor.getId());
            }
        }
    }

    /**
     * This method gets all temperature sensors for a given customer
     * @param customerId
     *          The customer the sensors belong to
     * @return
     *          All the temperature sensor ids
     */
    public Set<Integer> getTemperatureSensorsIds(int customerId) {
        // Even a read creates an empty collection for an unknown customer. The returned set is
        // then live and fills as ids are added.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getTemperatureSensorIds();
        } else {
            // This fallback set is detached. Changes to it are not stored, and later additions to
            // the customer never appear in it.
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method adds locks to the internal collection
     *
     * @param lockIds
     *          The lock ids to add
     * @param desiredLockState
     *          The desired lock state
     * @param customerId
     *          The customer the lock ids belong to
     */
    public void addLocks(ArrayList<Integer> lockIds, int desiredLockState, int customerId) {
        // Creates the customer entry before adding, so a first request for a customer is not lost.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addLocks(lockIds, desiredLockState);
        }
    }

    /**
     * This method removes locks from the internal collection
     * @param locks
     *          The locks
     */
    public void removeLocks(ArrayList<LockItem> locks) {
        // Uses the map directly, so removal never creates a collection for a customer that has
        // none.
        for (LockItem lock : locks) {
            PollingIdCollection collection = mIdCollection.get(lock.getCustomerId());
            if (collection != null) {
                collection.removeLock(lock.getItemId());
            }
        }
    }

    /**
     * This method gets all lock ids in the internal collection for a given customer
     * @param customerId
     *          The customer the locks belong to
     * @return
     *          All the lock ids
     */
    public Set<Integer> getLockIds(int customerId) {
        // Returns a live view of the customer's lock ids, or a detached empty set if the
        // collection vanished.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getLockIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired state of a given lock
     * @param lockId
     *          The id of the lock
     * @param customerId
     *          The customer the lock belongs to
     * @return
     *          The desired lock state
     */
    public int getDesiredLockState(int lockId, int customerId) {
        // 0 is returned both when the lock is absent and when the customer collection is missing.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredLockState(lockId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * This method adds irrigation controllers to the internal collection
     * @param irrigationId
     *          The id of the irrigation controller
     * @param desiredActiveState
     *          The desired active state of the irrigation controller
     * @param customerId
     *          The customer the irrigation controller belongs to
     */
    public void addTurnOnOffIrrigationController(int irrigationId, int desiredActiveState, int customerId) {
        // One pending on/off state per controller for this customer.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addTurnOnOffIrrigationController(irrigationId, desiredActiveState);
        }
    }

    /**
     * Removal goes through the live key view, which also deletes the desired state. A customer
     * without a collection is skipped.
     */
    public void removeTurnOnOffIrrigationControllers(ArrayList<IrrigationControllerItem> controllers) {
        for (IrrigationControllerItem item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                // item.getId() is boxed to an Integer, so this calls Set.remove(Object) and
                // removes by id value.
                collection.getTurnOnOffIrrigationControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Live key view for the customer, or a detached empty set on a concurrent clear.
     */
    public Set<Integer> getTurnOnOffIrrigationIrrigationControllerIds(int customerId) {
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getTurnOnOffIrrigationControllerIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired state of a given irrigation controller
     * @param irrigationId
     *          The id of the irrigation controller
     * @param customerId
     *          The customer the irrigation controller belongs to
     * @return
     *          The desired irrigation controller state
     */
    public int getDesiredIrrigationControllerState(int irrigationId, int customerId) {
        // 0 for both an unknown controller and a missing customer collection.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredIrrigationControllerState(irrigationId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Membership only; the same controller added twice stays once.
     */
    public void addStopWateringIrrigationController(int irrigationControllerId, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addStopWateringIrrigationController(irrigationControllerId);
        }
    }

    /**
     * Any one listed controller clears the customer-wide initializing flag. The flag is per
     * customer, not per controller, so all of that customer's controllers count as done.
     */
    public void removeInitializeAllIrrigationControllers(ArrayList<IrrigationControllerItem> controllers) {
        for (IrrigationControllerItem item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsInitializingIrrigationControllers(false);
            }
        }
    }

    /**
     * Same customer-wide reset, applied when the existence check timed out instead of returning.
     */
    public void removeTimedOutInitialiseAllIrrigationControllers(ArrayList<TimedOutExistenceCheckPollingResponse> controllers) {
        for (TimedOutExistenceCheckPollingResponse item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsInitializingIrrigationControllers(false);
            }
        }
    }

    /**
     * Clears the customer-wide audio initializing flag for each customer that appears in the list.
     * Duplicates in the list only repeat the reset.
     */
    public void removeInitializeAllAudioControllers(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsInitializingAudioControllers(false);
            }
        }
    }

    /**
     * Same reset, triggered by a timed-out existence check.
     */
    public void removeTimedOutInitializeAllAudioControllers(ArrayList<TimedOutExistenceCheckPollingResponse> audioControllers) {
        for (TimedOutExistenceCheckPollingResponse item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsInitializingAudioControllers(false);
            }
        }
    }

    /**
     * Resets both the cancel and verify flags at once for every customer in the list.
     */
    public void removeCancelVerifyAlarms(ArrayList<CancelableAlarm> alarms) {
        for (CancelableAlarm item : alarms) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setCancelVerifyAlarm(false, false);
            }
        }
    }

    /**
     * Live set for the customer, or a detached empty set.
     */
    public Set<Integer> getStopWateringIrrigationControllerIds(int customerId) {
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getStopWateringIrrigationControllerIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * Creates the customer entry first, so setting the flag for a new customer sticks.
     */
    public void setIsInitializingIrrigationControllers(boolean isInitializing, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsInitializingIrrigationControllers(isInitializing);
        }
    }

    /**
     * Reads false for a customer whose collection is missing at lookup time.
     */
    public boolean isInitializingIrrigationControllers(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.isInitializingIrrigationControllers();
        }
        return ret;
    }

    /**
     * Note the argument order here: customer id comes before duration, unlike most methods in this
     * class.
     */
    public void addSetRainDelayIrrigationController(int controllerId, int customerId, int duration) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addSetRainDelayIrrigationController(controllerId, duration);
        }
    }

    /**
     * Removing through the key view also drops the stored duration. A later read then gives -1.
     */
    public void removeSetRainDelayIrrigationControllers(ArrayList<IrrigationControllerItem> controllers) {
        for (IrrigationControllerItem item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.getSetRainDelayIrrigationControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Removes straight from the live set.
     */
    public void removeStopWateringIrrigationControllers(ArrayList<IrrigationControllerItem> controllers) {
        for (IrrigationControllerItem item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.getStopWateringIrrigationControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Live key view for the customer, or a detached empty set.
     */
    public Set<Integer> getSetRainDelayIrrigationControllerIds(int customerId) {
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getSetRainDelayIrrigationControllerIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired rain delay duration of a given irrigation controller
     * @param controllerId
     *          The id of the irrigation controller
     * @param customerId
     *          The customer the irrigation controller belongs to
     * @return
     *          The desired rain delay duration
     */
    public int getDesiredIrrigationRainDelayDuration(int controllerId, int customerId) {
        // -1 means no rain delay pending, both for an unknown controller and for a missing
        // customer collection. This matches the inner default.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredIrrigationRainDelayDuration(controllerId);
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Stores the caller's zone list by reference and replaces any earlier list for the controller.
     */
    public void addTurnOnIrrigationZonesController(int controllerId, ArrayList<Integer> zoneIds, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addTurnOnIrrigationZonesController(controllerId, zoneIds);
        }
    }

    /**
     * Removing the controller key drops its whole zone list.
     */
    public void removeTurnOnZonesIrrigationControllers(ArrayList<IrrigationControllerItem> controllers) {
        for (IrrigationControllerItem item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.getTurnOnIrrigationZonesControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Live map for the customer. The fallback HashMap is detached and empty.
     */
    public Map<Integer, ArrayList<Integer>> getTurnOnIrrigationZonesControllerIds(int customerId) {
        ensureIdCollection(customerId);
        Map<Integer, ArrayList<Integer>> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getTurnOnIrrigationZonesControllerIds();
        } else {
            ret = new HashMap<>();
        }
        return ret;
    }

    /**
     * A newer schedule id for the same controller replaces the older one.
     */
    public void addStartIrrigationScheduleController(int controllerId, String scheduleId, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addStartIrrigationScheduleController(controllerId, scheduleId);
        }
    }

    /**
     * Removes the controller key and its schedule id together.
     */
    public void removeStartScheduleIrrigationControllers(ArrayList<IrrigationControllerItem> controllers) {
        for (IrrigationControllerItem item : controllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.getStartIrrigationScheduleControllerIds().remove(item.getId());
            }
        }
    }

    /**
     * Live map for the customer, or a detached empty map.
     */
    public Map<Integer, String> getStartIrrigationScheduleControllerIds(int customerId) {
        ensureIdCollection(customerId);
        Map<Integer, String> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getStartIrrigationScheduleControllerIds();
        } else {
            ret = new HashMap<>();
        }
        return ret;
    }

    /**
     * This method adds a thermostat to the internal collection
     *
     * @param thermostatId The thermostat id
     * @param state        The desired thermostat state
     * @param customerId   The customer the thermostat belongs to
     */
    public void addThermostat(int thermostatId, ThermostatStateItem state, int customerId) {
        // Creates the customer entry first. The state object is stored as given.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addThermostat(thermostatId, state);
        }
    }

    /**
     * This method removes thermostats from the internal collection
     * @param thermostats
     *          The thermostats
     */
    public void removeThermostats(ArrayList<ThermostatItem> thermostats) {
        // Uses the map directly, so a removal for an unknown customer is a silent no-op.
        for (ThermostatItem thermostat : thermostats) {
            PollingIdCollection collection = mIdCollection.get(thermostat.getCustomerId());
            if (collection != null) {
                collection.removeThermostat(thermostat.getId());
            }
        }
    }

    /**
     * This method gets all thermostat ids for a given customer
     * @param customerId
     *          The customer the thermostats belong to
     * @return
     *          The ids of all thermostats
     */
    public Set<Integer> getThermostatIds(int customerId) {
        // Live key view for the customer's thermostats.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getThermostatIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired state for a given thermostat
     *
     * @param thermostatId
     *          The id of the thermostat
     * @param customerId
     *          The id of the customer the thermostat belongs to
     * @return
     *          The desired thermostat state
     */
    public ThermostatStateItem getDesiredThermostatState(int thermostatId, int customerId) {
        // null covers both an unknown thermostat and a missing customer collection. Callers must
        // check for it.
        ensureIdCollection(customerId);
        ThermostatStateItem ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredThermostatState(thermostatId);
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * This method adds partitions to the internal collection
     *
     * @param partitionIds
     *          The partition ids to add
     * @param desiredState
     *          The desired partition state
     * @param customerId
     *          The customer the partitions belong to
     */
    public void addPartitions(ArrayList<Integer> partitionIds, ArmingStateEnum desiredState, int customerId) {
        // All listed partitions share one desired arming state.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addPartitions(partitionIds, desiredState);
        }
    }

    /**
     * This method removes a partition from the internal collection
     * @param items
     *          The partitions
     */
    public void removePartitions(ArrayList<ArmingStateItem> items) {
        // Each item is routed by its own customer id.
        for (ArmingStateItem item : items) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.removePartition(item.getId());
            }
        }
    }

    /**
     * This method gets all partition ids for a given customer
     * @param customerId
     *          The customer the partitions belong to
     * @return
     *          The ids of all partitions
     */
    public Set<Integer> getPartitionIds(int customerId) {
        // Live key view for the customer's partitions.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getPartitionIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired state of a given partition
     *
     * @param partitionId
     *          The id of the partition
     * @param customerId
     *          The customer the partition belongs to
     * @return
     *          The desired partition state
     */
    public ArmingStateEnum getDesiredPartitionState(int partitionId, int customerId) {
        // UNKNOWN covers both an unknown partition and a missing customer collection.
        ensureIdCollection(customerId);
        ArmingStateEnum ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredPartitionState(partitionId);
        } else {
            ret = ArmingStateEnum.UNKNOWN;
        }
        return ret;
    }

    /**
     * This method adds sensors for bypass toggle to the internal collection
     *
     * @param sensorIdsBypass
     *          The sensor ids to toggle into bypass state to add
     * @param sensorIdsUnbypass
     *          The sensor ids to toggle into unbypass state to add
     * @param customerId
     *          The customer the sensors belong to
     */
    public void addSensorsForBypass(ArrayList<Integer> sensorIdsBypass, ArrayList<Integer> sensorIdsUnbypass, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            // The bypass list is applied first and the unbypass list second. A sensor listed in
            // both therefore ends with a desired state of false. Swapping the two lines changes
            // that outcome.
            collection.addSensorsForBypass(sensorIdsBypass, true);
            collection.addSensorsForBypass(sensorIdsUnbypass, false);
        }
    }

    /**
     * This method removes sensors for bypass from the internal collection
     * @param sensorItems
     *          The sensors
     */
    public void removeSensorsForBypass(ArrayList<SensorStatusItem> sensorItems) {
        // Removal drops the sensor whether its desired state was bypass or unbypass.
        for (SensorStatusItem item : sensorItems) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.removeSensorsForBypass(item.getId());
            }
        }
    }

    /**
     * This method gets all sensors for bypass for a given customer
     * @param customerId
     *          The customer the sensors to bypass belong to
     * @return
     *          The ids of all sensors for bypass
     */
    public Set<Integer> getSensorsForBypassIds(int customerId) {
        // Live key view covering both bypass and unbypass sensors.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getSensorsForBypassIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired bypass state of a given sensor
     *
     * @param sensorId
     *          The id of the sensor
     * @param customerId
     *          The customer the sensor belongs to
     * @return
     *          The desired bypass state of the sensor
     */
    public boolean getDesiredSensorsForBypassState(int sensorId, int customerId) {
        // false for an unknown sensor and for a missing collection, the same as a desired
        // unbypass.
        ensureIdCollection(customerId);
        boolean ret = false;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredSensorsForBypassState(sensorId);
        }
        return ret;
    }


    /**
     * This method adds a list of garage doors to the internal collection
     *
     * @param garageDoorIds
     *          The garage door ids to add
     * @param desiredGarageDoorState
     *          The desired garage door state
     * @param customerId
     *          The customer the garage door ids belong to
     */
    public void addGarageDoors(ArrayList<Integer> garageDoorIds, int desiredGarageDoorState, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addGarageDoors(garageDoorIds, desiredGarageDoorState);
        }
    }

    /**
     * This method removes garage door from the internal collection
     * @param garageDoors
     *          garage door
     */
    public void removeGarageDoors(ArrayList<GarageDoorItem> garageDoors) {
        // Uses the map directly and skips customers without a collection.
        for (GarageDoorItem garageDoor : garageDoors) {
            PollingIdCollection collection = mIdCollection.get(garageDoor.getCustomerId());
            if (collection != null) {
                collection.removeGarageDoor(garageDoor.getId());
            }
        }
    }

    /**
     * This method gets ids of all garage doors for a given customer
     *
     * @param customerId
     *          The customer the garage doors belong to
     * @return
     *          All the garage door ids
     */
    public Set<Integer> getGarageDoorIds(int customerId) {
        // Live key view for the customer's garage doors.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getGarageDoorIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }


    /**
     * Live key view for the customer's gates, or a detached empty set.
     */
    public Set<Integer> getGateIds(int customerId) {
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getGateIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired state of a given garage door
     *
     * @param garageDoorId
     *          The id of the garage door
     * @param customerId
     *          The customer the garage door belongs to
     * @return
     *          The desired garage door state
     */
    public int getDesiredGarageDoorState(int garageDoorId, int customerId) {
        // 0 for an unknown door and for a missing collection.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredGarageDoorState(garageDoorId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * This method adds gates to the internal collection
     *
     * @param gateIds
     *          The ids to add
     * @param desiredState
     *          The desired state
     * @param customerId
     *          The customer the gate ids belong to
     */
    public void addGates(ArrayList<Integer> gateIds, int desiredState, int customerId) {
        // All listed gates share one desired state.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addGates(gateIds, desiredState);
        }
    }

    /**
     * This method gets the desired state of a given gate
     *
     * @param gateId
     *          The id of the gate
     * @param customerId
     *          The customer the gate belongs to
     * @return
     *          The desired gate state
     */
    public int getDesiredGateState(int gateId, int customerId) {
        // 0 for an unknown gate and for a missing collection.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredGateState(gateId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * This method removes gates from the internal collection
     * @param gates
     *          The gates
     */
    public void removeGates(ArrayList<GateItem> gates) {
        // Routes each gate to its own customer's collection.
        for (GateItem gate : gates) {
            PollingIdCollection collection = mIdCollection.get(gate.getCustomerId());
            if (collection != null) {
                collection.removeGate(gate.getId());
            }
        }
    }

    /**
     * This method adds Readers/DoorStations to the internal collection
     *
     * @param readerIds
     *          The Readers/DoorStations to add
     * @param desiredState
     *          The desired Reader/DoorStation state
     * @param customerId
     *          The customer the Reader/DoorStation ids belong to
     */
    public void addReaders(ArrayList<Integer> readerIds, int desiredState, int customerId) {
        // All listed readers share one desired state. An existing reader is overwritten.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addReaders(readerIds, desiredState);
        }
    }

    /**
     * This method removes Readers/DoorStations from the internal collection
     * @param readers
     *          The Readers/DoorStations
     */
    public void removeReaders(ArrayList<ReaderItem> readers) {
        // Only the lock-style reader map is affected; buzz-open entries for the same reader stay.
        for (ReaderItem reader : readers) {
            PollingIdCollection collection = mIdCollection.get(reader.getCustomerId());
            if (collection != null) {
                collection.removeReader(reader.getId());
            }
        }
    }

    /**
     * This method gets all Reader/DoorStation ids for a given customer
     * @param customerId
     *          The customer the Readers/DoorStations belong to
     * @return
     *          The ids of all Readers/DoorStations
     */
    public Set<Integer> getReaderIds(int customerId) {
        // Live key view for the customer's readers.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getReaderIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired state of a given Reader/DoorStation
     *
     * @param readerId
     *          The id of the Reader/DoorStation
     * @param customerId
     *          The customer the Reader/DoorStation belongs to
     * @return
     *          The desired Reader/DoorStation state
     */
    public int getDesiredReaderState(int readerId, int customerId) {
        // 0 for an unknown reader and for a missing collection.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredReaderState(readerId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * This method adds BuzzOpen Readers/DoorStations to the internal collection
     *
     * @param readerId
     *          The Readers to add
     * @param desiredState
     *          The desired Reader state
     * @param customerId
     *          The customer the Reader ids belong to
     */
    public void addBuzzOpenReaders(int readerId, int desiredState, int customerId) {
        // A single reader per call. A repeat call for the same reader replaces the stored state.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addBuzzOpenReaders(readerId, desiredState);
        }
    }

    /**
     * This method gets all BuzzOpen Reader/DoorStation ids for a given customer
     * @param customerId
     *          The customer the Readers/DoorStations belong to
     * @return
     *          The ids of all Readers/DoorStations
     */
    public Set<Integer> getBuzzOpenReaderIds(int customerId) {
        // Live key view; removals through it drop the stored state too.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getBuzzOpenReaderIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method adds ButterflyMX BuzzOpen Readers/DoorStations to the internal collection
     *
     * @param readerId
     *          The Reader to add
     * @param desiredState
     *          The desired Reader state
     * @param customerId
     *          The customer the ButterflyMX Reader ids belong to
     */
    public void addButterflyMXBuzzOpenReaders(int readerId, int desiredState, int customerId) {
        // Tracked separately from the other buzz-open readers.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addButterflyMXBuzzOpenReaders(readerId, desiredState);
        }
    }

    /**
     * This method gets all ButterflyMX BuzzOpen Reader/DoorStation ids for a given customer
     * @param customerId
     *          The customer the Readers/DoorStations belong to
     * @return
     *          The ids of all Readers/DoorStations
     */
    public Set<Integer> getButterflyMXBuzzOpenReaderIds(int customerId) {
        // Live key view for the customer's readers in this map.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getButterflyMXBuzzOpenReaderIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method removes BuzzOpen Readers/DoorStations from the internal collection
     * @param readers
     *          The Readers/DoorStations
     */
    public void removeBuzzOpenReaders(ArrayList<ReaderItem> readers) {
        // Removal goes through the live key view. It touches only this buzz-open map.
        for (ReaderItem reader : readers) {
            PollingIdCollection collection = mIdCollection.get(reader.getCustomerId());
            if (collection != null) {
                collection.getBuzzOpenReaderIds().remove(reader.getId());
            }
        }
    }

    /**
     * Same as above, for the separate buzz-open map.
     */
    public void removeButterflyMXBuzzOpenReaders(ArrayList<ReaderItem> readers) {
        for (ReaderItem reader : readers) {
            PollingIdCollection collection = mIdCollection.get(reader.getCustomerId());
            if (collection != null) {
                collection.getButterflyMXBuzzOpenReaderIds().remove(reader.getId());
            }
        }
    }

    /**
     * This method adds water valves to the internal collection
     *
     * @param valveIds
     *          The ids of the water valves to add
     * @param desiredState
     *          The desired water valve state
     * @param customerId
     *          The customer the water valve ids belong to
     */
    public void addWaterValves(ArrayList<Integer> valveIds, int desiredState, int customerId) {
        // All listed valves share one desired state.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addWaterValves(valveIds, desiredState);
        }
    }

    /**
     * This method removes a water valve from the internal collection
     * @param waterMeters
     *          The water valves
     */
    public void removeWaterValves(ArrayList<WaterMeterValveItem> waterMeters) {
        // Uses each item's own customer id.
        for (WaterMeterValveItem item : waterMeters) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.removeWaterValve(item.getId());
            }
        }
    }

    /**
     * This method gets all water valve ids for a given customer
     * @param customerId
     *          The customer the valves belong to
     * @return
     *          The ids of all valves
     */
    public Set<Integer> getWaterValveIds(int customerId) {
        // Live key view for the customer's valves.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getWaterValveIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets the desired valve state of a given water valve
     *
     * @param valveId
     *          The id of the water valve
     * @param customerId
     *          The customer the water valve belongs to
     * @return
     *          The desired water valve state
     */
    public int getDesiredWaterValveState(int valveId, int customerId) {
        // 0 for an unknown valve and for a missing collection.
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredWaterValveState(valveId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * This method removes a water meter from the internal collection
     * @param waterMeters
     *          The water meters
     */
    public void removeWaterMeters(ArrayList<WaterMeterValveItem> waterMeters) {
        // The same item type as valve removal, but only the meter set is touched.
        for (WaterMeterValveItem item : waterMeters) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.removeWaterMeter(item.getId());
            }
        }
    }

    /**
     * This method adds water meters to the internal collection
     *
     * @param waterMeterIds
     *          The ids of the water meters to add
     * @param customerId
     *          The customer the water meter ids belong to
     */
    public void addWaterMeters(ArrayList<Integer> waterMeterIds, int customerId) {
        // Membership only; no desired state is kept for meters.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addWaterMeters(waterMeterIds);
        }
    }

    /**
     * This method gets all water meter ids for a given customer
     * @param customerId
     *          The customer the water meters belong to
     * @return
     *          The ids of all water meters
     */
    public Set<Integer> getWaterMeterIds(int customerId) {
        // Live set for the customer's meters.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getWaterMeterIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method adds a car to locate to the internal collection
     *
     * @param carId
     *          The id of the car to add
     * @param customerId
     *          The customer the car belongs to
     * @param isRequestedByUser
     *          Whether the user requested locating the car
     */
    public void addLocateCar(int carId, int customerId, boolean isRequestedByUser) {
        // isRequestedByUser decides whether the car also enters the user-requested subset.
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addLocateCarId(carId, isRequestedByUser);
        }
    }

    /**
     * This method removes car from the internal collection
     * @param locatedCar
     *          The located car
     */
    public void removeLocateCar(ArrayList<CarItem> locatedCar) {
        // Removes the car from both the general and the user-requested sets.
        for (CarItem item : locatedCar) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.removeLocateCarId(item.getId());
            }
        }
    }

    /**
     * This method gets all located car ids for a given customer
     * @param customerId
     *          The customer the cars belong to
     * @return
     *          The ids of all cars
     */
    public Set<Integer> getLocateCarIds(int customerId) {
        // Live set including the user-requested cars.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getLocateCarIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * This method gets all user requested located car ids for a given customer
     * @param customerId
     *          The customer the user located cars belong to
     * @return
     *          The ids of all user located cars
     */
    public Set<Integer> getUserRequestedLocateCarIds(int customerId) {
        // Live subset of the cars whose locate request came from the user.
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getUserRequestedLocateCarIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * Customer-wide flag. It is created on demand so the first set is kept.
     */
    public void setIsRefreshingAudioControllers(boolean isRefreshing, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsRefreshingAudioControllers(isRefreshing);
        }
    }

    /**
     * Any item for a customer resets that customer's flag to false.
     */
    public void removeRefreshingAudioControllers(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsRefreshingAudioControllers(false);
            }
        }
    }

    /**
     * false when the collection is missing at lookup time.
     */
    public boolean getIsRefreshingAudioControllers(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsRefreshingAudioControllers();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsInitializingAudioControllers(boolean isInitializing, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsInitializingAudioControllers(isInitializing);
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsInitializingAudioControllers(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsInitializingAudioControllers();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsShortPollingAudioControllers(boolean isShortPolling, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsShortPollingAudioControllers(isShortPolling);
        }
    }

    /**
     * Any item for a customer resets that customer's flag.
     */
    public void removeShortPollingAudioControllers(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsShortPollingAudioControllers(false);
            }
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsShortPollingAudioControllers(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsShortPollingAudioControllers();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsPollingForPlayPauseAudioSource(boolean isPolling, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsPollingForPlayPauseAudioSource(isPolling);
        }
    }

    /**
     * Any listed controller of a customer ends that customer's play/pause polling.
     */
    public void removePollingForPlayPauseAudioSource(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsPollingForPlayPauseAudioSource(false);
            }
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsPollingForPlayPauseAudioSource(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForPlayPauseAudioSource();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsPollingForZoneVolume(boolean isPolling, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsPollingForZoneVolume(isPolling);
        }
    }

    /**
     * Any listed controller of a customer ends that customer's zone volume polling.
     */
    public void removePollingForZoneVolume(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsPollingForZoneVolume(false);
            }
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsPollingForZoneVolume(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForZoneVolume();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsPollingForMuteUnmuteZone(boolean isMuteUnmute, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsPollingForMuteUnmuteZone(isMuteUnmute);
        }
    }

    /**
     * Any listed controller of a customer ends that customer's mute/unmute polling.
     */
    public void removePollingForMuteUnmuteZone(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsPollingForMuteUnmuteZone(false);
            }
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsPollingForMuteUnmuteZone(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForMuteUnmuteZone();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsPollingForChangeAudioSource(boolean isPollingForChangeAudioSource, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsPollingForChangeAudioSource(isPollingForChangeAudioSource);
        }
    }

    /**
     * Any listed controller of a customer ends that customer's source-change polling.
     */
    public void removePollingForChangeAudioSource(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsPollingForChangeAudioSource(false);
            }
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsPollingForChangeAudioSource(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForChangeAudioSource();
        }
        return ret;
    }

    /**
     * Customer-wide flag, created on demand.
     */
    public void setIsPollingForActivateFavorite(boolean isPollingForActivateFavorite, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setIsPollingForActivateFavorite(isPollingForActivateFavorite);
        }
    }

    /**
     * Reset is keyed on audio controller items; any one of them clears the customer's flag.
     */
    public void removePollingForActivateFavorite(ArrayList<AudioControllerItem> audioControllers) {
        for (AudioControllerItem item : audioControllers) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.setIsPollingForActivateFavorite(false);
            }
        }
    }

    /**
     * false when the collection is missing.
     */
    public boolean getIsPollingForActivateFavorite(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForActivateFavorite();
        }
        return ret;
    }

    /**
     * Note the argument order: the customer id sits between the two flags. Both flags are replaced
     * together.
     */
    public void setCancelVerifyAlarm(boolean isPollingForCancelVerifyAlarm, int customerId, boolean isPollingForVerifyAlarm) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.setCancelVerifyAlarm(isPollingForCancelVerifyAlarm, isPollingForVerifyAlarm);
        }
    }

    /**
     * false when the collection is missing. The value is read independently of the verify flag.
     */
    public boolean isPollingForCancelVerifyAlarm(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForCancelVerifyAlarm();
        }
        return ret;
    }

    /**
     * false when the collection is missing.
     */
    public boolean isPollingForVerifyAlarm(int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        boolean ret = false;
        if (collection != null) {
            ret = collection.getIsPollingForVerifyAlarm();
        }
        return ret;
    }

    /**
     * Membership only; duplicates stay once.
     */
    public void addSystemReminders(ArrayList<Integer> systemReminderIds, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addSystemReminders(systemReminderIds);
        }
    }

    /**
     * Uses the map directly, so an unknown customer is skipped without logging.
     */
    public void removeSystemReminders(ArrayList<SystemReminderItem> systemReminderItems) {
        for (SystemReminderItem item : systemReminderItems) {
            PollingIdCollection collection = mIdCollection.get(item.getCustomerId());
            if (collection != null) {
                collection.removeSystemReminder(item.getId());
            }
        }
    }

    /**
     * Live set for the customer, or a detached empty set.
     */
    public Set<Integer> getSystemReminderIds(int customerId) {
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getSystemReminderIds();
        } else {
            ret = new java.util.HashSet<>();
        }
        return ret;
    }

    /**
     * Each command supplies the device id, the state and the level stored together.
     */
    public void addShades(ArrayList<SingleShadeCommand> singleShadeCommands, int customerId) {
        ensureIdCollection(customerId);
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            collection.addShades(singleShadeCommands);
        }
    }

    /**
     * Unlike the other removals, this goes through getIdCollection, so a customer without a
     * collection is logged as an error before being skipped. No collection is created.
     */
    public void removeShades(ArrayList<ShadeItem> shadeItems) {
        for (ShadeItem item : shadeItems) {
            PollingIdCollection collection = getIdCollection(item.getCustomerId());
            if (collection != null) {
                collection.removeShade(item.getItemId());
            }
        }
    }

    /**
     * Live key view of the shade state map.
     */
    public Set<Integer> getShadeIds(int customerId) {
        ensureIdCollection(customerId);
        Set<Integer> ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getShadeIds();
        } else {
            ret = new HashSet<>();
        }
        return ret;
    }

    /**
     * 0 for an unknown shade and for a missing collection.
     */
    public int getDesiredShadeState(int shadeId, int customerId) {
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredShadeState(shadeId);
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * An unknown shade gives 0 from the inner collection, while a missing collection gives -1
     * here.
     */
    public int getDesiredShadeLevel(int shadeId, int customerId) {
        ensureIdCollection(customerId);
        int ret;
        PollingIdCollection collection = getIdCollection(customerId);
        if (collection != null) {
            ret = collection.getDesiredShadeLevel(shadeId);
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Looks up the customer collection without creating it. A null result is logged with a stack
     * trace and returned to the caller, who must check for null. Callers that ran
     * ensureIdCollection just before only see null if clear() ran in between.
     */
    private PollingIdCollection getIdCollection(int customerId) {
        PollingIdCollection collection = mIdCollection.get(customerId);
        if (collection == null) {
            // The exception is thrown and caught at once only to capture a stack trace for the
            // log. It never leaves this method.
            try {
                throw new AlarmException("Polling id collection is null. It is likely that the polling id collection was cleared due to some race condition.");
            } catch (AlarmException e) {
                BaseLogger.e(e, e.getMessage());
            }
        }
        return collection;
    }

    /**
     * This method clears out all items from the collection
     */
    public void clear() {
        // Drops every customer's ids, desired states and flags at once. Any set or map handed out
        // earlier stays with the discarded collection and no longer affects polling. The next call
        // for a customer starts from an empty collection.
        mIdCollection.clear();
    }
}
