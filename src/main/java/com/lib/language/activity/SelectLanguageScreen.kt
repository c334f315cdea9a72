/*
 * Lets the user pick the app language from a list and stores the choice in a private preferences
 * file. The same file is read by LocaleHelper through getSavedLanguage. onCreate marks the saved
 * language in the models, and row taps move that mark. The done item then writes the marked code
 * and ends the first launch. Subclasses hook in through colorTitleAndButtonToolbar, initAds and
 * startAndFinish.
 */
package com.lib.language.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lib.language.R
import com.lib.language.model.LanguageModel
import com.lib.language.utils.LocationExt

/**
 * Lists the supported languages with the saved one (English when none) marked. The toolbar's done
 * button saves the marked language, ends the first launch and calls startAndFinish().
 */
open class SelectLanguageScreen : AppCompatActivity() {
    /**
     * Every read and write goes through one private preferences file, so the launch flag and the
     * language always live side by side.
     */
    companion object {
        private const val PREF_NAME = "language_prefs"
        private const val KEY_LANGUAGE = "KEY_LANGUAGE"
        private const val KEY_FIRST_TIME_LAUNCH = "KEY_FIRST_TIME_LAUNCH"

        private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        /**
         * The saved language code, or null before the done button was ever pressed.
         */
        internal fun getSavedLanguage(context: Context): String? =
            prefs(context).getString(KEY_LANGUAGE, null)

        /**
         * The saved language code, "en" when none is saved.
         */
        fun getPrefLanguage(context: Context): String = getSavedLanguage(context) ?: "en"

        /**
         * True until the done button has saved a language once.
         */
        fun getPrefIsFirstTimeLaunch(context: Context): Boolean =
            prefs(context).getBoolean(KEY_FIRST_TIME_LAUNCH, true)
    }

    /**
     * The isSelect flags of these models hold the screen's current choice. Taps and onCreate
     * change them in place, and the adapter draws from them.
     */
    private val languages: List<LanguageModel> = LocationExt.getListLocationSupport()

    private val adapter = object : BaseAdapter() {
        override fun getCount(): Int = languages.size

        override fun getItem(position: Int): Any = languages[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused. Otherwise a new row is inflated against the parent without
            // attaching it, because ListView adds the row itself.
            val view = convertView ?: layoutInflater.inflate(R.layout.language_item, parent, false)
            val model = languages[position]
            view.findViewById<ImageView>(R.id.language_flag).setImageResource(model.flag)
            view.findViewById<TextView>(R.id.language_name).text = model.name
            view.findViewById<RadioButton>(R.id.language_check).isChecked = model.isSelect
            return view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.language_activity)
        val toolbar = findViewById<Toolbar>(R.id.language_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, colorTitleAndButtonToolbar()))

        val saved = getPrefLanguage(this)
        // Only a row whose code equals the saved one gets marked. For example, when the saved
        // value is "en", only the English row is marked. If no code matches, nothing is marked
        // until a tap.
        languages.forEach { it.isSelect = it.code == saved }
        val list = findViewById<ListView>(R.id.language_list)
        list.adapter = adapter
        // A tap keeps the choice single: the tapped row is set and every other row is cleared. The
        // data-set change then redraws all radio buttons.
        list.setOnItemClickListener { _, _, position, _ ->
            languages.forEachIndexed { index, model -> model.isSelect = index == position }
            adapter.notifyDataSetChanged()
        }
        initAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The word takes the toolbar colour through a span, as the title does.
        val done = SpannableString(getString(R.string.language_done))
        done.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, colorTitleAndButtonToolbar())),
            0, done.length, 0
        )
        // The item id is the one onOptionsItemSelected checks. SHOW_AS_ACTION_ALWAYS keeps the
        // word in the toolbar rather than in the overflow menu.
        menu.add(Menu.NONE, R.id.language_done, Menu.NONE, done)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.language_done) {
            return super.onOptionsItemSelected(item)
        }
        // With no row marked, the press is used up and nothing is saved, so the screen stays open.
        val chosen = languages.firstOrNull { it.isSelect } ?: return true
        // commit, not apply: the next screen reads the language while it attaches.
        prefs(this).edit()
            .putString(KEY_LANGUAGE, chosen.code)
            .putBoolean(KEY_FIRST_TIME_LAUNCH, false)
            .commit()
        // This runs only after the synchronous commit has returned, so the next screen sees the
        // new language and the cleared first-launch flag.
        startAndFinish()
        return true
    }

    /**
     * The container that ads go into, below the list.
     */
    fun getLayoutAds(): View = findViewById<FrameLayout>(R.id.language_ads)

    /**
     * Colour resource of the toolbar's title and done button.
     */
    open fun colorTitleAndButtonToolbar(): Int = android.R.color.white

    /**
     * Called once the screen is built. With no ads the container is hidden.
     */
    open fun initAds() {
        // The default hides the container, so the list takes the space. Subclasses that show ads
        // override this.
        getLayoutAds().visibility = View.GONE
    }

    /**
     * Called after the done button saved the language.
     */
    open fun startAndFinish() {
        // Without an override, the screen only closes after saving.
        finish()
    }
}
