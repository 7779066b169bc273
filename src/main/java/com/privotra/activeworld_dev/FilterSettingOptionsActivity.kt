/*
 * Hosts the options fragment declared in the layout and sets it up from the launching intent's
 * extras before asking it to load. setContentView runs first so the fragment exists when it is
 * looked up by id. Scalar fields get defaults when an extra is missing, and list and setting
 * extras are applied only when present with the expected type. The callbacks are copied from
 * static fields on the fragment class rather than passed in the intent.
 */
package com.privotra.activeworld_dev

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.FilterSettingOptionsFragment
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class FilterSettingOptionsActivity : AppCompatActivity() {
    lateinit var filterOptionsFragment: FilterSettingOptionsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_setting_options)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this)
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        filterOptionsFragment = supportFragmentManager.findFragmentById(R.id.filter_setting_options_fragment) as FilterSettingOptionsFragment
        filterOptionsFragment.apply {
            // Missing extras fall back to tab 0, index 0, an empty title, no horizontal bar and a
            // visible centre logo.
            tabId = intent.getIntExtra(EXTRA_TAB_ID, 0)
            prefilledHorizontalIndex = intent.getIntExtra(EXTRA_HORIZONTAL_INDEX, 0)
            title = intent.getStringExtra(EXTRA_TOP_TITLE) ?: ""
            hasHorizontalBar = intent.getBooleanExtra(EXTRA_HAS_HORIZONTAL_BAR, false)
            isCentreLogoShown = intent.getBooleanExtra(EXTRA_HAS_CENTRE_LOGO, true)
            (intent.getSerializableExtra(EXTRA_HORIZONTAL_ITEMS) as? ArrayList<Any>)?.let {
                horizontalItems.addAll(it)
            }
            (intent.getSerializableExtra(EXTRA_FILTER_SETTING) as? FilterSetting)?.let {
                filterSetting = it
            }
            onOptionSelected = FilterSettingOptionsFragment.staticOnOptionSelected
            onGetFilterButtonTitle = FilterSettingOptionsFragment.staticOnGetFilterButtonTitle
            // Called last, so loading sees every field and callback assigned above.
            loadData()
        }



    }

    /**
     * Each key's string equals its constant name. Callers use these same keys when building the
     * intent.
     */
    companion object {
        val EXTRA_TAB_ID = "EXTRA_TAB_ID"
        val EXTRA_TOP_TITLE = "EXTRA_TOP_TITLE"
        val EXTRA_HAS_CENTRE_LOGO = "EXTRA_HAS_CENTRE_LOGO"
        val EXTRA_FILTER_SETTING = "EXTRA_FILTER_SETTING"

        val EXTRA_HORIZONTAL_ITEMS = "EXTRA_HORIZONTAL_ITEMS"
        val EXTRA_HORIZONTAL_INDEX = "EXTRA_HORIZONTAL_INDEX"
        val EXTRA_HAS_HORIZONTAL_BAR = "EXTRA_HAS_HORIZONTAL_BAR"


    }
}
