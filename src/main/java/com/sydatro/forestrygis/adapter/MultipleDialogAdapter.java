/*
 * RecyclerView adapter for a multiple-choice list of SelectableItem options, one checkbox per
 * option. Checking a box writes straight into that item's selected field, so the option list
 * itself holds the choices. getOptions returns that same list for the caller to read once the user
 * is done.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.SelectableItem;

import java.util.List;

public class MultipleDialogAdapter extends RecyclerView.Adapter<MultipleDialogAdapter.MultipleDialogViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared with the caller: the check listeners change these items in place.
     */
    private List<SelectableItem> options;

    public MultipleDialogAdapter(Context context, List<SelectableItem> options) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.options = options;
    }

    @Override
    public MultipleDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_multiple_item, parent, false);
        return new MultipleDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MultipleDialogViewHolder holder, int position) {
        final SelectableItem item = options.get(position);
        // The checkbox's own text is the option's name, so no separate label view is used.
        holder.checkBox.setText(item.name);
        // The listener is attached after setText and is replaced on every bind, so a recycled box
        // writes only to the item it is currently showing, and then shows that item's state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.selected = isChecked;
            }
        });
        // Restores the item's saved state on the recycled box; the listener writes that same value
        // back into the item.
        holder.checkBox.setChecked(item.selected);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Returns the held list itself, not a copy, with selected values as the checkboxes last set
     * them.
     */
    public List<SelectableItem> getOptions() {
        return this.options;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MultipleDialogViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public MultipleDialogViewHolder(View view) {
            super(view);

            checkBox = (CheckBox) view.findViewById(R.id.cb_item_check);
        }
    }
}
