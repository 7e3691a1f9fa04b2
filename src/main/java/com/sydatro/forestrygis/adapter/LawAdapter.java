/*
 * ListView adapter that shows each Law's LawTitle in a single text row. updateList swaps in a new
 * list reference and redraws. getView reuses convertView through a LawViewHolder kept in the
 * view's tag. Item ids are positions.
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
import com.sydatro.forestrygis.bean.Law;

import java.util.List;

public class LawAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<Law> laws;

    public LawAdapter(Context context, List<Law> laws) {
        this.context = context;
        this.laws = laws;
        inflater = LayoutInflater.from(this.context);
    }

    public void updateList(List<Law> laws) {
        this.laws = laws;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return laws.size();
    }

    @Override
    public Law getItem(int i) {
        return laws.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when the list is reordered.
        return i;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int i, View view, ViewGroup viewGroup) {
        LawViewHolder viewHolder ;
        // Only a new row inflates the layout and looks up the title view; a recycled row reads its
        // holder back from the tag.
        if (view == null) {
            viewHolder = new LawViewHolder();
            // With a null parent the layout's own layout_ attributes are not applied against the
            // ListView.
            view = inflater.inflate(R.layout.list_view_item_law, null);
            viewHolder.titleText = (TextView) view.findViewById(R.id.mtv_law_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (LawViewHolder) view.getTag();
        }

        Law law = getItem(i);
        viewHolder.titleText.setText(law.LawTitle);

        return view;
    }

    class LawViewHolder {
        TextView titleText;
    }
}
