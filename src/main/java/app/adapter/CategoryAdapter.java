package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import b.b.a.d.b.b_2;
import b.b.a.f_2;
import b.b.a.k;

import com.sahosjam.fasatenzfaf.R;

import app.client.core.model.Category;
import app.client.core.model.Photo;

import java.util.ArrayList;

/**
 * Builds each category row with its title, a "new" badge and thumbnails of its first three photos.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

    ArrayList<Category> categories;
    Context context;
    SharedPreferences prefs;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(context, R.layout.item_category, categories);
        this.categories = categories;
        this.context = context;
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), 0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View rowView = inflater.inflate(R.layout.item_category, parent, false);


        TextView categoryName = (TextView) rowView.findViewById(R.id.tv_category_title);
        ImageView imageTop1 = (ImageView) rowView.findViewById(R.id.iv_1);
        ImageView imageTop2 = (ImageView) rowView.findViewById(R.id.iv_2);
        ImageView imageTop3 = (ImageView) rowView.findViewById(R.id.iv_3);
        ImageView newImage = (ImageView) rowView.findViewById(R.id.new_img);


        categoryName.setText(categories.get(position).getTitle());

        // A category with no stored flag under its title counts as new, so the badge shows by
        // default.
        if(prefs.getBoolean(categories.get(position).getTitle(), true)) {
            // The badge is never hidden here, so its layout default decides how non-new rows look.
            newImage.setVisibility(View.VISIBLE);
        }

        // Assumes every category holds at least three photos; fewer throws
        // IndexOutOfBoundsException.
        String url1 = ((Photo) categories.get(position).getPhotos().get(0)).getUrl();
        // Each thumbnail uses the same load settings: 0.5 size multiplier, a 200 by 200 override,
        // the ALL cache strategy and an animated placeholder.
        f_2 request1 = k.b(context).a(url1);
        request1.a_6(0.5f);
        request1.a_8(200, 200);
        request1.h();
        request1.a_9(b_2.ALL);
        request1.a_7(R.drawable.progress_animation);
        request1.a(imageTop1);

        String url2 = ((Photo) categories.get(position).getPhotos().get(1)).getUrl();
        f_2 request2 = k.b(context).a(url2);
        request2.a_6(0.5f);
        request2.a_8(200, 200);
        request2.h();
        request2.a_9(b_2.ALL);
        request2.a_7(R.drawable.progress_animation);
        request2.a(imageTop2);

        String url3 = ((Photo) categories.get(position).getPhotos().get(2)).getUrl();
        f_2 request3 = k.b(context).a(url3);
        request3.a_6(0.5f);
        request3.a_8(200, 200);
        request3.h();
        request3.a_9(b_2.ALL);
        request3.a_7(R.drawable.progress_animation);
        request3.a(imageTop3);




        return rowView;
    }
}
