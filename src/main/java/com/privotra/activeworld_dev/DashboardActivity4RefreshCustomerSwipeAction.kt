/*
 * Callback that hides the customerSwipeLayout swipe-refresh spinner, using runOnUiThread so it can
 * be invoked from any thread.
 */
package com.privotra.activeworld_dev

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privotra.primelane.R

class DashboardActivity4RefreshCustomerSwipeAction(private val activity: DashboardActivity4) : () -> Unit {
    override fun invoke(){
        activity.runOnUiThread {
            activity.findViewById<SwipeRefreshLayout>(R.id.customerSwipeLayout).isRefreshing = false
        }
    }
}
