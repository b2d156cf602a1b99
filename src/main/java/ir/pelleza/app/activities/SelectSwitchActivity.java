/*
 * Lets the user pick one output of a switch-type appliance for a scenario and returns it to the
 * caller as JSON. onCreate reads a room index and an appliance index from the intent and looks the
 * appliance up through the DataProvider singleton. It takes the appliance's switch list when the
 * type key names inputs or switches; any other type closes the screen at once. The list, with each
 * status reset to UNKNOWN, feeds a two-column grid adapter. The OK menu item calls saveResult,
 * which wraps the adapter's selected switch and whether its status is ON in a
 * ScenarioCommandSwitch, serializes it with Gson under EXTRA_SCENARIO_COMMAND and finishes;
 * navigating up returns RESULT_CANCELED.
 */
package ir.pelleza.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.adapters.SelectSwitchViewAdapter;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.Appliance;
import ir.pelleza.app.model.appliances.Inputs;
import ir.pelleza.app.model.appliances.SwitchInfo;
import ir.pelleza.app.model.appliances.Switches;
import ir.pelleza.app.model.scenario.ScenarioCommandSwitch;

import java.util.List;

public class SelectSwitchActivity extends AppCompatActivity {

    /**
     * Key of the result extra that holds the Gson JSON of the ScenarioCommandSwitch built in
     * saveResult.
     */
    public static final String EXTRA_SCENARIO_COMMAND = "ir.pelleza.app.SelectSwitchActivity.EXTRA_SCENARIO_COMMAND";
    /**
     * The room and appliance extras give positions in the home model; a missing extra reads as -1,
     * which skips the lookup in onCreate.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    SelectSwitchViewAdapter mAdapter;
    /**
     * Holds the list returned by the appliance's getAllSwitches; setupRecyclerView resets the
     * status of its entries before handing the list to the adapter.
     */
    private List<SwitchInfo> mApplianceSwitches;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation, so the Calligraphy
        // font setup reaches this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configured before setContentView so the layout inflated next already gets the default
        // font; the fontPath attribute can set another font on a single view.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_switch_scenario);

        Toolbar toolbar = findViewById(R.id.add_scenarios_switch_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider dataProvider = DataProvider.getInstance(this);
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        // Both indices must be 0 or more for the lookup to run; for example, room 0 and appliance
        // 2 select the third appliance of the first room.
        if (roomIndex > -1 && applianceIndex > -1) {
            Appliance appliance = dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
            // The type string decides which concrete class the appliance is cast to; both accepted
            // types yield a list of SwitchInfo.
            switch (appliance.getApplianceType()) {

                case "CLASS_INPUTS_APPLIANCE_KEY":
                    Inputs inputs = (Inputs) appliance;
                    mApplianceSwitches = inputs.getAllSwitches();
                    break;
                case "CLASS_SWITCHES_KEY":
                    Switches switches = (Switches) appliance;
                    mApplianceSwitches = switches.getAllSwitches();
                    break;
                // Any other type ends the activity and returns before the views are set up, so no
                // result is set.
                default:
                    finish();
                    return;
            }
        }

        setupRecyclerView();
        setupBackground();
    }

    /**
     * Picks the landscape or portrait background for the root layout from the current orientation.
     */
    private void setupBackground() {
        View layout = findViewById(R.id.root_layout);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            layout.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_switch_scenario);
        recyclerView.setHasFixedSize(true);

        // Two columns, so six switches show as three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // Every status starts as UNKNOWN; saveResult treats only ON as the on-command, so a chosen
        // switch still at UNKNOWN is saved as off.
        for (SwitchInfo switchInfo : mApplianceSwitches) {
            switchInfo.setSwitchStatus(SwitchInfo.SwitchStatus.UNKNOWN);
        }
        mAdapter = new SelectSwitchViewAdapter(this, mApplianceSwitches);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * With no selection it shows a toast and returns false, which keeps the activity open.
     * Otherwise it sets RESULT_OK with the JSON command and returns true, so the caller can
     * finish.
     */
    private boolean saveResult() {
        SelectSwitchViewAdapter.SwitchBean selectedSwitch = mAdapter.getSelectedSwitch();
        if (selectedSwitch == null) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // The second argument is true only when the chosen switch's status is ON; UNKNOWN or any
        // other status gives false.
        ScenarioCommandSwitch shc = new ScenarioCommandSwitch(
                selectedSwitch.getSwitchInfo(),
                selectedSwitch.getSwitchInfo().getSwitchStatus() == SwitchInfo.SwitchStatus.ON
        );
        Gson gson = new Gson();
        String result = gson.toJson(shc);
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_SCENARIO_COMMAND, result);
        setResult(RESULT_OK, resultIntent);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // OK finishes the activity only when saveResult stored a result, and the item counts as
        // handled either way.
        if (id == R.id.item_ok) {
            if (saveResult()) {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Called when the user navigates up to the parent activity.
        setResult(RESULT_CANCELED);
        // RESULT_CANCELED is set before going back, so the caller receives a cancelled pick.
        super.onBackPressed();
        return true;
    }
}
