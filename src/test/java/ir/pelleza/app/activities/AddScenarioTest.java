/*
 * Drives AddScenarioActivity as a user would, both for a new scenario and for one opened for
 * editing through its extras. Commands are added or replaced with UserFlow.choose. The result's
 * command list is read back with Gson using the activity's own list type. The tests check titles,
 * dispatcher keys, delays, the run count and the position extra, which is returned only when
 * editing.
 */
package ir.pelleza.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.Gson;

import ir.pelleza.app.R;
import ir.pelleza.app.UserFlow;
import ir.pelleza.app.model.scenario.ScenarioItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddScenarioTest {

    /**
     * Gson's form of a ScenarioCommandSwitch that turns the SW1 switch Lamp on; its serial can be
     * replaced to point at a device that is not in home.json.
     */
    private static final String LAMP_ON = "{\"switchInfo\":{\"switchName\":\"Lamp\",\"switchNo\":1,"
            + "\"deviceSerial\":\"SW1\",\"switchStatus\":\"ON\"},\"switchStatus\":true}";

    @Before
    public void setUp() throws Exception {
        UserFlow.installHome();
    }

    /**
     * Opens the screen in edit mode as position 4, titled Morning, with five runs and the given
     * commands.
     */
    private static AddScenarioActivity edit(ScenarioItem... items) {
        Intent intent = new Intent()
                .putExtra(AddScenarioActivity.EXTRA_SCENARIO_POSITION, 4)
                .putExtra(AddScenarioActivity.EXTRA_SCENARIO_TITLE, "Morning")
                .putExtra(AddScenarioActivity.EXTRA_SCENARIO_IMAGE, "app_scenario")
                .putExtra(AddScenarioActivity.EXTRA_SCENARIO_COMMANDS, new Gson().toJson(Arrays.asList(items)))
                .putExtra(AddScenarioActivity.EXTRA_SCENARIO_NUM_EXEC, 5);
        return UserFlow.open(AddScenarioActivity.class, intent);
    }

    private static List<ScenarioItem> savedCommands(Activity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String json = shadowOf(screen).getResultIntent().getStringExtra(AddScenarioActivity.EXTRA_SCENARIO_COMMANDS);
        return new Gson().fromJson(json, AddScenarioActivity.SCENARIO_ITEM_LIST_TYPE);
    }

    private static void typeDelay(Activity screen, int position, String delay) {
        ((EditText) UserFlow.row(screen, R.id.recycler_view_scenario_commands, position)
                .findViewById(R.id.edit_command_delay)).setText(delay);
    }

    @Test
    public void addedCommandsAreSavedWithTheirDelays() throws Exception {
        AddScenarioActivity screen = UserFlow.open(AddScenarioActivity.class, new Intent());
        UserFlow.choose(screen, 0, s -> UserFlow.click(s, R.id.recycler_view_switch_scenario, 0, 0));
        UserFlow.choose(screen, 2, s -> UserFlow.click(s, R.id.recycler_view_switch_scenario, 0, 0));
        UserFlow.choose(screen, 6, s -> UserFlow.click(s, R.id.recycler_view_switches, 0, 0));
        // Only row 1 gets a typed delay of 0; the untyped third row is expected to keep 500.
        typeDelay(screen, 1, "0");
        ((EditText) screen.findViewById(R.id.scenario_title)).setText("Evening");
        ((NumberPicker) screen.findViewById(R.id.number_execute)).setValue(3);
        UserFlow.pressOk(screen);

        List<ScenarioItem> commands = savedCommands(screen);
        assertEquals(3, commands.size());
        assertEquals("Lamp --> true", commands.get(0).getTitle());
        assertEquals("CLASS_THERMOSTAT_KEY", commands.get(1).getDispatcher());
        assertEquals(0, commands.get(1).getDelay());
        assertEquals("Fan on", commands.get(2).getTitle());
        assertEquals(500, commands.get(2).getDelay());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Evening", result.getStringExtra(AddScenarioActivity.EXTRA_SCENARIO_TITLE));
        assertEquals("app_scenario", result.getStringExtra(AddScenarioActivity.EXTRA_SCENARIO_IMAGE));
        assertEquals(3, result.getIntExtra(AddScenarioActivity.EXTRA_SCENARIO_NUM_EXEC, 0));
        // A new scenario returns no position extra, while the image still comes back as
        // app_scenario.
        assertFalse(result.hasExtra(AddScenarioActivity.EXTRA_SCENARIO_POSITION));
    }

    @Test
    public void editShowsTheScenarioAndATappedCommandIsReplaced() throws Exception {
        AddScenarioActivity screen = edit(new ScenarioItem("Lamp --> true", "CLASS_SWITCHES_KEY", LAMP_ON, 500),
                new ScenarioItem("Lamp --> true", "CLASS_SWITCHES_KEY", LAMP_ON, 700));
        assertEquals(screen.getString(R.string.activity_edit_scenario), screen.getSupportActionBar().getTitle());
        assertEquals("Morning", ((EditText) screen.findViewById(R.id.scenario_title)).getText().toString());
        assertEquals(5, ((NumberPicker) screen.findViewById(R.id.number_execute)).getValue());

        // Tapping row 0's title and picking item 6 replaces that row with "Fan on", and row 1
        // keeps its delay of 700.
        UserFlow.choose(screen, UserFlow.row(screen, R.id.recycler_view_scenario_commands, 0)
                .findViewById(R.id.text_command_title), 6, s -> UserFlow.click(s, R.id.recycler_view_switches, 0, 0));
        UserFlow.pressOk(screen);

        List<ScenarioItem> commands = savedCommands(screen);
        assertEquals("Fan on", commands.get(0).getTitle());
        assertEquals(700, commands.get(1).getDelay());
        assertEquals(4, shadowOf(screen).getResultIntent().getIntExtra(AddScenarioActivity.EXTRA_SCENARIO_POSITION, -1));
    }

    @Test
    public void aRunCountTypedIntoItsPickerIsSaved() {
        AddScenarioActivity screen = edit(new ScenarioItem("Lamp --> true", "CLASS_SWITCHES_KEY", LAMP_ON, 500));
        // The run count is typed, not set, and must still be saved.
        UserFlow.type(screen.findViewById(R.id.number_execute), "8");
        UserFlow.pressOk(screen);
        assertEquals(8, shadowOf(screen).getResultIntent().getIntExtra(AddScenarioActivity.EXTRA_SCENARIO_NUM_EXEC, 0));
    }

    @Test
    public void aBlankTitleAnEmptyListAndAZeroDelayOnAnUnknownDeviceAreRefused() {
        // The blank title is checked before the empty list, and neither refusal finishes the
        // screen.
        AddScenarioActivity screen = UserFlow.open(AddScenarioActivity.class, new Intent());
        UserFlow.pressOk(screen);
        assertEquals("لطفا نام سناریو را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.scenario_title)).setText("Evening");
        UserFlow.pressOk(screen);
        assertEquals("لطفا دستورات سناریو را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A zero delay is refused for a command whose device, GONE, is not in home.json, though
        // the first test saves 0 for a known thermostat; typing 100 lets the scenario save.
        AddScenarioActivity gone = edit(new ScenarioItem("Lamp --> true", "CLASS_SWITCHES_KEY",
                LAMP_ON.replace("SW1", "GONE"), 0));
        UserFlow.pressOk(gone);
        assertEquals("در این سناریو تاخیر صفر ثانیه، پشتیبانی نمی شود.", ShadowToast.getTextOfLatestToast());
        assertFalse(gone.isFinishing());
        typeDelay(gone, 0, "100");
        UserFlow.pressOk(gone);
        assertEquals(1, savedCommands(gone).size());
    }
}
