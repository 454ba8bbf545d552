/*
 * Static helpers shared by the app's screens. The database wrappers each build a fresh
 * RecipeDataAdapter, call createDatabase and then open, run one query, and close its helper
 * afterwards. The preference helpers read and write single keys in the default SharedPreferences
 * for the launch count, the rating prompt and the saved date. addFavorite and removeFavorite
 * change the favorites table and then mirror the change into ApplicationContext's lists.
 */
package com.torrenex.smoothies;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import app.database.RecipeDataAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class Utils {

    /**
     * Year, month and day are zero-padded, so equal days always give equal strings, which today's
     * plain string check depends on. The field is not final, so assigning to it changes every
     * later format and parse.
     */
    public static String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Maps the seven category names used by ApplicationContext to their icons. Any other name,
     * including one with different casing, gets the all-recipes icon.
     */
    public static int getCategoryIcon(String categoryName) {
        int icon;
        switch (categoryName) {
            case "Weight loss":
                icon = R.drawable.ic_weight;
                break;
            case "Detox":
                icon = R.drawable.ic_detox;
                break;
            case "Energy":
                icon = R.drawable.ic_energy;
                break;
            case "Immunity Boosting":
                icon = R.drawable.ic_immune;
                break;
            case "Protein":
                icon = R.drawable.ic_protein;
                break;
            case "Vegan":
                icon = R.drawable.ic_vegan;
                break;
            case "Green":
                icon = R.drawable.ic_green;
                break;
            default:
                icon = R.drawable.ic_all_recipes;
        }
        return icon;
    }

    /**
     * Formats the current moment in the device's default time zone, so the value changes at local
     * midnight.
     */
    public static final String getLocalDate() {
        Date date = new Date();

        SimpleDateFormat dateFormat = new
                SimpleDateFormat(DATE_PATTERN);
        return dateFormat.format(date);
    }

    /**
     * The ids come back as strings, and ApplicationContext matches them against String.valueOf of
     * each integer recipe id.
     */
    public static final ArrayList<String> getFavoriteIds(Context context) {
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(context);
        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();
        ArrayList<String> favoriteIds = recipeDataAdapter.getFavoriteRecipeIds();
        recipeDataAdapter.dbHelper.close();

        return favoriteIds;
    }

    public static final ArrayList<String> getNutritionAmounts(String recipeID, Context context) {
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(context);
        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();
        ArrayList<String> amounts = recipeDataAdapter.getNutritionAmounts(recipeID);
        recipeDataAdapter.dbHelper.close();

        return amounts;
    }

    /**
     * Returns a list of the type getRecipeIds takes, so ingredient names can be turned into
     * ingredient ids and then into recipe ids.
     */
    public static final ArrayList<Integer> getIngredientIds(ArrayList<String> ingredientNames, Context context) {
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(context);
        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();
        ArrayList<Integer> ingredientIds = recipeDataAdapter.getIngredientIds(ingredientNames);
        recipeDataAdapter.dbHelper.close();

        return ingredientIds;
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences update at once, so
     * getLaunchCount sees the new value right away.
     */
    public static final void saveLaunchCount(Context context, int launchCount) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launchCount", launchCount);
        editor.apply();
    }

    public static final void saveRatingPending(Context context, boolean ratingPending) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // isRatingPending reads this exact key. Renaming either one loses the stored value.
        editor.putBoolean("RaitingShow", ratingPending);
        editor.apply();
    }

    public static final void addFavorite(String recipeID, String category, Activity activity) {
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(activity);
        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();
        try {
            // Checking first keeps a second add of the same recipe from inserting another row.
            if (!recipeDataAdapter.isFavorite(recipeID)) {
                String sql = "INSERT INTO favorites (recipe_id) VALUES (?)";
                SQLiteDatabase database = recipeDataAdapter.database;
                database.execSQL(sql, new Object[]{recipeID});
            }
        } catch (SQLException e) {
            Log.e(RecipeDataAdapter.TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
        recipeDataAdapter.dbHelper.close();
        // The cast needs the application object to be an ApplicationContext; otherwise it throws
        // ClassCastException.
        ApplicationContext applicationContext = (ApplicationContext) activity.getApplication();
        applicationContext.setFavorite(recipeID, category, true);
    }

    /**
     * Returns null until saveDate has run once, and ApplicationContext treats that as a new day.
     */
    public static final String getSavedDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("date", null);
    }

    /**
     * Parses date with DATE_PATTERN and adds two days through Calendar, which rolls over month and
     * year ends; the last day of a month becomes the second day of the next. If parsing fails, the
     * stack trace is printed and cal still holds the current time, so the result is two days after
     * now.
     */
    public static final String getDateTwoDaysLater(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, 2);

        return simpleDateFormat.format(cal.getTime());
    }

    public static final ArrayList<Integer> getRecipeIds(ArrayList<Integer> ingredientIds, Context context) {
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(context);
        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();
        ArrayList<Integer> recipeIds = recipeDataAdapter.getRecipeIds(ingredientIds);
        recipeDataAdapter.dbHelper.close();

        return recipeIds;
    }

    /**
     * Stores the string as given, with no format check.
     */
    public static final void saveDate(String date, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("date", date);
        editor.apply();
    }

    public static final void removeFavorite(String recipeID, String category, Activity activity) {
        RecipeDataAdapter recipeDataAdapter = new RecipeDataAdapter(activity);
        recipeDataAdapter.createDatabase();
        recipeDataAdapter.open();
        try {
            // Deletes every row for the id, and matches nothing if there is none, so removing
            // twice leaves the table as one removal does.
            String sql = "DELETE FROM favorites WHERE recipe_id = ?";
            SQLiteDatabase database = recipeDataAdapter.database;
            database.execSQL(sql, new Object[]{recipeID});
        } catch (SQLException e) {
            Log.e(RecipeDataAdapter.TAG, "getAllRecipes >>" + e.toString());
            throw e;
        }
        recipeDataAdapter.dbHelper.close();
        ApplicationContext applicationContext = (ApplicationContext) activity.getApplication();
        applicationContext.setFavorite(recipeID, category, false);
    }

    /**
     * Returns 0 until saveLaunchCount has run.
     */
    public static final int getLaunchCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("launchCount", 0);
    }

    public static final void saveRatingDialogDate(String today, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RatingDialogDate", today);
        editor.apply();
    }

    /**
     * Returns false until saveRatingPending stores a value.
     */
    public static final boolean isRatingPending(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("RaitingShow", false);
    }

    public static final String getRatingDialogDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("RatingDialogDate", null);
    }

    /**
     * This only ever writes true; nothing in this class clears the flag once it is set.
     */
    public static final void setStopRatingDialog(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("StopRatingDialog", true);
        editor.apply();
    }

    public static final boolean isRatingDialogStopped(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("StopRatingDialog", false);
    }
}
