/*
 * RecyclerView adapter that places one VideoSurface in each row's VideoContainer. onBindViewHolder
 * hands the surface at that position to the container and sets a click listener that reports the
 * position to the ItemClickListener. setData replaces the list reference and rebinds all rows.
 * Item ids are positions.
 */
package com.sydatro.forestrygis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.VideoSurface;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.ui.agora.VideoContainer;

import java.util.List;

public class MeetingUserAdapter extends RecyclerView.Adapter<MeetingUserAdapter.MeetingUserViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private List<VideoSurface> users;
    private ItemClickListener itemClickListener;

    public MeetingUserAdapter(Context context, List<VideoSurface> users, ItemClickListener itemClickListener) {
        // Getting the inflater from the system service gives the same inflater as
        // LayoutInflater.from(context).
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.users = users;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MeetingUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_meeting_user, parent, false);
        return new MeetingUserViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final MeetingUserViewHolder holder, final int position) {
        // Runs on every bind, so a recycled holder receives the surface for its new position.
        holder.videoContainer.addVideoView(users.get(position));
        // The listener is replaced on each bind so clicks report the current position.
        holder.videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Swaps the list reference without copying and redraws every row.
     */
    public void setData(List<VideoSurface> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MeetingUserViewHolder extends RecyclerView.ViewHolder {
        VideoContainer videoContainer;

        public MeetingUserViewHolder(View view) {
            super(view);

            videoContainer = (VideoContainer) view.findViewById(R.id.video_container);
        }
    }
}
