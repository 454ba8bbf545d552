package com.torrenex.smoothies

import android.support.v7.widget.RecyclerView
import android.widget.TextView

/** The recipe names a list's adapter shows, bound row by row, on screen or not. */
@Suppress("UNCHECKED_CAST")
fun recipeNames(rv: RecyclerView): List<String> {
    val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map {
        // Each position gets a fresh holder of view type 0, so rows need not be laid out or on
        // screen.
        val holder = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(holder, it)
        holder.itemView.findViewById<TextView>(R.id.txtSmoothieName).text.toString()
    }
}
