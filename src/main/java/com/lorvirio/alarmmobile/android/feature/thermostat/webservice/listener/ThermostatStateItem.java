/*
 * Holds a partial desired thermostat state as two integer-keyed maps plus an opt-out flag. Double
 * set-point values use keys 2 and 3, and integer mode values use keys 1, 4 and 5. Setters return
 * this so calls chain, as in new ThermostatStateItem().setFanMode(x).setAcSetBack(y). A value that
 * was never set makes its getter return null, which is why the getters return boxed types.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener;

import java.util.HashMap;
import java.util.Map;

public class ThermostatStateItem {


    /**
     * Each setter and getter pair shares one fixed key, so setting a value twice keeps only the
     * last one.
     */
    private Map<Integer, Double> mmSetPointValuesMap = new HashMap<>();
    private Map<Integer, Integer> mmModeValuesMap = new HashMap<>();
    /**
     * Defaults to false. Its setter returns void, so unlike the others it cannot be chained.
     */
    private boolean mmIsOptOutCommand;

    public Double getAcSetBack() {
        return mmSetPointValuesMap.get(3);
    }

    public Double getHeaterSetBack() {
        return mmSetPointValuesMap.get(2);
    }

    public Integer getProgrammingMode() {
        return mmModeValuesMap.get(5);
    }

    public Integer getTemperatureMode() {
        return mmModeValuesMap.get(1);
    }

    public Integer getFanMode() {
        return mmModeValuesMap.get(4);
    }

    public boolean isOptOutCommand(){
        return mmIsOptOutCommand;
    }

    public ThermostatStateItem setAcSetBack(double value) {
        mmSetPointValuesMap.put(3, value);
        return this;
    }

    public ThermostatStateItem setHeaterSetBack(double value) {
        mmSetPointValuesMap.put(2, value);
        return this;
    }

    public ThermostatStateItem setProgrammingMode(int value) {
        mmModeValuesMap.put(5, value);
        return this;
    }

    public ThermostatStateItem setTemperatureMode(int value) {
        mmModeValuesMap.put(1, value);
        return this;
    }

    public ThermostatStateItem setFanMode(int value) {
        mmModeValuesMap.put(4, value);
        return this;
    }

    public void setIsOptOutCommand(boolean isOptOutCommand){
        mmIsOptOutCommand = isOptOutCommand;
    }
}
