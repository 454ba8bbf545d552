/*
 * Feeds a RecyclerView one row per item of the recipe list it is given. onCreateViewHolder
 * inflates a row, and the holder looks up its three views once. onBindViewHolder fills the name,
 * image and category icon for a position, then attaches a new RecipeClickListener, which reads the
 * activity back through getActivity to start the recipe screen.
 */
package com.torrenex.smoothies.favorites;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torrenex.smoothies.Utils;
import com.torrenex.smoothies.R;
import com.torrenex.smoothies.RecipeItem;
import com.torrenex.smoothies.listCategorizedRecipes.CategoryRecipesAdapter;

import java.util.ArrayList;

public final class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder> {
    private final ArrayList<RecipeItem> recipes;
    private final int itemLayout = R.layout.favorite_recipe_list_item;
    /**
     * Rewritten on every bind, so after scrolling it holds the icon of the last row bound rather
     * than of any particular row.
     */
    Integer categoryIcon;
    private final Activity activity;

    public RecipeListAdapter(Activity activity, ArrayList<RecipeItem> recipes) {
        this.activity = activity;
        this.recipes = recipes;
    }

    public static final Activity getActivity(RecipeListAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public final int getItemCount() {
        // A null list shows no rows instead of throwing.
        return recipes != null ? recipes.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecipeViewHolder holder, int position) {
        TextView nameView = holder.nameView;
        ImageView imageView = holder.imageView;
        ImageView iconView = holder.iconView;
        RecipeItem item = recipes != null ? recipes.get(position) : null;
        nameView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-SemiBold.ttf"));
        nameView.setText(item != null ? item.getName() : null);
        // getIdentifier returns 0 when no drawable has that name, and in that case no image
        // request is made for this row.
        int resId = activity.getResources().getIdentifier(item != null ? item.getImageName() : null, "drawable", activity.getPackageName());

        if (resId != 0) {
            RequestCreator rc = Picasso.with(activity)
                    .load(resId)
                    .centerCrop();

            // The sizes match CategoryRecipesAdapter's images, and Picasso's centerCrop needs this
            // resize to know the target box.
            rc.resize(CategoryRecipesAdapter.getImageWidth(), CategoryRecipesAdapter.getImageHeight()).into(imageView, null);
        }
        if (item != null) {
            categoryIcon = Utils.getCategoryIcon(item.getCategory());
            if (categoryIcon != null)
                iconView.setImageDrawable(activity.getResources().getDrawable(categoryIcon));
        }

        View itemView = holder.itemView;
        // A new listener per bind captures this row's item, so a recycled view opens the recipe it
        // currently shows.
        itemView.setOnClickListener(new RecipeClickListener(this, item));
    }

    @Override
    public final RecipeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(itemLayout, viewGroup, false);
        return new RecipeViewHolder(view);
    }

    public static final class RecipeViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView imageView;
        final ImageView iconView;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.txtSmoothieName);
            this.imageView = itemView.findViewById(R.id.imgSmoothie);
            this.iconView = itemView.findViewById(R.id.imgSmoothieIcon);
        }
    }
}
