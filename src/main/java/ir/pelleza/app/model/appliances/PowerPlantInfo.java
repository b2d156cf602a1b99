package ir.pelleza.app.model.appliances;

/**
 * One output of a PowerPlant: its mode and a temperature difference in degrees.
 */
public class PowerPlantInfo {

    /**
     * Program commands send getValue(), not the ordinal.
     */
    public enum Mode {
        OFF(0), SUMMER(1), WINTER(2);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String outputName;
    private int outputNo;
    private String deviceSerial;
    private Mode mode;
    private float diffTemp;

    public String getOutputName() {
        return outputName;
    }

    public int getOutputNo() {
        return outputNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getDiffTemp() {
        return diffTemp;
    }

    public void setDiffTemp(float diffTemp) {
        this.diffTemp = diffTemp;
    }
}
