/*
 * Lists patrol track entries, each row rendered from the HTML string that the entry's getHtml
 * returns. updateList swaps the list and redraws every visible row.
 */
package com.sydatro.forestrygis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.SignTravel;

import java.util.List;

/**
 * 说明：巡护轨迹
 */
public class SignTravelAdapter extends BaseAdapter {
    private Context context;
    private List<SignTravel> signTravels;
    private LayoutInflater inflater;

    public SignTravelAdapter(Context context, List<SignTravel> signTravels) {
        this.context = context;
        this.signTravels = signTravels;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void updateList(List<SignTravel> signTravels) {
        this.signTravels = signTravels;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return signTravels.size();
    }

    @Override
    public SignTravel getItem(int position) {
        return signTravels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the current list.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        SignTravelViewHolder holder;

        // The holder for the single info view is created once per inflated row and reused through
        // the view's tag.
        if (view == null) {
            holder = new SignTravelViewHolder();
            view = inflater.inflate(R.layout.list_view_item_sign_travel, null);
            holder.info = (TextView) view.findViewById(R.id.mtv_item_info);
            view.setTag(holder);
        } else {
            holder = (SignTravelViewHolder) view.getTag();
        }

        final SignTravel item = getItem(position);
        // Html.fromHtml turns the entry's markup into styled text, so the formatting comes from
        // getHtml rather than from the row layout.
        holder.info.setText(Html.fromHtml(item.getHtml()));
        return view;
    }

    class SignTravelViewHolder {
        TextView info;
    }
}
