package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * An IR remote made of switches, each with off/on code pairs.
 */
public class SwitchRemote extends Appliance {

    private List<SwitchRemoteInfo> switches;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<SwitchRemoteInfo> getAllSwitches() {
        if (switches == null) {
            switches = new ArrayList<>();
        }
        return switches;
    }
}
