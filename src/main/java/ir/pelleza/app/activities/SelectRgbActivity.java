package ir.pelleza.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.pelleza.app.R;
import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.model.appliances.Rgb;

/**
 * Lets the user pick one of an Rgb's two outputs and set its colour and brightness, and returns an
 * RgbOutputBean as JSON under EXTRA_OUTPUT_INFO. Each output keeps its own values while the user
 * switches between them.
 */
public class SelectRgbActivity extends AppCompatActivity {

    public static final String EXTRA_ROOM_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_ROOM_INDEX";
    public static final String EXTRA_APPLIANCE_INDEX = "ir.pelleza.app.SelectSwitchActivity.EXTRA_APPLIANCE_INDEX";
    public static final String EXTRA_OUTPUT_INFO = "ir.pelleza.app.SelectRgbActivity.EXTRA_OUTPUT_INFO";

    /** Labels of the value texts, indexed by the RgbOutputBean.CHANNEL_ constants. */
    private static final String[] CHANNEL_LABELS = {"قرمز: ", "سبز: ", "آبی: ", "روشنایی: "};

    private Rgb mAppliance;
    private RgbOutputBean mOutput;
    private final SeekBar[] mSeekBars = new SeekBar[CHANNEL_LABELS.length];
    private final TextView[] mValueTexts = new TextView[CHANNEL_LABELS.length];

    /**
     * The values of both outputs of an Rgb and which of them the command is for. Sent as Gson
     * JSON; AddProgramActivity and AddScenarioActivity read it back with the getters.
     */
    public static class RgbOutputBean {

        /** Channel numbers of getValue/setValue, also the order of the screen's bars. */
        static final int CHANNEL_RED = 0;
        static final int CHANNEL_GREEN = 1;
        static final int CHANNEL_BLUE = 2;
        static final int CHANNEL_BRIGHTNESS = 3;

        /** Both outputs start black (each colour 0) ... */
        private static final int INITIAL_COLOR = 0;
        /** ... at full brightness. */
        private static final int INITIAL_BRIGHTNESS = 100;

        private String deviceSerial;
        private int o1_r1 = INITIAL_COLOR;
        private int o2_g1 = INITIAL_COLOR;
        private int o3_b1 = INITIAL_COLOR;
        private int o4_r2 = INITIAL_COLOR;
        private int o5_g2 = INITIAL_COLOR;
        private int o6_b2 = INITIAL_COLOR;
        /** 1 or 2; 0 while no output is picked. */
        private int selectedOutput;
        private int brightness1 = INITIAL_BRIGHTNESS;
        private int brightness2 = INITIAL_BRIGHTNESS;
        private String selectedOutputName;

        public RgbOutputBean(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public int getO1_r1() {
            return o1_r1;
        }

        public int getO2_g1() {
            return o2_g1;
        }

        public int getO3_b1() {
            return o3_b1;
        }

        public int getO4_r2() {
            return o4_r2;
        }

        public int getO5_g2() {
            return o5_g2;
        }

        public int getO6_b2() {
            return o6_b2;
        }

        public int getSelectedOutput() {
            return selectedOutput;
        }

        public int getBrightness1() {
            return brightness1;
        }

        public int getBrightness2() {
            return brightness2;
        }

        public String getSelectedOutputName() {
            return selectedOutputName;
        }

        public void setSelectedOutput(int selectedOutput, String selectedOutputName) {
            this.selectedOutput = selectedOutput;
            this.selectedOutputName = selectedOutputName;
        }

        /**
         * One channel (a CHANNEL_ constant) of the selected output; output 1's while none is
         * picked.
         */
        int getValue(int channel) {
            boolean second = selectedOutput == 2;
            switch (channel) {
                case CHANNEL_RED:
                    return second ? o4_r2 : o1_r1;
                case CHANNEL_GREEN:
                    return second ? o5_g2 : o2_g1;
                case CHANNEL_BLUE:
                    return second ? o6_b2 : o3_b1;
                default:
                    return second ? brightness2 : brightness1;
            }
        }

        /**
         * Stores one channel (a CHANNEL_ constant) of the selected output; ignored while none is
         * picked.
         */
        void setValue(int channel, int value) {
            if (selectedOutput != 1 && selectedOutput != 2) {
                return;
            }
            boolean second = selectedOutput == 2;
            switch (channel) {
                case CHANNEL_RED:
                    if (second) o4_r2 = value; else o1_r1 = value;
                    break;
                case CHANNEL_GREEN:
                    if (second) o5_g2 = value; else o2_g1 = value;
                    break;
                case CHANNEL_BLUE:
                    if (second) o6_b2 = value; else o3_b1 = value;
                    break;
                default:
                    if (second) brightness2 = value; else brightness1 = value;
            }
        }
    }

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
        setContentView(R.layout.activity_select_rgb);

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
            // Runs only when both indices are given. The cast assumes an Rgb at that slot.
            mAppliance = (Rgb) dataProvider.getHome().getRoom(roomIndex).getAppliance(applianceIndex);
        }
        mOutput = new RgbOutputBean(mAppliance.getDeviceSerial());

        setupOutputs();
        setupSeekBars();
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

    private void setupOutputs() {
        RadioButton radioOutput1 = findViewById(R.id.radio_output_1);
        RadioButton radioOutput2 = findViewById(R.id.radio_output_2);
        radioOutput1.setText(mAppliance.getOutputName(1));
        radioOutput2.setText(mAppliance.getOutputName(2));

        RadioGroup radioGroup = findViewById(R.id.radio_group_outputs);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int output = (checkedId == R.id.radio_output_2) ? 2 : 1;
            mOutput.setSelectedOutput(output, mAppliance.getOutputName(output));
            showSelectedOutput();
        });
    }

    private void setupSeekBars() {
        int[] seekBarIds = {R.id.seek_bar_red, R.id.seek_bar_green, R.id.seek_bar_blue, R.id.seek_bar_brightness};
        int[] textIds = {R.id.text_red_value, R.id.text_green_value, R.id.text_blue_value, R.id.text_brightness_value};
        for (int i = 0; i < mSeekBars.length; i++) {
            final int channel = i;
            mSeekBars[i] = findViewById(seekBarIds[i]);
            mValueTexts[i] = findViewById(textIds[i]);
            mSeekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Changes made from code count too; when showSelectedOutput moves the bars
                    // they write back the values just read.
                    mOutput.setValue(channel, progress);
                    showValueText(channel);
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
        }
        showSelectedOutput();
    }

    /**
     * Moves the bars to the selected output's stored values. The bars stay disabled until an
     * output is picked, as their values would belong to no output.
     */
    private void showSelectedOutput() {
        boolean picked = mOutput.getSelectedOutput() != 0;
        for (int i = 0; i < mSeekBars.length; i++) {
            mSeekBars[i].setEnabled(picked);
            mSeekBars[i].setProgress(mOutput.getValue(i));
            // setProgress does not call the listener when the value is unchanged.
            showValueText(i);
        }
    }

    private void showValueText(int channel) {
        mValueTexts[channel].setText(CHANNEL_LABELS[channel] + mSeekBars[channel].getProgress());
    }

    private boolean saveResult() {
        if (mOutput.getSelectedOutput() == 0) {
            Toast.makeText(this, "هیچ خروجی انتخاب نشده است!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both outputs' values are sent; the callers use the selected output's brightness only.
        String jsonString = new Gson().toJson(mOutput);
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
