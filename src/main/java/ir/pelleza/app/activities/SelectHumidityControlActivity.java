/*
 * Loads a Humidity control from the shared home model by room and appliance index, resets its
 * outputs, and lists them in a RecyclerView through SelectThermostatViewAdapter, which keeps track
 * of the user's pick. The OK menu item asks that adapter for the selected output and stores it as
 * the activity result only if one exists, then finishes; the up arrow cancels instead. In onCreate
 * the appliance must be looked up and reset before the adapter is built, since the adapter is
 * handed the appliance's output list.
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
import ir.pelleza.app.model.appliances.Humidity;
import ir.pelleza.app.model.appliances.ThermostatInfo;

/**
 * Lets the user pick one output of a Humidity control and set its values; OK returns its
 * ThermostatInfo as JSON under EXTRA_OUTPUT_INFO.
 */
public class SelectHumidityControlActivity extends AppCompatActivity {

    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectHumidityControlActivity.EXTRA_OUTPUT_INFO";
    /**
     * These two keys carry the same strings as the room and appliance keys of the other select
     * activities, so a caller can fill an intent the same way for any of them.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * The only place saveResult learns which output was picked.
     */
    private SelectThermostatViewAdapter mAdapter;
    private Humidity mAppliance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump apply the Calligraphy interceptor set up in
        // onCreate when views are inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump is set up before setContentView, so the text views in the inflated layout get
        // the default font.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder().setDefaultFontPath("fonts/IRANSansMobile.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        setContentView(R.layout.activity_switch_scenario);

        Toolbar toolbar = findViewById(R.id.add_scenarios_switch_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider dataProvider = DataProvider.getInstance(this);
        // The index must point to a Humidity, or the cast throws.
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        // Both indices default to -1, so this runs only when the intent carries both.
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (Humidity) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        // Rows start from the scenario start values, and no output is chosen yet.
        mAppliance.resetAllOutputValuesForScenario();
        for (ThermostatInfo output : mAppliance.getAllOutputs()) {
            output.setOutputStatus(ThermostatInfo.OutputStatus.UNKNOWN);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view_switch_scenario);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built after the reset loop, so it is handed outputs already at their
        // start values with no status.
        mAdapter = new SelectThermostatViewAdapter(this, mAppliance.getAllOutputs());
        recyclerView.setAdapter(mAdapter);

        setupBackground();
    }

    private void setupBackground() {
        View layout = findViewById(R.id.root_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            layout.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    /**
     * Returns false, with a toast and no result, when no output is selected.
     */
    private boolean saveResult() {
        SelectThermostatViewAdapter.ThermostatOutputBean selectedOutput = mAdapter.getSelectedOutput();
        if (selectedOutput == null) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent resultIntent = new Intent();
        // Only the ThermostatInfo held by the selected row is serialized, not the whole bean.
        resultIntent.putExtra(EXTRA_OUTPUT_INFO, new Gson().toJson(selectedOutput.getThermostatOutputInfo()));
        setResult(RESULT_OK, resultIntent);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_ok) {
            // With no output picked, the screen stays open and no result is set, yet the OK tap
            // still counts as handled.
            if (saveResult()) {
                finish();
            }
            return true;
        }
        // Returning false leaves any other item to the framework's default handling.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The cancel result is set before super.onBackPressed closes the screen, so leaving by the
        // up arrow never hands back an output.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
