/*
 * Holds one switch's name, number, device serial and status; only the status has a setter, so it
 * is the one field that can change once the object exists.
 */
package ir.pelleza.app.model.appliances;

/**
 * One switch of a Switches or Inputs appliance.
 */
public class SwitchInfo {

    /**
     * UNKNOWN lets the status be neither on nor off.
     */
    public enum SwitchStatus {ON, OFF, UNKNOWN}

    private String switchName;
    private int switchNo;
    private String deviceSerial;
    private SwitchStatus switchStatus;

    public String getSwitchName() {
        return switchName;
    }

    public int getSwitchNo() {
        return switchNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public SwitchStatus getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(SwitchStatus switchStatus) {
        this.switchStatus = switchStatus;
    }
}
