package ir.pelleza.app.model.appliances;

/**
 * An RGB controller with two outputs, numbered 1 and 2.
 */
public class Rgb extends Appliance {

    private String deviceSerial;
    private String outputName1;
    private String outputName2;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * @param outputNo 1 or 2
     * @throws IllegalArgumentException for any other number
     */
    public String getOutputName(int outputNo) {
        if (outputNo == 1) {
            return outputName1;
        } else if (outputNo == 2) {
            return outputName2;
        }
        throw new IllegalArgumentException("RGB output number must be 1 or 2: " + outputNo);
    }
}
