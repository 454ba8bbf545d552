/*
 * Opens the recipe screen for one row. Each bound row gets its own listener holding that row's
 * item, and a click sends the item as a Parcelable extra along with its category icon.
 */
package com.torrenex.smoothies.favorites;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.torrenex.smoothies.Utils;
import com.torrenex.smoothies.RecipeItem;
import com.torrenex.smoothies.recipe.RecipeActivity;

final class RecipeClickListener implements View.OnClickListener {
    final RecipeListAdapter adapter;
    final RecipeItem item;

    RecipeClickListener(RecipeListAdapter adapter, RecipeItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        Context context = RecipeListAdapter.getActivity(adapter);
        Intent intent = new Intent(context, RecipeActivity.class);
        // The icon of this row's category; the adapter's field holds the last bound row's.
        intent.putExtra("icon", Utils.getCategoryIcon(item.getCategory()));
        // The cast requires RecipeItem to implement Parcelable; otherwise the click throws
        // ClassCastException.
        intent.putExtra("item", (Parcelable) item);
        RecipeListAdapter.getActivity(adapter).startActivity(intent);
    }
}
