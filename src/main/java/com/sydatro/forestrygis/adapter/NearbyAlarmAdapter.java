/*
 * Binds a list of nearby alarm records, each showing HTML-formatted text and, when the record has
 * an attachment, a thumbnail loaded through Glide. updateListView replaces the backing list and
 * triggers a redraw, and every other method reads that current list. Tapping a row reports its
 * position to the ItemClickListener. Tapping the thumbnail hands the attachment string to the
 * system in an ACTION_VIEW intent so another app can open it.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.NearbyAlarm;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.loader.ImageOptions;

import java.util.List;

/**
 * 说明：周边告警数据 Adapter
 */
public class NearbyAlarmAdapter extends BaseAdapter {

    private Context context;
    private List<NearbyAlarm> nearbyAlarms;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public NearbyAlarmAdapter(Context context, List<NearbyAlarm> nearbyAlarms,
                              ItemClickListener listener) {
        this.context = context;
        this.nearbyAlarms = nearbyAlarms;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 刷新列表
     */
    public void updateListView(List<NearbyAlarm> nearbyAlarms) {
        // The list reference is swapped rather than copied, so changes the caller later makes to
        // that list appear after the next redraw.
        this.nearbyAlarms = nearbyAlarms;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nearbyAlarms.size();
    }

    @Override
    public NearbyAlarm getItem(int position) {
        return nearbyAlarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NearbyAlarmViewHolder holder;

        if (convertView == null) {
            holder = new NearbyAlarmViewHolder();
            convertView = inflater.inflate(R.layout.list_view_item_near_by_alarm,
                    null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.info = (TextView) convertView.findViewById(R.id.mtv_info);
            holder.dataImage = (ImageView) convertView
                    .findViewById(R.id.iv_data);
            holder.playImage = (ImageView) convertView
                    .findViewById(R.id.iv_play);
            holder.dataItem = (RelativeLayout) convertView
                    .findViewById(R.id.rl_data_item);
            convertView.setTag(holder);

        } else {
            holder = (NearbyAlarmViewHolder) convertView.getTag();
        }

        final NearbyAlarm item = getItem(position);

        // Both visibility branches set a value explicitly because rows are recycled and would
        // otherwise keep the state of the alarm they showed before.
        if (TextUtils.isEmpty(item.Attachment)) {
            holder.dataItem.setVisibility(View.GONE);
        } else {
            holder.dataItem.setVisibility(View.VISIBLE);
            // Only an attachment ending in "jpg" is treated as a still picture; anything else, for
            // example a path ending in "mp4", shows the play overlay on top of the thumbnail.
            if (item.Attachment.endsWith("jpg")) {
                holder.playImage.setVisibility(View.GONE);
            } else {
                holder.playImage.setVisibility(View.VISIBLE);
            }
            // Glide loads the attachment path into the thumbnail view, using the memory-cache
            // options from ImageOptions.
            Glide.with(context).applyDefaultRequestOptions(ImageOptions.MemoryCacheOptions())
                    .load(item.Attachment).into(holder.dataImage);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null listener, row taps do nothing.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });

        holder.dataImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The raw attachment string becomes the intent's data URI, and the system picks an
                // app that can view it.
                Uri uri = Uri.parse(item.Attachment);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
        // getHtmlInfoForAdapter supplies markup, which Html.fromHtml turns into styled text for
        // the info view.
        holder.info.setText(Html.fromHtml(item.getHtmlInfoForAdapter()));

        return convertView;
    }

    class NearbyAlarmViewHolder {
        LinearLayout layout;
        TextView info;
        ImageView dataImage;
        ImageView playImage;
        RelativeLayout dataItem;

    }
}
