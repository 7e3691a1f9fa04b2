/*
 * RecyclerView adapter that shows one image per string in an array of paths. Each bind loads its
 * path with Glide using the all-cache options and sets a click that opens PictureVideoPlayActivity
 * on that path with true. setList replaces the array and redraws. Each position is its own view
 * type, so holders are not shared between positions.
 */
package com.sydatro.forestrygis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.PictureVideoPlayActivity;
import com.sydatro.forestrygis.loader.ImageOptions;

public class TreePestsImgAdapter extends RecyclerView.Adapter<TreePestsImgAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts as an empty array, so the count is 0 before setList is called.
     */
    private String [] pictures = {};

    public TreePestsImgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The array is held as given and read directly by getItemCount, so it must not be null.
     */
    public void setList(String[] items) {
        this.pictures = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pictures.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    @Override
    public TreePestsImgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_image, parent, false);
        return new TreePestsImgAdapter.ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is reused only for
        // the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide loads the path with the all-cache options from ImageOptions.
        Glide.with(context).applyDefaultRequestOptions(ImageOptions.AllCacheOptions()).load(pictures[position]).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is read from the array when tapped, so a setList after binding changes
                // which image opens.
                PictureVideoPlayActivity.StartShowPicturePlayVideoActivity(context, pictures[position], true);
            }
        });
    }
}
