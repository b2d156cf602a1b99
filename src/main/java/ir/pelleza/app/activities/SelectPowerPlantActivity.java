/*
 * Lets the user edit one output of a PowerPlant and hands the edited output back to the caller.
 * onCreate loads the appliance from DataProvider by room and appliance index, then setupViews
 * builds one radio button per output through SelectFanCoilActivity's helpers. Checking a button
 * copies that output's stored mode and difference onto the spinner and the bar. The OK item writes
 * the spinner and bar back into the checked output's info object and returns it as JSON. Going up
 * returns RESULT_CANCELED with no data.
 */
package ir.pelleza.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.PowerPlant;
import ir.pelleza.app.model.appliances.PowerPlantInfo;

/**
 * Lets the user pick one PowerPlant output, its mode and its temperature difference, and returns
 * that PowerPlantInfo as JSON under EXTRA_OUTPUT_INFO. Uses the layout and helpers of
 * SelectFanCoilActivity.
 */
public class SelectPowerPlantActivity extends AppCompatActivity {

    /**
     * These two keys are the same strings SelectFanCoilActivity and SelectRgbActivity use, so a
     * caller fills the indices the same way for any of these screens.
     */
    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    /**
     * Unlike the index keys, the result key is specific to this class.
     */
    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectPowerPlantActivity.EXTRA_OUTPUT_INFO";

    /** The spinner's entries: the names of PowerPlantInfo.Mode's constants, in their order. */
    private static final String[] MODE_NAMES = {"خاموش", "تابستان", "زمستان"};
    /** The largest difference, in whole degrees; the bar's progress is the difference. */
    private static final int MAX_DIFF_TEMP = 20;

    private PowerPlant mAppliance;
    private RadioGroup mRadioGroup;
    private Spinner mSpinnerMode;
    private SeekBar mSeekBarValue;
    private TextView mTextValue;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump interceptors act on every view this screen
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init must come before setContentView, or the layout's views are inflated without the
        // Calligraphy font.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder().setDefaultFontPath("fonts/IRANSansMobile.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        setContentView(R.layout.activity_select_output_mode);

        Toolbar toolbar = findViewById(R.id.switch_control_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.activity_select_switch));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        DataProvider dataProvider = DataProvider.getInstance(this);
        // A default of -1 stands for a missing extra and fails the check below.
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        if (roomIndex > -1 && applianceIndex > -1) {
            // Runs only when both indices are given. The cast assumes a PowerPlant at that slot.
            mAppliance = (PowerPlant) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

        // setupViews reads mAppliance, so it must run after the lookup above.
        setupViews();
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

    private void setupViews() {
        mRadioGroup = findViewById(R.id.radio_group_outputs);
        mSpinnerMode = findViewById(R.id.spinner_mode);
        mSeekBarValue = findViewById(R.id.seek_bar_value);
        mTextValue = findViewById(R.id.text_value);

        // Names are added in list order, so radio button i stands for output i; getCheckedIndex
        // depends on this.
        List<String> outputNames = new ArrayList<>();
        for (PowerPlantInfo info : mAppliance.getAllOutputs()) {
            outputNames.add(info.getOutputName());
        }
        // The bar's max is MAX_DIFF_TEMP, so progress 0..20 is the difference in degrees with no
        // scaling.
        SelectFanCoilActivity.setupOutputModeViews(mRadioGroup, outputNames, mSpinnerMode, MODE_NAMES,
                mSeekBarValue, MAX_DIFF_TEMP);

        mSeekBarValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue();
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
        // The checked button's child position is used directly as the index into the output list.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) ->
                showOutput(mAppliance.getAllOutputs().get(SelectFanCoilActivity.getCheckedIndex(group))));
        // Fills the text before any output is picked, since the listener has not fired yet.
        showValue();
    }

    /**
     * Shows the picked output's own mode (none counts as OFF) and difference, rounded to whole
     * degrees and clamped by setProgress to 0..MAX_DIFF_TEMP.
     */
    private void showOutput(PowerPlantInfo info) {
        // Spinner positions follow the enum's ordinals, so a null mode selects position 0.
        mSpinnerMode.setSelection(info.getMode() == null ? 0 : info.getMode().ordinal());
        mSpinnerMode.setEnabled(true);
        // Only whole degrees fit on the bar; a stored 7.5 rounds to 8.
        mSeekBarValue.setProgress(Math.round(info.getDiffTemp()));
        mSeekBarValue.setEnabled(true);
        // setProgress does not call the listener when the value is unchanged.
        showValue();
    }

    private void showValue() {
        mTextValue.setText(String.valueOf(mSeekBarValue.getProgress()));
    }

    /**
     * Writes the chosen mode and difference into the picked output's PowerPlantInfo and sends it
     * back.
     */
    private boolean saveResult() {
        int index = SelectFanCoilActivity.getCheckedIndex(mRadioGroup);
        if (index < 0) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        PowerPlantInfo info = mAppliance.getAllOutputs().get(index);
        // The spinner position maps back by ordinal, e.g. position 2 gives the third Mode
        // constant; this needs MODE_NAMES to match the enum's length and order.
        info.setMode(PowerPlantInfo.Mode.values()[mSpinnerMode.getSelectedItemPosition()]);
        // The whole-degree progress replaces the stored value, so a fraction the model held is
        // lost on save.
        info.setDiffTemp(mSeekBarValue.getProgress());

        // Gson serialises the info object's fields as they are after the two setters above.
        String jsonString = new Gson().toJson(info);
        Intent resultData = new Intent();
        resultData.putExtra(EXTRA_OUTPUT_INFO, jsonString);
        setResult(RESULT_OK, resultData);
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
            // The screen stays open when nothing is checked, after saveResult has shown its toast.
            if (saveResult())
                finish();
            return true;
        }
        // Returning false leaves other menu items to the default handling.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The result is set before going back, so the caller sees a cancel and not a stale result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
