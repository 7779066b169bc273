package com.privotra.activeworld_dev.fragments

import com.privotra.activeworld_dev.models.Centre

interface CentreListStepperListener {
    /**
     * Receives the entry from filteredCentres at the adapter's selected index.
     */
    fun onCentreSelected(centre: Centre)
}
