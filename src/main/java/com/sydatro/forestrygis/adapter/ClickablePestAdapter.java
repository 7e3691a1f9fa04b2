/*
 * Shows a searchable list of pest names in which tapping a name passes that pest's name and image
 * string to a listener the caller supplies. The constructor keeps the full list in pests and
 * points filteredPests at the same list. getCount, getItem and getView all read filteredPests. The
 * Filter builds a sublist of pests whose names contain the query and swaps it into filteredPests,
 * so rows, counts and click callbacks follow the last published filter result.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.CodedNamedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：虫害列表 adapter,与 {@link PestListAdapter} 功能相同，区别在于在点击虫害名时执行 onclick 接口
 */
public class ClickablePestAdapter extends BaseAdapter implements Filterable {

    /**
     * pests is the unfiltered source and is never reassigned, while filteredPests is what the list
     * shows; until a filter runs, both refer to one list object.
     */
    private List<CodedNamedItem> pests, filteredPests;
    private LayoutInflater inflater;
    private PestClickListener clickListener;

    public ClickablePestAdapter(Context context, List<CodedNamedItem> pests,
                                PestClickListener clickListener /*对某种虫害 item 的点击动作*/) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pests = pests;
        this.filteredPests = pests;
        this.clickListener = clickListener;
    }


    @Override
    public int getCount() {
        return filteredPests.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredPests.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position within the current filtered list, so the same pest gets a
        // different id after the query changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PestItemViewHolder holder;

        // A recycled row already carries its holder as its tag, so findViewById runs only once per
        // inflated row.
        if (view == null) {
            holder = new PestItemViewHolder();
            view = inflater.inflate(R.layout.list_view_item_tree_pest, null);
            holder.info = (TextView) view.findViewById(R.id.mtv_item_info);
            view.setTag(holder);
        } else {
            holder = (PestItemViewHolder) view.getTag();
        }

        holder.info.setText(filteredPests.get(position).name);
        // A new listener is set on every bind because a recycled TextView still holds the listener
        // of the row it showed before.
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Name and images are read from the filtered list when the click happens, not
                    // when the row was bound.
                    clickListener.click(filteredPests.get(position).name,
                            filteredPests.get(position).image);
                }
            }
        });
        return view;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // An empty or null query hands back the full source list itself rather than a
                // copy, so clearing the search restores every pest.
                if (TextUtils.isEmpty(charSequence)) {
                    filterResults.values = pests;
                    filterResults.count = pests.size();
                } else {
                    List<CodedNamedItem> list = new ArrayList<>();
                    for (CodedNamedItem pest : pests) {
                        // The match is a case-sensitive substring test on the name; for example
                        // the query "ab" keeps "xaby" but not "AB".
                        if (pest.name.contains(charSequence)) {
                            list.add(pest);
                        }
                    }

                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs after performFiltering; a count of 0 invalidates the data set instead of
                // only reporting a change.
                filteredPests = (List<CodedNamedItem>) filterResults.values;
                if (filterResults.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        };
    }

    /**
     * Receives the name and the '|'-joined images of the tapped pest.
     */
    public interface PestClickListener {
        void click(String name, String images);
    }

    class PestItemViewHolder {
        TextView info;
    }
}
