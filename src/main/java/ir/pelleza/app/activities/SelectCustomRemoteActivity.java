/*
 * Lets the user pick one button of a stored IR remote and hands it back to the calling activity as
 * JSON. onCreate reads a room index and an appliance index from the launching intent, looks the
 * appliance up in the DataProvider home model and gives its buttons to a two-column grid adapter
 * together with a ButtonManipulation listener. Tapping a button that has a value serializes that
 * button with Gson into EXTRA_OUTPUT_INFO, sets RESULT_OK and finishes. The OK menu item only
 * shows a reminder, and the up arrow returns RESULT_CANCELED.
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
import android.widget.ImageView;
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
import ir.pelleza.app.adapters.SelectCustomRemoteViewAdapter;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.CustomRemote;
import ir.pelleza.app.model.appliances.IrButton;

/**
 * Activity in which commands of an IR appliance can be seen and
 * the user can select one of them.
 */
public class SelectCustomRemoteActivity extends AppCompatActivity {

    /**
     * Input keys the caller supplies; each defaults to -1 when absent, and the appliance is looked
     * up only when both values are zero or more.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Key under which the chosen IrButton is returned, as a Gson JSON string.
     */
    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectCustomRemoteActivity.EXTRA_SCENARIO_COMMAND";

    private SelectCustomRemoteViewAdapter mAdapter;
    private CustomRemote mAppliance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump interceptors, including the Calligraphy font
        // interceptor configured in onCreate, act on the views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump is initialised before setContentView so that the default font and the fontPath
        // attribute apply when the layout is inflated.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder().setDefaultFontPath("fonts/IRANSansMobile.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        setContentView(R.layout.activity_select_custom_remote);

        Toolbar toolbar = findViewById(R.id.switch_control_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider dataProvider = DataProvider.getInstance(this);

        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        // The indices are positions in the home's room list and in that room's appliance list, and
        // the appliance found there is cast to CustomRemote.
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (CustomRemote) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_switches);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives every button of the remote and reports user actions through
        // ButtonManipulation.
        this.mAdapter = new SelectCustomRemoteViewAdapter(this, mAppliance.getAllButtons(), new ButtonManipulation());
        recyclerView.setAdapter(mAdapter);

        setupBackground();
    }

    /**
     * Declared as an inner, non-static class so it can call setResult and finish on the enclosing
     * activity.
     */
    class ButtonManipulation implements SelectCustomRemoteViewAdapter.ButtonManipulationListener {

        @Override
        public void onClick(IrButton remoteButton, ImageView switchBackground, int pos) {
            // A button without a stored value has nothing to send, so a short message is shown and
            // the activity stays open for another choice.
            if (remoteButton.getButtonValue() == null){
                Toast.makeText(getApplicationContext(),"کلید تعریف نشده",Toast.LENGTH_SHORT).show();
                return;
            }
            // The whole IrButton is serialized, not only its value, so the receiver reads it back
            // as an IrButton.
            String commandJsonString = new Gson().toJson(remoteButton);
            Intent resultData = new Intent();
            resultData.putExtra(EXTRA_OUTPUT_INFO, commandJsonString);
            setResult(Activity.RESULT_OK, resultData);
            finish();
        }

        @Override
        public void onEdit(IrButton remoteButton, int pos) {

        }

        @Override
        public void onRemove(IrButton remoteButton, int pos) {

        }

        @Override
        public void onLearn(IrButton remoteButton, int pos) {

        }
    }

    /**
     * Uses the landscape background when the current configuration is landscape and the portrait
     * one otherwise; because onCreate calls this, a recreated activity picks the drawable that
     * matches its new orientation.
     */
    private void setupBackground() {
        View rootView = findViewById(R.id.root_layout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            rootView.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // OK returns nothing here, because a result is produced only by tapping a button; it only
        // prompts the user to choose one.
        if (id == R.id.item_ok) {
            Toast.makeText(this, "لطفا یکی از کلید\u200cها را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Returning false leaves other items to the default menu handling.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The cancelled result is set before leaving so the caller can tell that no button was
        // chosen.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }

}
