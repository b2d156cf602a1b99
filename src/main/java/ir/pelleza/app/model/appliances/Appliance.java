package ir.pelleza.app.model.appliances;

/**
 * Base of every appliance of a room. The type key ("CLASS_SWITCHES_KEY", "CLASS_DIMMER_KEY", ...)
 * is read from the JSON and decides which subclass the data provider creates.
 */
public abstract class Appliance {

    private String applianceType;
    private String name;

    public String getApplianceType() {
        return applianceType;
    }

    public String getName() {
        return name;
    }
}
