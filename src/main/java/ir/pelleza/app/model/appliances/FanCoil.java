package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * A fan coil controller with one or more outputs.
 */
public class FanCoil extends Appliance {

    private List<FanCoilInfo> outputs;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<FanCoilInfo> getAllOutputs() {
        if (outputs == null) {
            outputs = new ArrayList<>();
        }
        return outputs;
    }
}
