package ir.pelleza.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pelleza.app.R;
import ir.pelleza.app.model.appliances.SwitchInfo;

import java.util.List;

/**
 * Cells of the switches of a Switches or Inputs appliance. A tap selects a switch and toggles its
 * status (green ON, red OFF, gray while UNKNOWN); only one switch is selected at a time.
 */
public class SelectSwitchViewAdapter extends RecyclerView.Adapter<SelectSwitchViewAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<SwitchInfo> mData;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public SelectSwitchViewAdapter(Context context, List<SwitchInfo> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * The selected switch, or null when none has been tapped.
     */
    public SwitchBean getSelectedSwitch() {
        if (mSelectedPosition == RecyclerView.NO_POSITION) {
            return null;
        }
        return new SwitchBean(mData.get(mSelectedPosition));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SwitchInfo switchInfo = mData.get(position);
        holder.textName.setText(switchInfo.getSwitchName());
        holder.showStatus(switchInfo.getSwitchStatus());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Selects the switch at position and toggles it: UNKNOWN or OFF become ON, ON becomes OFF. A
     * switch selected before goes back to UNKNOWN.
     */
    private void onSwitchClicked(ViewHolder holder, int position) {
        if (mSelectedPosition != RecyclerView.NO_POSITION && mSelectedPosition != position) {
            mData.get(mSelectedPosition).setSwitchStatus(SwitchInfo.SwitchStatus.UNKNOWN);
            notifyItemChanged(mSelectedPosition);
        }
        mSelectedPosition = position;
        SwitchInfo switchInfo = mData.get(position);
        switchInfo.setSwitchStatus(switchInfo.getSwitchStatus() == SwitchInfo.SwitchStatus.ON
                ? SwitchInfo.SwitchStatus.OFF : SwitchInfo.SwitchStatus.ON);
        holder.showStatus(switchInfo.getSwitchStatus());
    }

    /**
     * The switch chosen on the screen.
     */
    public static class SwitchBean {

        private final SwitchInfo switchInfo;

        SwitchBean(SwitchInfo switchInfo) {
            this.switchInfo = switchInfo;
        }

        public SwitchInfo getSwitchInfo() {
            return switchInfo;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageBackground;
        final TextView textName;

        ViewHolder(View itemView) {
            super(itemView);
            imageBackground = itemView.findViewById(R.id.image_switch_background);
            textName = itemView.findViewById(R.id.text_switch_name);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onSwitchClicked(this, position);
                }
            });
        }

        void showStatus(SwitchInfo.SwitchStatus status) {
            if (status == SwitchInfo.SwitchStatus.ON) {
                imageBackground.setImageResource(R.drawable.switch_back_green);
            } else if (status == SwitchInfo.SwitchStatus.OFF) {
                imageBackground.setImageResource(R.drawable.switch_back_red);
            } else {
                imageBackground.setImageResource(R.drawable.switch_back_gray);
            }
        }
    }
}
