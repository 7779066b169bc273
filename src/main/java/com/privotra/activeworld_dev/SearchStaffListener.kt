package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.models.StaffDropdown

/**
 * Interface for communicating with the search staff ui
 */
interface SearchStaffListener {
    /**
     * Staff is null when the selection is cleared or the picked position has no item.
     */
    fun onStaffSelected(staff: StaffDropdown?)
}
