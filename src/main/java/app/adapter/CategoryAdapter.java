/*
 * Renders each Category as a list row with its title, a "new" badge and up to three Glide-loaded
 * thumbnails taken from the start of its image list. The badge state comes from the same app-named
 * preferences file that ImageAdapter reads. Each call inflates a fresh row from item_category and
 * fills it in for that position.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.sahosjam.fasatenzfaf.R;

import app.gallery.core.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {

    ArrayList<Category> categories;
    Context context;
    SharedPreferences prefs;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(context, R.layout.item_category, categories);
        this.categories = categories;
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, and the file is named by the app_name string.
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the ListView attaches the returned row itself, while passing
        // parent still lets item_category's layout params apply.
        View rowView = inflater.inflate(R.layout.item_category, parent, false);


        TextView categoryName = (TextView) rowView.findViewById(R.id.tv_category_title);
        ImageView imageTop1 = (ImageView) rowView.findViewById(R.id.iv_1);
        ImageView imageTop2 = (ImageView) rowView.findViewById(R.id.iv_2);
        ImageView imageTop3 = (ImageView) rowView.findViewById(R.id.iv_3);
        ImageView newImage = (ImageView) rowView.findViewById(R.id.new_img);


        categoryName.setText(categories.get(position).getTitle());

        // The key is the category title, and a missing key counts as true. So the badge shows
        // until something stores false under that exact title. With no else branch, the badge
        // otherwise keeps the visibility it was inflated with.
        if(prefs.getBoolean(categories.get(position).getTitle(), true)) {
            newImage.setVisibility(View.VISIBLE);
        }

        // A category with fewer than three photos shows as many thumbnails as it has.
        if (categories.get(position).getImages().size() < 1) {
            return rowView;
        }
        // Every thumbnail request loads a half-size thumbnail first and decodes to 200x200 with a
        // center crop. Glide's ALL strategy caches both the source and the transformed result on
        // disk, and the progress animation shows until the image arrives.
        String url1 = categories.get(position).getImages().get(0).getUrl();
        DrawableTypeRequest<String> request1 = Glide.with(context).load(url1);
        request1.thumbnail(0.5f);
        request1.override(200, 200);
        request1.centerCrop();
        request1.diskCacheStrategy(DiskCacheStrategy.ALL);
        request1.placeholder(R.drawable.progress_animation);
        request1.into(imageTop1);

        // For example, a category with exactly two images loads iv_1 and iv_2 and returns here, so
        // iv_3 stays as inflated.
        if (categories.get(position).getImages().size() < 2) {
            return rowView;
        }
        String url2 = categories.get(position).getImages().get(1).getUrl();
        DrawableTypeRequest<String> request2 = Glide.with(context).load(url2);
        request2.thumbnail(0.5f);
        request2.override(200, 200);
        request2.centerCrop();
        request2.diskCacheStrategy(DiskCacheStrategy.ALL);
        request2.placeholder(R.drawable.progress_animation);
        request2.into(imageTop2);

        if (categories.get(position).getImages().size() < 3) {
            return rowView;
        }
        String url3 = categories.get(position).getImages().get(2).getUrl();
        DrawableTypeRequest<String> request3 = Glide.with(context).load(url3);
        request3.thumbnail(0.5f);
        request3.override(200, 200);
        request3.centerCrop();
        request3.diskCacheStrategy(DiskCacheStrategy.ALL);
        request3.placeholder(R.drawable.progress_animation);
        request3.into(imageTop3);




        return rowView;
    }
}
