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
import ir.pelleza.app.model.appliances.IrPair;

import java.util.List;

/**
 * Rows of the IR pairs of a switch remote: the pair's name with its off and on buttons. A tap on
 * either button is passed to the listener (0 = off, 1 = on) with that button's ImageView.
 */
public class SelectSwitchRemoteViewAdapter extends RecyclerView.Adapter<SelectSwitchRemoteViewAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final List<IrPair> mData;
    private final SwitchRemoteManipulationListener mListener;

    public SelectSwitchRemoteViewAdapter(Context context, List<IrPair> data, SwitchRemoteManipulationListener listener) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_switch_remote, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textName.setText(mData.get(position).getPairName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * What the screen does with a pair. This adapter only calls onClick; the others are for
     * screens that edit a remote.
     */
    public interface SwitchRemoteManipulationListener {
        void onEdit(IrPair pair, int adapterPosition);

        void onRemove(IrPair pair, int adapterPosition);

        void onClick(IrPair pair, int button, ImageView imageViewSwitchBack, int adapterPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textName;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_pair_name);
            ImageView imageOff = itemView.findViewById(R.id.image_switch_off);
            ImageView imageOn = itemView.findViewById(R.id.image_switch_on);
            imageOff.setOnClickListener(v -> onButtonClicked(0, imageOff));
            imageOn.setOnClickListener(v -> onButtonClicked(1, imageOn));
        }

        private void onButtonClicked(int button, ImageView imageView) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mListener.onClick(mData.get(position), button, imageView, position);
            }
        }
    }
}
