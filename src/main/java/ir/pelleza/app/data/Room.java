package ir.pelleza.app.data;

import ir.pelleza.app.model.appliances.Appliance;

import java.util.ArrayList;
import java.util.List;

/**
 * A room of the home and its appliances.
 */
public class Room {

    private String name;
    private List<Appliance> appliances;

    public String getName() {
        return name;
    }

    public Appliance getAppliance(int index) {
        return getAppliances().get(index);
    }

    /**
     * Never null: a missing list in the JSON gives an empty one.
     */
    public List<Appliance> getAppliances() {
        if (appliances == null) {
            appliances = new ArrayList<>();
        }
        return appliances;
    }
}
