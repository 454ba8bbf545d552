/*
 * Runs read queries for a recipe app against the database that DatabaseHelper prepares. Callers
 * are expected to call createDatabase so the file exists, then open, which stores a helper-managed
 * handle in database for every query method to use. The list methods drain their cursor into an
 * ArrayList and close it, while getIngredientCategories and getRandomRecipes hand back an open
 * cursor on its first row. Ingredient names map to ids through getIngredientIds, and those ids map
 * to distinct recipe ids through getRecipeIds. Each query method logs an android SQLException and
 * rethrows it.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class RecipeDataAdapter
{
    public SQLiteDatabase database;
    private final Context context;

    public final DatabaseHelper dbHelper;

    public static final String TAG = "DataAdapter";
    public static final Companion Companion = new Companion();

    public RecipeDataAdapter(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
    }

    public final RecipeDataAdapter open() {
        try {
            // openDatabase opens the file directly and close() shuts that handle and the helper's
            // own, so the handle kept in database comes from getReadableDatabase below.
            dbHelper.openDatabase();
            dbHelper.close();

            database = dbHelper.getReadableDatabase();
        }
        catch (SQLException e)
        {
            Log.e(TAG, "open >>" + e.toString());
            throw e;
        }
        return this;
    }

    public final RecipeDataAdapter createDatabase() {
        dbHelper.createDatabase();
        return this;
    }

    public final ArrayList<String> getFavoriteRecipeIds() {
        try {
            String query = "SELECT recipe_id FROM favorites";
            Cursor cursor = database.rawQuery(query, null);
            ArrayList<String> favoriteRecipeIds = new ArrayList<String>();
            if (cursor != null) {
                // moveToNext followed by moveToFirst leaves the cursor on row 0. With zero rows,
                // moveToFirst puts it after the last row, so the loop is skipped and an empty list
                // is returned.
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }

            while (!cursor.isAfterLast()) {
                String recipeId = cursor.getString(cursor.getColumnIndex("recipe_id"));
                favoriteRecipeIds.add(recipeId);
                cursor.moveToNext();
            }
            cursor.close();

            return favoriteRecipeIds;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final ArrayList<String> getIngredientNames(String ingredientCategory) {
        try {
            // ORDER BY name sits after the subquery's closing parenthesis, so it sorts the outer
            // ingredient rows, and the category name is bound to the single placeholder.
            String names = "(SELECT _id FROM ingredient_categories WHERE name = ?) ORDER BY name";
            String query = "SELECT name FROM ingredients WHERE ingredient_category_id = " + names;
            Cursor cursor = database.rawQuery(query, new String[] { ingredientCategory });
            ArrayList<String> ingredientNames = new ArrayList<String>();
            if (cursor != null) {
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }

            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                ingredientNames.add(name);
                cursor.moveToNext();
            }
            cursor.close();

            return ingredientNames;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final Cursor getIngredientCategories() {
        try {
            Cursor cursor = database.rawQuery("SELECT name FROM ingredient_categories ORDER BY name", null);
            if (cursor != null) {
                // The cursor is returned already on its first row, and closing it is up to the
                // caller.
                cursor.moveToNext();
            }
            return cursor;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final Cursor getRandomRecipes() {
        // ORDER BY RANDOM() gives a new row order on each call, and the cursor again starts on its
        // first row.
        String query = "SELECT * FROM recipes  ORDER BY RANDOM()";
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToNext();
            }
            return cursor;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final ArrayList<Integer> getIngredientIds(ArrayList<String> ingredientNames) {
        try {
            ArrayList<Integer> ingredientIds = new ArrayList<Integer>();

            // Runs one query per name. A name with no row adds nothing and a name matching several
            // rows adds each id, so the result can be shorter or longer than the input.
            for (String ingredientName : ingredientNames) {
                String query = "SELECT _id from ingredients WHERE name = ?";
                Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(ingredientName) });
                if (cursor != null) {
                    cursor.moveToNext();
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                }

                while (!cursor.isAfterLast()) {
                    int ingredientId = cursor.getInt(cursor.getColumnIndex("_id"));
                    ingredientIds.add(ingredientId);
                    cursor.moveToNext();
                }
                cursor.close();
            }

            return ingredientIds;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final ArrayList<Integer> getRecipeIds(ArrayList<Integer> ingredientIds) {
        try {
            ArrayList<Integer> recipeIds = new ArrayList<Integer>();

            for (Integer ingredientId : ingredientIds) {
                String query = "SELECT recipe_id from recipes_ingredients WHERE ingredient_id = ?";
                Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(ingredientId) });
                if (cursor != null) {
                    cursor.moveToNext();
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                }

                while (!cursor.isAfterLast()) {
                    int recipeId = cursor.getInt(cursor.getColumnIndex("recipe_id"));
                    // contains keeps each recipe id once, in first-seen order. For example,
                    // ingredients 3 and 5 linked to recipes 10, 12 and 12, 14 give 10, 12, 14.
                    if (!recipeIds.contains(recipeId)) {
                        recipeIds.add(recipeId);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            return recipeIds;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final ArrayList<String> getNutritionAmounts(String recipeID) {
        try {
            // There is no ORDER BY, so amounts come back in whatever order SQLite returns the
            // rows.
            String sql = "SELECT amount FROM recipes_nutrition_facts WHERE recipe_id = ?";
            Cursor cursor = database.rawQuery(sql, new String[] { recipeID });
            ArrayList<String> amounts = new ArrayList<String>();
            if (cursor != null) {
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }

            while (!cursor.isAfterLast()) {
                String amount = cursor.getString(cursor.getColumnIndex("amount"));
                amounts.add(amount);
                cursor.moveToNext();
            }
            cursor.close();

            return amounts;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final boolean isFavorite(String recipeID) {
        try {
            String sql = "SELECT recipe_id FROM favorites WHERE recipe_id = (?)";
            Cursor cursor = database.rawQuery(sql, new String[] { recipeID });
            // Any matching row marks the recipe as a favorite, and only the row count is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    public final String getCategoryName(String recipeID) {
        try {
            // The = comparison takes the first recipe_category_id the subquery yields, so a recipe
            // in several categories still gets one name.
            String condition = "_id = (SELECT recipe_category_id FROM recipes_categories_recipes WHERE recipe_id = ? )";
            String  sql = "SELECT name FROM recipes_categories WHERE \n" + condition;
            Cursor cursor = database.rawQuery(sql, new String[] { recipeID });
            if (cursor != null) {
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // A recipe with no category row gives an empty cursor, and getString then throws
            // instead of returning a value.
            String category = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
            return category;
        }
        catch (SQLException e) {
            Log.e(TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
    }

    /**
     * Holds no members, and its private constructor means only the Companion constant above
     * creates it.
     */
    public static final class Companion
    {
        private Companion() {}
    }
}
