/*
 * Lets the user pick one output of a thermostat appliance and returns that output's info to the
 * caller as JSON. onCreate looks up the Thermostat through the DataProvider singleton from the
 * room and appliance indices in the intent and calls its scenario reset. It sets every output's
 * status to UNKNOWN and shows the outputs in a vertical list, reusing the switch-scenario layout.
 * The OK menu item calls saveResult, which serializes the adapter's selected ThermostatInfo with
 * Gson under EXTRA_OUTPUT_INFO and finishes with RESULT_OK; without a selection it shows a toast
 * and stays open. Navigating up returns RESULT_CANCELED.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.adapters.SelectThermostatViewAdapter;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.Thermostat;
import ir.pelleza.app.model.appliances.ThermostatInfo;

public class SelectThermostatActivity extends AppCompatActivity {

    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectThermostatActivity.EXTRA_OUTPUT_INFO";
    /**
     * These keys hold the same strings as SelectSwitchActivity's index extras, so an intent built
     * with either class's constants works here.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Built in setupRecyclerView; saveResult asks it for the selected output.
     */
    SelectThermostatViewAdapter mAdapter;
    private Thermostat mAppliance;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up before setContentView so the inflated layout gets the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Shares its layout with SelectSwitchActivity, so the toolbar and RecyclerView ids used
        // below come from that layout.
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
        // Both indices must be 0 or more for the lookup to run; a missing extra reads as -1.
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (Thermostat) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        // Runs after the lookup and before setupRecyclerView, which reads the outputs from
        // mAppliance.
        mAppliance.resetAllOutputValuesForScenario();
        setupRecyclerView();
        setupBackground();
    }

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

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Each output's status is reset to UNKNOWN before the adapter receives the outputs.
        for (ThermostatInfo thermostatOutput : mAppliance.getAllOutputs()) {
            thermostatOutput.setOutputStatus(ThermostatInfo.OutputStatus.UNKNOWN);
        }
        mAdapter = new SelectThermostatViewAdapter(this, mAppliance.getAllOutputs());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * With no output chosen it shows a toast and returns false, so onOptionsItemSelected keeps the
     * activity open.
     */
    private boolean saveResult() {
        SelectThermostatViewAdapter.ThermostatOutputBean selectedOutput = mAdapter.getSelectedOutput();
        if (selectedOutput == null) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Gson gson = new Gson();
        // Unlike SelectSwitchActivity, the ThermostatInfo itself is serialized rather than wrapped
        // in a command object.
        String result = gson.toJson(selectedOutput.getThermostatOutputInfo());
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_OUTPUT_INFO, result);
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
