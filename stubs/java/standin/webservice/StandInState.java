// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in web service (see {@link StandInWebService}): the in-memory state its answers are built
 * from. One customer with one system: a partition, its sensors and a few devices of every kind the
 * app shows, some scenes and the event history. Commands change it at once, log an event, and
 * leave the changed partition or device for the next poll to report as a completed command.
 */
public class StandInState {
    private final Customer mCustomer;
    private final List<Partition> mPartitions = new ArrayList<>();
    private final List<Device> mDevices = new ArrayList<>();
    private final List<Scene> mScenes = new ArrayList<>();
    private final List<HistoryEvent> mEvents = new ArrayList<>();
    private final List<Object> mCompletedCommands = new ArrayList<>();
    private final List<IrrigationController> mIrrigationControllers = new ArrayList<>();
    private final List<StandInState> mOtherSystems = new ArrayList<>();
    private final java.util.Map<Integer, String> mSystemGroups = new java.util.LinkedHashMap<>();
    private final PushGeoState mPushGeo = new PushGeoState();
    private final DashboardCardsState mDashboardCardsState = new DashboardCardsState();
    private final SettingsState mSettings = new SettingsState();
    private final AccountState mAccount = new AccountState();
    private final TvCodeLogin mTvCodeLogin = new TvCodeLogin();
    private final LifestyleState mLifestyle = new LifestyleState();
    private final VideoState mVideo = new VideoState();
    private final List<PowerMeter> mPowerMeters = new ArrayList<>();
    private SolarSystem mSolarSystem = new SolarSystem(5.0, 1.2);
    private final List<DeviceSetting> mPanelSettings = new ArrayList<>();
    private final java.util.Map<String, List<java.util.Map<String, String>>> mThermostatSchedules = new java.util.HashMap<>();
    private final java.util.Map<Integer, java.util.Map<Integer, Double>> mThermostatSettings = new java.util.HashMap<>();

    public StandInState(Customer customer) {
        mCustomer = customer;
    }

    /**
     * The state a new server starts with; the login is "demo" with the password "demo1234".
     */
    public static StandInState createDefault() {
        StandInState state = new StandInState(new Customer(41001, "demo", "demo1234", "Stand-in Home"));

        Partition house = state.addPartition(new Partition(1, 2001, "House", Partition.DISARMED));

        state.addDevice(new Device(Device.Kind.SENSOR, 3001, "Front Door", Device.CLOSED).setSensorType(1));
        state.addDevice(new Device(Device.Kind.SENSOR, 3002, "Back Door", Device.CLOSED).setSensorType(1));
        state.addDevice(new Device(Device.Kind.SENSOR, 3003, "Kitchen Window", Device.CLOSED).setSensorType(1));
        state.addDevice(new Device(Device.Kind.SENSOR, 3004, "Living Room Motion", Device.CLOSED).setSensorType(2));
        Device frontLock = state.addDevice(new Device(Device.Kind.LOCK, 3101, "Front Door Lock", Device.CLOSED));
        Device backLock = state.addDevice(new Device(Device.Kind.LOCK, 3102, "Back Door Lock", Device.OPEN));
        Device porchLight = state.addDevice(new Device(Device.Kind.LIGHT, 3201, "Porch Light", Device.OPEN).setLevel(100));
        Device lamp = state.addDevice(new Device(Device.Kind.LIGHT, 3202, "Living Room Lamp", Device.CLOSED).setLevel(60).setColor("FF8800"));
        state.addDevice(new Device(Device.Kind.THERMOSTAT, 3301, "Hallway Thermostat", 1).setLevel(70).setSetpoints(68, 76).setFanMode(0, 0));
        Device garageDoor = state.addDevice(new Device(Device.Kind.GARAGE_DOOR, 3401, "Garage Door", Device.CLOSED));
        state.addDevice(new Device(Device.Kind.GATE, 3501, "Driveway Gate", Device.CLOSED));
        state.addDevice(new Device(Device.Kind.WATER_VALVE, 3601, "Main Water Valve", Device.OPEN));
        state.addDevice(new Device(Device.Kind.SHADE, 3701, "Bedroom Shade", Device.OPEN).setLevel(100));
        state.addDevice(new Device(Device.Kind.WATER_SENSOR, 3602, "Basement Leak Sensor", Device.CLOSED));
        state.addIrrigationController(new IrrigationController(3901, "Front Yard Sprinklers")
                .addZone(new IrrigationController.Zone(1, "Lawn"))
                .addZone(new IrrigationController.Zone(2, "Flower Beds"))
                .addSchedule(new IrrigationController.Schedule("1", "Morning")));
        state.addPowerMeter(new PowerMeter(3951, "Whole Home", 1.2));
        // The panel (device 127) settings: MobileSettingIdEnum.TROUBLE_BEEPS is 1.
        state.getPanelSettings().add(DeviceSetting.toggle(1, 127, "Trouble Beeps", true));
        state.getPanelSettings().add(DeviceSetting.slider(2, 127, "Chime Volume", 50, 0, 100, 10));
        state.addDevice(new Device(Device.Kind.CAMERA, 3801, "Front Porch Camera", 0));
        state.addDevice(new Device(Device.Kind.CAMERA, 3802, "Backyard Camera", 0));
        state.getVideo().getCamerasToAdd().put("00:1A:2B:3C:4D:5E", "ADC-V523");
        state.getVideo().getRecorders().add(new VideoState.Recorder(3851, "Basement Recorder", new Date(System.currentTimeMillis() - 30 * 86400000L), 3801, 3802));

        state.addScene(new Scene(501, "Good Night")
                .arm(house, Partition.ARMED_STAY)
                .set(frontLock, Device.CLOSED)
                .set(backLock, Device.CLOSED)
                .set(porchLight, Device.CLOSED)
                .set(lamp, Device.CLOSED)
                .set(garageDoor, Device.CLOSED));
        state.addScene(new Scene(502, "Welcome Home")
                .arm(house, Partition.DISARMED)
                .set(frontLock, Device.OPEN)
                .set(porchLight, Device.OPEN, 100));

        Date now = new Date();
        state.addEvent(new Date(now.getTime() - 3 * 3600000L), 9, "Armed Stay", house.getDeviceId(), house.getName(), 0);
        state.addEvent(new Date(now.getTime() - 2 * 3600000L), 8, "Disarmed", house.getDeviceId(), house.getName(), 0);
        state.addEvent(new Date(now.getTime() - 3600000L), 91, "Locked", frontLock.getId(), frontLock.getName(), 0);

        return state;
    }

    /**
     * Adds another system the same login reaches (multi-system access; the default state has one):
     * its own customer id and name, an armed partition, a door sensor, a lock and an event. The
     * answers to requests naming its CustomerId are built from it (SystemSwitchAnswers).
     */
    public StandInState addOtherSystem(int customerId, String systemName) {
        StandInState system = new StandInState(new Customer(mCustomer, customerId, systemName));
        Partition cabin = system.addPartition(new Partition(1, customerId + 2000, "Cabin", Partition.ARMED_AWAY));
        system.addDevice(new Device(Device.Kind.SENSOR, customerId + 3001, "Cabin Door", Device.CLOSED).setSensorType(1));
        system.addDevice(new Device(Device.Kind.LOCK, customerId + 3101, "Cabin Door Lock", Device.CLOSED));
        system.addEvent(new Date(), 9, "Armed Away", cabin.getDeviceId(), cabin.getName(), 0);
        mOtherSystems.add(system);
        return system;
    }

    public List<StandInState> getOtherSystems() {
        return mOtherSystems;
    }

    /**
     * Adds a system group (enterprise groups) holding every system of the login; none by default.
     */
    public void addSystemGroup(int groupId, String groupName) {
        mSystemGroups.put(groupId, groupName);
    }

    /**
     * Group id to group name.
     */
    public java.util.Map<Integer, String> getSystemGroups() {
        return mSystemGroups;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    /**
     * The TV's log in with a code.
     */
    public TvCodeLogin getTvCodeLogin() {
        return mTvCodeLogin;
    }

    /**
     * Notification subscriptions, ringtones, pushes answered, geofences and geo tracking.
     */
    public PushGeoState getPushGeo() {
        return mPushGeo;
    }

    /**
     * Trouble conditions, system reminders, the event message, the alarm to cancel or verify and
     * the bypassed sensors.
     */
    /**
     * The weather, contact-us and upsell cards' state.
     */
    public SettingsState getSettings() {
        return mSettings;
    }

    public DashboardCardsState getDashboardCardsState() {
        return mDashboardCardsState;
    }

    /**
     * The bill, payments, central station settings, digital locker and what the account screens sent.
     */
    public AccountState getAccount() {
        return mAccount;
    }

    /**
     * Tasks, audio zones, cars and the other lifestyle features.
     */
    public LifestyleState getLifestyle() {
        return mLifestyle;
    }

    public VideoState getVideo() {
        return mVideo;
    }

    public List<Partition> getPartitions() {
        return mPartitions;
    }

    /**
     * Returns null when there is no such partition.
     */
    public Partition getPartition(int id) {
        for (Partition partition : mPartitions) {
            if (partition.getId() == id) {
                return partition;
            }
        }

        return null;
    }

    public Partition addPartition(Partition partition) {
        mPartitions.add(partition);
        return partition;
    }

    public List<Device> getDevices(Device.Kind kind) {
        List<Device> devices = new ArrayList<>();

        for (Device device : mDevices) {
            if (device.getKind() == kind) {
                devices.add(device);
            }
        }

        return devices;
    }

    /**
     * Returns null when there is no such device of that kind.
     */
    public Device getDevice(Device.Kind kind, int id) {
        for (Device device : mDevices) {
            if (device.getKind() == kind && device.getId() == id) {
                return device;
            }
        }

        return null;
    }

    public Device addDevice(Device device) {
        mDevices.add(device);
        return device;
    }

    public List<Scene> getScenes() {
        return mScenes;
    }

    /**
     * Returns null when there is no such scene.
     */
    public Scene getScene(long id) {
        for (Scene scene : mScenes) {
            if (scene.getId() == id) {
                return scene;
            }
        }

        return null;
    }

    public Scene addScene(Scene scene) {
        mScenes.add(scene);
        return scene;
    }

    /**
     * Puts a saved scene in the place of the scene with its id, or adds it at the end when there is
     * none.
     */
    public Scene saveScene(Scene scene) {
        for (int i = 0; i < mScenes.size(); i++) {
            if (mScenes.get(i).getId() == scene.getId()) {
                mScenes.set(i, scene);
                return scene;
            }
        }

        mScenes.add(scene);
        return scene;
    }

    /**
     * Returns false when there is no such scene.
     */
    public boolean deleteScene(long id) {
        return mScenes.remove(getScene(id));
    }

    /**
     * The id for a new scene: one above the highest in use.
     */
    public long nextSceneId() {
        long id = 500;

        for (Scene scene : mScenes) {
            id = Math.max(id, scene.getId());
        }

        return id + 1;
    }

    /**
     * Puts the scenes in the order of the ids; scenes not named keep their order after them.
     */
    public void reorderScenes(List<Long> sceneIds) {
        List<Scene> ordered = new ArrayList<>();

        for (long id : sceneIds) {
            Scene scene = getScene(id);

            if (scene != null && !ordered.contains(scene)) {
                ordered.add(scene);
            }
        }

        for (Scene scene : mScenes) {
            if (!ordered.contains(scene)) {
                ordered.add(scene);
            }
        }

        mScenes.clear();
        mScenes.addAll(ordered);
    }

    public List<IrrigationController> getIrrigationControllers() {
        return mIrrigationControllers;
    }

    /**
     * Returns null when there is no such controller.
     */
    public IrrigationController getIrrigationController(int id) {
        for (IrrigationController controller : mIrrigationControllers) {
            if (controller.getId() == id) {
                return controller;
            }
        }

        return null;
    }

    public IrrigationController addIrrigationController(IrrigationController controller) {
        mIrrigationControllers.add(controller);
        return controller;
    }

    /**
     * Leaves an irrigation command for the next poll to report in the list its kind has there.
     */
    public void completeIrrigationCommand(IrrigationController controller, String listTag, String itemTag) {
        mCompletedCommands.add(new IrrigationController.Command(listTag, itemTag, controller));
    }

    /**
     * The panel's settings in the device-settings framework (category 1, "Feature screen").
     */
    public List<DeviceSetting> getPanelSettings() {
        return mPanelSettings;
    }

    /**
     * A thermostat's weekly schedule for a temperature mode: its transitions, each the attributes
     * the app sends and reads (dow day, et end time in 10-minute steps, spt setpoint type, spcd
     * setpoint, rtsids, cl). A thermostat starts with four periods a day: sleep (setpoint type 3)
     * until 06:00, home (2) until 09:00, away (1) until 17:00, home until 22:00.
     */
    public List<java.util.Map<String, String>> getThermostatSchedule(int thermostatId, int temperatureMode) {
        String key = thermostatId + ":" + temperatureMode;
        List<java.util.Map<String, String>> schedule = mThermostatSchedules.get(key);

        if (schedule == null) {
            boolean cool = temperatureMode == 2;
            int[][] periods = {{36, 3, cool ? 78 : 64}, {54, 2, cool ? 75 : 70}, {102, 1, cool ? 82 : 62}, {132, 2, cool ? 75 : 70}};
            schedule = new ArrayList<>();

            for (int day = 0; day < 7; day++) {
                for (int[] period : periods) {
                    java.util.Map<String, String> transition = new java.util.LinkedHashMap<>();
                    transition.put("dow", Integer.toString(day));
                    transition.put("et", Integer.toString(period[0]));
                    transition.put("spt", Integer.toString(period[1]));
                    transition.put("spcd", Integer.toString(period[2]));
                    transition.put("rtsids", "");
                    transition.put("cl", "0");
                    schedule.add(transition);
                }
            }

            mThermostatSchedules.put(key, schedule);
        }

        return schedule;
    }

    public void setThermostatSchedule(int thermostatId, int temperatureMode, List<java.util.Map<String, String>> transitions) {
        mThermostatSchedules.put(thermostatId + ":" + temperatureMode, new ArrayList<>(transitions));
    }

    /**
     * A thermostat's configuration settings by id (ThermostatSettingsConfigurationItem): the heat
     * setpoint limits (16 lowest, 15 highest), the cool setpoint limits (18 lowest, 17 highest),
     * the temperature calibration (5) and the fan circulation duty cycle (13).
     */
    public java.util.Map<Integer, Double> getThermostatSettings(int thermostatId) {
        return mThermostatSettings.computeIfAbsent(thermostatId, id -> {
            java.util.Map<Integer, Double> settings = new java.util.LinkedHashMap<>();
            settings.put(16, 40d);
            settings.put(15, 85d);
            settings.put(18, 60d);
            settings.put(17, 90d);
            settings.put(5, 0d);
            settings.put(13, 20d);
            // HVAC type (installation): 0 normal, 1 heat pump.
            settings.put(1, 0d);
            return settings;
        });
    }

    public SolarSystem getSolarSystem() {
        return mSolarSystem;
    }

    public void setSolarSystem(SolarSystem solarSystem) {
        mSolarSystem = solarSystem;
    }

    public List<PowerMeter> getPowerMeters() {
        return mPowerMeters;
    }

    public PowerMeter addPowerMeter(PowerMeter meter) {
        mPowerMeters.add(meter);
        return meter;
    }

    /**
     * Sets a thermostat's mode and setpoints (null keeps a setpoint) and leaves it for the next
     * poll.
     */
    public void setThermostat(Device thermostat, int temperatureMode, Integer heatSetpoint, Integer coolSetpoint) {
        thermostat.setState(temperatureMode);
        thermostat.setSetpoints(heatSetpoint != null ? heatSetpoint : thermostat.getHeatSetpoint(),
                coolSetpoint != null ? coolSetpoint : thermostat.getCoolSetpoint());
        addEvent(new Date(), 0, "Thermostat set", thermostat.getId(), thermostat.getName(), 0);
        mCompletedCommands.add(thermostat);
    }

    /**
     * Sets a thermostat's fan and leaves it for the next poll.
     */
    public void setThermostatFan(Device thermostat, int fanMode, int fanDuration) {
        thermostat.setFanMode(fanMode, fanDuration);
        addEvent(new Date(), 0, "Thermostat fan set", thermostat.getId(), thermostat.getName(), 0);
        mCompletedCommands.add(thermostat);
    }

    /**
     * Sets a light's level (0 turns it off) and colour (null keeps it); lights are not polled.
     */
    public void setLight(Device light, int level, String color) {
        if (color != null && light.getColor() != null) {
            light.setColor(color);
        }

        setState(light, level > 0 ? Device.OPEN : Device.CLOSED, level > 0 ? Math.min(level, 100) : light.getLevel());
    }

    /**
     * Sets a shade's state and level and leaves it for the next poll.
     */
    public void setShade(Device shade, int state, int level) {
        setState(shade, state, level);
    }

    /**
     * The event history, oldest first.
     */
    public List<HistoryEvent> getEvents() {
        return mEvents;
    }

    public HistoryEvent addEvent(Date date, int eventTypeId, String description, int deviceId, String deviceName, int deviceType) {
        HistoryEvent event = new HistoryEvent(mEvents.size() + 1, date, eventTypeId, description, deviceId, deviceName, deviceType);
        mEvents.add(event);
        return event;
    }

    ///////////////////////////////////////////////////////////////////////
    // COMMANDS
    ///////////////////////////////////////////////////////////////////////

    /**
     * Puts the partitions in the arming state; unknown ids are skipped. Returns the partitions
     * changed.
     */
    public List<Partition> arm(List<Integer> partitionIds, int armingState) {
        List<Partition> changed = new ArrayList<>();

        for (int id : partitionIds) {
            Partition partition = getPartition(id);

            if (partition != null) {
                partition.setArmingState(armingState);
                addEvent(new Date(), armingEventType(armingState), armingDescription(armingState), partition.getDeviceId(), partition.getName(), 0);
                mCompletedCommands.add(partition);
                changed.add(partition);
            }
        }

        return changed;
    }

    /**
     * Puts the devices of that kind in the state (Device.CLOSED or Device.OPEN); unknown ids are
     * skipped. Returns the devices changed.
     */
    public List<Device> setState(Device.Kind kind, List<Integer> deviceIds, int state) {
        List<Device> changed = new ArrayList<>();

        for (int id : deviceIds) {
            Device device = getDevice(kind, id);

            if (device != null) {
                setState(device, state, device.getLevel());
                changed.add(device);
            }
        }

        return changed;
    }

    /**
     * Runs every step of the scene and logs the scene itself.
     */
    public void runScene(Scene scene) {
        for (Scene.Action action : scene.getActions()) {
            if (action.getPartition() != null) {
                List<Integer> partitionIds = new ArrayList<>();
                partitionIds.add(action.getPartition().getId());
                arm(partitionIds, action.getState());
            } else {
                setState(action.getDevice(), action.getState(), action.getLevel());
            }
        }

        addEvent(new Date(), 55, "Scene run: " + scene.getName(), 0, scene.getName(), 0);
    }

    /**
     * Returns the partitions and devices changed since the last call, and forgets them: each poll
     * reports a command as completed once.
     */
    public List<Object> takeCompletedCommands() {
        List<Object> completed = new ArrayList<>(mCompletedCommands);
        mCompletedCommands.clear();
        return completed;
    }

    private void setState(Device device, int state, int level) {
        device.setState(state);
        device.setLevel(level);

        boolean open = device.isOpen();

        switch (device.getKind()) {
            case LOCK:
                addEvent(new Date(), open ? 90 : 91, open ? "Unlocked" : "Locked", device.getId(), device.getName(), 0);
                break;
            case LIGHT:
                addEvent(new Date(), open ? 315 : 316, open ? "Turned On" : "Turned Off", device.getId(), device.getName(), 0);
                break;
            case GARAGE_DOOR:
                addEvent(new Date(), open ? 15 : 0, open ? "Opened" : "Closed", device.getId(), device.getName(), 36);
                break;
            case GATE:
                addEvent(new Date(), open ? 15 : 0, open ? "Opened" : "Closed", device.getId(), device.getName(), 115);
                break;
            case SHADE:
                addEvent(new Date(), open ? 15 : 0, open ? "Opened" : "Closed", device.getId(), device.getName(), 107);
                break;
            default:
                addEvent(new Date(), open ? 15 : 0, open ? "Opened" : "Closed", device.getId(), device.getName(), 0);
        }

        // Lights are not polled; the command's own answer shows their new state.
        if (device.getKind() != Device.Kind.LIGHT) {
            mCompletedCommands.add(device);
        }
    }

    private static int armingEventType(int armingState) {
        switch (armingState) {
            case Partition.ARMED_STAY:
                return 9;
            case Partition.ARMED_AWAY:
                return 10;
            case Partition.ARMED_NIGHT:
                return 113;
            default:
                return 8;
        }
    }

    private static String armingDescription(int armingState) {
        switch (armingState) {
            case Partition.ARMED_STAY:
                return "Armed Stay";
            case Partition.ARMED_AWAY:
                return "Armed Away";
            case Partition.ARMED_NIGHT:
                return "Armed Night";
            default:
                return "Disarmed";
        }
    }
}
