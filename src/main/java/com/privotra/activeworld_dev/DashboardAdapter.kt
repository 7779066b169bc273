/*
 * Shows the dashboard list, where each entry is a string resource id. getItemViewType turns that
 * id into a layout resource id, and onCreateViewHolder inflates that layout directly.
 * onBindViewHolder then binds one of three cases: a welcome header (animated through
 * DashboardAnimationController, or given the activity's welcome text), a divider for id 0, or a
 * tappable item. A tapped item opens a screen, shows a coming-soon dialog or logs out.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.controllers.DashboardAnimationController
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class DashboardAdapter(var activity: DashboardActivity, var textResIds: ArrayList<Int>) :
    RecyclerView.Adapter<DashboadItemViewHolder>() {
    /**
     * Created again each time an animated header row is bound, so it always refers to the most
     * recently bound header views.
     */
    var animationController: DashboardAnimationController? = null
    /**
     * viewType is a layout resource id, so it can be inflated with no lookup table; it is also
     * handed to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboadItemViewHolder {
        val view = LayoutInflater.from(activity).inflate(
            viewType,
            parent,
            false
        )
        return DashboadItemViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: DashboadItemViewHolder, position: Int) {
        val textResId: Int = textResIds[position]
        // A 0 entry is a divider and has no text or click handler to bind.
        if(textResId == 0) return

        // The header returns early below, so it never gets a click listener.
        if(textResId == R.string.welcome){
            val dashboardViewType = getItemViewType(position)
            if(dashboardViewType == R.layout.dashboard_header_for_animation) {

                // The !! casts throw if the header layout has no avatar or temporary avatar view,
                // and the row root must be a RelativeLayout.
                animationController = DashboardAnimationController(activity,
                    activity.animationPlaceholderWelcomeLabel,
                    holder.avatarView!!,
                    holder.tempAvatarView!!,
                    holder.itemView as RelativeLayout, activity.recyclerView
                )

                animationController!!.setupListView()
            }else if(dashboardViewType == R.layout.dashboard_header_not_animation){

                holder.welcomeLabel?.text = activity.welcomeText
            }

            return
        }

        val sequence = activity.resources.getText(textResId)
        holder.textView?.text = sequence

        // For dialog entries, the message entry and unknown ids, intent stays null, so no activity
        // is started.
        holder.containerView?.setOnClickListener {
            var intent: Intent? = null
            if (textResId == R.string.book_class) {
                intent = Intent(activity, StudentListActivity::class.java)

                intent.putExtra(StudentListActivity.PROFILE_JSON, activity.profileJsonString)
            }else if (textResId == R.string.my_schedule) {
                intent = Intent(activity, MyScheduleActivity::class.java)
                intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
            } else if (textResId == R.string.instructor_schedule) {
                intent =
                    Intent(activity, MyScheduleActivity::class.java)
                intent.putExtra(MyScheduleActivity.EXTRA_FROM_SIDEBAR, false)
            } else if (textResId == R.string.my_awards) {
                DialogUtils.makeAlertDialog(activity, R.string.coming_soon, R.string.my_awards).showSafely(activity)
            } else if (textResId == R.string.home_activities) {
                DialogUtils.makeAlertDialog(activity, R.string.coming_soon, R.string.home_activities).showSafely(activity)
            } else if (textResId == R.string.class_gallery) {
                intent = Intent(activity, ClassGalleryActivity::class.java)
            } else if (textResId == R.string.my_skills) {
                DialogUtils.makeAlertDialog(activity, R.string.coming_soon, R.string.my_skills).showSafely(activity)
            } else if (textResId == R.string.message) {

            } else if (textResId == R.string.payment_summary) {
                intent = Intent(activity, PaymentSummaryActivity::class.java)
            } else if (textResId == R.string.logout) {
                // Logout returns early, so the startActivity step below is skipped.
                activity.logout();
                return@setOnClickListener
            }
            if (intent != null) {
                activity.startActivity(intent)
            }

        }

    }

    override fun getItemCount(): Int {
        return textResIds.size;
    }

    /**
     * For example, welcome maps to the animated header layout, 0 maps to the divider layout, and
     * any other id, such as book_class, maps to dashboard_item_view2.
     */
    override fun getItemViewType(position: Int): Int {
        val textResId = textResIds.get(position)
        if (textResId != null) {
            if (textResId == R.string.welcome)
                return R.layout.dashboard_header_for_animation
            else if (textResId == 0)
                return R.layout.dashboard_divider_view
        }
        return R.layout.dashboard_item_view2
    }
}
