/*
 * Holds the name and icon views of one live category row; LiveCategoryAdapter stores it as the row
 * view's tag so the view can be reused.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.R;

public final class LiveCategoryViewHolder {
    public final TextView nameView;
    public final ImageView iconView;

    public LiveCategoryViewHolder(View view) {
        nameView = view.findViewById(R.id.tv_category_name);
        iconView = view.findViewById(R.id.tv_category_icon);
    }
}
