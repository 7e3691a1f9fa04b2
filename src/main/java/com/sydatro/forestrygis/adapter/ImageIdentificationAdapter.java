/*
 * RecyclerView adapter that draws one row per InfoRecord. setList stores the list reference and
 * refreshes all rows; onBindViewHolder then reads the record at each position and fills three text
 * views. Scores are shortened and empty descriptions replaced before display. The list is unset
 * until setList is called, so setList has to run before the RecyclerView queries the item count.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.InfoRecord;

import java.util.List;

/**
 * Shows InfoRecord results: their score, name and description.
 */
public class ImageIdentificationAdapter extends RecyclerView.Adapter<ImageIdentificationAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Unset until setList; getItemCount and onBindViewHolder both read it directly.
     */
    private List<InfoRecord> results;

    public ImageIdentificationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Keeps the caller's list rather than a copy and redraws every row.
     */
    public void setList(List<InfoRecord> list) {
        this.results = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView scoreText;
        TextView nameText;
        TextView descriptionText;

        public ViewHolder(View itemView) {
            super(itemView);

            // The three views are looked up once per holder and reused on each bind.
            scoreText = (TextView) itemView.findViewById(R.id.mtv_score);
            nameText = (TextView) itemView.findViewById(R.id.mtv_name);
            descriptionText = (TextView) itemView.findViewById(R.id.mtv_description);
        }
    }

    @Override
    public ImageIdentificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_image_identification, parent, false);
        return new ImageIdentificationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageIdentificationAdapter.ViewHolder holder, int position) {
        InfoRecord result = results.get(position);
        // Scores longer than five characters are cut to their first three. For example "0.98765"
        // shows as "0.9", while "0.987" stays whole.
        holder.scoreText.setText(String.valueOf(result.score.length() > 5 ? result.score.substring(0, 3) : result.score));
        // String.valueOf writes a null name as the text "null" rather than leaving the view blank.
        holder.nameText.setText(String.valueOf(result.name));
        // A null or empty description shows "无" in its place.
        holder.descriptionText.setText(TextUtils.isEmpty(result.description) ? "无" : result.description);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
