/*
 * Lets the user build one timed program for an appliance and hands it back to the calling activity
 * as a command byte array plus the serial of the target device. The plus button or the command
 * tile opens SelectApplianceDialog, and the chosen appliance kind decides which selection activity
 * is started with startActivityForResult. onActivityResult parses the JSON extra with Gson into
 * one of the m*ProgramCommand fields and records the kind in mApplianceCommandType. When the
 * toolbar OK item is tapped, saveProgram checks the title and the recorded kind. It then calls the
 * matching build*Command method, which merges the stored command with the time pickers, the day
 * toggles and, for dimmer and RGB, the fade seek bar, and passes them all to CommandFactory. The
 * pair goes into the result intent before finish; the up arrow returns RESULT_CANCELED instead.
 */
package ir.pelleza.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.dialogs.SelectApplianceDialog;
import ir.pelleza.app.io.CommandFactory;
import ir.pelleza.app.model.appliances.CustomRemote;
import ir.pelleza.app.model.appliances.Dimmer;
import ir.pelleza.app.model.appliances.DimmerInfo;
import ir.pelleza.app.model.appliances.FanCoil;
import ir.pelleza.app.model.appliances.FanCoilInfo;
import ir.pelleza.app.model.appliances.Humidity;
import ir.pelleza.app.model.appliances.Inputs;
import ir.pelleza.app.model.appliances.IrButton;
import ir.pelleza.app.model.appliances.PowerPlant;
import ir.pelleza.app.model.appliances.PowerPlantInfo;
import ir.pelleza.app.model.appliances.Rgb;
import ir.pelleza.app.model.appliances.SwitchRemote;
import ir.pelleza.app.model.appliances.Switches;
import ir.pelleza.app.model.appliances.Television;
import ir.pelleza.app.model.appliances.Thermostat;
import ir.pelleza.app.model.appliances.ThermostatInfo;
import ir.pelleza.app.model.program.Program;
import ir.pelleza.app.model.scenario.ScenarioCommandSwitch;

import java.util.Locale;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * Holds at most one selected command at a time; each new selection overwrites the matching
 * m*ProgramCommand field and mApplianceCommandType, and the earlier fields are left as they were.
 */
public class AddProgramActivity extends AppCompatActivity {

    /**
     * Result-intent key for the byte array built by CommandFactory; the caller reads it together
     * with DEVICE_HANDLE_TO_SEND after RESULT_OK.
     */
    public final static String PROGRAM_BYTES_TO_SEND = "ir.pelleza.app.activities.PROGRAM_BYTES_TO_SEND";
    /**
     * Result-intent key for the device serial taken from the selected command, telling the caller
     * which device the bytes are for.
     */
    public final static String DEVICE_HANDLE_TO_SEND = "ir.pelleza.app.activities.DEVICE_HANDLE_TO_SEND";
    /**
     * Request codes from 1 to 11 route each selection result in onActivityResult, so every value
     * must stay distinct.
     */
    private static final int ADD_SWITCH_PROGRAM_REQUEST = 1;

    private static final int ADD_THERMOSTAT_PROGRAM_REQUEST = 2;
    private static final int ADD_DIMMER_PROGRAM_REQUEST = 3;
    private static final int ADD_RGB_PROGRAM_REQUEST = 4;
    private static final int ADD_TV_PROGRAM_REQUEST = 5;
    private static final int ADD_CUSTOM_REMOTE_PROGRAM_REQUEST = 6;
    private static final int ADD_SWITCH_REMOTE_PROGRAM_REQUEST = 7;
    private static final int ADD_FAN_COIL_PROGRAM_REQUEST = 8;
    private static final int ADD_POWER_PLANT_PROGRAM_REQUEST = 9;
    private static final int ADD_HUMIDITY_CONTROL_PROGRAM_REQUEST = 10;
    private static final int ADD_INPUTS_PROGRAM_REQUEST = 11;
    /**
     * Shown only after a dimmer or RGB selection; its progress from 0 to 60 feeds the fade value
     * in buildDimmerCommand and buildRgbCommand.
     */
    private SeekBar seekBarFade;
    private View seekBarFadeView;
    private EditText editTitle;
    /**
     * mstb holds the six week-day toggles and mstbF holds a single separate day toggle; both allow
     * several states to be on at once.
     */
    private MultiStateToggleButton mstb, mstbF;
    private NumberPicker numberPickerHour, numberPickerMinute;
    /**
     * Set only by the setCommand* methods and never cleared; null means no command has been chosen
     * yet, which blocks saveProgram and keeps the plus button visible in onResume.
     */
    private Class mApplianceCommandType;

    /**
     * Shared by the switch and inputs paths; mApplianceCommandType tells saveProgram which builder
     * reads it.
     */
    private ScenarioCommandSwitch mSwitchProgramCommand;
    /**
     * Filled for television, custom remote and switch remote selections alike, all of which are
     * sent through buildIrCommand.
     */
    private IrButton mIrProgramCommand;
    private ThermostatInfo mThermostatProgramCommand;
    private FanCoilInfo mFanCoilProgramCommand;
    private PowerPlantInfo mPowerPlantProgramCommand;
    /**
     * Humidity selections reuse ThermostatInfo and the thermostat command maker.
     */
    private ThermostatInfo mHumidityControlProgramCommand;
    private DimmerInfo mDimmerProgramCommand;
    private SelectRgbActivity.RgbOutputBean mRgbProgramCommand;
    private Program mProgram;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets the interceptor configured in onCreate
        // change views as they are inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the Calligraphy interceptor applies the default font
        // asset to the views inflated from the layout.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_add_program);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.add_program_toolbar);
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it and before the OK menu from onCreateOptionsMenu appears on it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.activity_add_program));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Program title
        editTitle = findViewById(R.id.program_title);

        //Seekbar fade
        seekBarFadeView = findViewById(R.id.layout_fade_seekbar);
        seekBarFade = findViewById(R.id.seek_bar_fade);

        // Both the plus button and the toggle image in the command tile open the same appliance
        // dialog, so a chosen command can be replaced by tapping the tile.
        FloatingActionButton plusFab = findViewById(R.id.plus_fab);
        plusFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectApplianceDialog();
            }
        });

        RelativeLayout layoutCommand = findViewById(R.id.layout_command);
        ImageView imageToggle = layoutCommand.findViewById(R.id.image_switch_toggle);
        imageToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectApplianceDialog();
            }
        });

        // The setup calls run after setContentView because each one looks its views up by id.
        setupSeekBarFade();

        setupNumberPickers();

        setupMstbs();

        setupBackground();


    }

    /**
     * Picks the background drawable once for the orientation current at creation; a rotation
     * recreates the activity and so picks again.
     */
    private void setupBackground() {
        View rootView = this.findViewById(R.id.root_layout);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            rootView.setBackgroundResource(R.drawable.back_10b_light_land);
        }else{
            rootView.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    private void setupSeekBarFade() {
        // Limits the fade value to 0–60, so progress + 110 in the builders stays between 110 and
        // 170.
        seekBarFade.setMax(60);
        seekBarFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is refreshed on every progress change, whether from the user or from
                // code, with the current progress set into a fixed text.
                TextView textViewFadeValue = findViewById(R.id.text_view_fade_value);
                textViewFadeValue.setText("\u0627\u062c\u0631\u0627\u06cc \u062a\u062f\u0631\u06cc\u062c\u06cc: " + progress
                        + " \u062f\u0642\u06cc\u0642\u0647");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not needed
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not needed
            }
        });
    }

    /**
     * Hours run 0–23 and minutes 0–59, so both fit the byte casts used by every builder.
     */
    private void setupNumberPickers() {
        numberPickerHour = findViewById(R.id.number_hour);
        numberPickerMinute = findViewById(R.id.number_minute);

        // Pads to two digits, so 7 is shown as "07".
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format(new Locale("en-US"), "%02d", i);
            }
        };

        numberPickerHour.setMinValue(0);
        numberPickerHour.setMaxValue(23);
        numberPickerHour.setFormatter(formatter);

        numberPickerMinute.setMinValue(0);
        numberPickerMinute.setMaxValue(59);
        numberPickerMinute.setFormatter(formatter);
    }

    /**
     * Multiple choice lets several days be selected at once; the builders read every state through
     * getStates.
     */
    private void setupMstbs() {

        mstb = findViewById(R.id.mstb_week);
        mstbF = findViewById(R.id.mstb_day_friday);
        mstb.enableMultipleChoice(true);
        mstbF.enableMultipleChoice(true);
    }

    /**
     * Launched from both the plus button and the command tile; a positive click maps the chosen
     * appliance class to the matching start method, and a class with no matching branch starts
     * nothing.
     */
    private void selectApplianceDialog() {
        SelectApplianceDialog selectApplianceDialog = SelectApplianceDialog.newInstance();
        selectApplianceDialog.setDialogListener(new SelectApplianceDialog.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(SelectApplianceDialog dialog) {


                // The room and appliance indexes are passed on unchanged so the selection activity
                // can locate the appliance.
                int roomIndex = dialog.getRoomIndex();
                int applianceIndex = dialog.getApplianceIndex();
                Class applianceType = dialog.getApplianceType();

                if (applianceType == Switches.class) {

                    startSelectSwitch(roomIndex, applianceIndex);

                } else if (applianceType == Thermostat.class) {

                    startSelectThermostat(roomIndex, applianceIndex);

                } else if (applianceType == Dimmer.class) {

                    startSelectDimmer(roomIndex, applianceIndex);

                } else if (applianceType == Rgb.class) {

                    startSelectRgb(roomIndex, applianceIndex);

                } else if (applianceType == Television.class) {

                    startSelectTV(roomIndex, applianceIndex);

                } else if (applianceType == CustomRemote.class) {

                    startSelectCustomRemote(roomIndex, applianceIndex);

                } else if (applianceType == SwitchRemote.class) {

                    startSelectSwitchRemote(roomIndex, applianceIndex);

                }  else if (applianceType == FanCoil.class) {

                    startSelectFanCoil(roomIndex, applianceIndex);

                }  else if (applianceType == PowerPlant.class) {

                    startSelectPowerPlant(roomIndex, applianceIndex);

                }  else if (applianceType == Humidity.class) {

                    startSelectHumidityControl(roomIndex, applianceIndex);

                }
                else if (applianceType == Inputs.class) {

                    startSelectInputsControl(roomIndex, applianceIndex);

                }

            }

            @Override
            public void onDialogNegativeClick(SelectApplianceDialog dialog) {
                // Not needed
            }
        });

        // The tag names the dialog fragment in the support fragment manager.
        selectApplianceDialog.show(getSupportFragmentManager(), "SelectApplianceDialog");
    }

    /**
     * All selection activities receive the room and appliance indexes under the same two
     * SelectSwitchActivity-prefixed keys.
     */
    private void startSelectSwitch(int roomIndex, int applianceIndex) {

        Intent intent = new Intent(this, SelectSwitchActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);

        startActivityForResult(intent, ADD_SWITCH_PROGRAM_REQUEST);
    }

    /**
     * Inputs use the switch selection activity too; only the request code differs, which lets
     * onActivityResult record the result as Inputs rather than Switches.
     */
    private void startSelectInputsControl(int roomIndex, int applianceIndex) {

        Intent intent = new Intent(this, SelectSwitchActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);

        startActivityForResult(intent, ADD_INPUTS_PROGRAM_REQUEST);
    }

    /**
     * Each start method differs only in the target activity and the request code that
     * onActivityResult later matches.
     */
    private void startSelectThermostat(int roomIndex, int applianceIndex) {

        Intent intent = new Intent(this, SelectThermostatActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_THERMOSTAT_PROGRAM_REQUEST);
    }

    private void startSelectDimmer(int roomIndex, int applianceIndex) {

        Intent intent = new Intent(this, SelectDimmerActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_DIMMER_PROGRAM_REQUEST);
    }

    private void startSelectRgb(int roomIndex, int applianceIndex) {

        Intent intent = new Intent(this, SelectRgbActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_RGB_PROGRAM_REQUEST);
    }

    private void startSelectTV(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectTvActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_TV_PROGRAM_REQUEST);
    }

    private void startSelectCustomRemote(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectCustomRemoteActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_CUSTOM_REMOTE_PROGRAM_REQUEST);
    }

    private void startSelectSwitchRemote(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectSwitchRemoteActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_SWITCH_REMOTE_PROGRAM_REQUEST);
    }

    private void startSelectFanCoil(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectFanCoilActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_FAN_COIL_PROGRAM_REQUEST);
    }

    private void startSelectPowerPlant(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectPowerPlantActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_POWER_PLANT_PROGRAM_REQUEST);
    }

    private void startSelectHumidityControl(int roomIndex, int applianceIndex) {
        Intent intent = new Intent(this, SelectHumidityControlActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_HUMIDITY_CONTROL_PROGRAM_REQUEST);
    }


    /**
     * Returns true only after a result intent has been set; on false the activity stays open so
     * the user can correct the input.
     */
    private boolean saveProgram() {

        Pair<byte[], String> inputPair = null;

        // A picker takes a typed value only when its field loses focus.
        numberPickerHour.clearFocus();
        numberPickerMinute.clearFocus();

        // Trimming means a title made only of spaces counts as empty and is rejected.
        String title = editTitle.getText().toString().trim();

        if (title.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.no_program_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mApplianceCommandType == null) {
            Toast.makeText(this, getResources().getString(R.string.no_program_command), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Television, custom remote and switch remote selections are all recorded as
            // Television.class, so one buildIrCommand branch covers all three.
            if (mApplianceCommandType == Switches.class) {

                inputPair = buildSwitchCommand(title);

            } else if (mApplianceCommandType == Thermostat.class) {

                inputPair = buildThermostatCommand(title);

            } else if (mApplianceCommandType == Dimmer.class) {

                inputPair = buildDimmerCommand(title);

            } else if (mApplianceCommandType == Rgb.class) {

                inputPair = buildRgbCommand(title);

            } else if (mApplianceCommandType == Television.class) {

                inputPair = buildIrCommand(title);

            } else if (mApplianceCommandType == FanCoil.class) {

                inputPair = buildFanCoilCommand(title);

            } else if (mApplianceCommandType == PowerPlant.class) {

                inputPair = buildPowerPlantCommand(title);

            }  else if (mApplianceCommandType == Humidity.class) {

                inputPair = buildHumidityControlCommand(title);

            }
            else if (mApplianceCommandType == Inputs.class) {

                inputPair = buildInputsCommand(title);

            }


            // A null pair leaves the result unset and returns false, so onOptionsItemSelected
            // keeps the activity open.
            if (inputPair == null) {
                return false;
            }

            // The result intent is only prepared here; onOptionsItemSelected calls finish
            // afterwards, when this method returns true.
            Intent intent = new Intent();
            intent.putExtra(PROGRAM_BYTES_TO_SEND, inputPair.first);
            intent.putExtra(DEVICE_HANDLE_TO_SEND, inputPair.second);
            setResult(RESULT_OK, intent);

            return true;
        }

    }

    /**
     * Every builder takes the device serial from the stored command and sends the pickers' hour
     * and minute. It passes the week toggles from index 5 down to index 0, followed by the first
     * state of mstbF.
     */
    private Pair<byte[], String> buildSwitchCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mSwitchProgramCommand.getSwitchInfo().getDeviceSerial();
        // The switch number and status come straight from the stored ScenarioCommandSwitch, with
        // the number narrowed to a byte.
        inputBytes = CommandFactory.makeProgramSwitchControl(
                "xxxyyy",
                (byte) mSwitchProgramCommand.getSwitchInfo().getSwitchNo(),
                mSwitchProgramCommand.getSwitchStatus(),
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * Same layout as buildSwitchCommand, except that the switch number is moved up by 12 before
     * the cast, so switch 3 is sent as 15.
     */
    private Pair<byte[], String> buildInputsCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mSwitchProgramCommand.getSwitchInfo().getDeviceSerial();
        inputBytes = CommandFactory.makeProgramSwitchControl(
                "xxxyyy",
                (byte) (mSwitchProgramCommand.getSwitchInfo().getSwitchNo()+12),
                mSwitchProgramCommand.getSwitchStatus(),
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * The output mode is sent as its enum ordinal, so reordering ThermostatInfo.OutputMode
     * constants would change the byte sent for a given mode.
     */
    private Pair<byte[], String> buildThermostatCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mThermostatProgramCommand.getDeviceSerial();

        int outputNo = mThermostatProgramCommand.getOutputNo();
        ThermostatInfo.OutputMode outputMode = mThermostatProgramCommand.getOutputMode();
        int setting = mThermostatProgramCommand.getSettTemp();
        int difference = mThermostatProgramCommand.getDiffTemp();

        // The setting and difference are narrowed to bytes, so values outside -128..127 wrap
        // around.
        inputBytes = CommandFactory.makeProgramThermostatControl(
                "xxxyyy",
                (byte) outputNo,
                (byte) outputMode.ordinal(),
                (byte) setting,
                (byte) difference,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * The setting is doubled before truncation, so a setting of 22.5 becomes 45 and 22 becomes 44.
     */
    private Pair<byte[], String> buildFanCoilCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mFanCoilProgramCommand.getDeviceSerial();

        int outputNo = mFanCoilProgramCommand.getOutputNo();
        byte outputMode = mFanCoilProgramCommand.getMode();
        int setting = (int)(mFanCoilProgramCommand.getSettTemp() * 2.0F);
        // Fan-coil programs always send a difference of 0.
        int difference = 0 ;

        // The output number is sent with 5 added, so output 1 becomes 6.
        inputBytes = CommandFactory.makeProgramFanCoilControl(
                "xxxyyy",
                (byte) (outputNo+5),
                outputMode,
                (byte) setting,
                (byte) difference,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * Reuses the fan-coil command maker with a fixed output byte of 9, the mode's getValue
     * narrowed to a byte, a setting of 0 and the difference truncated to an int.
     */
    private Pair<byte[], String> buildPowerPlantCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mPowerPlantProgramCommand.getDeviceSerial();

        int outputNo = mPowerPlantProgramCommand.getOutputNo();
        byte outputMode = (byte) mPowerPlantProgramCommand.getMode().getValue();
        int setting = 0;
        int difference = (int)mPowerPlantProgramCommand.getDiffTemp() ;

        inputBytes = CommandFactory.makeProgramFanCoilControl(
                "xxxyyy",
                (byte) (9),
                outputMode,
                (byte) setting,
                (byte) difference,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * Built like buildThermostatCommand but sends a fixed output byte of 8 in place of the stored
     * output number.
     */
    private Pair<byte[], String> buildHumidityControlCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mHumidityControlProgramCommand.getDeviceSerial();

        int outputNo = mHumidityControlProgramCommand.getOutputNo();
        ThermostatInfo.OutputMode outputMode = mHumidityControlProgramCommand.getOutputMode();
        int setting = mHumidityControlProgramCommand.getSettTemp();
        int difference = mHumidityControlProgramCommand.getDiffTemp();

        // The mode is again sent as its ordinal in ThermostatInfo.OutputMode.
        inputBytes = CommandFactory.makeProgramThermostatControl(
                "xxxyyy",
                (byte) (8),
                (byte) outputMode.ordinal(),
                (byte) setting,
                (byte) difference,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }




    /**
     * Outputs numbered below 4 put 100 in the first on-value and the fade marker in the second,
     * and higher outputs put them the other way round.
     */
    private Pair<byte[], String> buildDimmerCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mDimmerProgramCommand.getDeviceSerial();

        // The output number doubles as the dimmer byte sent to CommandFactory, and the output
        // value is sent as the off value.
        int valueDimmer = mDimmerProgramCommand.getOutputNo();
        int valueOff = mDimmerProgramCommand.getOutputValue();
        int valueOn1 = (valueDimmer < 4) ? 100 : 101;
        int valueOn2 = (valueDimmer < 4) ? 101 : 100;

        // Keep fade value
        if (valueOn1 == 101) {
            // The 101 marker is replaced by progress + 110; with fade 30, output 2 gives on-values
            // 100 and 140, while output 5 gives 140 and 100.
            valueOn1 = seekBarFade.getProgress() + 110;
        }
        if (valueOn2 == 101) {
            valueOn2 = seekBarFade.getProgress() + 110;
        }

        inputBytes = CommandFactory.makeProgramDimmerControl(
                "xxxyyy",
                (byte) valueDimmer,
                valueOff,
                valueOn1,
                valueOn2,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * Sends all six channel values and two dim values; only the dim value of the selected output
     * carries its brightness.
     */
    private Pair<byte[], String> buildRgbCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mRgbProgramCommand.getDeviceSerial();

        int o1_r1 = mRgbProgramCommand.getO1_r1();
        int o2_g1 = mRgbProgramCommand.getO2_g1();
        int o3_b1 = mRgbProgramCommand.getO3_b1();
        int o4_r2 = mRgbProgramCommand.getO4_r2();
        int o5_g2 = mRgbProgramCommand.getO5_g2();
        int o6_b2 = mRgbProgramCommand.getO6_b2();
        // When the selected output is neither 1 nor 2, both dim values start as 101 and both
        // become fade values.
        int dim1 = (mRgbProgramCommand.getSelectedOutput() == 1) ? mRgbProgramCommand.getBrightness1() : 101;
        int dim2 = (mRgbProgramCommand.getSelectedOutput() == 2) ? mRgbProgramCommand.getBrightness2() : 101;

        // Keep fade value
        if (dim1 == 101) {
            // Any dim value of 101, including a stored brightness of 101, becomes progress + 110;
            // with output 2, brightness 80 and fade 20, dim1 is 130 and dim2 stays 80.
            dim1 = seekBarFade.getProgress() + 110;
        }
        if (dim2 == 101) {
            dim2 = seekBarFade.getProgress() + 110;
        }

        inputBytes = CommandFactory.makeProgramRgbControl(
                "xxxyyy",
                (byte) mRgbProgramCommand.getSelectedOutput(),
                o1_r1,
                o2_g1,
                o3_b1,
                o4_r2,
                o5_g2,
                o6_b2,
                dim1,
                dim2,
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );

        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * One builder serves all three remote kinds, because each of them stores its chosen button in
     * mIrProgramCommand.
     */
    private Pair<byte[], String> buildIrCommand(String title) {
        byte[] inputBytes;

        String deviceHandle = mIrProgramCommand.getDeviceSerial();

        // Only the button value is sent, with no output number and no fade.
        inputBytes = CommandFactory.makeProgramRemoteControl(
                "xxxyyy",
                mIrProgramCommand.getButtonValue(),
                (byte) numberPickerHour.getValue(),
                (byte) numberPickerMinute.getValue(),
                mstb.getStates()[5],//6 day
                mstb.getStates()[4],//6 day
                mstb.getStates()[3],//6 day
                mstb.getStates()[2],//6 day
                mstb.getStates()[1],//6 day
                mstb.getStates()[0],//6 day
                mstbF.getStates()[0],
                title
        );


        return new Pair<>(inputBytes, deviceHandle);
    }

    /**
     * Resets the tile to a gray background, no title and no image so nothing from an earlier
     * selection remains; only the switch and inputs handlers set a colored background again.
     */
    private void refreshSelectedApplianceView() {
        ImageView imageSwitchBackground = findViewById(R.id.image_switch_background);
        ImageView imageSwitchImage = findViewById(R.id.image_switch_image);
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText("");
        imageSwitchBackground.setImageResource(R.drawable.switch_back_gray);
        imageSwitchImage.setImageDrawable(null);
    }

    /**
     * Parses the JSON extra from the selection activity and marks the command as a switch command,
     * the kind that buildSwitchCommand handles.
     */
    private void setCommandSwitch(String scenarioCommandString) {
        mSwitchProgramCommand = new Gson().fromJson(scenarioCommandString, ScenarioCommandSwitch.class);
        mApplianceCommandType = Switches.class;

        ImageView imageSwitchBackground = findViewById(R.id.image_switch_background);
        TextView textTitle = findViewById(R.id.text_title);


        // A green background stands for an on command and a red one for an off command.
        if (mSwitchProgramCommand.getSwitchStatus()) {
            imageSwitchBackground.setImageResource(R.drawable.switch_back_green);
        } else {
            imageSwitchBackground.setImageResource(R.drawable.switch_back_red);
        }
        textTitle.setText(mSwitchProgramCommand.getSwitchInfo().getSwitchName());
    }


    /**
     * Differs from setCommandSwitch only in recording Inputs.class, which sends saveProgram to
     * buildInputsCommand and its offset switch number.
     */
    private void setCommandInputs(String scenarioCommandString) {
        mSwitchProgramCommand = new Gson().fromJson(scenarioCommandString, ScenarioCommandSwitch.class);
        mApplianceCommandType = Inputs.class;

        ImageView imageSwitchBackground = findViewById(R.id.image_switch_background);
        TextView textTitle = findViewById(R.id.text_title);


        if (mSwitchProgramCommand.getSwitchStatus()) {
            imageSwitchBackground.setImageResource(R.drawable.switch_back_green);
        } else {
            imageSwitchBackground.setImageResource(R.drawable.switch_back_red);
        }
        textTitle.setText(mSwitchProgramCommand.getSwitchInfo().getSwitchName());
    }

    /**
     * Only the title is set for thermostat, fan-coil, power-plant, humidity, dimmer and RGB
     * selections, so the tile keeps the gray background and empty image left by
     * refreshSelectedApplianceView.
     */
    private void setCommandThermostat(String thermostatInfoString) {
        mThermostatProgramCommand = new Gson().fromJson(thermostatInfoString, ThermostatInfo.class);
        mApplianceCommandType = Thermostat.class;
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(mThermostatProgramCommand.getOutputName());
    }

    /**
     * The extra is parsed as FanCoilInfo even though the parameter keeps the thermostat name.
     */
    private void setCommandFanCoil(String thermostatInfoString) {
        mFanCoilProgramCommand = new Gson().fromJson(thermostatInfoString, FanCoilInfo.class);
        mApplianceCommandType = FanCoil.class;
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(mFanCoilProgramCommand.getOutputName());
    }

    private void setCommandPowerPlant(String thermostatInfoString) {
        mPowerPlantProgramCommand = new Gson().fromJson(thermostatInfoString, PowerPlantInfo.class);
        mApplianceCommandType = PowerPlant.class;
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(mPowerPlantProgramCommand.getOutputName());
    }

    /**
     * Stored in its own field, separate from mThermostatProgramCommand, and recorded as
     * Humidity.class so buildHumidityControlCommand reads it.
     */
    private void setCommandHumidityControl(String thermostatInfoString) {
        mHumidityControlProgramCommand = new Gson().fromJson(thermostatInfoString, ThermostatInfo.class);
        mApplianceCommandType = Humidity.class;
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(mHumidityControlProgramCommand.getOutputName());
    }

    private void setCommandDimmer(String dimmerInfoString) {
        mDimmerProgramCommand = new Gson().fromJson(dimmerInfoString, DimmerInfo.class);
        mApplianceCommandType = Dimmer.class;
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(mDimmerProgramCommand.getOutputName());
    }

    /**
     * The RGB result is parsed into the nested bean type declared in SelectRgbActivity.
     */
    private void setCommandRgb(String rgbOutputBeanString) {
        mRgbProgramCommand = new Gson().fromJson(rgbOutputBeanString, SelectRgbActivity.RgbOutputBean.class);
        mApplianceCommandType = Rgb.class;
        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(mRgbProgramCommand.getSelectedOutputName());
    }

    /**
     * The applianceType argument only decides how the tile is drawn; the recorded kind is
     * Television.class for every remote.
     */
    private void setCommandIr(String irCommandString, Class applianceType) {
        mIrProgramCommand = new Gson().fromJson(irCommandString, IrButton.class);
        mApplianceCommandType = Television.class;

        if (applianceType == Television.class) {
            String packageName = getApplicationContext().getPackageName();
            // getIdentifier returns 0 when the button name matches no drawable resource name,
            // which leads to the text fallback below.
            int drawableId = getApplicationContext().getResources().getIdentifier(
                    mIrProgramCommand.getButtonName(),
                    "drawable",
                    packageName);

            TextView textTitle = findViewById(R.id.text_title);
            textTitle.setText("");
            ImageView imageSwitchImage = findViewById(R.id.image_switch_image);

            // A found drawable shows the button icon with an empty title; otherwise the image is
            // cleared and the title reads "IR".
            if (drawableId > 0) {
                imageSwitchImage.setImageResource(drawableId);
            } else {
                imageSwitchImage.setImageDrawable(null);
                textTitle.setText("IR");
            }
        } else if (applianceType == CustomRemote.class || applianceType == SwitchRemote.class) {
            // Custom and switch remote buttons show their own button name as the title, with no
            // image.
            TextView textTitle = findViewById(R.id.text_title);
            textTitle.setText(mIrProgramCommand.getButtonName());

            ImageView imageSwitchImage = findViewById(R.id.image_switch_image);
            imageSwitchImage.setImageDrawable(null);
        }
    }

    /**
     * Canceled results, or results without data or extras, change nothing, so an earlier selection
     * and its tile stay in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // The tile is cleared and the fade bar hidden before any branch runs, so only the
            // dimmer and RGB branches bring the bar back.
            refreshSelectedApplianceView();
            this.seekBarFadeView.setVisibility(View.GONE);
            // Each request code reads the extra key used by its own selection activity and calls
            // the matching setCommand method.
            if (requestCode == ADD_SWITCH_PROGRAM_REQUEST) {
                setCommandSwitch(bundle.getString("ir.pelleza.app.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND"));
            } else if (requestCode == ADD_THERMOSTAT_PROGRAM_REQUEST) {
                setCommandThermostat(bundle.getString("ir.pelleza.app.SelectThermostatActivity.EXTRA_OUTPUT_INFO"));
            } else if (requestCode == ADD_DIMMER_PROGRAM_REQUEST) {
                setCommandDimmer(bundle.getString("ir.pelleza.app.SelectDimmerActivity.EXTRA_OUTPUT_INFO"));
                this.seekBarFadeView.setVisibility(View.VISIBLE);

            } else if (requestCode == ADD_RGB_PROGRAM_REQUEST) {
                setCommandRgb(bundle.getString("ir.pelleza.app.SelectRgbActivity.EXTRA_OUTPUT_INFO"));
                this.seekBarFadeView.setVisibility(View.VISIBLE);

            } else if (requestCode == ADD_TV_PROGRAM_REQUEST) {
                // The three remote codes share setCommandIr and differ only in the extra key and
                // in the class that decides how the tile is drawn.
                setCommandIr(bundle.getString("ir.pelleza.app.SelectTvActivity.EXTRA_SCENARIO_COMMAND"), Television.class);
            } else if (requestCode == ADD_CUSTOM_REMOTE_PROGRAM_REQUEST) {
                setCommandIr(bundle.getString("ir.pelleza.app.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND"), CustomRemote.class);
            } else if (requestCode == ADD_SWITCH_REMOTE_PROGRAM_REQUEST) {
                setCommandIr(bundle.getString("ir.pelleza.app.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND"), SwitchRemote.class);
            } else if (requestCode == ADD_FAN_COIL_PROGRAM_REQUEST) {
                setCommandFanCoil(bundle.getString("ir.pelleza.app.SelectFanCoilActivity.EXTRA_OUTPUT_INFO"));
            } else if (requestCode == ADD_POWER_PLANT_PROGRAM_REQUEST) {
                setCommandPowerPlant(bundle.getString("ir.pelleza.app.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO"));
            } else if (requestCode == ADD_HUMIDITY_CONTROL_PROGRAM_REQUEST) {
                setCommandHumidityControl(bundle.getString("ir.pelleza.app.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO"));
            }
            else if (requestCode == ADD_INPUTS_PROGRAM_REQUEST) {
                // Inputs read the same extra key as switches because both come from
                // SelectSwitchActivity.
                setCommandInputs(bundle.getString("ir.pelleza.app.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND"));
            }
        }
    }


    /**
     * onActivityResult runs before onResume when a selection activity returns, so the visibility
     * here already reflects a new selection.
     */
    @Override
    protected void onResume() {
        super.onResume();

        View viewSelectedAppliance = findViewById(R.id.view_selected_appliance);
        FloatingActionButton plusFab = findViewById(R.id.plus_fab);

        // With no command chosen only the plus button shows; once one is chosen the
        // selected-appliance view replaces it.
        if (mApplianceCommandType == null) {
            plusFab.setVisibility(View.VISIBLE);
            viewSelectedAppliance.setVisibility(View.INVISIBLE);
        } else {
            plusFab.setVisibility(View.INVISIBLE);
            viewSelectedAppliance.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The menu holds the OK item that onOptionsItemSelected treats as the save action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    /**
     * Returns true only for the OK item, even when saving fails, so that tap is consumed either
     * way; other items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item click operation
        boolean toClose = false;

        switch (item.getItemId()) {
            case R.id.item_ok:
                toClose = true;
                break;

            default:
                break;
        }

        // Finish
        if (toClose && this.saveProgram()) {
            // finish runs only when saveProgram has already set RESULT_OK with the program bytes
            // and the device serial.
            finish();
        }

        return toClose;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Setting RESULT_CANCELED before leaving makes sure the caller gets no program when the
        // user navigates up.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
