package ir.pelleza.app.model.appliances;

/**
 * One output of a FanCoil: a fan mode (one of the MODE_ constants) and a set point in degrees,
 * in half-degree steps.
 */
public class FanCoilInfo {

    public static final byte MODE_OFF = 0;
    public static final byte MODE_LOW = 1;
    public static final byte MODE_MEDIUM = 2;
    public static final byte MODE_HIGH = 3;
    public static final byte MODE_AUTO = 4;

    private String outputName;
    private int outputNo;
    private String deviceSerial;
    private byte mode;
    private float settTemp;

    public String getOutputName() {
        return outputName;
    }

    public int getOutputNo() {
        return outputNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public float getSettTemp() {
        return settTemp;
    }

    public void setSettTemp(float settTemp) {
        this.settTemp = settTemp;
    }
}
