/*
 * Shows notices as rows of title, time and an unread marker. The rows are read from a list that
 * updateList can swap out before redrawing.
 */
package com.sydatro.forestrygis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.Notice;

import java.util.List;

/**
 * 说明：公告列表
 */
public class NoticeAdapter extends BaseAdapter {

    private Context context;
    private List<Notice> notices;
    private LayoutInflater inflater;

    public NoticeAdapter(Context context, List<Notice> notices) {
        this.context = context;
        this.notices = notices;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the backing list reference and asks the list view to rebind every visible row.
     */
    public void updateList(List<Notice> notices) {
        this.notices = notices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Notice getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position in the current list.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        NoticeViewHolder holder;

        // The holder lookup happens once per inflated row; recycled rows reuse the holder stored
        // as the view's tag.
        if (view == null) {
            holder = new NoticeViewHolder();
            view = inflater.inflate(R.layout.list_view_item_notice, null);
            holder.title = (TextView) view.findViewById(R.id.mtv_notice_title);
            holder.time = (TextView) view.findViewById(R.id.mtv_notice_time);
            holder.readType = (TextView) view.findViewById(R.id.mtv_notice_read_type);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }

        Notice item = getItem(position);
        holder.title.setText(item.NoticeTitle);
        holder.time.setText(item.NoticeTime);
        // The read-type marker shows only when ReadType equals the literal in this test, and any
        // other value hides it. Both branches are needed because a recycled row keeps the
        // visibility left by its previous notice.
        if (item.ReadType.equals("未读")){
            holder.readType.setVisibility(View.VISIBLE);
        }else {
            holder.readType.setVisibility(View.GONE);
        }

        return view;
    }

    class NoticeViewHolder {
        TextView title;
        TextView time;
        TextView readType;
    }
}
