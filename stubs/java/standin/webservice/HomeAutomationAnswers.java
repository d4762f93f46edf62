// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for the home-automation
 * devices (gates, shades, water, light commands, thermostat commands, irrigation, energy and
 * scene editing), each built in the form the app's parser for the request reads. The table in
 * {@link StandInAnswers} names the root element of each; commands change the state.
 */
class HomeAutomationAnswers {

    /**
     * One element of posted XML: its name and attributes (the app posts commands this way).
     */
    private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z]+)((?:\\s+[A-Za-z:]+=\"[^\"]*\")*)\\s*/?>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z:]+)=\"([^\"]*)\"");

    private final StandInState mState;
    private final StandInAnswers mAnswers;

    HomeAutomationAnswers(StandInState state, StandInAnswers answers) {
        mState = state;
        mAnswers = answers;
    }

    ///////////////////////////////////////////////////////////////////////
    // GATES AND SHADES
    ///////////////////////////////////////////////////////////////////////

    void gatesList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(mAnswers.deviceList("gail", "gai", Device.Kind.GATE));
    }

    /**
     * DesiredStatus is the state the gates go to: 2 closed, 3 open.
     */
    void openCloseGates(StandInAnswers.Call call, XmlElement answer) {
        if (mState.setState(Device.Kind.GATE, call.ids("GatesList"), call.number("DesiredStatus", Device.CLOSED)).isEmpty()) {
            answer.set("s", false).set("em", "No such gate");
        }
    }

    void shadesList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(mAnswers.deviceList("sil", "si", Device.Kind.SHADE));
    }

    /**
     * ShadesCommandsXml holds one ssc element per shade: did, sl (level) and ds (2 closed, 3
     * open).
     */
    void openCloseShades(StandInAnswers.Call call, XmlElement answer) {
        int changed = 0;

        for (XmlElement command : elements(call.param("ShadesCommandsXml"), "ssc")) {
            Device shade = mState.getDevice(Device.Kind.SHADE, number(command.get("did"), -1));

            if (shade != null) {
                mState.setShade(shade, number(command.get("ds"), shade.getState()), number(command.get("sl"), shade.getLevel()));
                changed++;
            }
        }

        if (changed == 0) {
            answer.set("s", false).set("em", "No such shade");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // WATER
    ///////////////////////////////////////////////////////////////////////

    /**
     * The valves (WaterMeterValveItemParser) and the leak sensors (WaterSensorItemParser); no sump
     * pumps.
     */
    void waterList(StandInAnswers.Call call, XmlElement answer) {
        answer.add(waterSensorList());
        answer.add(mAnswers.deviceList("wvl", "wvi", Device.Kind.WATER_VALVE));
        answer.child("spl");
    }

    /**
     * The leak sensors (WaterSensorItemParser; ws 2 dry, 3 wet), as the water list and the
     * dashboard list them.
     */
    XmlElement waterSensorList() {
        XmlElement sensors = new XmlElement("wsl");

        for (Device sensor : mState.getDevices(Device.Kind.WATER_SENSOR)) {
            sensors.child("wsi")
                    .set("wid", sensor.getId())
                    .set("cid", mState.getCustomer().getId())
                    .set("wn", sensor.getName())
                    .set("ws", sensor.getState())
                    .set("malf", false);
        }

        return sensors;
    }

    /**
     * DesiredStatus is the state the valves go to: 2 closed, 3 open.
     */
    void openCloseWaterValves(StandInAnswers.Call call, XmlElement answer) {
        if (mState.setState(Device.Kind.WATER_VALVE, call.ids("WaterValvesList"), call.number("DesiredStatus", Device.CLOSED)).isEmpty()) {
            answer.set("s", false).set("em", "No such water valve");
        }
    }

    /**
     * Ignoring the leak puts the sensor back to dry.
     */
    void ignoreWaterLeakEvent(StandInAnswers.Call call, XmlElement answer) {
        List<Integer> sensorIds = new ArrayList<>();
        sensorIds.add(call.number("DeviceId", -1));

        if (mState.setState(Device.Kind.WATER_SENSOR, sensorIds, Device.CLOSED).isEmpty()) {
            answer.set("s", false).set("em", "No such water sensor");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // LIGHTS
    ///////////////////////////////////////////////////////////////////////

    /**
     * LightsCommandsXml holds one slcwd element per light: lid, dv (the level, 0 for off, 255 for
     * on without dimming) and hex (the colour, used when lccs is true).
     */
    void turnLightsOnOffWithDimming(StandInAnswers.Call call, XmlElement answer) {
        int changed = 0;

        for (XmlElement command : elements(call.param("LightsCommandsXml"), "slcwd")) {
            Device light = mState.getDevice(Device.Kind.LIGHT, number(command.get("lid"), -1));

            if (light != null) {
                String color = Boolean.parseBoolean(command.get("lccs")) ? command.get("hex") : null;
                mState.setLight(light, number(command.get("dv"), 0), color);
                changed++;
            }
        }

        if (changed == 0) {
            answer.set("s", false).set("em", "No such light");
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // THERMOSTATS
    ///////////////////////////////////////////////////////////////////////

    /**
     * DesiredTemperatureMode: 0 off, 1 heat, 2 cool, 3 auto, 4 emergency heat. In heat modes
     * DesiredTemperature is the heat setpoint; otherwise it is the cool setpoint and
     * DesiredLowTemperature the heat setpoint. DesiredProgrammingMode turns the schedule off (0) or on.
     */
    void setThermostatMode(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);

        if (thermostat == null) {
            return;
        }

        int mode = call.number("DesiredTemperatureMode", thermostat.getState());
        Integer desired = temperature(call, "DesiredTemperature");
        Integer desiredLow = temperature(call, "DesiredLowTemperature");
        thermostat.setProgrammingMode(call.number("DesiredProgrammingMode", thermostat.getProgrammingMode()));

        if (mode == 1 || mode == 4) {
            mState.setThermostat(thermostat, mode, desired, null);
        } else {
            mState.setThermostat(thermostat, mode, desiredLow, desired);
        }
    }

    void setThermostatFanMode(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);

        if (thermostat != null) {
            mState.setThermostatFan(thermostat, call.number("DesiredFanMode", thermostat.getFanMode()), call.number("DesiredFanDuration", 0));
        }
    }

    /**
     * GetThermostatSchedulesResponseParser: the schedule of DeviceId for TemperatureMode (tstl/tsti).
     */
    void thermostatSchedules(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);
        int mode = call.number("TemperatureMode", 1);
        answer.set("tm", mode).set("two", false);

        if (thermostat == null) {
            return;
        }

        XmlElement transitions = answer.child("tstl");

        for (java.util.Map<String, String> transition : mState.getThermostatSchedule(thermostat.getId(), mode)) {
            XmlElement item = transitions.child("tsti");
            transition.forEach(item::set);
        }
    }

    /**
     * ThermostatScheduleTransitionsList holds the whole schedule for the mode (tsti elements with
     * the attributes the schedule answer has); it replaces the one kept.
     */
    void setThermostatSchedules(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);

        if (thermostat == null) {
            answer.set("he", true);
            return;
        }

        List<java.util.Map<String, String>> transitions = new ArrayList<>();

        for (XmlElement element : elements(call.param("ThermostatScheduleTransitionsList"), "tsti")) {
            java.util.Map<String, String> transition = new java.util.LinkedHashMap<>();

            for (String attribute : new String[]{"dow", "et", "spt", "spcd", "rtsids", "cl"}) {
                transition.put(attribute, orEmpty(element.get(attribute)));
            }

            transitions.add(transition);
        }

        mState.setThermostatSchedule(thermostat.getId(), call.number("TemperatureMode", 1), transitions);
        mState.addEvent(new Date(), 0, "Thermostat schedule changed", thermostat.getId(), thermostat.getName(), 0);
        answer.set("he", false);
    }

    /**
     * The range (min, max, step) of each thermostat setting the state keeps.
     */
    private static final java.util.Map<Integer, double[]> THERMOSTAT_SETTING_RANGES = new java.util.HashMap<>();

    static {
        THERMOSTAT_SETTING_RANGES.put(16, new double[]{40, 90, 1});
        THERMOSTAT_SETTING_RANGES.put(15, new double[]{40, 90, 1});
        THERMOSTAT_SETTING_RANGES.put(18, new double[]{50, 99, 1});
        THERMOSTAT_SETTING_RANGES.put(17, new double[]{50, 99, 1});
        THERMOSTAT_SETTING_RANGES.put(5, new double[]{-5, 5, 0.5});
        THERMOSTAT_SETTING_RANGES.put(13, new double[]{0, 100, 5});
        THERMOSTAT_SETTING_RANGES.put(1, new double[]{0, 1, 1});
        // The O/B terminal (installation): 0 B, 1 O; a test adds it.
        THERMOSTAT_SETTING_RANGES.put(39, new double[]{0, 1, 1});
    }

    /**
     * GetThermostatSettingsResponseParser: the settings item (tsi) with its configuration items
     * (tscl/tsci: id, rw 2 read-write, min, max, sv step, sel value); no humidity control.
     */
    void thermostatSettings(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);

        if (thermostat == null) {
            return;
        }

        XmlElement item = answer.child("tsi")
                .set("id", thermostat.getId())
                .set("sldl", false)
                .set("tu", 1)
                .set("cl", 0)
                .set("efoc", 0)
                .set("shc", false)
                .set("mindhs", 35)
                .set("maxdhs", 80)
                .set("minhs", 10)
                .set("maxhs", 50);
        XmlElement configuration = item.child("tscl");

        for (java.util.Map.Entry<Integer, Double> setting : mState.getThermostatSettings(thermostat.getId()).entrySet()) {
            double[] range = THERMOSTAT_SETTING_RANGES.get(setting.getKey());
            configuration.child("tsci")
                    .set("id", setting.getKey())
                    .set("rw", 2)
                    .set("min", range[0])
                    .set("max", range[1])
                    .set("sv", range[2])
                    .set("sel", setting.getValue());
        }

        // RemoteSensorAndHumidityAnswers: the thermostat's humidity control.
        RemoteSensorAndHumidityAnswers.addHumidityControl(thermostat, item);
    }

    /**
     * ThermostatsSettingsList is "id,value" pairs joined by ";"; each known setting takes its value.
     */
    void setThermostatSettings(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);

        if (thermostat == null) {
            return;
        }

        java.util.Map<Integer, Double> settings = mState.getThermostatSettings(thermostat.getId());

        for (String pair : call.param("ThermostatsSettingsList").split(";")) {
            String[] idAndValue = pair.split(",");

            try {
                int id = Integer.parseInt(idAndValue[0].trim());

                if (idAndValue.length == 2 && settings.containsKey(id)) {
                    settings.put(id, Double.parseDouble(idAndValue[1].trim()));
                }
            } catch (NumberFormatException e) {
                // Empty or malformed pairs are skipped.
            }
        }

        RemoteSensorAndHumidityAnswers.setHumidityControl(thermostat, call);
        mState.addEvent(new Date(), 0, "Thermostat settings changed", thermostat.getId(), thermostat.getName(), 0);
    }

    /**
     * TemperatureSensors lists the remote sensors to use; the stand-in has none, so only the
     * thermostat is checked.
     */
    void setThermostatTemperatureSensors(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = thermostat(call, answer);
        if (thermostat != null) {
            thermostat.setTemperatureSources(call.param("TemperatureSensors"));
        }
    }

    /**
     * The fan settings a thermostat offers (FanModeItemListParser): auto, on without a limit, and
     * on for an hour (durations in hours).
     */
    XmlElement fanModeList() {
        XmlElement list = new XmlElement("sfml");
        list.child("fm").set("m", 0).set("d", 0);
        list.child("fm").set("m", 1).set("d", 0);
        list.child("fm").set("m", 1).set("d", 1);
        return list;
    }

    /**
     * The thermostat of DeviceId; the answer carries did and vt, as BaseThermostatResponseParser
     * reads them.
     */
    private Device thermostat(StandInAnswers.Call call, XmlElement answer) {
        Device thermostat = mState.getDevice(Device.Kind.THERMOSTAT, call.number("DeviceId", -1));
        answer.set("did", call.number("DeviceId", -1)).set("vt", thermostat != null);

        if (thermostat == null) {
            answer.set("s", false).set("em", "No such thermostat");
        }

        return thermostat;
    }

    /**
     * A posted temperature ("72.0"), rounded; null when not sent.
     */
    private static Integer temperature(StandInAnswers.Call call, String name) {
        try {
            return (int) Math.round(Double.parseDouble(call.param(name)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // IRRIGATION
    ///////////////////////////////////////////////////////////////////////

    void irrigationDetails(StandInAnswers.Call call, XmlElement answer) {
        XmlElement controllers = answer.child("icl");

        for (IrrigationController controller : mState.getIrrigationControllers()) {
            controllers.add(irrigationControllerItem("ici", controller));
        }
    }

    /**
     * Every controller reports itself again (by the next poll).
     */
    void initializeAllIrrigationControllers(StandInAnswers.Call call, XmlElement answer) {
        for (IrrigationController controller : mState.getIrrigationControllers()) {
            mState.completeIrrigationCommand(controller, "ciaiccl", "ciaicc");
        }
    }

    /**
     * DesiredStatus: 3 online, 30 standby (which stops any watering).
     */
    void turnOnOffIrrigationController(StandInAnswers.Call call, XmlElement answer) {
        IrrigationController controller = controller(call, answer);

        if (controller != null) {
            int status = call.number("DesiredStatus", IrrigationController.ONLINE);
            controller.setStatus(status);

            if (status == IrrigationController.STANDBY) {
                controller.stopWatering();
            }

            mState.addEvent(new Date(), 0, status == IrrigationController.STANDBY ? "Standby" : "Online", controller.getId(), controller.getName(), 0);
            mState.completeIrrigationCommand(controller, "ctooiccl", "ctooicc");
        }
    }

    /**
     * DeviceIds are the zones and Durations their watering times in seconds, in the same order.
     */
    void turnOnIrrigationZones(StandInAnswers.Call call, XmlElement answer) {
        IrrigationController controller = controller(call, answer);

        if (controller != null) {
            controller.waterZones(call.ids("DeviceIds"), call.ids("Durations"));
            mState.addEvent(new Date(), 0, "Watering started", controller.getId(), controller.getName(), 0);
            mState.completeIrrigationCommand(controller, "ctoizcl", "ctoizc");
        }
    }

    void startIrrigationSchedule(StandInAnswers.Call call, XmlElement answer) {
        IrrigationController controller = controller(call, answer);

        if (controller == null) {
            return;
        }

        IrrigationController.Schedule schedule = controller.getSchedule(call.param("ScheduleId"));

        if (schedule == null) {
            answer.set("s", false).set("em", "No such schedule");
            return;
        }

        controller.runSchedule(schedule);
        mState.addEvent(new Date(), 0, "Schedule started: " + schedule.getName(), controller.getId(), controller.getName(), 0);
        mState.completeIrrigationCommand(controller, "csiscl", "csisc");
    }

    void stopIrrigationWatering(StandInAnswers.Call call, XmlElement answer) {
        IrrigationController controller = controller(call, answer);

        if (controller != null) {
            controller.stopWatering();
            mState.addEvent(new Date(), 0, "Watering stopped", controller.getId(), controller.getName(), 0);
            mState.completeIrrigationCommand(controller, "csiwcl", "csiwc");
        }
    }

    /**
     * Duration is the rain delay in seconds (0 clears it).
     */
    void setIrrigationRainDelay(StandInAnswers.Call call, XmlElement answer) {
        IrrigationController controller = controller(call, answer);

        if (controller != null) {
            controller.setRainDelay(call.number("Duration", 0));
            mState.completeIrrigationCommand(controller, "csirdcl", "csirdc");
        }
    }

    /**
     * One controller as IrrigationControllerItemParser reads it, with its schedules (sl) and zones
     * (zl).
     */
    XmlElement irrigationControllerItem(String tag, IrrigationController controller) {
        XmlElement item = new XmlElement(tag)
                .set("id", controller.getId())
                .set("cid", mState.getCustomer().getId())
                .set("name", controller.getName())
                .set("b", 0)
                .set("srd", true)
                .set("irde", controller.getRainDelaySeconds() > 0)
                .set("mrdd", 7 * 86400)
                .set("rdd", controller.getRainDelaySeconds())
                .set("srddo", true)
                .set("rdetu", controller.getRainDelayEnd() != null ? StandInAnswers.format(controller.getRainDelayEnd()) : "")
                .set("srcs", true)
                .set("cs", controller.getStatus())
                .set("ssaw", true)
                .set("ssmz", true)
                .set("zts", controller.getZoneToShow())
                .set("iczw", controller.isWatering())
                .set("scs", controller.supportsSchedules())
                .set("sa", 0);

        XmlElement schedules = item.child("sl");

        for (IrrigationController.Schedule schedule : controller.getSchedules()) {
            schedules.child("isi")
                    .set("sid", schedule.getId())
                    .set("sn", schedule.getName())
                    .set("sc", true)
                    .set("iscw", schedule.isWatering());
        }

        XmlElement zones = item.child("zl");

        for (IrrigationController.Zone zone : controller.getZones()) {
            zones.child("izi")
                    .set("id", zone.getId())
                    .set("name", zone.getName())
                    .set("icw", zone.isWatering())
                    .set("ie", true)
                    .set("mwd", 4 * 3600)
                    .set("lwd", zone.getLastWateringSeconds())
                    .set("iwdfs", 600);
        }

        return item;
    }

    private IrrigationController controller(StandInAnswers.Call call, XmlElement answer) {
        IrrigationController controller = mState.getIrrigationController(call.number("ControllerId", -1));

        if (controller == null) {
            answer.set("s", false).set("em", "No such irrigation controller");
        }

        return controller;
    }

    ///////////////////////////////////////////////////////////////////////
    // ENERGY
    ///////////////////////////////////////////////////////////////////////

    /**
     * The meters as MeterListItemParser reads them (l/pm: id, pid, mn).
     */
    void powerMeterList(StandInAnswers.Call call, XmlElement answer) {
        XmlElement meters = answer.child("l");

        for (PowerMeter meter : mState.getPowerMeters()) {
            meters.child("pm").set("id", meter.getId()).set("pid", 0).set("mn", meter.getName());
        }
    }

    /**
     * GetEnergyUsageGraph, as BaseRawBytesMultipleImagesRequest reads it: the XML header (gegrwi
     * with the legend l/ld naming the meter of DeviceId in the bars' colour), then the graph as a
     * PNG for the light theme and one for the dark theme, each after its length (4 bytes,
     * little-endian). The graph draws the meter's use between start and end, one bar an hour up
     * to two days, else one a day.
     */
    void energyUsageGraphHeader(StandInAnswers.Call call, XmlElement answer) {
        PowerMeter meter = powerMeter(call);

        if (meter == null) {
            answer.set("s", false).set("em", "No such power meter");
            return;
        }

        Calendar[] range = graphRange(call);
        answer.child("l").child("ld")
                .set("id", meter.getId())
                .set("start", StandInAnswers.format(range[0].getTime()))
                .set("end", StandInAnswers.format(range[1].getTime()))
                .set("text", meter.getName())
                .set("c", String.format("%06X", GRAPH_COLOR));
    }

    byte[] energyUsageGraphImages(StandInAnswers.Call call) {
        PowerMeter meter = powerMeter(call);
        Calendar[] range = graphRange(call);
        boolean hourly = range[1].getTimeInMillis() - range[0].getTimeInMillis() <= 48 * 3600000L;
        List<Double> kwh = new ArrayList<>();

        for (Calendar step = (Calendar) range[0].clone(); step.before(range[1]); step.add(hourly ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_YEAR, 1)) {
            double total = 0;

            for (int hour = 0; hour < (hourly ? 1 : 24); hour++) {
                total += meter.getKwAt(hourly ? step.get(Calendar.HOUR_OF_DAY) : hour);
            }

            kwh.add(total);
        }

        int width = call.number("W", 0) > 0 ? call.number("W", 0) : 400;
        int height = call.number("H", 0) > 0 ? call.number("H", 0) : 240;
        byte[] image = graph(kwh, width, height, 0xFFFFFF, GRAPH_COLOR);
        byte[] darkImage = graph(kwh, width, height, 0x202020, GRAPH_COLOR);
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(8 + image.length + darkImage.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(image.length).put(image).putInt(darkImage.length).put(darkImage);
        return buffer.array();
    }

    private static final int GRAPH_COLOR = 0x1E88E5;

    private PowerMeter powerMeter(StandInAnswers.Call call) {
        for (PowerMeter meter : mState.getPowerMeters()) {
            if (meter.getId() == call.number("DeviceId", -1)) {
                return meter;
            }
        }

        return null;
    }

    /**
     * The graph's start and end (the last day when they are not sent).
     */
    private static Calendar[] graphRange(StandInAnswers.Call call) {
        Date start = call.date("start");
        Date end = call.date("end");
        Calendar from = SolarSystem.now();
        Calendar to = SolarSystem.now();

        if (end != null) {
            to.setTime(end);
        }

        from.setTime(start != null ? start : new Date(to.getTimeInMillis() - 24 * 3600000L));
        return new Calendar[]{from, to};
    }

    /**
     * A bar chart of the values as PNG bytes.
     */
    private static byte[] graph(List<Double> values, int width, int height, int background, int barColor) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(background));
        graphics.fillRect(0, 0, width, height);

        double max = 0;

        for (double value : values) {
            max = Math.max(max, value);
        }

        graphics.setColor(new java.awt.Color(barColor));

        for (int i = 0; i < values.size() && max > 0; i++) {
            int barHeight = (int) Math.round(values.get(i) / max * (height - 4));
            int left = i * width / values.size();
            int right = (i + 1) * width / values.size() - 1;
            graphics.fillRect(left, height - barHeight, Math.max(1, right - left), barHeight);
        }

        graphics.dispose();

        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not draw the energy graph", e);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // SOLAR
    ///////////////////////////////////////////////////////////////////////

    /**
     * GetSolarDataResponseParser: the weather of today (sw), the output now (csd) and the
     * summaries of today, yesterday, the past month and the past year, each with its data points
     * (sdpl/dp: xv date, yv the kWh of its hour, day or month).
     */
    void solarData(StandInAnswers.Call call, XmlElement answer) {
        SolarSystem solar = mState.getSolarSystem();
        Calendar now = SolarSystem.now();
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        answer.set("eu", "kWh").set("pu", "kW").set("vu", "gal");

        Calendar sunrise = (Calendar) midnight.clone();
        sunrise.set(Calendar.HOUR_OF_DAY, SolarSystem.SUNRISE_HOUR);
        Calendar sunset = (Calendar) midnight.clone();
        sunset.set(Calendar.HOUR_OF_DAY, SolarSystem.SUNSET_HOUR);
        answer.child("sw")
                .set("sr", StandInAnswers.format(sunrise.getTime()))
                .set("ss", StandInAnswers.format(sunset.getTime()))
                .set("fc", "Sunny")
                .set("ic", "sun.png");

        answer.child("csd").set("ckwo", round(solar.getKwAt(now))).set("ckwc", solar.getConsumptionKw()).set("srs", 0);

        // Today: the energy of every hour so far.
        XmlElement today = summary(answer.child("tss"), sunrise, sunset, solar.getKwhUntil(now), solar.getConsumptionKw() * (now.get(Calendar.HOUR_OF_DAY) + 1));
        XmlElement todayPoints = today.child("sdpl");
        for (Calendar hour = (Calendar) midnight.clone(); !hour.after(now); hour.add(Calendar.HOUR_OF_DAY, 1)) {
            Calendar end = (Calendar) hour.clone();
            end.add(Calendar.HOUR_OF_DAY, 1);
            todayPoints.child("dp").set("xv", StandInAnswers.format(hour.getTime())).set("yv", round(solar.getKwhBetween(hour, end.before(now) ? end : now)));
        }

        // Yesterday: the energy of every hour of the day.
        Calendar yesterday = (Calendar) midnight.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        XmlElement yesterdayPoints = summary(answer.child("yss"), shifted(sunrise, Calendar.DAY_OF_YEAR, -1),
                shifted(sunset, Calendar.DAY_OF_YEAR, -1), solar.getDailyKwh(), solar.getConsumptionKw() * 24).child("sdpl");
        for (int i = 0; i < 24; i++) {
            Calendar end = (Calendar) yesterday.clone();
            end.add(Calendar.HOUR_OF_DAY, 1);
            yesterdayPoints.child("dp").set("xv", StandInAnswers.format(yesterday.getTime())).set("yv", round(solar.getKwhBetween(yesterday, end)));
            yesterday = end;
        }

        // The past month and year: one point a day and one a month.
        Calendar day = (Calendar) midnight.clone();
        day.add(Calendar.DAY_OF_YEAR, -30);
        XmlElement monthPoints = summary(answer.child("pmss"), day, shifted(midnight, Calendar.DAY_OF_YEAR, -1), solar.getDailyKwh() * 30, solar.getConsumptionKw() * 24 * 30).child("sdpl");
        for (int i = 0; i < 30; i++) {
            monthPoints.child("dp").set("xv", StandInAnswers.format(day.getTime())).set("yv", round(solar.getDailyKwh()));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }

        Calendar month = (Calendar) midnight.clone();
        month.add(Calendar.MONTH, -12);
        XmlElement yearPoints = summary(answer.child("pyss"), month, shifted(midnight, Calendar.MONTH, -1), solar.getDailyKwh() * 365, solar.getConsumptionKw() * 24 * 365).child("sdpl");
        for (int i = 0; i < 12; i++) {
            yearPoints.child("dp").set("xv", StandInAnswers.format(month.getTime())).set("yv", round(solar.getDailyKwh() * 30));
            month.add(Calendar.MONTH, 1);
        }
    }

    /**
     * The dashboard's "tsd" (TodaySolarProductionDataParser): GetSolarData's output now and today's total.
     */
    void todaySolarData(XmlElement dashboard) {
        Calendar now = SolarSystem.now();
        dashboard.child("tsd").set("tp", round(mState.getSolarSystem().getKwhUntil(now)))
                .set("ckwo", round(mState.getSolarSystem().getKwAt(now))).set("eu", "kWh").set("pu", "kW");
    }

    /**
     * A summary's totals (SolarSessionSummaryParser), with what the production saved, and its graph's
     * labels: the dates of its start, middle and end (the day's sunrise, midday and sunset; the first,
     * middle and last point of the month and the year), which the app formats for the page.
     */
    private static XmlElement summary(XmlElement summary, Calendar start, Calendar end, double producedKwh, double consumedKwh) {
        return summary.set("pgll", StandInAnswers.format(start.getTime()))
                .set("pgml", StandInAnswers.format(new Date((start.getTimeInMillis() + end.getTimeInMillis()) / 2)))
                .set("pgrl", StandInAnswers.format(end.getTime()))
                .set("tp", round(producedKwh))
                .set("tc", round(consumedKwh))
                .set("ne", round(producedKwh - consumedKwh))
                .set("ts", round(producedKwh * 0.017))
                .set("gs", round(producedKwh * 0.08))
                .set("fs", round(producedKwh * 0.09))
                .set("ds", round(producedKwh * 0.13));
    }

    private static Calendar shifted(Calendar time, int field, int amount) {
        Calendar shifted = (Calendar) time.clone();
        shifted.add(field, amount);
        return shifted;
    }

    private static double round(double value) {
        return Math.round(value * 100d) / 100d;
    }

    ///////////////////////////////////////////////////////////////////////
    // DEVICE SETTINGS
    ///////////////////////////////////////////////////////////////////////

    /**
     * SettingsListType 1 (panel settings): one group ("1:127", the feature screen category) holding
     * the panel's toggles (tgsl/tgs), sliders (ssl/ss) and dropdowns (dsl/ds with their choices in
     * ddsrl/ddsr), as the device-settings parsers read them. Other list types have no settings here.
     */
    void deviceSettingsList(StandInAnswers.Call call, XmlElement answer) {
        addDeviceSettings(answer, call.number("SettingsListType", 0) == 1);
    }

    /**
     * DeviceSettingXML holds one bs element per changed setting (sid, did, csk the new value); the
     * answer carries the settings again.
     */
    void setDeviceSettings(StandInAnswers.Call call, XmlElement answer) {
        int changed = 0;

        for (XmlElement setting : elements(call.param("DeviceSettingXML"), "bs")) {
            for (DeviceSetting panelSetting : mState.getPanelSettings()) {
                if (panelSetting.getSettingId() == number(setting.get("sid"), -1) && panelSetting.getDeviceId() == number(setting.get("did"), -1)) {
                    panelSetting.setValue(unescape(orEmpty(setting.get("csk"))));
                    mState.addEvent(new Date(), 0, panelSetting.getTitle() + " changed", panelSetting.getDeviceId(), "Panel", 0);
                    changed++;
                }
            }
        }

        answer.set("cws", changed > 0);

        if (changed == 0) {
            answer.set("s", false).set("em", "No such setting");
        }

        addDeviceSettings(answer, true);
    }

    private void addDeviceSettings(XmlElement answer, boolean panel) {
        XmlElement groups = answer.child("msgl");
        XmlElement toggles = answer.child("tgsl");
        XmlElement sliders = answer.child("ssl");
        XmlElement dropdowns = answer.child("dsl");

        if (!panel) {
            return;
        }

        List<String> childIds = new ArrayList<>();

        for (DeviceSetting setting : mState.getPanelSettings()) {
            childIds.add(setting.getUniqueId());
            XmlElement item = (setting.getType() == DeviceSetting.Type.TOGGLE ? toggles.child("tgs")
                    : setting.getType() == DeviceSetting.Type.SLIDER ? sliders.child("ss") : dropdowns.child("ds"))
                    .set("sid", setting.getSettingId())
                    .set("uid", setting.getUniqueId())
                    .set("did", setting.getDeviceId())
                    .set("isa", false)
                    .set("srwp", 2)
                    .set("st", setting.getTitle())
                    .set("sn", setting.getTitle())
                    .set("sd", "")
                    .set("csk", setting.getValue())
                    .set("w", childIds.size());

            if (setting.getType() == DeviceSetting.Type.SLIDER) {
                item.set("min", setting.getMin()).set("max", setting.getMax()).set("step", setting.getStep())
                        .set("mints", setting.getMin()).set("maxts", setting.getMax()).set("csv", true);
            }

            if (setting.getType() == DeviceSetting.Type.DROPDOWN) {
                XmlElement rows = item.child("ddsrl");
                setting.getChoices().forEach((key, text) -> rows.child("ddsr").set("k", key).set("dit", text).set("dtswrs", text));
            }
        }

        groups.child("msg")
                .set("ugid", "1:127")
                .set("did", 127)
                .set("ucln", "")
                .set("usln", String.join(";", childIds))
                .set("ct", "Panel Settings")
                .set("cn", "Panel Settings")
                .set("cd", "")
                .set("w", 1);
    }

    ///////////////////////////////////////////////////////////////////////
    // SCENE EDITING
    ///////////////////////////////////////////////////////////////////////

    /**
     * ActionSetXml is ActionSet.serialize(): the actnset element (aid, aname, in, ic) with one
     * element per step (apdi partitions, aldi locks, agdi garage doors, agadi gates, awdi valves,
     * alidi lights, ashdi shades). An id of 0 or less makes a new scene.
     */
    void saveActionSet(StandInAnswers.Call call, XmlElement answer) {
        List<XmlElement> elements = elements(call.param("ActionSetXml"), null);
        XmlElement actionSet = null;

        for (XmlElement element : elements) {
            if (element.getName().equals("actnset")) {
                actionSet = element;
                break;
            }
        }

        if (actionSet == null) {
            answer.set("s", false).set("em", "No scene sent");
            return;
        }

        long id = number(actionSet.get("aid"), -1);
        Scene scene = new Scene(id > 0 ? id : mState.nextSceneId(), actionSet.get("aname") != null ? unescape(actionSet.get("aname")) : "")
                .setImage(orEmpty(actionSet.get("in")), orEmpty(actionSet.get("ic")));

        for (XmlElement step : elements) {
            int deviceId = number(step.get("devid"), -1);

            switch (step.getName()) {
                case "apdi":
                    Partition partition = mState.getPartition(number(step.get("p"), -1));

                    if (partition != null) {
                        scene.arm(partition, number(step.get("as"), Partition.DISARMED));
                    }
                    break;
                case "aldi":
                    addStep(scene, Device.Kind.LOCK, deviceId, step);
                    break;
                case "agdi":
                    addStep(scene, Device.Kind.GARAGE_DOOR, deviceId, step);
                    break;
                case "agadi":
                    addStep(scene, Device.Kind.GATE, deviceId, step);
                    break;
                case "awdi":
                    addStep(scene, Device.Kind.WATER_VALVE, deviceId, step);
                    break;
                case "alidi":
                    Device light = mState.getDevice(Device.Kind.LIGHT, deviceId);
                    int level = number(step.get("ll"), 0);

                    if (light != null) {
                        scene.set(light, level > 0 ? Device.OPEN : Device.CLOSED, level > 0 ? level : light.getLevel());
                    }
                    break;
                case "ashdi":
                    Device shade = mState.getDevice(Device.Kind.SHADE, deviceId);

                    if (shade != null) {
                        scene.set(shade, number(step.get("docs"), Device.CLOSED), number(step.get("sl"), shade.getLevel()));
                    }
                    break;
                default:
                    break;
            }
        }

        mState.saveScene(scene);
    }

    void deleteActionSet(StandInAnswers.Call call, XmlElement answer) {
        if (!mState.deleteScene(number(call.param("ActionSetId"), -1))) {
            answer.set("s", false).set("em", "No such scene");
        }
    }

    /**
     * ReorderActions lists every scene id in the new order.
     */
    void reorderActionSets(StandInAnswers.Call call, XmlElement answer) {
        List<Long> ids = new ArrayList<>();

        for (String id : call.param("ReorderActions").split(";")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // Empty or malformed entries are skipped.
            }
        }

        mState.reorderScenes(ids);
    }

    private void addStep(Scene scene, Device.Kind kind, int deviceId, XmlElement step) {
        Device device = mState.getDevice(kind, deviceId);

        if (device != null) {
            scene.set(device, number(step.get("docs"), Device.CLOSED));
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // HELPERS
    ///////////////////////////////////////////////////////////////////////

    /**
     * The elements of posted XML in document order, with their attributes (unescaped as read); only
     * those of the given name when it is not null.
     */
    static List<XmlElement> elements(String xml, String name) {
        List<XmlElement> elements = new ArrayList<>();
        Matcher element = ELEMENT.matcher(xml);

        while (element.find()) {
            if (name != null && !name.equals(element.group(1))) {
                continue;
            }

            XmlElement parsed = new XmlElement(element.group(1));
            Matcher attribute = ATTRIBUTE.matcher(element.group(2));

            while (attribute.find()) {
                parsed.set(attribute.group(1), attribute.group(2));
            }

            elements.add(parsed);
        }

        return elements;
    }

    private static String unescape(String value) {
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static int number(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
