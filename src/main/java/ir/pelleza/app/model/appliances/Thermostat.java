package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * A thermostat with one or more outputs.
 */
public class Thermostat extends Appliance {

    /**
     * Start values of a scenario or program command, in degrees.
     */
    public static final int START_SETT_TEMP = 25;
    public static final int START_DIFF_TEMP = 1;

    private List<ThermostatInfo> outputs;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<ThermostatInfo> getAllOutputs() {
        if (outputs == null) {
            outputs = new ArrayList<>();
        }
        return outputs;
    }

    /**
     * Puts every output back to the first mode, START_SETT_TEMP and START_DIFF_TEMP.
     */
    public void resetAllOutputValuesForScenario() {
        for (ThermostatInfo output : getAllOutputs()) {
            output.setOutputMode(ThermostatInfo.OutputMode.values()[0]);
            output.setSettTemp(START_SETT_TEMP);
            output.setDiffTemp(START_DIFF_TEMP);
        }
    }
}
