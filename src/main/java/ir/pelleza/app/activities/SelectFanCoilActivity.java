package ir.pelleza.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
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
import ir.pelleza.app.model.appliances.FanCoil;
import ir.pelleza.app.model.appliances.FanCoilInfo;

/**
 * Lets the user pick one FanCoil output, its fan mode and its set point, and returns that
 * FanCoilInfo as JSON under EXTRA_OUTPUT_INFO. Its layout is shared with SelectPowerPlantActivity,
 * which also uses the static helpers here.
 */
public class SelectFanCoilActivity extends AppCompatActivity {

    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectFanCoilActivity.EXTRA_OUTPUT_INFO";

    /** The spinner's entries, in the order of MODE_NAMES. */
    private static final byte[] MODES = {FanCoilInfo.MODE_OFF, FanCoilInfo.MODE_LOW,
            FanCoilInfo.MODE_MEDIUM, FanCoilInfo.MODE_HIGH, FanCoilInfo.MODE_AUTO};
    private static final String[] MODE_NAMES = {"خاموش", "کم", "متوسط", "زیاد", "خودکار"};
    /** The set point at bar progress 0; each step adds half a degree, up to 35.0 at MAX_PROGRESS. */
    private static final float MIN_TEMP = 10.0F;
    private static final int MAX_PROGRESS = 50;

    private FanCoil mAppliance;
    private RadioGroup mRadioGroup;
    private Spinner mSpinnerMode;
    private SeekBar mSeekBarValue;
    private TextView mTextValue;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView so the inflated layout gets the default font.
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
        int roomIndex = getIntent().getIntExtra(EXTRA_ROOM_INDEX, -1);
        int applianceIndex = getIntent().getIntExtra(EXTRA_APPLIANCE_INDEX, -1);
        if (roomIndex > -1 && applianceIndex > -1) {
            // Runs only when both indices are given. The cast assumes a FanCoil at that slot.
            mAppliance = (FanCoil) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }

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

        List<String> outputNames = new ArrayList<>();
        for (FanCoilInfo info : mAppliance.getAllOutputs()) {
            outputNames.add(info.getOutputName());
        }
        setupOutputModeViews(mRadioGroup, outputNames, mSpinnerMode, MODE_NAMES, mSeekBarValue, MAX_PROGRESS);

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
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) ->
                showOutput(mAppliance.getAllOutputs().get(getCheckedIndex(group))));
        showValue();
    }

    /**
     * Shows the picked output's own mode and set point. A set point outside 10.0..35.0 (the model's
     * default is 0.0) is clamped by setProgress to the bar's range.
     */
    private void showOutput(FanCoilInfo info) {
        int position = 0;
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == info.getMode()) {
                position = i;
            }
        }
        mSpinnerMode.setSelection(position);
        mSpinnerMode.setEnabled(true);
        mSeekBarValue.setProgress(Math.round((info.getSettTemp() - MIN_TEMP) * 2));
        mSeekBarValue.setEnabled(true);
        // setProgress does not call the listener when the value is unchanged.
        showValue();
    }

    private float getSettTemp() {
        return MIN_TEMP + mSeekBarValue.getProgress() / 2.0F;
    }

    private void showValue() {
        mTextValue.setText(String.valueOf(getSettTemp()));
    }

    /**
     * Fills the layout shared with SelectPowerPlantActivity: one radio button per output name (in
     * list order, none checked), the mode names in the spinner, and the bar's range
     * 0..maxProgress. The spinner and the bar stay disabled until an output is picked, since
     * picking one shows its own values on them.
     */
    static void setupOutputModeViews(RadioGroup radioGroup, List<String> outputNames, Spinner spinner,
                                     String[] modeNames, SeekBar seekBar, int maxProgress) {
        LayoutInflater inflater = LayoutInflater.from(radioGroup.getContext());
        for (String name : outputNames) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.item_output_radio, radioGroup, false);
            radioButton.setId(View.generateViewId());
            radioButton.setText(name);
            radioGroup.addView(radioButton);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_item, modeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setEnabled(false);
        seekBar.setMax(maxProgress);
        seekBar.setEnabled(false);
    }

    /**
     * The position of the checked radio button among the group's children (the output's index),
     * or -1 when none is checked.
     */
    static int getCheckedIndex(RadioGroup radioGroup) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        if (checkedId == View.NO_ID) {
            return -1;
        }
        return radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
    }

    /**
     * Writes the chosen mode and set point into the picked output's FanCoilInfo and sends it back.
     */
    private boolean saveResult() {
        int index = getCheckedIndex(mRadioGroup);
        if (index < 0) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        FanCoilInfo info = mAppliance.getAllOutputs().get(index);
        info.setMode(MODES[mSpinnerMode.getSelectedItemPosition()]);
        info.setSettTemp(getSettTemp());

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
            // The activity finishes only after a result was stored, so OK never closes it without
            // RESULT_OK.
            if (saveResult())
                finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        return true;
    }
}
