/*
 * Opens each select screen with the room and appliance index extras that AddProgramActivity
 * passes, against the home written by UserFlow.installHome before every test. Tests press OK with
 * nothing chosen, tap rows whose buttons carry no code, and choose a switch. They then check the
 * toast, whether the screen stays open, the row backgrounds and the JSON command returned in the
 * result intent.
 */
package ir.pelleza.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.Gson;

import ir.pelleza.app.R;
import ir.pelleza.app.UserFlow;
import ir.pelleza.app.model.scenario.ScenarioCommandSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the select screens refuse, started as AddProgramActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class SelectScreensTest {

    @Before
    public void setUp() throws Exception {
        UserFlow.installHome();
    }

    /**
     * Room and appliance are indices into the installed home, and each pair below points at the
     * appliance of the type the screen edits, for example room 0 index 5 for the television and
     * room 1 index 0 for the custom remote.
     */
    private static <T extends Activity> T open(Class<T> screen, int room, int appliance) {
        return UserFlow.open(screen, new Intent()
                .putExtra(SelectSwitchActivity.EXTRA_ROOM_INDEX, room)
                .putExtra(SelectSwitchActivity.EXTRA_APPLIANCE_INDEX, appliance));
    }

    @Test
    public void okWithNothingChosenShowsAToastAndStays() {
        Activity[] screens = {open(SelectSwitchActivity.class, 0, 0), open(SelectThermostatActivity.class, 0, 2),
                open(SelectDimmerActivity.class, 0, 3), open(SelectRgbActivity.class, 0, 4),
                open(SelectFanCoilActivity.class, 1, 2), open(SelectPowerPlantActivity.class, 1, 3),
                open(SelectHumidityControlActivity.class, 1, 4)};
        for (Activity screen : screens) {
            // Clearing toasts for each screen makes the latest toast this screen's own rather than
            // one left by an earlier screen; the screen's toString names the failing one in the
            // message.
            ShadowToast.reset();
            UserFlow.pressOk(screen);
            assertEquals(screen.toString(), "هیچ خروجی انتخاب نشده است!", ShadowToast.getTextOfLatestToast());
            // Not finishing means the screen stayed open and returned nothing.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void aButtonWithNoCodeIsRefused() {
        Activity tv = open(SelectTvActivity.class, 0, 5);
        UserFlow.click(tv, R.id.recycler_view_switches, 1, 0);
        Activity custom = open(SelectCustomRemoteActivity.class, 1, 0);
        UserFlow.click(custom, R.id.recycler_view_switches, 1, 0);
        Activity pairs = open(SelectSwitchRemoteActivity.class, 1, 1);
        UserFlow.click(pairs, R.id.recycler_view_switches, 1, R.id.image_switch_off);
        for (Activity screen : new Activity[]{tv, custom, pairs}) {
            assertFalse(screen.isFinishing());
        }
        assertEquals("کلید تعریف نشده", ShadowToast.getTextOfLatestToast());
        // There is no reset here, so the count covers all three taps: exactly one refusal toast
        // per screen.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAnotherSwitchChoosesItAndGraysTheFirst() {
        SelectSwitchActivity screen = open(SelectSwitchActivity.class, 0, 0);
        // Choosing row 0 and then row 1 must leave only the second one selected.
        UserFlow.click(screen, R.id.recycler_view_switch_scenario, 0, 0);
        UserFlow.click(screen, R.id.recycler_view_switch_scenario, 1, 0);
        assertEquals(R.drawable.switch_back_gray, background(screen, 0));
        assertEquals(R.drawable.switch_back_green, background(screen, 1));
        UserFlow.pressOk(screen);
        // The result extra holds the command as JSON, so Gson rebuilds it; row 1 of room 0's
        // switches is named Fan, while row 0 is the Lamp checked in DataProviderTest.
        ScenarioCommandSwitch command = new Gson().fromJson(shadowOf(screen).getResultIntent()
                .getStringExtra(SelectSwitchActivity.EXTRA_SCENARIO_COMMAND), ScenarioCommandSwitch.class);
        assertEquals("Fan", command.getSwitchInfo().getSwitchName());
        assertTrue(command.getSwitchStatus());
    }

    private static int background(Activity screen, int position) {
        ImageView image = UserFlow.row(screen, R.id.recycler_view_switch_scenario, position)
                .findViewById(R.id.image_switch_background);
        // Returns the resource id the row's image drawable was created from, which is what the
        // gray and green checks compare.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
