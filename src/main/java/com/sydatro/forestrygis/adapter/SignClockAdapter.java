/*
 * Lists sign-in clock records, one row per record, showing its time range, sign state and upload
 * state as plain text. updateListView swaps the backing list and redraws.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.SignClockRecord;

import java.util.List;

/**
 * 说明：签到打卡记录
 */
public class SignClockAdapter extends BaseAdapter {

    private List<SignClockRecord> signClocks;
    private LayoutInflater inflater;
    private Context context;

    public SignClockAdapter(Context context, List<SignClockRecord> signClocks) {
        this.signClocks = signClocks;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The new list replaces the old reference, and getCount and getItem read whichever list was
     * set last.
     */
    public void updateListView(List<SignClockRecord> signClocks) {
        this.signClocks = signClocks;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return signClocks.size();
    }

    @Override
    public SignClockRecord getItem(int position) {
        return signClocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SignClockViewHolder holder;

        if (convertView == null) {
            holder = new SignClockViewHolder();
            convertView = inflater.inflate(R.layout.list_view_item_sign_clock, null);
            // setMinimumHeight takes pixels, so 50 means 50 raw pixels at any screen density; it
            // is applied only when a row is first inflated, and a recycled row keeps it.
            convertView.setMinimumHeight(50);
            holder.time = (TextView) convertView.findViewById(R.id.tv_sign_time);
            holder.state = (TextView) convertView.findViewById(R.id.tv_sign_state);
            holder.uploadState = (TextView) convertView.findViewById(R.id.tv_sign_uploadstate);
            convertView.setTag(holder);
        } else {
            holder = (SignClockViewHolder) convertView.getTag();
        }

        // All three fields are set on every bind, so a recycled row never shows text from an
        // earlier record.
        SignClockRecord item = getItem(position);
        holder.time.setText(item.timeRange);
        holder.state.setText(item.signState);
        holder.uploadState.setText(item.uploadState);

        return convertView;
    }

    class SignClockViewHolder {
        TextView time;
        TextView state;
        TextView uploadState;
    }
}
