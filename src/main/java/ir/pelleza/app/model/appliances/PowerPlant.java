package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * A power plant (boiler/chiller) controller with one or more outputs.
 */
public class PowerPlant extends Appliance {

    private List<PowerPlantInfo> outputs;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<PowerPlantInfo> getAllOutputs() {
        if (outputs == null) {
            outputs = new ArrayList<>();
        }
        return outputs;
    }
}
