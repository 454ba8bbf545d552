/*
 * Fills a nutrition panel for the recipe held by RecipeActivity: five value texts, a row layout
 * for each value, and a progress bar for each value after the first. onViewCreated looks up the
 * views and walks the panel to set the font and collect progress bars in layout order. It then
 * collects the panel's direct LinearLayout rows and writes the amounts from
 * Utils.getNutritionAmounts into matching indices. When no amounts come back, a separate no-info
 * layout is shown instead.
 */
package com.torrenex.smoothies.recipe

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.torrenex.smoothies.R
import com.torrenex.smoothies.Utils

class NutritionFragment : Fragment() {


    /**
     * applyTypeface fills this in depth-first child order, and index k holds the bar for nutrition
     * value k+1.
     */
    private var progressBars : ArrayList<RoundCornerProgressBar> = ArrayList()
    private lateinit var layouts : ArrayList<LinearLayout>
    private lateinit var txts : ArrayList<TextView>
    lateinit var txtNumCalories : TextView
    lateinit var txtNumFat : TextView
    lateinit var txtNumCarbs : TextView
    lateinit var txtNumProtein : TextView
    lateinit var txtNumFiber : TextView
    lateinit var layNutrition : LinearLayout
    lateinit var layNoInfo : LinearLayout


    /**
     * Only direct children are checked, so rows must sit straight under the given group to be
     * counted, and their order decides which value each row shows.
     */
    private fun collectLayouts(layout: ViewGroup) {
        for (i in 0..layout.childCount) {
            if (layout.getChildAt(i) is LinearLayout)
                layouts.add(layout.getChildAt(i) as LinearLayout)
        }
    }





    /**
     * Recurses into nested groups but not into progress bars, so the bars are collected while
     * their own children keep their font.
     */
    private fun applyTypeface(layout: ViewGroup) {
        val typeFace = Typeface.createFromAsset(context.assets, "fonts/OpenSans-Regular.ttf")
        for (i in 0..layout.childCount) {
            if (layout.getChildAt(i) is TextView) {
                (layout.getChildAt(i) as TextView).typeface = typeFace
            } else if(layout.getChildAt(i) is RoundCornerProgressBar) {
                progressBars.add(layout.getChildAt(i) as RoundCornerProgressBar)
            }
            if (layout.getChildAt(i) is ViewGroup &&
                layout.getChildAt(i) !is RoundCornerProgressBar)
                applyTypeface(layout.getChildAt(i) as ViewGroup)
        }
    }





    public override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_nutrition, container, false)
    }





    public override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(this.view, savedInstanceState)


        txtNumCalories = view!!.findViewById(R.id.txtNumCalories)
        txtNumFat = view.findViewById(R.id.txtNumFat)
        txtNumCarbs = view.findViewById(R.id.txtNumCarbs)
        txtNumProtein = view.findViewById(R.id.txtNumProtein)
        txtNumFiber = view.findViewById(R.id.txtNumFiber)

        val item = (activity as RecipeActivity).recipeItem

        view.findViewById<Button>(R.id.btnSourceNut).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceUrl))
            startActivity(intent)
        }

        val nutritionList = Utils.getNutritionAmounts(item.id, activity)

        txts = ArrayList()
        txts.add(txtNumCalories)
        txts.add(txtNumFat)
        txts.add(txtNumCarbs)
        txts.add(txtNumProtein)
        txts.add(txtNumFiber)


        layNutrition = view.findViewById(R.id.layNutritionInfo)
        layNoInfo = view.findViewById(R.id.layNoInfo)

        applyTypeface(layNoInfo)

        // Reset after styling layNoInfo so any bar found there is dropped and indices match the
        // nutrition panel alone.
        progressBars = ArrayList()
        layouts = ArrayList()
        applyTypeface(layNutrition)
        collectLayouts(layNutrition)



        // With five amounts, rows and texts 0-4 are filled and bars 0-3 get amounts 1-4; each
        // amount from index 1 on must parse as a float.
        if (nutritionList.size > 0) {
            layNutrition.visibility = View.VISIBLE
            layNoInfo.visibility = View.GONE
            for (i in 0 until nutritionList.size) {
                layouts[i].visibility = View.VISIBLE
                txts[i].text = nutritionList[i]
                if (i > 0)
                    progressBars[i - 1].setProgress(nutritionList[i].toFloat())
            }
        } else {
            layNutrition.visibility = View.GONE
            layNoInfo.visibility = View.VISIBLE
        }

        // Rows whose value text contains "000" are hidden
        for (i in 0..4) {
            // Runs even when there are no amounts, checking whatever text the five views already
            // hold; a value such as "1000" matches too.
            if (txts[i].text.toString().contains("000")) {
                // INVISIBLE keeps the row's space, so the other rows don't shift.
                layouts[i].visibility = View.INVISIBLE
            }
        }


    }



    companion object {
        val SECTION_NUMBER_ARG = "section_number"
    }
}
