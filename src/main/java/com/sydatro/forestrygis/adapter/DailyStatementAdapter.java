/*
 * Expandable list adapter whose group titles are fixed by setGroup and whose child rows are loaded
 * per group afterwards. groups and children are kept the same length, so each group index names
 * one child list. setChildren appends rows and clearChildren empties them, and both refresh the
 * list. Child rows are HTML strings from HtmlDataItem rendered as styled text. Views are reused
 * through tag-held holders, and ids are plain positions.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.HtmlDataItem;

import java.util.ArrayList;
import java.util.List;

public class DailyStatementAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Parallel to children: children.get(i) holds the rows shown under groups.get(i).
     */
    private List<String> groups = new ArrayList<>();
    private List<List<HtmlDataItem>> children = new ArrayList<>();

    public DailyStatementAdapter(Context context, List<String> groupList) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        setGroup(groupList);
    }

    /**
     * Copies the titles into the adapter's own list and rebuilds children, dropping every loaded
     * row; unlike the other setters it does not call notifyDataSetChanged.
     */
    public void setGroup(List<String> list) {
        groups.clear();
        groups.addAll(list);

        children.clear();
        // One empty list per group keeps getChildrenCount at 0 for groups not yet loaded, instead
        // of an index error.
        for(int i=0; i<groups.size(); i++) {
            children.add(i, new ArrayList<HtmlDataItem>());
        }
    }

    /**
     * Appends rather than replaces: loading 3 items twice into a group shows 6 rows, so call
     * clearChildren first to reload. groupPosition must be below the count given to setGroup.
     */
    public void setChildren(int groupPosition, List<? extends HtmlDataItem> list) {
        children.get(groupPosition).addAll(list);
        notifyDataSetChanged();
    }

    public void clearChildren(int groupPosition) {
        children.get(groupPosition).clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return children.get(i).size();
    }

    @Override
    public String getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public HtmlDataItem getChild(int i, int i1) {
        return children.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Child ids repeat across groups: the first child of every group has id 0.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row inflates the layout once and stores its TextView in the tag; a recycled row
        // reads it back.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_view_item_daily_statement_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupNameText = (TextView) convertView.findViewById(R.id.mtv_group_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.groupNameText.setText(groups.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_view_item_daily_statement_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.infoText = (TextView) convertView.findViewById(R.id.mtv_item_info);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        HtmlDataItem item = children.get(groupPosition).get(childPosition);
        // Html.fromHtml turns the item's markup, such as bold tags, into styled text.
        childViewHolder.infoText.setText(Html.fromHtml(item.getHtmlInfoForAdapter()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private static class GroupViewHolder {
        TextView groupNameText;
    }

    private static class ChildViewHolder {
        TextView infoText;
    }
}
