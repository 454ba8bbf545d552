package com.torrenex.smoothies.recipe;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenex.smoothies.R;

import java.util.List;

/**
 * Recipe Ingredient List View Adapter
 */
public final class IngredientAdapter extends RecyclerView.Adapter<IngredientAdapter.RecipeIngredientViewHolder> {

    private final Activity activity;

    private final int layoutId = R.layout.ingedient_list_item;

    private final List<String> ingredients;

    /**
     * Constructs a new {@link IngredientAdapter} for the given context and collection of items.
     * This manages all the views that are created for each item.
     *
     * @param activity    the current activity
     * @param ingredients A list of ingredients
     */
    public IngredientAdapter(Activity activity, List<String> ingredients) {
        this.activity = activity;
        this.ingredients = ingredients;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return ingredients != null ? ingredients.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecipeIngredientViewHolder holder, int position) {
        final RecipeIngredientViewHolder viewHolder = holder;
        final TextView nameView = viewHolder.nameView;
        final String ingredient = ingredients != null ? ingredients.get(position) : null;
        // Read from the assets on every bind; createFromAsset throws if the font file is missing.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Montserrat-Regular.ttf");

        nameView.setTypeface(font);
        // Holders are recycled, so the text is always reset here, even to null.
        nameView.setText(ingredient);
    }

    @Override
    public RecipeIngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new RecipeIngredientViewHolder(view);
    }

    /**
     * Defines the Ingredient Item View Items
     */
    public static final class RecipeIngredientViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        /**
         * Constructs a new {@code RecipeIngredientViewHolder} for the given view.
         *
         * @param itemView the {@link View} reference
         */
        public RecipeIngredientViewHolder(View itemView) {
            super(itemView);

            // The layout must contain txtIngredient, or nameView stays null and binding throws.
            nameView = (TextView) itemView.findViewById(R.id.txtIngredient);
        }
    }
}
