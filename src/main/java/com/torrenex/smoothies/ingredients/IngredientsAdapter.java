package com.torrenex.smoothies.ingredients;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenex.smoothies.R;
import com.dorvelin.autolabel.library.AutoLabelUI;

import java.util.List;

/**
 * Ingredients List View Adapter
 */
public final class IngredientsAdapter extends RecyclerView.Adapter<IngredientsAdapter.IngredientViewHolder> {

    private final Activity context;

    private final int layoutId = R.layout.ingredients_list_item;

    private final List<String> items;

    /**
     * Package-private so IngredientClickListener can reach the tag view when an item is clicked.
     */
    final AutoLabelUI labelView;

    /**
     * Constructs a new {@link IngredientsAdapter} for the given context and collection of items with
     * the provided tag {@link AutoLabelUI}. This manages all the views that are created for each
     * item, as well as updates related to the Tag View.
     *
     * @param context   the current context
     * @param items     A list of ingredients
     * @param labelView the tag view showing the selected ingredients
     */
    public IngredientsAdapter(Activity context, List<String> items, AutoLabelUI labelView) {
        this.context = context;
        this.items = items;
        this.labelView = labelView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are ever bound for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(IngredientViewHolder holder, int position) {
        final IngredientViewHolder viewHolder = holder;
        final View view = viewHolder.itemView;
        final String ingredient = items != null ? items.get(position) : null;
        TextView nameView = viewHolder.nameView;
        // Read from the assets on every bind; createFromAsset throws if the font file is missing.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");

        nameView.setTypeface(typeface);
        nameView.setText(ingredient);
        // Set again on every bind because holders are recycled, so the listener must carry the
        // ingredient of the current position.
        view.setOnClickListener(new IngredientClickListener(this, ingredient));
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new IngredientViewHolder(view);
    }

    /**
     * Defines the Ingredient Item View Items
     */
    public static final class IngredientViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows the inherited itemView field; both refer to the same view.
         */
        final View itemView;

        final TextView nameView;

        /**
         * Constructs a new {@code IngredientViewHolder} for the given view.
         *
         * @param itemView the {@link View} reference
         */
        public IngredientViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            this.itemView = itemView;
        }
    }
}
