/*
 * Keeps the recipe lists that the app's screens read for the whole process. onCreate loads the
 * favorite ids and walks every row of the recipe cursor in the order the cursor returns them. For
 * each row it builds one RecipeItem, which goes into allRecipes and, when its category is one of
 * seven known names, into that category's list as well. It then sets newDay from the saved date
 * and starts the ads SDK. Utils' add and remove favorite helpers later call setFavorite so the
 * lists stay in step with the favorites table.
 */
package com.torrenex.smoothies;

import android.app.Application;
import android.database.Cursor;

import app.database.RecipeDataAdapter;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * Holds the recipe lists for the whole process. They are built once in onCreate, and the favorite
 * helpers in Utils cast getApplication() to this type to keep them current.
 */
public final class ApplicationContext extends Application {
    /**
     * Set when the instance is created, in Utils.DATE_PATTERN, so it can be compared as
     * a plain string with the saved date.
     */
    private String today = Utils.getLocalDate();
    /**
     * Stays true until onCreate compares today with the saved date. It ends up true when no date
     * was saved or the saved string differs, so a date saved in any other format also counts as a
     * new day.
     */
    public boolean newDay = true;
    /**
     * Each RecipeItem here is the same object as the one in its category list, so a favorite flag
     * changed through either list shows in both.
     */
    public ArrayList<RecipeItem> allRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> detoxRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> energyRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> greenRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> immunityRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> proteinRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> veganRecipes = new ArrayList<RecipeItem>();
    public ArrayList<RecipeItem> weightLossRecipes = new ArrayList<RecipeItem>();

    // Sets the favorite flag on the first item with the given id, if the list has one.
    private static final void updateItemInList(String recipeID, ArrayList<RecipeItem> list, boolean flag) {
        // The loop stops at the first match, or returns once the last index has failed. Example:
        // for ids a, b, c and recipeID b, i = 0 fails and 0 is not the last index, then i = 1
        // matches and that item is set. For z, the check at i = 2 fails with i equal to the last
        // index, so nothing changes. An empty list gives -1 and skips the loop.
        int index = list.size() - 1;
        if (index >= 0) {
            int i;
            for (i = 0; !recipeID.equals(list.get(i).getId()); i++)
                if (i == index)
                    return;
            list.get(i).setFavorite(Boolean.valueOf(flag));
        }
    }

    public final void setFavorite(String recipeID, String cat, boolean flag) {
        // allRecipes is updated every time, but the category list only when cat is one of the
        // seven names onCreate sorts by; any other category returns after this line. Because both
        // lists hold the same objects, the second update sets a flag that is already set.
        updateItemInList(recipeID, allRecipes, flag);
        ArrayList<RecipeItem> list;
        if (cat.equals("Weight loss"))
            list = weightLossRecipes;
        else if (cat.equals("Detox"))
            list = detoxRecipes;
        else if (cat.equals("Energy"))
            list = energyRecipes;
        else if (cat.equals("Immunity Boosting"))
            list = immunityRecipes;
        else if (cat.equals("Protein"))
            list = proteinRecipes;
        else if (cat.equals("Vegan"))
            list = veganRecipes;
        else if (cat.equals("Green"))
            list = greenRecipes;
        else
            return;
        updateItemInList(recipeID, list, flag);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        allRecipes.clear();
        detoxRecipes.clear();
        energyRecipes.clear();
        greenRecipes.clear();
        immunityRecipes.clear();
        proteinRecipes.clear();
        veganRecipes.clear();
        weightLossRecipes.clear();

        // The favorite ids are read first, through an adapter that Utils opens and closes itself,
        // before this method opens its own.
        ArrayList<String> ids = Utils.getFavoriteIds(this);
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(this);

        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();

        Cursor cursor = recipeDataAdapter.getRandomRecipes();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int recipeId = cursor.getInt(cursor.getColumnIndex("_id"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String name = cursor.getString(cursor.getColumnIndex("title"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            String prepTime = String.valueOf(cursor.getInt(cursor.getColumnIndex("preparation_time")));
            String servings = String.valueOf(cursor.getInt(cursor.getColumnIndex("servings")));
            String ingredients = cursor.getString(cursor.getColumnIndex("ingredients_description"));
            String steps = cursor.getString(cursor.getColumnIndex("preparation_instructions"));

            // This is queried once per row while the adapter is still open, so the close below
            // must stay after the loop.
            String category = recipeDataAdapter.getCategoryName(String.valueOf(recipeId));

            boolean favorite = false;
            // Ids are compared as strings, so the integer id is turned into its decimal text to
            // match the stored ids.
            for (String id : ids) {
                if (id.equals(String.valueOf(recipeId))) {
                    favorite = true;
                    break;
                }
            }
            RecipeItem recipeItem = new RecipeItem(String.valueOf(recipeId), source, name, image, category, prepTime, servings, ingredients, steps, favorite);
            allRecipes.add(recipeItem);
            // A category outside these seven names leaves the item only in allRecipes. These names
            // must match the ones in setFavorite and Utils.getCategoryIcon.
            switch (category){
                case "Weight loss": weightLossRecipes.add(recipeItem); break;
                case "Detox": detoxRecipes.add(recipeItem); break;
                case "Energy": energyRecipes.add(recipeItem); break;
                case "Immunity Boosting": immunityRecipes.add(recipeItem); break;
                case "Protein": proteinRecipes.add(recipeItem); break;
                case "Vegan": veganRecipes.add(recipeItem); break;
                case "Green": greenRecipes.add(recipeItem); break;
            }
            cursor.moveToNext();
        }
        recipeDataAdapter.dbHelper.close();
        cursor.close();
        String date = Utils.getSavedDate(getApplicationContext());
        newDay = date == null || !date.equals(today);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
    }
}
