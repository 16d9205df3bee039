/*
 * Supplies live TV category rows to an AdapterView. Each row shows a title and an icon that Glide
 * fetches from the server by category id, and id 0 draws the favourites icon instead. Row views
 * are reused when they carry a LiveCategoryViewHolder tag and are inflated otherwise. Each binding
 * attaches an ItemClickListener in mode 1 that carries the category and its position.
 */
package adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.binding.CategoryBinding;

import com.evdeto.R;
import com.evdeto.data.model.LiveCategory;
import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.utils.Constants;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class LiveCategoryAdapter extends BaseAdapter {
    public CategoryBinding listener;
    public final ArrayList categories;
    public final LayoutInflater inflater;

    /**
     * The activity is used only to obtain the inflater; it is not stored.
     */
    public LiveCategoryAdapter(LivePlayerActivity activity, ArrayList categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        ArrayList categories = this.categories;
        // A null list counts as empty, so the view shows no rows.
        if (categories != null) {
            return categories.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        ArrayList categories = this.categories;
        return categories != null ? categories.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LiveCategory category = null;
        LiveCategoryViewHolder holder;
        // A reused view without a tag is discarded, and a fresh one is inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (LiveCategoryViewHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(R.layout.item_live_category, null);
            holder = new LiveCategoryViewHolder(convertView);
            convertView.setTag(holder);
        }
        ArrayList categories = this.categories;
        if (categories != null) {
            category = (LiveCategory) categories.get(position);
        }
        convertView.setOnClickListener(new ItemClickListener(this, category, position, 1));
        if (category.id != 0) {
            ImageView icon = holder.iconView;
            if (icon != null) {
                // Example: id 12 loads serverUrl + "/logo/cat/12".
                Glide.with(icon).load(Constants.getServerUrl() + "/logo/cat/" + category.id).into(holder.iconView);
                Log.d("CategoryAdapter",
                        "Loaded image for category url: " + Constants.getServerUrl() + "/logo/cat/" + category.id);
            }
        } else {
            // Category id 0 shows the favourites icon
            View icon = holder.iconView;
            if (icon != null) {
                icon.setBackgroundResource(R.drawable.cat_fav);
                ImageView iconImage = holder.iconView;
                // Clearing the Glide target drops an image left by a category previously bound to
                // this view, so the favourites background shows through.
                Glide.with(iconImage).clear(iconImage);
            }
        }
        holder.nameView.setText(category.title);
        return convertView;
    }
}
