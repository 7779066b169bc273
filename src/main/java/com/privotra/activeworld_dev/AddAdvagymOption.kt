/*
 * Callback for an Advagym availability result. On success with no error and an empty message, it
 * appends an Advagym button to the dashboard list and refreshes the adapter.
 */
package com.privotra.activeworld_dev

import com.privotra.activeworld_dev.adapters.Dashboard2Item
import com.privotra.activeworld_dev.adapters.Dashboard2ItemAdapter
import com.privotra.primelane.R

internal class AddAdvagymOption(private val activity: DashboardActivity2,
                               private val buttonOptions: ArrayList<Dashboard2Item>,
                               private val optionAdapter: Dashboard2ItemAdapter)
    : (Boolean,Exception?,String) -> Unit {

    override fun invoke(advagymEnabled: Boolean,error: Exception?,advagymErrorMessage: String) {
        // The list and adapter changes run on the UI thread.
        activity.runOnUiThread {
            if (advagymEnabled && error == null && advagymErrorMessage.isEmpty()) {
                // add 'Advagym' button to view
                if (buttonOptions.isEmpty()
                    || buttonOptions.last().imageResId != R.drawable.dashboard_advagym) {
                    // Skipped if the last item already has the Advagym icon, so a repeated
                    // callback adds no duplicate button.
                    buttonOptions.add(
                        Dashboard2Item("",R.drawable.dashboard_advagym,null,
                            OpenCustomerAdvagym(activity))
                    )
                    optionAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
