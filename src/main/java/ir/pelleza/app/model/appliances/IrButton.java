package ir.pelleza.app.model.appliances;

/**
 * One button of an IR remote. Its value is the learnt IR code, or null while it is not learnt.
 */
public class IrButton {

    private String buttonId;
    private String buttonName;
    private String deviceSerial;
    private byte[] buttonValue;

    public IrButton(String buttonId, String buttonName, String deviceSerial) {
        this.buttonId = buttonId;
        this.buttonName = buttonName;
        this.deviceSerial = deviceSerial;
    }

    public String getButtonId() {
        return buttonId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public byte[] getButtonValue() {
        return buttonValue;
    }

    public void setButtonValue(byte[] buttonValue) {
        this.buttonValue = buttonValue;
    }
}
