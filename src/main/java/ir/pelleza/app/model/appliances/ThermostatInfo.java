/*
 * Holds one output of a thermostat or humidity appliance. Name, number and device serial have only
 * getters. Mode, set temperature, difference and status have setters, which Thermostat uses to
 * reset each output for a scenario.
 */
package ir.pelleza.app.model.appliances;

/**
 * One output of a Thermostat or Humidity appliance.
 */
public class ThermostatInfo {

    /**
     * Program commands send the mode as its ordinal, so the order of these constants matters.
     */
    public enum OutputMode {OFF, HEATING, COOLING}

    /**
     * OutputStatus is the output's reported state and is kept apart from OutputMode, the mode that
     * is asked for.
     */
    public enum OutputStatus {ON, OFF, UNKNOWN}

    private String outputName;
    private int outputNo;
    private String deviceSerial;
    private OutputMode outputMode;
    /**
     * Both temperatures are whole degrees held as ints, unlike PowerPlantInfo's float difference;
     * a scenario reset puts them to 25 and 1.
     */
    private int settTemp;
    private int diffTemp;
    private OutputStatus outputStatus;

    public String getOutputName() {
        return outputName;
    }

    public int getOutputNo() {
        return outputNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public OutputMode getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(OutputMode outputMode) {
        this.outputMode = outputMode;
    }

    public int getSettTemp() {
        return settTemp;
    }

    public void setSettTemp(int settTemp) {
        this.settTemp = settTemp;
    }

    public int getDiffTemp() {
        return diffTemp;
    }

    public void setDiffTemp(int diffTemp) {
        this.diffTemp = diffTemp;
    }

    public OutputStatus getOutputStatus() {
        return outputStatus;
    }

    public void setOutputStatus(OutputStatus outputStatus) {
        this.outputStatus = outputStatus;
    }
}
