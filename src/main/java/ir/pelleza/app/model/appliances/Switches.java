package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * A relay board: a list of on/off switches.
 */
public class Switches extends Appliance {

    private List<SwitchInfo> switches;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<SwitchInfo> getAllSwitches() {
        if (switches == null) {
            switches = new ArrayList<>();
        }
        return switches;
    }
}
