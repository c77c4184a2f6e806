/*
 * Binds a list of Image items to RecyclerView cells, each with a Glide-loaded thumbnail and a
 * "new" badge. onCreateViewHolder inflates item_image, and ThumbnailViewHolder caches its two
 * ImageViews. onBindViewHolder then fills them for a position. The badge reads the app's shared
 * preferences under a key built from the adapter's prefix and the image id, so different prefixes
 * keep separate seen-state for the same ids.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.sahosjam.fasatenzfaf.R;

import app.gallery.core.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ThumbnailViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list object itself. Later changes
     * to that list appear once the adapter is notified.
     */
    List<Image> items = new ArrayList<>();
    SharedPreferences prefs;
    String prefix;

    public ImageAdapter(Context context, List<Image> items, String prefix) {
        this.context = context;
        this.items = items;
        this.prefix = prefix;
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), 0);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ThumbnailViewHolder holder, final int position) {

        try {

            String url = items.get(position).getUrl();
            DrawableTypeRequest<String> request = Glide.with(context).load(url);
            request.thumbnail(0.5f);
            request.override(200, 200);
            request.centerCrop();
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.placeholder(R.drawable.progress_animation);
            request.into(holder.thumbnail);


            // For example, prefix "cat" and an id printing as 7 read the key "cat_7", and an
            // absent key means true, so the badge shows. Both branches set visibility because
            // recycled holders would otherwise keep the previous item's badge.
            if(prefs.getBoolean(prefix+"_"+items.get(position).getId(), true)) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new ThumbnailViewHolder(itemView);
    }

    /**
     * This is an inner class, so its private constructor is still reachable from
     * onCreateViewHolder in the enclosing adapter.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView newBadge;

        private ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.item_img);
            newBadge = (ImageView) itemView.findViewById(R.id.new_img);
        }
    }


}
