/*
 * Shows a searchable list of pest names that only displays them. The full list stays in pests,
 * while filteredPests, initially the same list object, is what getCount, getItem and getView read.
 * The Filter collects pests whose name contains the query into a new list and publishes it into
 * filteredPests, after which the list view redraws from that subset.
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
import com.sydatro.forestrygis.entity.NamedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：用于显示虫害列表的 adapter，与 {@link ClickablePestAdapter} 功能相同，区别
 * <p/>见 {@link ClickablePestAdapter#ClickablePestAdapter(Context, List, ClickablePestAdapter.PestClickListener)}
 */
public class PestListAdapter extends BaseAdapter implements Filterable {

    /**
     * pests is never reassigned after construction, so every filter pass searches the complete
     * original list rather than the previous result.
     */
    private List<NamedItem> pests, filteredPests;
    private LayoutInflater inflater;

    public PestListAdapter(Context context, List<NamedItem> pests) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pests = pests;
        this.filteredPests = pests;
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
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PestViewHolder holder;

        if (view == null) {
            holder = new PestViewHolder();
            view = inflater.inflate(R.layout.list_view_item_tree_pest, null);
            holder.info = (TextView) view.findViewById(R.id.mtv_item_info);
            view.setTag(holder);
        } else {
            holder = (PestViewHolder) view.getTag();
        }

        // The row shows only the name; unlike ClickablePestAdapter, no listener is attached to the
        // text.
        holder.info.setText(filteredPests.get(position).name);
        return view;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full list, and any other query builds a fresh
                // list, so typing "a" and then "ab" searches all pests both times.
                if (TextUtils.isEmpty(charSequence)) {
                    filterResults.values = pests;
                    filterResults.count = pests.size();
                } else {
                    List<NamedItem> list = new ArrayList<>();
                    for (NamedItem pest : pests) {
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
                filteredPests = (List<NamedItem>) filterResults.values;
                // With zero matches, filteredPests becomes an empty list and the data set is
                // reported invalid; otherwise a normal change notification rebinds the rows.
                if (filterResults.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        };
    }

    class PestViewHolder {
        TextView info;
    }
}
