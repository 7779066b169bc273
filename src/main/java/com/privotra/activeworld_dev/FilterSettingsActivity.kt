/*
 * Sets up the filter settings fragment from the launching intent in the same way as the options
 * screen. Here the keys come from FilterSettingsFragment's companion, and a whole list of filter
 * settings is appended. The finalize and reset callbacks are also copied from static fields. No
 * load call follows the setup.
 */
package com.privotra.activeworld_dev

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.privotra.activeworld_dev.fragments.FilterSettingOptionsFragment
import com.privotra.activeworld_dev.fragments.FilterSettingsFragment
import com.privotra.activeworld_dev.models.FilterSetting
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class FilterSettingsActivity : AppCompatActivity() {
    lateinit var filterSettingsFragment: FilterSettingsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_settings)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this)

        // The lookup works only after setContentView has inflated the layout containing the
        // fragment.
        filterSettingsFragment =
            supportFragmentManager.findFragmentById(R.id.filter_settings_fragment) as FilterSettingsFragment

        filterSettingsFragment.apply {
            // Defaults match the options screen: tab 0, index 0, empty title, no bar, logo shown.
            tabId = intent.getIntExtra(FilterSettingsFragment.EXTRA_TAB_ID, 0)
            prefilledHorizontalIndex = intent.getIntExtra(FilterSettingsFragment.EXTRA_HORIZONTAL_INDEX, 0)
            title = intent.getStringExtra(FilterSettingsFragment.EXTRA_TOP_TITLE) ?: ""
            hasHorizontalBar = intent.getBooleanExtra(FilterSettingsFragment.EXTRA_HAS_HORIZONTAL_BAR, false)
            isCentreLogoShown = intent.getBooleanExtra(FilterSettingsFragment.EXTRA_HAS_CENTRE_LOGO, true)
            (intent.getSerializableExtra(FilterSettingsFragment.EXTRA_HORIZONTAL_ITEMS) as? ArrayList<Any>)?.let {
                horizontalItems.addAll(it)
            }
            (intent.getSerializableExtra(FilterSettingsFragment.EXTRA_FILTER_SETTINGS) as? ArrayList<FilterSetting>)?.let {
                filterSettings.addAll(it)
            }
            onOptionSelected = FilterSettingsFragment.staticOnOptionSelected
            onFinalizeFilter = FilterSettingsFragment.staticOnFinalizeFilter
            onResetFilter = FilterSettingsFragment.staticOnResetFilter
            // This callback is read from FilterSettingOptionsFragment's static field, so both
            // screens use the same button-title function.
            onGetFilterButtonTitle = FilterSettingOptionsFragment.staticOnGetFilterButtonTitle
        }



    }
}
