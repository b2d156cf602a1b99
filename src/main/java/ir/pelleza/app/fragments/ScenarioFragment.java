package ir.pelleza.app.fragments;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import ir.pelleza.app.activities.SelectRgbActivity;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.data.Room;
import ir.pelleza.app.model.appliances.Appliance;
import ir.pelleza.app.model.appliances.CustomRemote;
import ir.pelleza.app.model.appliances.Dimmer;
import ir.pelleza.app.model.appliances.DimmerInfo;
import ir.pelleza.app.model.appliances.FanCoil;
import ir.pelleza.app.model.appliances.FanCoilInfo;
import ir.pelleza.app.model.appliances.IrButton;
import ir.pelleza.app.model.appliances.IrPair;
import ir.pelleza.app.model.appliances.PowerPlant;
import ir.pelleza.app.model.appliances.PowerPlantInfo;
import ir.pelleza.app.model.appliances.Rgb;
import ir.pelleza.app.model.appliances.SwitchInfo;
import ir.pelleza.app.model.appliances.SwitchRemote;
import ir.pelleza.app.model.appliances.SwitchRemoteInfo;
import ir.pelleza.app.model.appliances.Switches;
import ir.pelleza.app.model.appliances.Thermostat;
import ir.pelleza.app.model.appliances.ThermostatInfo;
import ir.pelleza.app.model.scenario.ScenarioCommandSwitch;
import ir.pelleza.app.model.scenario.ScenarioItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The app's scenario list screen is not part of this code; this class holds only its check of a
 * new scenario for the zero-delay protocol, which AddScenarioActivity calls.
 */
public final class ScenarioFragment {

    private ScenarioFragment() {
    }

    /**
     * Groups the items by the serial of the device each command targets, in item order.
     *
     * @return serial -> that device's items, or null when an item's serial cannot be read from its
     * command or is not a device of the provider's home (then a zero delay is not supported)
     */
    public static Map<String, ArrayList<ScenarioItem>> checkNewScenarioProtocolForZeroDelay(
            ScenarioItem[] items, DataProvider dataProvider) {
        Set<String> homeSerials = collectDeviceSerials(dataProvider);
        Map<String, ArrayList<ScenarioItem>> outputsMap = new LinkedHashMap<>();
        Gson gson = new Gson();

        for (ScenarioItem item : items) {
            String serial;
            try {
                serial = deviceSerialOf(item, gson);
            } catch (JsonParseException e) {
                return null;
            }
            if (serial == null || !homeSerials.contains(serial)) return null;

            ArrayList<ScenarioItem> list = outputsMap.get(serial);
            if (list == null) {
                list = new ArrayList<>();
                outputsMap.put(serial, list);
            }
            list.add(item);
        }
        return outputsMap;
    }

    /**
     * Reads the device serial from the item's command JSON, in the shape its dispatcher key names
     * (the shapes AddScenarioActivity parses). Null for an unknown dispatcher or a missing part.
     */
    private static String deviceSerialOf(ScenarioItem item, Gson gson) {
        String command = item.getCommand();
        String dispatcher = item.getDispatcher();
        if (dispatcher == null) return null;

        switch (dispatcher) {
            case "CLASS_SWITCHES_KEY": {
                ScenarioCommandSwitch c = gson.fromJson(command, ScenarioCommandSwitch.class);
                return c != null && c.getSwitchInfo() != null ? c.getSwitchInfo().getDeviceSerial() : null;
            }
            case "CLASS_THERMOSTAT_KEY":
            case "CLASS_HUMIDITY_KEY": {
                ThermostatInfo c = gson.fromJson(command, ThermostatInfo.class);
                return c != null ? c.getDeviceSerial() : null;
            }
            case "CLASS_DIMMER_KEY": {
                DimmerInfo c = gson.fromJson(command, DimmerInfo.class);
                return c != null ? c.getDeviceSerial() : null;
            }
            case "CLASS_RGB_KEY": {
                SelectRgbActivity.RgbOutputBean c = gson.fromJson(command, SelectRgbActivity.RgbOutputBean.class);
                return c != null ? c.getDeviceSerial() : null;
            }
            case "CLASS_TELEVISION_KEY":
            case "CLASS_CUSTOM_REMOTE_KEY":
            case "CLASS_SWITCH_REMOTE_KEY": {
                IrButton c = gson.fromJson(command, IrButton.class);
                return c != null ? c.getDeviceSerial() : null;
            }
            case "CLASS_FAN_COIL_KEY": {
                FanCoilInfo c = gson.fromJson(command, FanCoilInfo.class);
                return c != null ? c.getDeviceSerial() : null;
            }
            case "CLASS_POWER_PLANT_KEY": {
                PowerPlantInfo c = gson.fromJson(command, PowerPlantInfo.class);
                return c != null ? c.getDeviceSerial() : null;
            }
            default:
                return null;
        }
    }

    /**
     * The device serials of every output, button and pair of every appliance of the home.
     */
    private static Set<String> collectDeviceSerials(DataProvider dataProvider) {
        Set<String> serials = new HashSet<>();
        for (Room room : dataProvider.getHome().getRooms()) {
            for (Appliance appliance : room.getAppliances()) {
                // Inputs, Humidity and Television are subclasses, so they are covered here too.
                if (appliance instanceof Switches) {
                    for (SwitchInfo info : ((Switches) appliance).getAllSwitches()) serials.add(info.getDeviceSerial());
                } else if (appliance instanceof Thermostat) {
                    for (ThermostatInfo info : ((Thermostat) appliance).getAllOutputs()) serials.add(info.getDeviceSerial());
                } else if (appliance instanceof Dimmer) {
                    for (DimmerInfo info : ((Dimmer) appliance).getAllOutputs()) serials.add(info.getDeviceSerial());
                } else if (appliance instanceof FanCoil) {
                    for (FanCoilInfo info : ((FanCoil) appliance).getAllOutputs()) serials.add(info.getDeviceSerial());
                } else if (appliance instanceof PowerPlant) {
                    for (PowerPlantInfo info : ((PowerPlant) appliance).getAllOutputs()) serials.add(info.getDeviceSerial());
                } else if (appliance instanceof Rgb) {
                    serials.add(((Rgb) appliance).getDeviceSerial());
                } else if (appliance instanceof CustomRemote) {
                    for (IrButton button : ((CustomRemote) appliance).getAllButtons()) serials.add(button.getDeviceSerial());
                } else if (appliance instanceof SwitchRemote) {
                    for (SwitchRemoteInfo info : ((SwitchRemote) appliance).getAllSwitches()) {
                        for (IrPair pair : info.getIrPairs()) serials.add(pair.getDeviceSerial());
                    }
                }
            }
        }
        return serials;
    }
}
