package ir.pelleza.app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ir.pelleza.app.data.DataProvider;
import ir.pelleza.app.data.Room;
import ir.pelleza.app.model.appliances.Appliance;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every appliance of the home, room by room, as "room name - appliance name", and lets the
 * user choose one. OK passes the choice to the listener (nothing chosen: the dialog just closes),
 * Cancel calls its negative callback.
 */
public class SelectApplianceDialog extends DialogFragment {

    public interface SimpleDialogListener {
        void onDialogPositiveClick(SelectApplianceDialog dialog);

        void onDialogNegativeClick(SelectApplianceDialog dialog);
    }

    private SimpleDialogListener mListener;
    /**
     * The chosen list row, -1 while none is chosen.
     */
    private int mCheckedItem = -1;
    private int mRoomIndex = -1;
    private int mApplianceIndex = -1;
    private Class<? extends Appliance> mApplianceType;

    public static SelectApplianceDialog newInstance() {
        return new SelectApplianceDialog();
    }

    public void setDialogListener(SimpleDialogListener listener) {
        mListener = listener;
    }

    /**
     * The room index of the chosen appliance, -1 before OK was pressed with a choice.
     */
    public int getRoomIndex() {
        return mRoomIndex;
    }

    /**
     * The appliance index of the chosen appliance within its room, -1 before OK was pressed with
     * a choice.
     */
    public int getApplianceIndex() {
        return mApplianceIndex;
    }

    /**
     * The exact class of the chosen appliance (Inputs, not Switches), null before a choice.
     */
    public Class<? extends Appliance> getApplianceType() {
        return mApplianceType;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<Room> rooms = DataProvider.getInstance(requireContext()).getHome().getRooms();

        // One row per appliance; the parallel lists keep each row's room and appliance index.
        List<String> labels = new ArrayList<>();
        List<Integer> roomIndexes = new ArrayList<>();
        List<Integer> applianceIndexes = new ArrayList<>();
        for (int r = 0; r < rooms.size(); r++) {
            Room room = rooms.get(r);
            for (int a = 0; a < room.getAppliances().size(); a++) {
                labels.add(room.getName() + " - " + room.getAppliance(a).getName());
                roomIndexes.add(r);
                applianceIndexes.add(a);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("انتخاب وسیله")
                .setPositiveButton("تایید", (dialog, which) -> {
                    if (mCheckedItem < 0) return;
                    mRoomIndex = roomIndexes.get(mCheckedItem);
                    mApplianceIndex = applianceIndexes.get(mCheckedItem);
                    mApplianceType = rooms.get(mRoomIndex).getAppliance(mApplianceIndex).getClass();
                    if (mListener != null) mListener.onDialogPositiveClick(this);
                })
                .setNegativeButton("انصراف", (dialog, which) -> {
                    if (mListener != null) mListener.onDialogNegativeClick(this);
                });

        if (labels.isEmpty()) {
            builder.setMessage("هیچ وسیله‌ای تعریف نشده است");
        } else {
            builder.setSingleChoiceItems(labels.toArray(new String[0]), mCheckedItem,
                    (dialog, which) -> mCheckedItem = which);
        }
        return builder.create();
    }
}
