/*
 * RecyclerView adapter for HtmlDataItem rows, each showing HTML-rendered info and, when the item
 * has a data path, a thumbnail. Paths ending in "jpg" show no play icon; other paths show it.
 * Tapping the row reports its position to the ItemClickListener, and tapping the thumbnail opens
 * PictureVideoPlayActivity on the same path with false. DataAreaMeasure items get wider line
 * spacing. setList must supply a list before the RecyclerView asks for the count, since the list
 * starts unset.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.PictureVideoPlayActivity;
import com.sydatro.forestrygis.bean.DataAreaMeasure;
import com.sydatro.forestrygis.entity.HtmlDataItem;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.loader.ImageOptions;

import java.util.List;

public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The caller's list is held as given; edits to it show only after the next notify.
     */
    private List<? extends HtmlDataItem> entities;
    private ItemClickListener itemClickListener;

    public DataListAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the whole list and redraws every row; no per-item change events are sent.
     */
    public void setList(List<? extends HtmlDataItem> list) {
        this.entities = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView infoText;
        RelativeLayout dataLayout;
        ImageView dataImage;
        ImageView playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            infoText = (TextView) itemView.findViewById(R.id.mtv_info);
            dataLayout = (RelativeLayout) itemView.findViewById(R.id.rl_data_item);
            dataImage = (ImageView) itemView.findViewById(R.id.iv_data);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }

    @Override
    public DataListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_data_list, parent, false);
        return new DataListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataListAdapter.ViewHolder holder, final int position) {
        final HtmlDataItem item = entities.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both hide the media area.
        if (TextUtils.isEmpty(item.getDataPath())) {
            holder.dataLayout.setVisibility(View.GONE);
        } else {
            holder.dataLayout.setVisibility(View.VISIBLE);

            // The test is case-sensitive and has no dot: "a.jpg" hides the play icon, while
            // "a.JPG" or "a.mp4" shows it.
            if (item.getDataPath().endsWith("jpg")) {
                holder.playIcon.setVisibility(View.GONE);
            } else {
                holder.playIcon.setVisibility(View.VISIBLE);
            }

            // Glide loads the path into the thumbnail using the memory-cache options from
            // ImageOptions; it runs again on each bind.
            Glide.with(context).applyDefaultRequestOptions(ImageOptions.MemoryCacheOptions()).load(item.getDataPath()).into(holder.dataImage);
        }

        // Listeners are replaced on every bind, so a recycled holder reports the position it was
        // last bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        holder.dataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureVideoPlayActivity.StartShowPicturePlayVideoActivity(context, item.getDataPath(), false);
            }
        });

        // Both branches set spacing explicitly so a recycled holder does not keep the 1.5
        // multiplier from an earlier DataAreaMeasure row.
        if (item instanceof DataAreaMeasure) {
            holder.infoText.setLineSpacing(1.0f, 1.5f);
        } else {
            holder.infoText.setLineSpacing(1.0f, 1.0f);
        }

        holder.infoText.setText(Html.fromHtml(item.getHtmlInfoForAdapter()));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
