/*
 * Drives AddProgramActivity through UserFlow as a user would and compares the frame it returns
 * with one built directly by CommandFactory. Each test installs home.json, picks one appliance
 * from the dialog, acts on the select screen that opens, and then assertSaved fills the form the
 * same way and presses OK. The expected frames therefore state what each select screen must
 * produce: output number, mode, levels or IR code, plus the time and days. The last two tests
 * cover a typed hour and the refusal of a blank title or a missing command.
 */
package ir.pelleza.app.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import ir.pelleza.app.R;
import ir.pelleza.app.UserFlow;
import ir.pelleza.app.io.CommandFactory;
import ir.pelleza.app.model.appliances.PowerPlantInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A program for each kind of appliance, made as a user does: the add button, the appliance dialog
 * (items in home.json's order), the select screen, then title, 07:30, Saturday, Thursday, Friday.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProgramTest {

    private static final byte H = 7;
    private static final byte M = 30;
    private AddProgramActivity mScreen;

    @Before
    public void setUp() throws Exception {
        UserFlow.installHome();
        mScreen = UserFlow.open(AddProgramActivity.class, new Intent());
    }

    private static void progress(View parent, int seekBarId, int value) {
        ((SeekBar) parent.findViewById(seekBarId)).setProgress(value);
    }

    private static void mode(View parent, int spinnerId, int position) {
        ((Spinner) parent.findViewById(spinnerId)).setSelection(position);
        // Idles the main looper so that the spinner's selection callback, which Android may post
        // rather than run at once, has run before the next step.
        UserFlow.idle();
    }

    private void fillForm(String title) {
        ((EditText) mScreen.findViewById(R.id.program_title)).setText(title);
        ((NumberPicker) mScreen.findViewById(R.id.number_hour)).setValue(H);
        ((NumberPicker) mScreen.findViewById(R.id.number_minute)).setValue(M);
        // The week toggle's children start on Saturday, so children 0 and 5 pick Saturday and
        // Thursday; Friday has a toggle of its own.
        ViewGroup week = mScreen.findViewById(R.id.mstb_week);
        week.getChildAt(0).performClick();
        week.getChildAt(5).performClick();
        ((ViewGroup) mScreen.findViewById(R.id.mstb_day_friday)).getChildAt(0).performClick();
    }

    /** Saves and checks the result: the frame of the builder and the device's serial. */
    private void assertSaved(byte[] frame, String serial) {
        // The title has spaces around it, yet the expected frame holds "Night", so the screen must
        // trim the title before it builds the frame.
        fillForm(" Night ");
        UserFlow.pressOk(mScreen);
        assertEquals(Activity.RESULT_OK, shadowOf(mScreen).getResultCode());
        Intent result = shadowOf(mScreen).getResultIntent();
        assertArrayEquals(frame, result.getByteArrayExtra(AddProgramActivity.PROGRAM_BYTES_TO_SEND));
        assertEquals(serial, result.getStringExtra(AddProgramActivity.DEVICE_HANDLE_TO_SEND));
    }

    private String shownTitle() {
        return ((TextView) mScreen.findViewById(R.id.text_title)).getText().toString();
    }

    // The builders take the days as Thursday, Wednesday, Tuesday, Monday, Sunday, Saturday, Friday.

    @Test
    public void switchProgram() throws Exception {
        // Dialog item 0 is the switch board; tapping row 1 picks its second switch, so the frame
        // carries switch number 2 with status on.
        UserFlow.choose(mScreen, 0, s -> UserFlow.click(s, R.id.recycler_view_switch_scenario, 1, 0));
        assertEquals("Fan", shownTitle());
        // After a command is chosen the add button is hidden.
        assertEquals(View.INVISIBLE, mScreen.findViewById(R.id.plus_fab).getVisibility());
        assertSaved(CommandFactory.makeProgramSwitchControl("xxxyyy", (byte) 2, true, H, M,
                true, false, false, false, false, true, true, "Night"), "SW1");
    }

    @Test
    public void inputsProgramSendsTheInputAfterTheTwelveSwitches() throws Exception {
        // Item 1 is the inputs board; two taps on row 0 turn it on and back off, so the frame
        // expects status false for number 15.
        UserFlow.choose(mScreen, 1, s -> {
            UserFlow.click(s, R.id.recycler_view_switch_scenario, 0, 0);
            UserFlow.click(s, R.id.recycler_view_switch_scenario, 0, 0);
        });
        assertSaved(CommandFactory.makeProgramSwitchControl("xxxyyy", (byte) 15, false, H, M,
                true, false, false, false, false, true, true, "Night"), "IN1");
    }

    @Test
    public void thermostatProgram() throws Exception {
        UserFlow.choose(mScreen, 2, s -> {
            View row = UserFlow.row(s, R.id.recycler_view_switch_scenario, 1);
            // Spinner position 2 and seek bar progress 17 and 3 are expected as mode 2, set
            // temperature 22 and difference 3, so the set temperature is offset by 5 and the
            // difference is not.
            mode(row, R.id.spinner_mode, 2);
            progress(row, R.id.seek_bar_sett_temp, 17);
            progress(row, R.id.seek_bar_diff_temp, 3);
        });
        assertEquals("Wall", shownTitle());
        assertSaved(CommandFactory.makeProgramThermostatControl("xxxyyy", (byte) 2, (byte) 2,
                (byte) 22, (byte) 3, H, M, true, false, false, false, false, true, true, "Night"), "TH1");
    }

    @Test
    public void dimmerProgramCarriesItsLevelAndTheFade() throws Exception {
        // Picking a dimmer command shows the fade seek bar on the program screen, so the fade is
        // set there and not on the select screen.
        UserFlow.choose(mScreen, 3, s -> progress(UserFlow.row(s, R.id.recycler_view_switch_scenario, 1), R.id.seek_bar_level, 70));
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.layout_fade_seekbar).getVisibility());
        progress(mScreen.findViewById(R.id.root_layout), R.id.seek_bar_fade, 15);
        // Output 5 is from the fourth on: the fade goes first, 100 second.
        assertSaved(CommandFactory.makeProgramDimmerControl("xxxyyy", (byte) 5, 70, 125, 100, H, M,
                true, false, false, false, false, true, true, "Night"), "DM1");
    }

    @Test
    public void rgbProgramCarriesTheColoursAndTheFadeForTheOtherOutput() throws Exception {
        UserFlow.choose(mScreen, 4, s -> {
            // With output 2 chosen, the frame expects output number 2 and three zeros before the
            // colours 200, 100 and 50; fade progress 10 is expected as 120, and brightness 60
            // passes unchanged.
            s.findViewById(R.id.radio_output_2).performClick();
            progress(s.findViewById(R.id.root_layout), R.id.seek_bar_red, 200);
            progress(s.findViewById(R.id.root_layout), R.id.seek_bar_green, 100);
            progress(s.findViewById(R.id.root_layout), R.id.seek_bar_blue, 50);
            progress(s.findViewById(R.id.root_layout), R.id.seek_bar_brightness, 60);
        });
        assertEquals("Ceiling", shownTitle());
        progress(mScreen.findViewById(R.id.root_layout), R.id.seek_bar_fade, 10);
        assertSaved(CommandFactory.makeProgramRgbControl("xxxyyy", (byte) 2, 0, 0, 0, 200, 100, 50,
                120, 60, H, M, true, false, false, false, false, true, true, "Night"), "RG1");
    }

    @Test
    public void tvProgramSendsTheButtonsCode() throws Exception {
        // Tapping the first TV button makes its name the title and its learnt code, bytes 1, 2 and
        // 3, the frame's payload.
        UserFlow.choose(mScreen, 5, s -> UserFlow.click(s, R.id.recycler_view_switches, 0, 0));
        assertEquals("IR", shownTitle());
        assertSaved(CommandFactory.makeProgramRemoteControl("xxxyyy", new byte[]{1, 2, 3}, H, M,
                true, false, false, false, false, true, true, "Night"), "TV1");
    }

    @Test
    public void customRemoteProgram() throws Exception {
        UserFlow.choose(mScreen, 6, s -> UserFlow.click(s, R.id.recycler_view_switches, 0, 0));
        assertEquals("Fan on", shownTitle());
        assertSaved(CommandFactory.makeProgramRemoteControl("xxxyyy", new byte[]{9, 8}, H, M,
                true, false, false, false, false, true, true, "Night"), "CR1");
    }

    @Test
    public void switchRemoteProgramSendsTheOnCode() throws Exception {
        // Tapping the on image of the first pair, not the row, sends that pair's on code, 6 and 7,
        // titled with the pair name.
        UserFlow.choose(mScreen, 7, s -> UserFlow.click(s, R.id.recycler_view_switches, 0, R.id.image_switch_on));
        assertEquals("Pair A", shownTitle());
        assertSaved(CommandFactory.makeProgramRemoteControl("xxxyyy", new byte[]{6, 7}, H, M,
                true, false, false, false, false, true, true, "Night"), "SR1");
    }

    @Test
    public void fanCoilProgramSendsHalfDegrees() throws Exception {
        // The first radio child is expected as output 6; spinner position 3 goes out as mode 3,
        // and value progress 25 is expected as 45, with 0 in the last slot.
        UserFlow.choose(mScreen, 8, s -> {
            ((ViewGroup) s.findViewById(R.id.radio_group_outputs)).getChildAt(0).performClick();
            mode(s.findViewById(R.id.root_layout), R.id.spinner_mode, 3);
            progress(s.findViewById(R.id.root_layout), R.id.seek_bar_value, 25);
        });
        assertEquals("Coil", shownTitle());
        assertSaved(CommandFactory.makeProgramFanCoilControl("xxxyyy", (byte) 6, (byte) 3,
                (byte) 45, (byte) 0, H, M, true, false, false, false, false, true, true, "Night"), "FC1");
    }

    @Test
    public void powerPlantProgram() throws Exception {
        // The power plant uses the fan coil builder with output 9; its value progress 7 goes in
        // the fourth slot with 0 in the third, the reverse of the fan coil.
        UserFlow.choose(mScreen, 9, s -> {
            ((ViewGroup) s.findViewById(R.id.radio_group_outputs)).getChildAt(0).performClick();
            mode(s.findViewById(R.id.root_layout), R.id.spinner_mode, 1);
            progress(s.findViewById(R.id.root_layout), R.id.seek_bar_value, 7);
        });
        assertEquals("Boiler", shownTitle());
        assertSaved(CommandFactory.makeProgramFanCoilControl("xxxyyy", (byte) 9,
                (byte) PowerPlantInfo.Mode.SUMMER.getValue(), (byte) 0, (byte) 7, H, M,
                true, false, false, false, false, true, true, "Night"), "PP1");
    }

    @Test
    public void humidityProgram() throws Exception {
        UserFlow.choose(mScreen, 10, s -> {
            // Humidity uses the thermostat row and builder; set progress 35 is expected as 40, the
            // same offset of 5.
            View row = UserFlow.row(s, R.id.recycler_view_switch_scenario, 0);
            mode(row, R.id.spinner_mode, 1);
            progress(row, R.id.seek_bar_sett_temp, 35);
            progress(row, R.id.seek_bar_diff_temp, 2);
        });
        assertEquals("Humid", shownTitle());
        assertSaved(CommandFactory.makeProgramThermostatControl("xxxyyy", (byte) 8, (byte) 1,
                (byte) 40, (byte) 2, H, M, true, false, false, false, false, true, true, "Night"), "HU1");
    }

    @Test
    public void anHourTypedIntoItsPickerIsSaved() throws Exception {
        // fillForm is skipped, so the frame expects minute 0 and every day false.
        UserFlow.choose(mScreen, 0, s -> UserFlow.click(s, R.id.recycler_view_switch_scenario, 1, 0));
        ((EditText) mScreen.findViewById(R.id.program_title)).setText("Night");
        // The field still has focus when OK is pressed, so hour 7 reaches the frame only if the
        // screen reads the typed text.
        UserFlow.type(mScreen.findViewById(R.id.number_hour), "7");
        UserFlow.pressOk(mScreen);
        assertArrayEquals(CommandFactory.makeProgramSwitchControl("xxxyyy", (byte) 2, true, H, (byte) 0,
                false, false, false, false, false, false, false, "Night"),
                shadowOf(mScreen).getResultIntent().getByteArrayExtra(AddProgramActivity.PROGRAM_BYTES_TO_SEND));
    }

    @Test
    public void aBlankTitleOrNoCommandIsRefused() throws Exception {
        // A title of only spaces counts as blank and is refused first; with a real title, the
        // missing command gives the second toast and the screen stays open.
        fillForm("   ");
        UserFlow.pressOk(mScreen);
        assertEquals(mScreen.getString(R.string.no_program_name), ShadowToast.getTextOfLatestToast());
        fillForm("Night");
        UserFlow.pressOk(mScreen);
        assertEquals(mScreen.getString(R.string.no_program_command), ShadowToast.getTextOfLatestToast());
        assertFalse(mScreen.isFinishing());
    }
}
