/*
 * Renders the dashboard as a RecyclerView list driven by a list of string resource ids, where each
 * id chooses both the row layout and the row's content. getItemViewType maps each id to a layout
 * resource id, onCreateViewHolder inflates that id directly, and onBindViewHolder then does one of
 * three things: it leaves divider rows untouched, it sets up the welcome header with an animation
 * controller, or it fills a text label and attaches a click handler. That handler opens another
 * screen, shows a coming-soon dialog or logs out.
 */
package com.privotra.primelane

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.privotra.primelane.utils.DashboardAnimationController
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.showSafely
import java.util.ArrayList

class DashboardAdapter(var activity : DashboardActivity, var textResIds: ArrayList<Int>) : RecyclerView.Adapter<DashboadItemViewHolder>() {
    /**
     * A new controller is created each time the animated welcome header is bound, and this stays
     * null until that happens.
     */
    var animationController: DashboardAnimationController? = null

    /**
     * The view type is already a layout resource id from getItemViewType, so it is inflated as-is
     * and also passed to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, layoutViewId: Int): DashboadItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(layoutViewId, parent, false)
        return DashboadItemViewHolder(view, layoutViewId)
    }

    override fun onBindViewHolder(holder: DashboadItemViewHolder, position: Int) {
        val textResId = textResIds[position]
        // A zero id marks a divider row, which has nothing to bind.
        if (textResId == 0)
            return

        if (textResId == R.string.welcome) {
            when (getItemViewType(position)) {
                R.layout.dashboard_header_for_animation -> {
                    // The holder's avatar views must be non-null for this layout, or the !!
                    // throws; the row container must also be a RelativeLayout for the cast to
                    // succeed.
                    animationController = DashboardAnimationController(activity,
                        activity.animationPlaceholderWelcomeLabel,
                        holder.avatarView!!,
                        holder.tempAvatarView!!,
                        holder.itemView as RelativeLayout,
                        activity.recyclerView)
                    animationController!!.setupListView()
                }

                R.layout.dashboard_header_not_animation -> holder.welcomeLabel?.text = activity.welcomeText
            }
            return
        }

        val text = activity.resources.getText(textResId)
        holder.textView?.text = text
        // The listener captures this bind's textResId, so a recycled holder gets a new listener
        // matching its new id.
        holder.containerView?.setOnClickListener {
            var intent: Intent? = null
            // Entries that show a dialog leave intent null, so nothing is started, and ids with no
            // matching branch do nothing.
            when (textResId) {
                R.string.book_class -> {
                    intent = Intent(activity, StudentListActivity::class.java)
                    intent.putExtra(StudentListActivity.PROFILE_JSON, activity.profileJsonString)
                }
                R.string.class_gallery -> {
                    intent = Intent(activity, ClassGalleryActivity::class.java)
                }
                R.string.home_activities -> {
                    DialogUtils.makeAlertDialog(activity, R.string.coming_soon, R.string.home_activities).showSafely(activity)
                }
                // Both schedule entries open the same screen with the sidebar flag set to false.
                R.string.instructor_schedule, R.string.my_schedule -> {
                    intent = Intent(activity, MyScheduleActivity::class.java)
                    intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
                }
                R.string.my_awards -> {
                    DialogUtils.makeAlertDialog(activity, R.string.coming_soon, R.string.my_awards).showSafely(activity)
                }
                R.string.my_skills -> {
                    DialogUtils.makeAlertDialog(activity, R.string.coming_soon, R.string.my_skills).showSafely(activity)
                }
                R.string.payment_summary -> {
                    intent = Intent(activity, PaymentSummaryActivity::class.java)
                }
                R.string.logout -> {
                    // Returns from the lambda at once, so the startActivity check below is
                    // skipped.
                    return@setOnClickListener activity.logout()
                }
            }
            if (intent != null) {
                activity.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return textResIds.size
    }

    /**
     * For example, id 0 gives the divider layout, R.string.welcome gives the animated header, and
     * every other id gives the standard item layout.
     */
    override fun getItemViewType(position: Int): Int {
        val textResId = textResIds[position]
        return when (textResId) {
            0 -> R.layout.dashboard_divider_view
            R.string.welcome -> R.layout.dashboard_header_for_animation
            else -> R.layout.dashboard_item_view2
        }
    }
}
