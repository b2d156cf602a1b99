package ir.pelleza.app.model.appliances;

import java.util.ArrayList;
import java.util.List;

/**
 * An IR remote whose buttons the user defines and teaches.
 */
public class CustomRemote extends Appliance {

    private List<IrButton> buttons;

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<IrButton> getAllButtons() {
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        return buttons;
    }
}
