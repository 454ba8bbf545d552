package com.torrenex.smoothies.ingredients;

import android.view.View;

import com.dorvelin.autolabel.library.Label;

final class IngredientClickListener implements View.OnClickListener {

    final IngredientsAdapter adapter;

    final String ingredient;

    IngredientClickListener(IngredientsAdapter adapter, String ingredient) {
        this.adapter = adapter;
        this.ingredient = ingredient;
    }

    @Override
    public void onClick(View v) {
        // Removes the ingredient's label when it is already shown, otherwise adds it
        boolean isDuplicated = false;
        // The loop does not stop at the first match, so every label whose text equals the
        // ingredient is passed to removeLabel. A null ingredient never matches.
        for (Label label : adapter.labelView.getLabels()) {

            if (label.getText().equals(ingredient)) {
                adapter.labelView.removeLabel(label.getText());
                isDuplicated = true;
            }
        }
        if (!isDuplicated) adapter.labelView.addLabel(ingredient);
    }
}
