/*
 * Gson-filled data for one dimmer output: its number, name, device serial, current level and
 * on/off status; only the level and the status can be changed after loading.
 */
package ir.pelleza.app.model.appliances;

/**
 * One output of a Dimmer; its value is a level from 0 to 100.
 */
public class DimmerInfo {

    public enum OutputStatus {ON, OFF, UNKNOWN}

    private String outputName;
    private int outputNo;
    /**
     * Dimmer.resetAllOutputValues sets this to 0.
     */
    private int outputValue;
    private String deviceSerial;
    /**
     * Null, not UNKNOWN, when the JSON has no status.
     */
    private OutputStatus outputStatus;

    public String getOutputName() {
        return outputName;
    }

    public int getOutputNo() {
        return outputNo;
    }

    public int getOutputValue() {
        return outputValue;
    }

    public void setOutputValue(int outputValue) {
        this.outputValue = outputValue;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public OutputStatus getOutputStatus() {
        return outputStatus;
    }

    public void setOutputStatus(OutputStatus outputStatus) {
        this.outputStatus = outputStatus;
    }
}
