/*
 * Backs a list of dimmer outputs from which the user picks one and sets its level. Each row shows
 * the output's name and a SeekBar with a percent label. The holder's click and SeekBar listeners
 * write into the caller's DimmerInfo objects and call select, which keeps mSelectedPosition and
 * the ON/UNKNOWN statuses in step. A binding flag on the holder keeps the SeekBar callback from
 * treating onBindViewHolder's own setProgress as a user change. getSelectedOutput hands the chosen
 * item to the screen.
 */
package ir.pelleza.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pelleza.app.R;
import ir.pelleza.app.model.appliances.DimmerInfo;

import java.util.List;

/**
 * Rows of the outputs of a Dimmer, each with its level (0 to 100). A tap on a row, or a change of
 * its level, selects that row (status ON, shown tinted); the other rows go back to UNKNOWN.
 */
public class SelectDimmerViewAdapter extends RecyclerView.Adapter<SelectDimmerViewAdapter.ViewHolder> {

    /**
     * ARGB colour painted behind the selected row; the other rows are transparent.
     */
    private static final int COLOR_SELECTED = 0xFFBBDEFB;

    private final LayoutInflater mInflater;
    private final List<DimmerInfo> mData;
    /**
     * Index into mData of the selected row, NO_POSITION until a row is tapped or its level is
     * changed.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public SelectDimmerViewAdapter(Context context, List<DimmerInfo> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * The selected output, or null when none has been chosen.
     */
    public DimmerOutputBean getSelectedOutput() {
        if (mSelectedPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        // The bean wraps the same DimmerInfo the list holds, so it reflects later edits.
        return new DimmerOutputBean(mData.get(mSelectedPosition));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_dimmer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DimmerInfo info = mData.get(position);
        // The listener ignores the change made here, which only shows the model's level.
        holder.binding = true;
        holder.textName.setText(info.getOutputName());
        // setProgress calls onProgressChanged at once when the value differs, which is why binding
        // is set around it.
        holder.seekBarLevel.setProgress(info.getOutputValue());
        holder.textLevel.setText(levelText(info.getOutputValue()));
        // Set on every bind, since a recycled view keeps the colour of the row it showed before.
        holder.itemView.setBackgroundColor(position == mSelectedPosition ? COLOR_SELECTED : Color.TRANSPARENT);
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static String levelText(int value) {
        return value + "%";
    }

    /**
     * Makes the row at position the only selected one.
     */
    private void select(ViewHolder holder, int position) {
        // Example: with row 2 selected, a tap on row 5 sets row 2 to UNKNOWN and rebinds it
        // without the tint, then row 5 becomes ON and tinted. A second tap on row 5 skips this
        // block and sets ON again.
        if (mSelectedPosition != RecyclerView.NO_POSITION && mSelectedPosition != position) {
            mData.get(mSelectedPosition).setOutputStatus(DimmerInfo.OutputStatus.UNKNOWN);
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        mData.get(position).setOutputStatus(DimmerInfo.OutputStatus.ON);
        // Tinted in place; the row's level and label already show the model, so no rebind is
        // needed.
        holder.itemView.setBackgroundColor(COLOR_SELECTED);
    }

    /**
     * The output chosen on the screen.
     */
    public static class DimmerOutputBean {

        private final DimmerInfo dimmerOutputInfo;

        DimmerOutputBean(DimmerInfo dimmerOutputInfo) {
            this.dimmerOutputInfo = dimmerOutputInfo;
        }

        public DimmerInfo getDimmerOutputInfo() {
            return dimmerOutputInfo;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textName;
        final TextView textLevel;
        final SeekBar seekBarLevel;
        boolean binding;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_output_name);
            textLevel = itemView.findViewById(R.id.text_level_value);
            seekBarLevel = itemView.findViewById(R.id.seek_bar_level);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    select(this, position);
                }
            });
            seekBarLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label follows the bar even during a bind.
                    textLevel.setText(levelText(progress));
                    int position = getAdapterPosition();
                    // Outside a bind, any change, whether by drag or by code, is stored and
                    // selects the row.
                    if (!binding && position != RecyclerView.NO_POSITION) {
                        mData.get(position).setOutputValue(progress);
                        select(ViewHolder.this, position);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }
}
