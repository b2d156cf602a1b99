/*
 * Lets the user build a new scenario or edit an existing one, made of a title, an image name, a
 * repeat count and an ordered list of appliance commands, and returns it to the caller as extras
 * on a RESULT_OK intent. When the launching intent carries EXTRA_SCENARIO_POSITION, the form and
 * command list are filled from the other extras, with the commands decoded from Gson JSON. Each
 * command is chosen in two steps: SelectApplianceDialog yields a room index, appliance index and
 * appliance class, then a per-type selection activity is started for a result, and
 * onActivityResult passes its JSON string to addCommand, which wraps it in a ScenarioItem. The
 * fields mIsCommandEdit and mPosCommandEdit are set before the dialog opens and decide later
 * whether that item is appended or replaces an existing row. The OK menu item runs saveScenario,
 * which validates the form and sets the result before the activity finishes.
 */
package ir.pelleza.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.adapters.ScenarioCommandViewAdapter;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.dialogs.SelectApplianceDialog;
import ir.pelleza.app.fragments.ScenarioFragment;
import ir.pelleza.app.model.appliances.CustomRemote;
import ir.pelleza.app.model.appliances.Dimmer;
import ir.pelleza.app.model.appliances.DimmerInfo;
import ir.pelleza.app.model.appliances.FanCoil;
import ir.pelleza.app.model.appliances.FanCoilInfo;
import ir.pelleza.app.model.appliances.Humidity;
import ir.pelleza.app.model.appliances.IrButton;
import ir.pelleza.app.model.appliances.PowerPlant;
import ir.pelleza.app.model.appliances.PowerPlantInfo;
import ir.pelleza.app.model.appliances.Rgb;
import ir.pelleza.app.model.appliances.SwitchRemote;
import ir.pelleza.app.model.appliances.Switches;
import ir.pelleza.app.model.appliances.Television;
import ir.pelleza.app.model.appliances.Thermostat;
import ir.pelleza.app.model.appliances.ThermostatInfo;
import ir.pelleza.app.model.scenario.ScenarioCommandSwitch;
import ir.pelleza.app.model.scenario.ScenarioItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * add or edit a scenario.
 *
 * For updating scenario, this activity receive extras as follow;
 * <b>{@link #EXTRA_SCENARIO_POSITION}</b>
 * <b>{@link #EXTRA_SCENARIO_TITLE}</b>
 * <b>{@link #EXTRA_SCENARIO_IMAGE}</b>
 * <b>{@link #EXTRA_SCENARIO_COMMANDS}</b>
 * <b>{@link #EXTRA_SCENARIO_NUM_EXEC}</b>
 */
@SuppressWarnings("CanBeFinal")
public class AddScenarioActivity extends AppCompatActivity
{
    private static final String TAG = "AddScenarioActivity";

    /**
     * These keys are read from the launching intent in edit mode and written to the result intent
     * by saveScenario, so the caller uses one set of names in both directions.
     */
    public static final String EXTRA_SCENARIO_POSITION = "ir.pelleza.app.activities.EXTRA_SCENARIO_POSITION";
    public static final String EXTRA_SCENARIO_TITLE = "ir.pelleza.app.activities.EXTRA_SCENARIO_TITLE";
    public static final String EXTRA_SCENARIO_IMAGE = "ir.pelleza.app.activities.EXTRA_SCENARIO_IMAGE";
    public static final String EXTRA_SCENARIO_COMMANDS = "ir.pelleza.app.activities.EXTRA_SCENARIO_COMMANDS";
    public static final String EXTRA_SCENARIO_NUM_EXEC = "ir.pelleza.app.activities.EXTRA_SCENARIO_NUM_EXEC";

    private EditText editTitle;
    private ScenarioCommandViewAdapter mAdapter;
    private NumberPicker pickerNumExec;
    private ImageView imageScenario;
    /**
     * Set to false by the floating button and to true by a row click, then read in addCommand once
     * a selection activity returns, so it must stay untouched while the dialog and selection
     * screen are open.
     */
    private boolean mIsCommandEdit;
    /**
     * Adapter position of the row being replaced; only meaningful while mIsCommandEdit is true.
     */
    private int mPosCommandEdit;

    /**
     * A TypeToken keeps the generic element type that erasure would drop, so Gson builds
     * ScenarioItem objects rather than maps; the same type is used for both decoding in
     * setupEditView and encoding in saveScenario.
     */
    public static final Type SCENARIO_ITEM_LIST_TYPE = new TypeToken<List<ScenarioItem>>() {}.getType();

    // request codes
    private static final int ADD_SWITCH_SCENARIO_REQUEST = 1;
    /**
     * Each code pairs one startSelect method with one case in onActivityResult, so every value
     * must stay distinct and match on both sides.
     */
    private static final int ADD_THERMOSTAT_SCENARIO_REQUEST = 2;
    private static final int ADD_DIMMER_SCENARIO_REQUEST = 3;
    private static final int ADD_RGB_SCENARIO_REQUEST = 4;
    private static final int ADD_TV_SCENARIO_REQUEST = 5;
    private static final int ADD_CUSTOM_REMOTE_SCENARIO_REQUEST = 6;
    private static final int ADD_SWITCH_REMOTE_SCENARIO_REQUEST = 7;
    private static final int ADD_FAN_COIL_SCENARIO_REQUEST = 8;
    private static final int ADD_POWER_PLANT_SCENARIO_REQUEST = 9;
    private static final int ADD_HUMIDITY_CONTROL_SCENARIO_REQUEST = 10;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity,
        // which the Calligraphy interceptor set up in onCreate depends on.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The interceptor is installed before setContentView so the views inflated from the layout
        // already receive the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_add_scenario);

        Toolbar mToolbar = findViewById(R.id.add_scenarios_toolbar);
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        // The presence of EXTRA_SCENARIO_POSITION alone selects edit mode; the same test is
        // repeated in setupEditView and the position is echoed back in saveScenario.
        if (ab != null) {
            // add or edit
            if (getIntent().hasExtra(EXTRA_SCENARIO_POSITION))
                ab.setTitle(getResources().getString(R.string.activity_edit_scenario));
            else
                ab.setTitle(getResources().getString(R.string.activity_add_scenario));

            ab.setDisplayHomeAsUpEnabled(true);
        }

        editTitle = findViewById(R.id.scenario_title);
        imageScenario = findViewById(R.id.scenario_image);

        FloatingActionButton fab = findViewById(R.id.plus_fab);

        // A new command is being added, so the edit flag is cleared in case an earlier row click
        // left it set.
        fab.setOnClickListener(view -> {
            mIsCommandEdit = false;
            selectApplianceDialog();
        });

        // These two calls must come before setupEditView, which writes into pickerNumExec and
        // mAdapter and would fail on null fields otherwise.
        setupNumberPickerView();
        setupRecyclerView();

        // for updating
        setupEditView();
        setupBackground();
    }

    private void setupBackground()
    {
        View rootLayout = findViewById(R.id.root_layout);
        // Orientation is read once at creation; a rotation recreates the activity by default and
        // so picks the other drawable.
        boolean orientationLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (orientationLand) {
            rootLayout.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            rootLayout.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    private void setupNumberPickerView()
    {
        pickerNumExec = findViewById(R.id.number_execute);
        // The range is 1 to 100, and the formatter below shows a text label instead of the number
        // for 100, so that top value has its own meaning for the caller.
        pickerNumExec.setMinValue(1);
        pickerNumExec.setMaxValue(100);

        NumberPicker.Formatter formatter =
                (int value) -> (value == 100) ? "بینهایت" : String.valueOf(value);

        pickerNumExec.setFormatter(formatter);
    }

    private void setupRecyclerView()
    {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_scenario_commands);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty; edit mode fills it through addCommand, and row clicks come
        // back through ScenarioCommandEditorListener.
        mAdapter = new ScenarioCommandViewAdapter(this, new ArrayList<>(),
                new ScenarioCommandEditorListener(), this);

        recyclerView.setAdapter(mAdapter);
    }

    private void setupEditView()
    {
        // no update! add
        if (!getIntent().hasExtra(EXTRA_SCENARIO_POSITION)) return;

        // Extras are read only after hasExtra confirmed the position key, yet getExtras is still
        // checked for null before use.
        @SuppressWarnings("ConstantConditions") Bundle extras = getIntent().getExtras();
        // guard against missing extras
        if (extras == null) return;

        editTitle.setText(extras.getString(EXTRA_SCENARIO_TITLE));

        String imageName = extras.getString(EXTRA_SCENARIO_IMAGE);
        // getIdentifier looks the name up among this package's drawables and returns 0 when no
        // such drawable exists.
        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        imageScenario.setImageResource(resId);
        // The name, not the resource id, is kept in the tag so saveScenario can return the same
        // string; this method is the only place in this class that sets the tag.
        imageScenario.setTag(imageName);

        String commands = extras.getString(EXTRA_SCENARIO_COMMANDS);
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, which the check below turns into an
        // empty command list.
        List<ScenarioItem> itemList = gson.fromJson(commands, SCENARIO_ITEM_LIST_TYPE);
        if (itemList != null) {
            for (ScenarioItem item : itemList) {
                mAdapter.addCommand(item);
            }
        }

        // getInt gives 0 when the extra is absent.
        int numExec = extras.getInt(EXTRA_SCENARIO_NUM_EXEC);
        pickerNumExec.setValue(numExec);
    }

    /**
     * Receives clicks on existing command rows and reopens the appliance chooser so the chosen row
     * is replaced instead of a new one being added.
     */
    class ScenarioCommandEditorListener implements ScenarioCommandViewAdapter.ScenarioCommandManipulationListener
    {
        @Override
        public void onClick(ScenarioItem scenario, int pos)
        {
            // Both fields are stored before the dialog opens because the replacement item only
            // arrives later, in onActivityResult and then addCommand.
            mIsCommandEdit = true;
            mPosCommandEdit = pos;
            // edit command, show appliance dialog
            selectApplianceDialog();
        }
    }

    private void selectApplianceDialog()
    {
        // A fresh dialog is made on every call, and its listener is attached before show so the
        // positive click always has a handler.
        SelectApplianceDialog selectApplianceDialog = SelectApplianceDialog.newInstance();
        selectApplianceDialog.setDialogListener(new SelectApplianceDialog.SimpleDialogListener() {
            @Override
            public void onDialogPositiveClick(SelectApplianceDialog dialog)
            {
                int roomIndex = dialog.getRoomIndex();
                int applianceIndex = dialog.getApplianceIndex();
                Class applianceType = dialog.getApplianceType();

                // Dispatch compares class identity; a type with no branch here starts no screen,
                // so no command is added.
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
                } else if (applianceType == FanCoil.class) {
                    startSelectFanCoil(roomIndex, applianceIndex);
                } else if (applianceType == PowerPlant.class) {
                    startSelectPowerPlant(roomIndex, applianceIndex);
                } else if (applianceType == Humidity.class) {
                    startSelectHumidityControl(roomIndex, applianceIndex);
                }
            }

            // Cancelling leaves mIsCommandEdit and mPosCommandEdit as they were; the next floating
            // button click or row click resets them.
            @Override
            public void onDialogNegativeClick(SelectApplianceDialog dialog)
            {}
        });

        selectApplianceDialog.show(getSupportFragmentManager(), "SelectApplianceDialog");
    }

    private void startSelectSwitch(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectSwitchActivity.class);
        // Every startSelect method sends the room and appliance index under these same
        // SelectSwitchActivity key names, so each selection screen must read these exact strings.
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_SWITCH_SCENARIO_REQUEST);
    }

    private void startSelectThermostat(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectThermostatActivity.class);
        // Same key names as startSelectSwitch; only the target class and request code change.
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_THERMOSTAT_SCENARIO_REQUEST);
    }

    private void startSelectDimmer(int roomIndex, int applianceIndex)
    {
        // Same key names as startSelectSwitch; only the target class and request code change.
        Intent intent = new Intent(this, SelectDimmerActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_DIMMER_SCENARIO_REQUEST);
    }

    private void startSelectRgb(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectRgbActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_RGB_SCENARIO_REQUEST);
    }

    private void startSelectTV(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectTvActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_TV_SCENARIO_REQUEST);
    }

    private void startSelectCustomRemote(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectCustomRemoteActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_CUSTOM_REMOTE_SCENARIO_REQUEST);
    }

    private void startSelectSwitchRemote(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectSwitchRemoteActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_SWITCH_REMOTE_SCENARIO_REQUEST);
    }

    private void startSelectFanCoil(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectFanCoilActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_FAN_COIL_SCENARIO_REQUEST);
    }

    private void startSelectPowerPlant(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectPowerPlantActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_POWER_PLANT_SCENARIO_REQUEST);
    }

    private void startSelectHumidityControl(int roomIndex, int applianceIndex)
    {
        Intent intent = new Intent(this, SelectHumidityControlActivity.class);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX", roomIndex);
        intent.putExtra("ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX", applianceIndex);
        startActivityForResult(intent, ADD_HUMIDITY_CONTROL_SCENARIO_REQUEST);
    }

    private boolean saveScenario()
    {
        String imageId;
        // Reading the title, image tag and commands gives the three values checked below and sent
        // back in the result.
        String scenarioTitle = editTitle.getText().toString();
        String image = (String) imageScenario.getTag();
        // The adapter list is serialized with the shared list type; an empty list serializes to
        // "[]", which the check below relies on.
        String commands = new Gson().toJson(mAdapter.getData(), SCENARIO_ITEM_LIST_TYPE);

        // If no image name was ever stored in the tag, the name "app_scenario" is returned
        // instead.
        imageId = image != null ? image : "app_scenario";

        // Validation order matters: an empty or whitespace-only title is reported before an empty
        // command list, and either shows a short toast and returns false so the activity stays
        // open.
        if (scenarioTitle.trim().isEmpty()) {
            Toast.makeText(this, "لطفا نام سناریو را وارد کنید", Toast.LENGTH_SHORT).show();
            return false;
        } else if (commands.trim().equals("[]")) {
            Toast.makeText(this, "لطفا دستورات سناریو را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return false;
        }

        int ret;
        // The adapter data is copied into a list and then an array because
        // checkNewScenarioProtocolForZeroDelay takes a ScenarioItem array.
        int length = mAdapter.getData().size();
        List<ScenarioItem> list = new ArrayList<>(mAdapter.getData());
        ScenarioItem[] array = new ScenarioItem[length];
        boolean zeroDelayExist = false;
        list.toArray(array);

        // A null map from this call together with any zero-delay item makes the scenario rejected
        // below.
        Map<String, ArrayList<ScenarioItem>> outputsMap =
                ScenarioFragment.checkNewScenarioProtocolForZeroDelay(array, DataProvider.getInstance(getApplicationContext()));

        // The loop stops at the first zero; for delays 500, 0 and 500 it sets zeroDelayExist at
        // index 1 and skips the last item.
        for (int i = 0; i < length; i++) {
            if (array[i].getDelay() == 0) {
                zeroDelayExist = true;
                break;
            }
        }

        // Both conditions are needed: a zero delay is rejected only when the helper returned null,
        // and a null map is accepted when no item has a zero delay.
        if (outputsMap == null && zeroDelayExist) {
            Toast.makeText(
                    this, "در این سناریو تاخیر صفر ثانیه، پشتیبانی نمی شود.", Toast.LENGTH_LONG).show();
            return false;
        }

        // The picker takes a typed value only when its field loses focus.
        pickerNumExec.clearFocus();
        ret = pickerNumExec.getValue();

        // The result intent carries title, image name, commands JSON and repeat count under the
        // same keys the caller uses to open this screen for editing.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCENARIO_TITLE, scenarioTitle);
        intent.putExtra(EXTRA_SCENARIO_IMAGE, imageId);
        intent.putExtra(EXTRA_SCENARIO_COMMANDS, commands);
        intent.putExtra(EXTRA_SCENARIO_NUM_EXEC, ret);
        // -1 marks add mode; the position is copied back only when the caller sent one, so the
        // caller can tell an update from a new scenario.
        int position = getIntent().getIntExtra(EXTRA_SCENARIO_POSITION, -1);

        if (position != -1) {
            intent.putExtra(EXTRA_SCENARIO_POSITION, position);
        }

        // Only the result is set here; onOptionsItemSelected finishes the activity when this
        // returns true.
        setResult(RESULT_OK, intent);

        return true;
    }

    /**
     * Turns one selection screen's JSON string into a ScenarioItem with a display title and a
     * dispatcher key chosen by appliance class, then adds it or replaces the row stored in
     * mPosCommandEdit.
     */
    private void addCommand(String info, Class applianceType)
    {
        ScenarioItem scenarioItem = null;
        String scenarioTitle;
        Gson gson = new Gson();
        String dispatcher;

        // Every branch passes the unchanged info string to ScenarioItem and the fixed value 500 as
        // its last argument; only the title and dispatcher key differ.
        if (applianceType == Switches.class) {
            ScenarioCommandSwitch scenarioCommandSwitch = gson.fromJson(info, ScenarioCommandSwitch.class);
            // The title joins the switch name and its status with an arrow; a switch named Lamp
            // whose status prints as ON gives "Lamp --> ON".
            scenarioTitle = scenarioCommandSwitch.getSwitchInfo().getSwitchName() + " --> " +  scenarioCommandSwitch.getSwitchStatus();
            dispatcher = "CLASS_SWITCHES_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == Thermostat.class) {
            ThermostatInfo thermostatInfo = gson.fromJson(info, ThermostatInfo.class);
            scenarioTitle = thermostatInfo.getOutputName();
            dispatcher = "CLASS_THERMOSTAT_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == Dimmer.class) {
            DimmerInfo dimmerInfo = gson.fromJson(info, DimmerInfo.class);
            scenarioTitle = dimmerInfo.getOutputName();
            dispatcher = "CLASS_DIMMER_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == Rgb.class) {
            SelectRgbActivity.RgbOutputBean rgbOutputBean = gson.fromJson(info, SelectRgbActivity.RgbOutputBean.class);
            scenarioTitle = rgbOutputBean.getSelectedOutputName();
            dispatcher = "CLASS_RGB_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == Television.class) {
            // The TV result is not parsed at all, so every TV command shows the fixed title "IR".
            scenarioTitle = "IR";
            dispatcher = "CLASS_TELEVISION_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == CustomRemote.class) {
            IrButton irButton = gson.fromJson(info, IrButton.class);
            scenarioTitle = irButton.getButtonName();
            dispatcher = "CLASS_CUSTOM_REMOTE_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == SwitchRemote.class) {
            IrButton irButton = gson.fromJson(info, IrButton.class);
            scenarioTitle = irButton.getButtonName();
            dispatcher = "CLASS_SWITCH_REMOTE_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == FanCoil.class) {
            FanCoilInfo fanCoilInfo = gson.fromJson(info, FanCoilInfo.class);
            scenarioTitle = fanCoilInfo.getOutputName();
            dispatcher = "CLASS_FAN_COIL_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == PowerPlant.class) {
            PowerPlantInfo powerPlantInfo = gson.fromJson(info, PowerPlantInfo.class);
            scenarioTitle = powerPlantInfo.getOutputName();
            dispatcher = "CLASS_POWER_PLANT_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        } else if (applianceType == Humidity.class) {
            // Humidity results are decoded with ThermostatInfo, so the humidity screen must return
            // JSON with the same fields that ThermostatInfo reads.
            ThermostatInfo thermostatInfo = gson.fromJson(info, ThermostatInfo.class);
            scenarioTitle = thermostatInfo.getOutputName();
            dispatcher = "CLASS_HUMIDITY_KEY";
            scenarioItem = new ScenarioItem(scenarioTitle, dispatcher, info, 500);
        }

        // A class with no branch above leaves the item null, and nothing is added or changed.
        if (scenarioItem == null) return;

        // The edit flag decides the mode; with it true the row at mPosCommandEdit is replaced,
        // otherwise the item is appended to the end.
        if (mIsCommandEdit) {
            mAdapter.updateCommand(scenarioItem, mPosCommandEdit);
        } else {
            mAdapter.addCommand(scenarioItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result returns here without touching the list, and the edit flags
        // stay as they were.
        if (resultCode != RESULT_OK || data == null) return;

        Bundle extras = data.getExtras();
        if (extras == null) return;

        // Each request code reads its own result key, which differs by screen (some use
        // EXTRA_SCENARIO_COMMAND, others EXTRA_OUTPUT_INFO), and passes the matching appliance
        // class so addCommand picks the right parser.
        switch (requestCode) {
            case ADD_SWITCH_SCENARIO_REQUEST:
                String cmdSwitches = extras.getString("ir.pelleza.app.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND");
                addCommand(cmdSwitches, Switches.class);
                break;
            case ADD_THERMOSTAT_SCENARIO_REQUEST:
                String cmdThermostat = extras.getString("ir.pelleza.app.SelectThermostatActivity.EXTRA_OUTPUT_INFO");
                addCommand(cmdThermostat, Thermostat.class);
                break;
            case ADD_DIMMER_SCENARIO_REQUEST:
                String cmdDimmer = extras.getString("ir.pelleza.app.SelectDimmerActivity.EXTRA_OUTPUT_INFO");
                addCommand(cmdDimmer, Dimmer.class);
                break;
            case ADD_RGB_SCENARIO_REQUEST:
                String cmdRgb = extras.getString("ir.pelleza.app.SelectRgbActivity.EXTRA_OUTPUT_INFO");
                addCommand(cmdRgb, Rgb.class);
                break;
            case ADD_TV_SCENARIO_REQUEST:
                String cmdTv = extras.getString("ir.pelleza.app.SelectTvActivity.EXTRA_SCENARIO_COMMAND");
                addCommand(cmdTv, Television.class);
                break;
            case ADD_CUSTOM_REMOTE_SCENARIO_REQUEST:
                String cmdCustomRemote = extras.getString("ir.pelleza.app.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND");
                addCommand(cmdCustomRemote, CustomRemote.class);
                break;
            case ADD_SWITCH_REMOTE_SCENARIO_REQUEST:
                String cmdSwitchRemote = extras.getString("ir.pelleza.app.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND");
                addCommand(cmdSwitchRemote, SwitchRemote.class);
                break;
            case ADD_FAN_COIL_SCENARIO_REQUEST:
                String cmdFanCoil = extras.getString("ir.pelleza.app.SelectFanCoilActivity.EXTRA_OUTPUT_INFO");
                addCommand(cmdFanCoil, FanCoil.class);
                break;
            case ADD_POWER_PLANT_SCENARIO_REQUEST:
                String cmdPowerPlant = extras.getString("ir.pelleza.app.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO");
                addCommand(cmdPowerPlant, PowerPlant.class);
                break;
            case ADD_HUMIDITY_CONTROL_SCENARIO_REQUEST:
                String cmdHumidity = extras.getString("ir.pelleza.app.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO");
                addCommand(cmdHumidity, Humidity.class);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        // Inflates the menu that holds the item_ok entry handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // Only the OK item is handled here; the activity closes only when saveScenario accepts the
        // input.
        if (item.getItemId() == R.id.item_ok) {

            // save changes
            if (saveScenario())
                finish();

            // True is returned even when validation fails, so the click counts as handled and the
            // form stays open with its toast.
            return true;
        }

        // Returning false for the home button lets AppCompat route it on to onSupportNavigateUp.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Setting RESULT_CANCELED tells the caller that nothing was saved, so it can ignore this
        // return.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
