/*
 * Loads the home description from home.json in the app's files dir with Gson and shares one
 * DataProvider that holds it. The constructor reads the file at once, so a Home is fixed for the
 * life of its instance, and getHome returns that same object on every call. Appliances in the JSON
 * go through a custom deserializer that picks the concrete subclass from each entry's
 * "applianceType" string. A missing, empty, unreadable or malformed file, or one with an unknown
 * appliance type, gives an empty Home instead of an exception.
 */
package ir.pelleza.app.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import ir.pelleza.app.model.appliances.Appliance;
import ir.pelleza.app.model.appliances.CustomRemote;
import ir.pelleza.app.model.appliances.Dimmer;
import ir.pelleza.app.model.appliances.FanCoil;
import ir.pelleza.app.model.appliances.Humidity;
import ir.pelleza.app.model.appliances.Inputs;
import ir.pelleza.app.model.appliances.PowerPlant;
import ir.pelleza.app.model.appliances.Rgb;
import ir.pelleza.app.model.appliances.SwitchRemote;
import ir.pelleza.app.model.appliances.Switches;
import ir.pelleza.app.model.appliances.Television;
import ir.pelleza.app.model.appliances.Thermostat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the home of the application, loaded once from home.json in the app's files dir. A
 * missing, unreadable or malformed file gives a home with no rooms.
 */
public class DataProvider {

    private static final String HOME_FILE_NAME = "home.json";

    /**
     * The appliance class for each "applianceType" key of the JSON.
     */
    private static final Map<String, Class<? extends Appliance>> APPLIANCE_CLASSES = new HashMap<>();

    static {
        // Keys must match the JSON's "applianceType" strings exactly; a value with no entry here
        // makes the whole load fall back to an empty home.
        APPLIANCE_CLASSES.put("CLASS_SWITCHES_KEY", Switches.class);
        APPLIANCE_CLASSES.put("CLASS_INPUTS_APPLIANCE_KEY", Inputs.class);
        APPLIANCE_CLASSES.put("CLASS_THERMOSTAT_KEY", Thermostat.class);
        APPLIANCE_CLASSES.put("CLASS_DIMMER_KEY", Dimmer.class);
        APPLIANCE_CLASSES.put("CLASS_RGB_KEY", Rgb.class);
        APPLIANCE_CLASSES.put("CLASS_TELEVISION_KEY", Television.class);
        APPLIANCE_CLASSES.put("CLASS_CUSTOM_REMOTE_KEY", CustomRemote.class);
        APPLIANCE_CLASSES.put("CLASS_SWITCH_REMOTE_KEY", SwitchRemote.class);
        APPLIANCE_CLASSES.put("CLASS_FAN_COIL_KEY", FanCoil.class);
        APPLIANCE_CLASSES.put("CLASS_POWER_PLANT_KEY", PowerPlant.class);
        APPLIANCE_CLASSES.put("CLASS_HUMIDITY_KEY", Humidity.class);
    }

    /**
     * Read and written only inside the synchronized getInstance.
     */
    private static DataProvider sInstance;

    private final Context mAppContext;
    private final Home mHome;

    private DataProvider(Context appContext) {
        mAppContext = appContext;
        mHome = loadHome(new File(appContext.getFilesDir(), HOME_FILE_NAME));
    }

    /**
     * Returns the one instance of the application, made again only for another application
     * context.
     */
    public static synchronized DataProvider getInstance(Context context) {
        // Falls back to the given context when there is no application context, so the comparison
        // below uses whichever context was kept.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // A different context builds a new instance and reads the file again; the same context
        // reuses the old one, so changes to home.json after the first load are not seen.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new DataProvider(appContext);
        }
        return sInstance;
    }

    public Home getHome() {
        return mHome;
    }

    private static Home loadHome(File file) {
        // A missing file gives an empty home before any Gson setup.
        if (!file.exists()) {
            return new Home();
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Appliance.class, new ApplianceDeserializer())
                .create();
        // Try-with-resources closes the stream on every path, and the explicit UTF-8 keeps
        // non-ASCII room and appliance names from depending on the platform's default charset.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Home home = gson.fromJson(reader, Home.class);
            // An empty file parses to null.
            return home != null ? home : new Home();
        } catch (IOException | JsonParseException e) {
            // Gson reports syntax and read errors as JsonParseException subclasses, so both these
            // and the deserializer's own rejections end here.
            return new Home();
        }
    }

    /**
     * Picks the appliance's class by its "applianceType" key and lets Gson fill it.
     */
    private static class ApplianceDeserializer implements JsonDeserializer<Appliance> {

        @Override
        public Appliance deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (!json.isJsonObject()) {
                throw new JsonParseException("Appliance is not a JSON object: " + json);
            }
            JsonElement typeKey = json.getAsJsonObject().get("applianceType");
            Class<? extends Appliance> applianceClass = null;
            // A missing key or a non-primitive value leaves the class null and is rejected below.
            // For example {"applianceType":"CLASS_DIMMER_KEY","name":"Hall"} maps to Dimmer.class,
            // and Gson then fills Dimmer's fields along with the inherited name and applianceType.
            if (typeKey != null && typeKey.isJsonPrimitive()) {
                applianceClass = APPLIANCE_CLASSES.get(typeKey.getAsString());
            }
            if (applianceClass == null) {
                throw new JsonParseException("Unknown applianceType: " + typeKey);
            }
            // A concrete class is not handled by this deserializer, so this does not recurse.
            return context.deserialize(json, applianceClass);
        }
    }
}
