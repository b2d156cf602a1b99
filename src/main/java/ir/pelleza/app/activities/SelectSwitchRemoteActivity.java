/*
 * Lets the user pick one IR button of a switch-remote appliance and returns it to the caller as
 * JSON. onCreate finds the appliance through the DataProvider singleton from the room and
 * appliance indices in the intent. It then links every IrPair to its owning SwitchRemoteInfo by a
 * weak reference and flattens the pairs of all switches into one list for a vertical adapter. The
 * choice is made in SwitchManipulation.onClick: tapping a defined off or on button builds an
 * IrButton from the pair, serializes it with Gson under EXTRA_OUTPUT_INFO and finishes with
 * RESULT_OK. The OK menu item only shows a hint, and navigating up returns RESULT_CANCELED.
 */
package ir.pelleza.app.activities;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.adapters.SelectSwitchRemoteViewAdapter;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.IrButton;
import ir.pelleza.app.model.appliances.IrPair;
import ir.pelleza.app.model.appliances.SwitchRemote;
import ir.pelleza.app.model.appliances.SwitchRemoteInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectSwitchRemoteActivity extends AppCompatActivity {

    /**
     * Result key for the IrButton JSON. Its text differs from SelectSwitchActivity's command key,
     * so callers must read the result with this constant.
     */
    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectSwitchRemoteActivity.EXTRA_SCENARIO_COMMAND";
    /**
     * These two keys hold the same strings as SelectSwitchActivity's index extras, so an intent
     * built with either class's constants works here.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    private SwitchRemote mAppliance;
    private List<SwitchRemoteInfo> mSwitches;
    private SelectSwitchRemoteViewAdapter mAdapter;
    /**
     * Flat list of every pair of every switch, in switch order. The adapter is given this same
     * list object, so updatePairs refills it in place.
     */
    private List<IrPair> mAllPairs;
    /**
     * Set in onClick to the last tapped pair and its button, where 0 means the off button.
     */
    private IrPair clickedPair;
    private int clickedPairButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_select_switch_remote);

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
        if (roomIndex > -1 && applianceIndex > -1) {
            mAppliance = (SwitchRemote) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        mSwitches = mAppliance.getAllSwitches();
        // Each pair gets a weak reference to its parent switch, so a pair can reach its switch
        // without keeping it alive.
        for (SwitchRemoteInfo switchRemoteInfo : mSwitches) {
            for (IrPair pair : switchRemoteInfo.getIrPairs()) {
                pair.setParent(new WeakReference<>(switchRemoteInfo));
            }
        }


        // The list is created before updatePairs fills it and before the adapter receives it.
        mAllPairs = new ArrayList<>();
        updatePairs();

        RecyclerView recyclerView = findViewById(R.id.recycler_view_switches);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new SelectSwitchRemoteViewAdapter(this, mAllPairs, new SwitchManipulation());
        recyclerView.setAdapter(mAdapter);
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

    /**
     * Clears and refills mAllPairs in place, so an adapter that already holds the list sees the
     * new contents. For example, two switches with 2 and 3 pairs give 5 rows, with the first
     * switch's pairs first.
     */
    private void updatePairs() {
        mAllPairs.clear();
        for (SwitchRemoteInfo switchRemote : mSwitches) {
            mAllPairs.addAll(switchRemote.getIrPairs());
        }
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

        // OK never returns a result on this screen because the choice is made by tapping a button
        // in the list, so it only shows a hint and keeps the screen open.
        if (id == R.id.item_ok) {
            Toast.makeText(this, "لطفا یکی از کلید\u200cها را انتخاب کنید", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Called when the user navigates up to the parent activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }

    /**
     * Receives row actions from the adapter; only onClick acts on this screen.
     */
    public class SwitchManipulation implements SelectSwitchRemoteViewAdapter.SwitchRemoteManipulationListener {

        @Override
        public void onEdit(IrPair pair, int adapterPosition) {

        }

        @Override
        public void onRemove(IrPair pair, int adapterPosition) {

        }

        @Override
        public void onClick(IrPair pair, int button, ImageView imageViewSwitchBack, int adapterPosition) {
            clickedPair = pair;
            clickedPairButton = button;
            // Button 0 reads the off value, and any other number reads the on value.
            byte[] selectedButtonValue = (button == 0 ? clickedPair.getOffValue() : clickedPair.getOnValue());
            // A null value means the button has no recorded IR code, so a toast is shown and the
            // activity stays open.
            if (selectedButtonValue == null) {
                Toast.makeText(getApplicationContext(), "کلید تعریف نشده", Toast.LENGTH_SHORT).show();
            } else {
                // The IrButton takes an empty first argument plus the pair's name and device
                // serial, then the chosen raw code is set on it.
                IrButton clickedButton = new IrButton("", clickedPair.getPairName(), clickedPair.getDeviceSerial());
                clickedButton.setButtonValue(selectedButtonValue);
                String commandJsonString = new Gson().toJson(clickedButton);
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_OUTPUT_INFO, commandJsonString);
                // Finishing here returns the result straight from the tap, without the OK menu
                // item.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
