/*
 * Feeds scenario items to ScenarioFragment.checkNewScenarioProtocolForZeroDelay with the provider
 * of the installed home, and checks how it groups them by device. Items become groups keyed by
 * device serial, or the result is null when an item cannot be matched.
 */
package ir.pelleza.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ir.pelleza.app.UserFlow;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.scenario.ScenarioItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScenarioFragmentTest {

    private DataProvider mProvider;

    @Before
    public void setUp() throws Exception {
        UserFlow.installHome();
        mProvider = DataProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ScenarioItem item(String dispatcher, String command) {
        // Every item shares the title t and a delay of 0; only the dispatcher key and the command
        // JSON vary.
        return new ScenarioItem("t", dispatcher, command, 0);
    }

    @Test
    public void itemsAreGroupedByTheSerialOfTheirDevice() {
        // Switch commands hold the serial under switchInfo, while the other types hold it at the
        // top level of the JSON.
        ScenarioItem lamp = item("CLASS_SWITCHES_KEY", "{\"switchInfo\":{\"deviceSerial\":\"SW1\"}}");
        ScenarioItem floor = item("CLASS_THERMOSTAT_KEY", "{\"deviceSerial\":\"TH1\"}");
        ScenarioItem pair = item("CLASS_SWITCH_REMOTE_KEY", "{\"deviceSerial\":\"SR1\"}");
        ScenarioItem fan = item("CLASS_SWITCHES_KEY", "{\"switchInfo\":{\"deviceSerial\":\"SW1\"}}");
        Map<String, ? extends List<ScenarioItem>> groups = ScenarioFragment.checkNewScenarioProtocolForZeroDelay(
                new ScenarioItem[]{lamp, floor, pair, fan}, mProvider);
        // Keys follow first appearance, so the map keeps insertion order, and fan joins lamp's SW1
        // group after it.
        assertEquals(Arrays.asList("SW1", "TH1", "SR1"), Arrays.asList(groups.keySet().toArray()));
        assertEquals(Arrays.asList(lamp, fan), groups.get("SW1"));
    }

    @Test
    public void aDeviceNotInTheHomeOrAnUnknownDispatcherGivesNull() {
        assertNull(ScenarioFragment.checkNewScenarioProtocolForZeroDelay(
                new ScenarioItem[]{item("CLASS_DIMMER_KEY", "{\"deviceSerial\":\"XX\"}")}, mProvider));
        // The first case fails on serial XX, this second one on the dispatcher key.
        assertNull(ScenarioFragment.checkNewScenarioProtocolForZeroDelay(
                new ScenarioItem[]{item("CLASS_OVEN_KEY", "{\"deviceSerial\":\"DM1\"}")}, mProvider));
    }
}
