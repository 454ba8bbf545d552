/*
 * Lists a recipe's steps, one row per line of its instruction text, and adds a button that opens
 * the recipe's source link in whatever app handles it. The recipe is read from the hosting
 * RecipeActivity, so the cast fails if another activity hosts this fragment.
 */
package com.torrenex.smoothies.recipe

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.torrenex.smoothies.R

class InstructionsFragment : Fragment() {

    public override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        val rootView = inflater!!.inflate(R.layout.fragment_instructions, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerInstructions)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

        val item = (activity as RecipeActivity).recipeItem
        // Splitting on "\n" keeps empty lines, so "Blend\n\nServe" yields three rows with a blank
        // middle one.
        val instructionList = item.instructions.split("\n")

        val adapter = InstructionAdapter(activity, instructionList)
        recyclerView.adapter = adapter

        // The click handler captures item, so it opens the URL of the recipe read when this view
        // was built.
        rootView.findViewById<Button>(R.id.btnSourceInst).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceUrl))
            startActivity(intent)
        }

        return rootView
    }


    companion object {
        val SECTION_NUMBER_ARG = "section_number"
    }
}
