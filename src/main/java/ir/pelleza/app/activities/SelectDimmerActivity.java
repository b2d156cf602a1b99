/*
 * Lets the user choose one output of a stored dimmer and hands its info back to the caller as
 * JSON. onCreate resolves the dimmer from the room and appliance indices in the intent, resets its
 * output values, marks each output's status UNKNOWN and lists the outputs in a single-column
 * adapter. The choice stays in the adapter until the OK menu item, where saveResult reads it,
 * serializes it with Gson into EXTRA_OUTPUT_INFO and sets RESULT_OK, and only then does the
 * activity finish. The up arrow returns RESULT_CANCELED.
 */
package ir.pelleza.app.activities;

import android.app.Activity;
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
import ir.pelleza.app.adapters.SelectDimmerViewAdapter;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.Dimmer;
import ir.pelleza.app.model.appliances.DimmerInfo;

public class SelectDimmerActivity extends AppCompatActivity {

    /**
     * Input keys; each defaults to -1, and the lookup runs only when both are zero or more.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Key under which the selected output's info is returned as a JSON string.
     */
    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectDimmerActivity.EXTRA_OUTPUT_INFO";

    SelectDimmerViewAdapter mAdapter;
    private Dimmer mAppliance;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder().setDefaultFontPath("fonts/IRANSansMobile.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        // This screen uses its own layout, so its toolbar and list ids differ from those in the
        // custom remote screen.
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
        if (roomIndex > -1 && applianceIndex > -1) {
            // The appliance found at the given room and appliance positions is cast to Dimmer.
            mAppliance = (Dimmer) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        // Output values are reset before the adapter is built, so the list starts from the reset
        // state.
        mAppliance.resetAllOutputValues();

        setupRecyclerView();

        setupBackground();
    }

    private void setupBackground() {
        View rootView = findViewById(R.id.root_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            rootView.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    /**
     * Set or reset the recycler view. To reset the recycler view all its components are
     * reinitialized.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_switch_scenario);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Every status is set to UNKNOWN before the outputs reach the adapter, so no output starts
        // with a known on or off status.
        for (DimmerInfo info : mAppliance.getAllOutputs())
            info.setOutputStatus(DimmerInfo.OutputStatus.UNKNOWN);
        this.mAdapter = new SelectDimmerViewAdapter(this, mAppliance.getAllOutputs());
        recyclerView.setAdapter(mAdapter);
    }

    private boolean saveResult() {
        // The adapter returns null when nothing is selected; in that case a message is shown and
        // false tells onOptionsItemSelected to keep the activity open.
        SelectDimmerViewAdapter.DimmerOutputBean output = mAdapter.getSelectedOutput();
        if (output == null) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the info object inside the adapter's bean is serialized, not the bean itself.
        String jsonString = new Gson().toJson(output.getDimmerOutputInfo());
        Intent resultData = new Intent();
        resultData.putExtra(EXTRA_OUTPUT_INFO, jsonString);
        setResult(Activity.RESULT_OK, resultData);
        // Sets the result but does not finish; the menu handler decides whether to close.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_ok) {
            // The activity finishes only after a result is saved; true is returned either way, so
            // the menu item counts as handled.
            if (saveResult())
                finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The cancelled result is set before going back so the caller knows nothing was selected.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
