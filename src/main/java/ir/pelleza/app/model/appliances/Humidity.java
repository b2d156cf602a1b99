package ir.pelleza.app.model.appliances;

/**
 * A humidity control. Its outputs are ThermostatInfo, like a thermostat's.
 */
public class Humidity extends Thermostat {
}
