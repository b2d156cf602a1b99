/*
 * Backs a grid of IR remote buttons, each cell showing the button's name over a background image.
 * The adapter holds the caller's list and listener. Each ViewHolder sets its click listener once;
 * on a tap it looks up the current item by adapter position and passes it on with the cell's
 * ImageView, so the listener can change that image.
 */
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
import ir.pelleza.app.model.appliances.IrButton;

import java.util.List;

/**
 * Cells of the buttons of an IR remote. A tap on a cell is passed to the listener with the cell's
 * background ImageView.
 */
public class SelectCustomRemoteViewAdapter extends RecyclerView.Adapter<SelectCustomRemoteViewAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; it is read at bind time and at click time.
     */
    private final List<IrButton> mData;
    private final ButtonManipulationListener mListener;

    public SelectCustomRemoteViewAdapter(Context context, List<IrButton> data, ButtonManipulationListener listener) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_select_custom_remote, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textName.setText(mData.get(position).getButtonName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * What the screen does with a button. This adapter only calls onClick; the others are for
     * screens that edit a remote.
     */
    public interface ButtonManipulationListener {
        void onClick(IrButton remoteButton, ImageView switchBackground, int pos);

        void onEdit(IrButton remoteButton, int pos);

        void onRemove(IrButton remoteButton, int pos);

        void onLearn(IrButton remoteButton, int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageBackground;
        final TextView textName;

        ViewHolder(View itemView) {
            super(itemView);
            imageBackground = itemView.findViewById(R.id.image_button_background);
            textName = itemView.findViewById(R.id.text_button_name);
            // The whole cell is the tap target.
            itemView.setOnClickListener(v -> {
                // The position is read at tap time so it follows moves. NO_POSITION, which is
                // reported while the row is being removed or before layout, is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onClick(mData.get(position), imageBackground, position);
                }
            });
        }
    }
}
