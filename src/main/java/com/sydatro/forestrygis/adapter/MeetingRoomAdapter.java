/*
 * ListView adapter over MeetingRoom entries. getView fills each row with the combined title and
 * name plus a lock marker, then attaches a click listener that reports the row's position to the
 * ItemClickListener. updateListView replaces the held list reference and redraws. Rows are reused
 * through a holder stored in the view's tag, so every field is reset on each call.
 */
package com.sydatro.forestrygis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.MeetingRoom;
import com.sydatro.forestrygis.listener.ItemClickListener;

import java.util.List;

/**
 * Lists meeting rooms. Rooms with a password show a lock icon.
 */
public class MeetingRoomAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The caller's list, held as given; updateListView swaps it for another.
     */
    private List<MeetingRoom> meetingRooms;
    private ItemClickListener itemClickListener;

    public MeetingRoomAdapter(Context context, List<MeetingRoom> meetingRooms, ItemClickListener itemClickListener) {
        this.context = context;
        this.meetingRooms = meetingRooms;
        this.itemClickListener = itemClickListener;
        inflater = LayoutInflater.from(this.context);
    }

    public void updateListView(List<MeetingRoom> list) {
        this.meetingRooms = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return meetingRooms.size();
    }

    @Override
    public MeetingRoom getItem(int i) {
        return meetingRooms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, matching the position passed to the click listener.
        return i;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MeetingRoomViewHolder holder;
        if (view == null) {
            holder = new MeetingRoomViewHolder();
            // Inflated with a null parent, so the row layout's own layout_ attributes are not
            // applied against the ListView.
            view = inflater.inflate(R.layout.list_view_item_meeting_room, null);
            holder.nameText = (TextView) view.findViewById(R.id.mtv_room_name);
            holder.lockIcon = (TextView) view.findViewById(R.id.iv_lock);
            view.setTag(holder);
        } else {
            holder = (MeetingRoomViewHolder) view.getTag();
        }

        MeetingRoom room = getItem(position);
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
        // room has a password.
        holder.lockIcon.setVisibility(TextUtils.isEmpty(room.pwd) ? View.INVISIBLE : View.VISIBLE);
        // For example, roomTitle 101 with roomName "A" shows as "101(A)".
        holder.nameText.setText(room.roomTitle + "(" + room.roomName + ")");

        // A new listener is set on each call, so a reused row reports the position it now shows,
        // not the one it was built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        return view;
    }

    class MeetingRoomViewHolder {
        TextView nameText;
        TextView lockIcon;
    }
}
