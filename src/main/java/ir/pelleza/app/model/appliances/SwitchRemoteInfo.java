package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * One switch of a SwitchRemote, holding its IR pairs.
 */
public class SwitchRemoteInfo {

    private String name;
    private List<IrPair> irPairs;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<IrPair> getIrPairs() {
        if (irPairs == null) {
            irPairs = new ArrayList<>();
        }
        return irPairs;
    }
}
