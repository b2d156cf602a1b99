package ir.pelleza.app.model.appliances;

/**
 * The inputs of a device, handled like switches. Screens tell it from Switches by its class.
 */
public class Inputs extends Switches {
}
