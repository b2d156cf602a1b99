/*
 * Loads the home through DataProvider and checks how each appliance entry is turned into its model
 * class. One test walks every room of the installed home in order. The other two check that a
 * missing home.json, or one naming an unknown appliance type, yields a home with no rooms.
 */
package ir.pelleza.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ir.pelleza.app.UserFlow;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void eachApplianceGetsTheClassOfItsTypeKey() throws IOException {
        UserFlow.installHome();
        Home home = DataProvider.getInstance(mContext).getHome();
        List<Class<?>> expected = Arrays.asList(Switches.class, Inputs.class, Thermostat.class,
                Dimmer.class, Rgb.class, Television.class, CustomRemote.class, SwitchRemote.class,
                FanCoil.class, PowerPlant.class, Humidity.class);
        // i runs across rooms, so the expected list is the appliances of all rooms flattened in
        // room order.
        int i = 0;
        for (Room room : home.getRooms()) {
            for (int a = 0; a < room.getAppliances().size(); a++) {
                assertSame(expected.get(i++), room.getAppliance(a).getClass());
            }
        }
        // Checking the final count catches a home with fewer than the eleven expected appliances;
        // an extra one would already fail at expected.get.
        assertEquals(expected.size(), i);
        assertEquals("Lamp", ((Switches) home.getRoom(0).getAppliance(0)).getAllSwitches().get(0).getSwitchName());
    }

    @Test
    public void noHomeFileGivesAHomeWithNoRooms() {
        assertTrue(DataProvider.getInstance(mContext).getHome().getRooms().isEmpty());
    }

    @Test
    public void anUnknownTypeKeyGivesAHomeWithNoRooms() throws IOException {
        try (FileWriter writer = new FileWriter(new File(mContext.getFilesDir(), "home.json"))) {
            // A single unknown type key is enough for the whole home to come back empty, rather
            // than just that appliance being dropped.
            writer.write("{\"rooms\":[{\"name\":\"R\",\"appliances\":[{\"applianceType\":\"CLASS_OVEN_KEY\"}]}]}");
        }
        assertTrue(DataProvider.getInstance(mContext).getHome().getRooms().isEmpty());
    }
}
