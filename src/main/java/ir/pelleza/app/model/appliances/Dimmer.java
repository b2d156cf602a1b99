package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * A dimmer with one or more outputs.
 */
public class Dimmer extends Appliance {

    private List<DimmerInfo> outputs;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<DimmerInfo> getAllOutputs() {
        if (outputs == null) {
            outputs = new ArrayList<>();
        }
        return outputs;
    }

    /**
     * Sets every output's level to 0.
     */
    public void resetAllOutputValues() {
        for (DimmerInfo output : getAllOutputs()) {
            output.setOutputValue(0);
        }
    }
}
