package ir.pelleza.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pelleza.app.R;
import ir.pelleza.app.model.scenario.ScenarioItem;

import java.util.List;

/**
 * Rows of the commands of a scenario. A row shows the command's title, a tap on which is passed
 * to the listener, and its delay in milliseconds, which the user edits in place (0 is allowed).
 */
public class ScenarioCommandViewAdapter extends RecyclerView.Adapter<ScenarioCommandViewAdapter.ViewHolder> {

    /**
     * Called when the title of a command row is tapped.
     */
    public interface ScenarioCommandManipulationListener {
        void onClick(ScenarioItem scenario, int pos);
    }

    private final LayoutInflater mInflater;
    private final List<ScenarioItem> mData;
    private final ScenarioCommandManipulationListener mListener;

    /**
     * @param data     the list shown and edited in place; {@link #getData()} returns it
     * @param activity the hosting screen; not needed by the rows, so it is not kept
     */
    public ScenarioCommandViewAdapter(Context context, List<ScenarioItem> data,
                                      ScenarioCommandManipulationListener listener, Activity activity) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mListener = listener;
    }

    public void addCommand(ScenarioItem item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void updateCommand(ScenarioItem item, int position) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * The live list, with the delays as the user has typed them.
     */
    public List<ScenarioItem> getData() {
        return mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_scenario_command, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScenarioItem item = mData.get(position);
        holder.textTitle.setText(item.getTitle());
        // The bound item is cleared while the text is set, so the watcher of a recycled row does
        // not write this value into the item it showed before.
        holder.boundItem = null;
        holder.editDelay.setText(String.valueOf(item.getDelay()));
        holder.boundItem = item;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textTitle;
        final EditText editDelay;
        /**
         * The item this row shows now; the delay watcher writes into it.
         */
        ScenarioItem boundItem;

        ViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_command_title);
            editDelay = itemView.findViewById(R.id.edit_command_delay);

            textTitle.setOnClickListener(view -> {
                int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mListener != null) {
                    mListener.onClick(mData.get(pos), pos);
                }
            });

            editDelay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Not needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Not needed
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (boundItem == null) return;
                    // An empty field is a delay of 0; text that is not a number keeps the delay.
                    try {
                        boundItem.setDelay(s.length() == 0 ? 0 : Integer.parseInt(s.toString().trim()));
                    } catch (NumberFormatException e) {
                        // keep the previous delay
                    }
                }
            });
        }
    }
}
