/*
 * Shows one recipe passed in through the launching intent: a header with image, icon, name,
 * category, prep time and servings, a three-tab pager for ingredients, instructions and nutrition,
 * and a banner ad. The options menu toggles the recipe as a favorite, both in storage and on the
 * item's own flag. onCreate also drives a rating prompt: it counts launches and arms a pending
 * flag. While that flag is set, leaving by Back or by the Up button shows the dialog instead of
 * finishing, and the flag is cleared.
 */
package com.torrenex.smoothies.recipe

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem
import com.torrenex.smoothies.Utils.addFavorite
import com.torrenex.smoothies.Utils.getDateTwoDaysLater
import com.torrenex.smoothies.Utils.getLaunchCount
import com.torrenex.smoothies.Utils.getLocalDate
import com.torrenex.smoothies.Utils.getRatingDialogDate
import com.torrenex.smoothies.Utils.isRatingDialogStopped
import com.torrenex.smoothies.Utils.isRatingPending
import com.torrenex.smoothies.Utils.removeFavorite
import com.torrenex.smoothies.Utils.saveLaunchCount
import com.torrenex.smoothies.Utils.saveRatingDialogDate
import com.torrenex.smoothies.Utils.saveRatingPending
import com.torrenex.smoothies.Utils.setStopRatingDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class RecipeActivity : AppCompatActivity() {
    private var pagerAdapter: PageAdapter? = null
    /**
     * TabSelectionListener reads this to move the pager when a tab is tapped, and the page
     * listener in onCreate selects the matching tab when the user swipes, so the two stay in step
     * both ways.
     */
    private var viewPager: ViewPager? = null
    private lateinit var tabLayout: TabLayout
    lateinit var mAdView: AdView
    private lateinit var headerImage: ImageView
    private lateinit var headerIcon: ImageView
    private lateinit var headerTitle: TextView
    private lateinit var headerCateg: TextView
    private lateinit var prepTime: TextView
    private lateinit var servings: TextView
    /**
     * Built once in onCreate and reused by every showRatingDialog call, which rebinds its buttons
     * each time.
     */
    private lateinit var dialog: Dialog
    private lateinit var layPrepTime: LinearLayout
    private lateinit var layServings: LinearLayout
    /**
     * Set only when the intent carries extras, yet both menu methods read it, so the activity must
     * be started with an "item" extra.
     */
    lateinit var recipeItem: RecipeItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        val adRequest = AdRequest.Builder().build()
        mAdView = findViewById(R.id.adView)
        mAdView.loadAd(adRequest)
        // The banner is made VISIBLE only after a successful load, and a failed load collapses it
        // with GONE so it takes no space.
        mAdView.setAdListener(object: AdListener() {
            override fun onAdLoaded() {
                mAdView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                mAdView.visibility = View.GONE
            }

        })

        //init
        headerImage = findViewById(R.id.imgHeader)
        headerIcon = findViewById(R.id.imgIcon)
        headerTitle = findViewById(R.id.txtSmoothieName)
        headerCateg =  findViewById(R.id.txtCateg)
        prepTime = findViewById(R.id.txtPrepTime)
        servings = findViewById(R.id.txtServings)
        layServings = findViewById(R.id.layServings)
        layPrepTime = findViewById(R.id.layPrepTime)

        //launch count
        if(!isRatingDialogStopped(this)) {
            val launchCount = getLaunchCount(this)
            // Launch counting caps at 10. When the stored count reads 9, pending is armed and 10
            // is saved, so every later launch takes the else branch.
            if (launchCount < 10) {
                if(launchCount == 9)
                    saveRatingPending(this, true)

                saveLaunchCount(this, launchCount + 1)
            } else {
                // After the counting phase, a prompt that is not pending is re-armed once two days
                // have passed since the stored date. That date is written by showRatingDialog each
                // time the dialog appears.
                if(!isRatingPending(this)) {
                    val dateStr =
                            getDateTwoDaysLater(getRatingDialogDate(this))
                    val todayStr = getLocalDate()
                    // These are plain string comparisons, so they follow calendar order only if
                    // both helpers return dates in the same fixed-width, year-first form.
                    if(todayStr >= dateStr)
                        saveRatingPending(this, true)
                }
            }
        }


        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Cancelable means Back or an outside tap closes the dialog without any button running.
        // The activity then stays open, with pending already cleared.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.raiting_dialog)

        val openSansFont = Typeface.createFromAsset(assets, "fonts/OpenSans-Regular.ttf")

        val bundle = intent.extras
        if (bundle != null) {
            // getInt yields 0 for a missing key, and getDrawable needs a real resource id, so the
            // "icon" extra must name an existing drawable.
            val icon = bundle.getInt("icon")
            val drawable = resources.getDrawable(icon)
            headerIcon.setImageDrawable(drawable)

            recipeItem = intent.extras.getParcelable<RecipeItem>("item")

            // getIdentifier returns 0 when no drawable has that name, so imageName must match a
            // drawable in this package.
            val imageId = resources.getIdentifier(recipeItem.imageName, "drawable", packageName)
            headerImage.setImageDrawable(resources.getDrawable(imageId))
            headerTitle.text = recipeItem.name
            headerCateg.text = recipeItem.category

            val prepStr = recipeItem.prepTime
            val servStr = recipeItem.servings

            // These plural defaults are overwritten by the branches below whenever the row stays
            // visible.
            prepTime.text = "  $prepStr minutes"
            servings.text = "  $servStr servings"

            prepTime.typeface = openSansFont
            servings.typeface = openSansFont

            // Matches are exact string equality, so values such as "00" or " 0" count as nonzero
            // and keep the row visible.
            if(prepStr == "0" && servStr == "0")
            {
                findViewById<LinearLayout>(R.id.layRecipeInfo).visibility = View.GONE
            }else {

                if (prepStr == "0") {
                    // INVISIBLE rather than GONE keeps the empty slot, so the servings block holds
                    // its place. For example, prep "1" gives "  1 minute" and "15" gives "  15
                    // minutes".
                    layPrepTime.visibility = View.INVISIBLE
                } else if(prepStr == "1"){
                    prepTime.text = "  $prepStr minute"
                    prepTime.typeface = openSansFont
                }
                else
                {
                    prepTime.text = "  $prepStr minutes"
                    prepTime.typeface = openSansFont
                }

                // Same rule for servings: "0" hides the slot, "1" gives "  1 serving", and
                // anything else takes the plural.
                if(servStr == "0") {
                    layServings.visibility = View.INVISIBLE
                }
                else if(servStr == "1"){
                    servings.text = "  $servStr serving"
                    servings.typeface = openSansFont
                }
                else {
                    servings.text = "  $servStr servings"
                    servings.typeface = openSansFont
                }
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.title_single_recipe)

        // These look up the same views as headerTitle and headerCateg. Only the category gets the
        // Montserrat face.
        val txtName = findViewById<TextView>(R.id.txtSmoothieName)
        val txtCateg = findViewById<TextView>(R.id.txtCateg)

        txtName.typeface = openSansFont
        txtCateg.typeface = Typeface.createFromAsset(assets, "fonts/Montserrat-Regular.ttf")

        tabLayout = findViewById<TabLayout>(R.id.tabsRecipe)
        tabLayout.tabMode = TabLayout.MODE_FIXED

        // The listener is registered before the tabs are added. If adding the first tab fires a
        // selection, viewPager is still null at that point and the safe call does nothing.
        tabLayout.setOnTabSelectedListener(TabSelectionListener(this))

        // The tab order must match PageAdapter positions 0, 1 and 2.
        tabLayout.addTab(tabLayout.newTab().setText("INGREDIENTS"))
        tabLayout.addTab(tabLayout.newTab().setText("INSTRUCTIONS"))
        tabLayout.addTab(tabLayout.newTab().setText("NUTRITION"))

        tabLayout.visibility = TabLayout.VISIBLE

        val fragmentManager = supportFragmentManager
        pagerAdapter = PageAdapter(fragmentManager)

        viewPager = findViewById<ViewPager>(R.id.container)
        viewPager?.setAdapter(pagerAdapter)

        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Selecting the tab calls onTabSelected, which sets the pager to the page it is
                // already on, so the loop stops there.
                val tab = tabLayout.getTabAt(position)
                tab?.select()
            }

            override fun onPageScrollStateChanged(i: Int) {

            }

            override fun onPageScrolled(i: Int, v: Float, px: Int) {

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_recipe, menu)
        // Index 0 is taken to be the favorite action in menu_recipe. Its resource icon is replaced
        // only when the item is already a favorite.
        if(recipeItem.isFavorite)
            menu.getItem(0).icon = resources.getDrawable(R.drawable.ic_favorite)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            if (item.itemId == R.id.action_favorite) {
                // Each tap flips storage, icon and the in-memory flag together, so the next tap
                // reads the current state.
                if (recipeItem.isFavorite) {
                    item.icon = resources.getDrawable(R.drawable.ic_favorite_outline_white)
                    removeFavorite(recipeItem.id, recipeItem.category, this)
                    recipeItem.isFavorite = false
                }
                else {
                    addFavorite(recipeItem.id, recipeItem.category, this)
                    item.icon = resources.getDrawable(R.drawable.ic_favorite)
                    recipeItem.isFavorite = true
                }
                true
            } else if (item.itemId == android.R.id.home) {
                // Up follows the same rule as onBackPressed: it shows the prompt once if pending,
                // otherwise it finishes.
                if (isRatingPending(this)) {
                    showRatingDialog(dialog)
                    // Pending is cleared as soon as the dialog shows, so the next Back finishes
                    // even if the dialog was just cancelled.
                    saveRatingPending(this, false)
                } else
                    super.onBackPressed()

                true
            } else {
                super.onOptionsItemSelected(item)
            }

    /**
     * Every path out through a button also finishes the activity. Today's date is stored as the
     * base from which onCreate re-arms the prompt two days later.
     */
    private fun showRatingDialog(dialog: Dialog) {
        val openSansFont = Typeface.createFromAsset(assets, "fonts/OpenSans-Regular.ttf")
        dialog.findViewById<TextView>(R.id.txtRatingText).typeface =  openSansFont
        dialog.findViewById<TextView>(R.id.txtFooter).typeface =  openSansFont
        val btnLater = dialog.findViewById<Button>(R.id.btnLater)
        val btnNever = dialog.findViewById<Button>(R.id.btnNever)
        val btnClose = dialog.findViewById<ImageButton>(R.id.btnClose)
        val btnRate = dialog.findViewById<Button>(R.id.btnRate)
        val txtHeader = dialog.findViewById<TextView>(R.id.txtHeader)

        btnRate.setOnClickListener {
            // The store address comes from the google_play_url string resource and is opened
            // through ACTION_VIEW.
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.google_play_url)))
            startActivity(myAppLinkToMarket)
            dialog.dismiss()
            saveRatingPending(this, false)
            setStopRatingDialog(this)
            // super.onBackPressed bypasses this class's override, so the pending check is not run
            // a second time.
            super.onBackPressed()
        }

        // Later and Close leave the prompt unstopped, so onCreate can re-arm it after two days.
        btnLater.setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }

        btnClose.setOnClickListener {
            dialog.dismiss()
            super.onBackPressed()
        }

        // Never has the same lasting effect as Rate, but without opening the store.
        btnNever.setOnClickListener {
            dialog.dismiss()
            saveRatingPending(this, false)
            setStopRatingDialog(this)
            super.onBackPressed()
        }

        txtHeader.typeface = Typeface.createFromAsset(assets, "fonts/GloriaHallelujah.ttf")
        saveRatingDialogDate(getLocalDate(), this)
        dialog.show()
    }

    override fun onBackPressed() {
        if (isRatingPending(this)) {
            showRatingDialog(dialog)
            saveRatingPending(this, false)
        } else super.onBackPressed()
    }

    /**
     * A nested class holding an explicit activity reference, which is enough to reach the private
     * viewPager.
     */
    class TabSelectionListener internal constructor(private val activity: RecipeActivity) : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            Log.d("TABBAR", "Selected tab: " + tab.position)
            activity.viewPager?.setCurrentItem(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            Log.d("TABBAR", "UnSelected tab: " + tab.position)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            Log.d("TABBAR", "ReSelected tab: " + tab.position)
        }
    }

    /**
     * Positions map to fragments as 0 to ingredients, 1 to instructions and 2 (or anything higher)
     * to nutrition. The section argument is 0, 2 and 3 respectively, not position + 1 for the
     * first page. FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment
     * yet for that position.
     */
    inner class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment? {
            if(position == 0)
            {
                val f = IngredientsFragment()
                val args = Bundle()
                args.putInt(IngredientsFragment.SECTION_NUMBER_ARG, 0)
                f.arguments = args
                return f
            }
            else if(position == 1)
            {
                val f = InstructionsFragment()
                val args = Bundle()
                args.putInt(InstructionsFragment.SECTION_NUMBER_ARG, position + 1)
                f.arguments = args
                return f
            }
            else
            {
                val f = NutritionFragment()
                val args = Bundle()
                args.putInt(NutritionFragment.SECTION_NUMBER_ARG, position + 1)
                f.arguments = args
                return f
            }
        }

        /**
         * Must equal the number of tabs added in onCreate.
         */
        override fun getCount(): Int {
            return 3
        }

        /**
         * The tabs take their labels from addTab in onCreate, because the TabLayout is never bound
         * to the pager with setupWithViewPager.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return "Page " + position
        }
    }

    override fun onStop() {
        super.onStop()
        // The dialog is closed when the activity stops. Pending was cleared when it was shown, so
        // it does not reappear on return.
        if(dialog.isShowing)
            dialog.dismiss()
    }
}
