/*
 * Lets the user pick one button of a stored television's IR remote and hands it back to the
 * calling screen. onCreate reads the room and appliance indexes from the intent, looks the
 * Television up in the DataProvider home, and fills a two-column grid through
 * SelectCustomRemoteViewAdapter. The adapter reports taps to ButtonManipulation, which finishes
 * with the button as JSON or keeps the screen open for a button with no value. Up cancels the
 * pick; the OK menu item only shows a hint.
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
import ir.pelleza.app.model.appliances.IrButton;
import ir.pelleza.app.model.appliances.Television;

/**
 * Shows the buttons of a Television. A tap on a learnt button returns its IrButton as JSON under
 * EXTRA_SCENARIO_COMMAND with RESULT_OK.
 */
public class SelectTvActivity extends AppCompatActivity {

    /**
     * Keys of the int extras naming the room and the appliance within it; a missing key reads as
     * -1.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Key of the result extra that holds the chosen IrButton serialized by Gson.
     */
    public static final String EXTRA_SCENARIO_COMMAND = "ir.pelleza.app.SelectTvActivity.EXTRA_SCENARIO_COMMAND";

    /**
     * Stays null when either index extra is missing or negative.
     */
    private Television mAppliance;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation, so its interceptor
        // can set fonts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump is configured before setContentView, so the inflated layout already gets the
        // default font from the assets folder; setFontAttrId lets a view name its own font through
        // that attribute instead.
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
        // The index must point to a Television, or the cast throws.
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        // A negative index, including the -1 of a missing extra, skips the lookup.
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (Television) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_switches);
        recyclerView.setHasFixedSize(true);
        // Two columns of button cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new SelectCustomRemoteViewAdapter(this, mAppliance.getAllButtons(), new ButtonManipulation()));

        setupBackground();
    }

    /**
     * Only a tap matters on this screen; it returns the button at once.
     */
    class ButtonManipulation implements SelectCustomRemoteViewAdapter.ButtonManipulationListener {

        @Override
        public void onClick(IrButton remoteButton, ImageView switchBackground, int pos) {
            // A button that was never learnt cannot be returned; the screen stays open.
            if (remoteButton.getButtonValue() == null) {
                Toast.makeText(getApplicationContext(), "کلید تعریف نشده", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent resultData = new Intent();
            // The whole IrButton is written by Gson, so the caller can read it back with Gson into
            // an IrButton.
            resultData.putExtra(EXTRA_SCENARIO_COMMAND, new Gson().toJson(remoteButton));
            // The result is set before finish() so that it is delivered to the caller.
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

    private void setupBackground() {
        View rootView = findViewById(R.id.root_layout);
        // The background matches the orientation at the time onCreate runs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setBackgroundResource(R.drawable.back_10b_light_land);
        } else {
            rootView.setBackgroundResource(R.drawable.back_10b_light);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds item_ok, which is handled below.
        getMenuInflater().inflate(R.menu.ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A button is chosen only by tapping it, so OK just asks for one.
        if (item.getItemId() == R.id.item_ok) {
            Toast.makeText(this, "لطفا یکی از کلید\u200cها را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Returning false for the Up item lets AppCompat route it to onSupportNavigateUp.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The caller gets RESULT_CANCELED with no data; onBackPressed then closes the screen.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
