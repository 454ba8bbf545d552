/*
 * Carries one recipe's text fields and its favourite flag, and writes them to a Parcel and reads
 * them back so the item can travel in an intent. writeToParcel and the private Parcel constructor
 * must agree on order: the nine strings from id to instructions, then the flag as an int.
 */
package com.torrenex.smoothies

import android.os.Parcel
import android.os.Parcelable

/**
 * One recipe as ApplicationContext reads it from the bundled database. Parcelable, so it travels
 * in intents under "item".
 */
class RecipeItem(val id: String, val sourceUrl: String, val name: String, val imageName: String,
                 val category: String, val prepTime: String, val servings: String,
                 val ingredients: String, val instructions: String, var isFavorite: Boolean) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        for (value in arrayOf(id, sourceUrl, name, imageName, category, prepTime, servings, ingredients, instructions))
            parcel.writeString(value)
        // The Parcel constructor reads any non-zero int back as true, so writing 1 and 0 keeps the
        // round trip exact.
        parcel.writeInt(if (isFavorite) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecipeItem> {
            override fun createFromParcel(parcel: Parcel): RecipeItem = RecipeItem(parcel)

            override fun newArray(size: Int): Array<RecipeItem?> = arrayOfNulls(size)
        }
    }
}
