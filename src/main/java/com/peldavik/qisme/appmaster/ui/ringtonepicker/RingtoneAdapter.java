/*
 * Binds each Ringtone from the shared list to a RadioButton row. The selection is a single index,
 * and each change rebinds the whole list. A tap first moves the selection to the row's current
 * adapter position, then reports that ringtone to the listener.
 */
package com.peldavik.qisme.appmaster.ui.ringtonepicker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.peldavik.qisme.appmaster.R;

import java.util.List;

/**
 * One radio row per ringtone; the selected row is checked. The list is the dialog's own, which it
 * refills in place.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

    private final List<Ringtone> ringtones;
    private final RingtoneAdapterListener listener;
    /**
     * -1 means no row is checked, because no position equals -1.
     */
    private int lastSelected = -1;

    public RingtoneAdapter(List<Ringtone> ringtones, RingtoneAdapterListener listener) {
        this.ringtones = ringtones;
        this.listener = listener;
    }

    public void setLastSelected(int lastSelected) {
        this.lastSelected = lastSelected;
        // A full rebind is needed because the RadioButtons sit in separate rows and are not
        // grouped, so the previously checked row must be unchecked by hand.
        notifyDataSetChanged();
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_ringtone's root must be a RadioButton, or this cast throws ClassCastException.
        return new RingtoneViewHolder((RadioButton) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ringtone, parent, false));
    }

    @Override
    public void onBindViewHolder(RingtoneViewHolder holder, int position) {
        Ringtone ringtone = ringtones.get(position);
        holder.radioButton.setText(ringtone.getTitle());
        // Checked state is set on every bind, because a recycled view keeps its old state.
        holder.radioButton.setChecked(position == lastSelected);
        holder.radioButton.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because the bind-time
            // value can be stale. If the row is being removed, the value is NO_POSITION (-1),
            // which clears the selection.
            setLastSelected(holder.getAdapterPosition());
            listener.onItemClicked(ringtone);
        });
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radioButton;

        RingtoneViewHolder(RadioButton itemView) {
            super(itemView);
            radioButton = itemView;
        }
    }

    public interface RingtoneAdapterListener {
        void onItemClicked(Ringtone ringtone);
    }
}
