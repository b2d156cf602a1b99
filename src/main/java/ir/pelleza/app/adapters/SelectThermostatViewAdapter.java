/*
 * Backs a list of thermostat outputs from which the user picks one and sets its mode, set
 * temperature and temperature difference. Each row holds a Spinner over MODE_LABELS and two
 * SeekBars whose progress is offset into the model's ranges. Every listener writes into the
 * caller's ThermostatInfo objects and calls select, which keeps mSelectedPosition and the
 * ON/UNKNOWN statuses in step. A binding flag stops onBindViewHolder's own updates from counting
 * as edits. The spinner listener also compares against the model, because its callback comes after
 * the bind. getSelectedOutput hands the chosen item to the screen.
 */
package ir.pelleza.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pelleza.app.R;
import ir.pelleza.app.model.appliances.ThermostatInfo;

import java.util.List;

/**
 * Rows of the outputs of a Thermostat or Humidity: each with its mode, set point and difference.
 * A tap on a row, or a change of one of its values, selects that row (status ON, shown tinted);
 * the other rows go back to UNKNOWN.
 */
public class SelectThermostatViewAdapter extends RecyclerView.Adapter<SelectThermostatViewAdapter.ViewHolder> {

    /**
     * The set temperature runs from 5 to 40 while a SeekBar starts at 0, so the bar shows settTemp
     * - 5 on a scale of 0 to 35; for example, 22 is shown as progress 17.
     */
    private static final int SETT_TEMP_MIN = 5;
    private static final int SETT_TEMP_MAX = 40;
    /**
     * The difference maps to progress one to one, from 0 to 10.
     */
    private static final int DIFF_TEMP_MAX = 10;
    private static final int COLOR_SELECTED = 0xFFBBDEFB;
    /**
     * Labels of ThermostatInfo.OutputMode, in the order of its constants.
     */
    private static final String[] MODE_LABELS = {"خاموش", "گرمایش", "سرمایش"};

    /**
     * Kept for the spinner adapter that each ViewHolder builds.
     */
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<ThermostatInfo> mData;
    /**
     * Index into mData of the selected row, NO_POSITION until a row is tapped or edited.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public SelectThermostatViewAdapter(Context context, List<ThermostatInfo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * The selected output, or null when none has been chosen.
     */
    public ThermostatOutputBean getSelectedOutput() {
        if (mSelectedPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        // Wraps the same ThermostatInfo the list holds, not a copy of its values.
        return new ThermostatOutputBean(mData.get(mSelectedPosition));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_thermostat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ThermostatInfo info = mData.get(position);
        // The listeners ignore the changes made here, which only show the model's values.
        holder.binding = true;
        holder.textName.setText(info.getOutputName());
        // A null mode shows the first label.
        holder.spinnerMode.setSelection(modeIndex(info));
        // SeekBar clamps progress to 0..max, so a set temperature outside 5 to 40 puts the bar at
        // an end; for example, 50 gives progress 35.
        holder.seekBarSettTemp.setProgress(info.getSettTemp() - SETT_TEMP_MIN);
        // Set after the bar, so the label shows the model's own value and replaces any text the
        // bar's listener has just written.
        holder.textSettTemp.setText(settTempText(info.getSettTemp()));
        holder.seekBarDiffTemp.setProgress(info.getDiffTemp());
        holder.textDiffTemp.setText(diffTempText(info.getDiffTemp()));
        // Set on every bind, since a recycled view keeps the colour of the row it showed before.
        holder.itemView.setBackgroundColor(position == mSelectedPosition ? COLOR_SELECTED : Color.TRANSPARENT);
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static int modeIndex(ThermostatInfo info) {
        // The spinner index is the constant's ordinal, which matches the label order.
        return info.getOutputMode() == null ? 0 : info.getOutputMode().ordinal();
    }

    private static String settTempText(int value) {
        return "دمای تنظیم: " + value;
    }

    private static String diffTempText(int value) {
        return "اختلاف دما: " + value;
    }

    /**
     * Makes the row at position the only selected one.
     */
    private void select(ViewHolder holder, int position) {
        // When another row is selected, that row drops to UNKNOWN and is rebound without the tint;
        // re-selecting the same row only sets ON again.
        if (mSelectedPosition != RecyclerView.NO_POSITION && mSelectedPosition != position) {
            mData.get(mSelectedPosition).setOutputStatus(ThermostatInfo.OutputStatus.UNKNOWN);
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        mData.get(position).setOutputStatus(ThermostatInfo.OutputStatus.ON);
        holder.itemView.setBackgroundColor(COLOR_SELECTED);
    }

    /**
     * The output chosen on the screen.
     */
    public static class ThermostatOutputBean {

        private final ThermostatInfo thermostatOutputInfo;

        ThermostatOutputBean(ThermostatInfo thermostatOutputInfo) {
            this.thermostatOutputInfo = thermostatOutputInfo;
        }

        public ThermostatInfo getThermostatOutputInfo() {
            return thermostatOutputInfo;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textName;
        final Spinner spinnerMode;
        final TextView textSettTemp;
        final SeekBar seekBarSettTemp;
        final TextView textDiffTemp;
        final SeekBar seekBarDiffTemp;
        boolean binding;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_output_name);
            spinnerMode = itemView.findViewById(R.id.spinner_mode);
            textSettTemp = itemView.findViewById(R.id.text_sett_temp_value);
            seekBarSettTemp = itemView.findViewById(R.id.seek_bar_sett_temp);
            textDiffTemp = itemView.findViewById(R.id.text_diff_temp_value);
            seekBarDiffTemp = itemView.findViewById(R.id.seek_bar_diff_temp);

            // Each holder gets its own adapter over the shared labels.
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_spinner_item, MODE_LABELS);
            modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMode.setAdapter(modeAdapter);
            // A maximum of 35, the width of the 5-to-40 range.
            seekBarSettTemp.setMax(SETT_TEMP_MAX - SETT_TEMP_MIN);
            seekBarDiffTemp.setMax(DIFF_TEMP_MAX);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    select(this, position);
                }
            });
            spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // The spinner also reports the selection made while binding, after the bind
                    // is over; only a mode that differs from the model's is a change.
                    int position = getAdapterPosition();
                    // Example: the model's mode has ordinal 1 and the spinner reports index 1
                    // after a bind, so nothing changes. When the user picks index 2, values()[2]
                    // is stored and the row is selected.
                    if (binding || position == RecyclerView.NO_POSITION || index == modeIndex(mData.get(position))) {
                        return;
                    }
                    // This relies on MODE_LABELS having the order and count of OutputMode's
                    // constants.
                    mData.get(position).setOutputMode(ThermostatInfo.OutputMode.values()[index]);
                    select(ViewHolder.this, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // SeekBarListener supplies the empty start and stop callbacks.
            seekBarSettTemp.setOnSeekBarChangeListener(new SeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Undo the offset: progress 0 is 5 and progress 35 is 40.
                    int value = progress + SETT_TEMP_MIN;
                    textSettTemp.setText(settTempText(value));
                    int position = getAdapterPosition();
                    // Outside a bind, any change, whether by drag or by code, is stored and
                    // selects the row.
                    if (!binding && position != RecyclerView.NO_POSITION) {
                        mData.get(position).setSettTemp(value);
                        select(ViewHolder.this, position);
                    }
                }
            });
            seekBarDiffTemp.setOnSeekBarChangeListener(new SeekBarListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textDiffTemp.setText(diffTempText(progress));
                    int position = getAdapterPosition();
                    if (!binding && position != RecyclerView.NO_POSITION) {
                        // The progress is the difference itself.
                        mData.get(position).setDiffTemp(progress);
                        select(ViewHolder.this, position);
                    }
                }
            });
        }
    }

    /**
     * A SeekBar listener that needs only onProgressChanged.
     */
    private abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
