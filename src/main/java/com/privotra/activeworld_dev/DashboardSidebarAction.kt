/*
 * Runs the action for one selected navigation drawer item, as a no-argument function object built
 * from the MenuItem and the dashboard activity. A single when on the item id either logs an
 * analytics event and builds an Intent with the extras it needs, or hands the work to one of the
 * activity's button handlers. After the when, any Intent that was built is started, and then the
 * drawerLayout drawers are closed. The drawers close for delegated actions, for logout and for ids
 * that match no branch.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.primelane.R

/**
 * Implementing () -> Unit lets an instance be passed wherever a plain callback is expected; the
 * item and activity are fixed at construction.
 */
class DashboardSidebarAction(var item: MenuItem, var activity: DashboardActivity4) : () -> Unit {
    override fun invoke() {
        var intent: Intent? = null

        when(item.itemId){
            R.id.drawer_my_profile -> {
                // Preloaded data is checked before the profile and student screens open; the
                // relatives branch skips this check.
                UserUtils.validatePreloadedData(activity)
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_EDIT_PROFILE, SidebarEditProfileParams())
                intent = Intent(activity, EditProfileActivity::class.java)
            }
            R.id.drawer_students -> {
                UserUtils.validatePreloadedData(activity)
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_STUDENT_LIST, SidebarStudentListParams())
                intent = Intent(activity, StudentListActivity::class.java)
                intent.putExtra(StudentListActivity.PROFILE_JSON, activity.profileJsonString)
                // The student list gets the profile JSON and is opened in its normal mode.
                intent.putExtra(StudentListActivity.EXTRA_MODE, StudentListActivity.MODE_NORMAL)
            }
            R.id.drawer_relatives -> {
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_RELATIVE_LIST, SidebarRelativeListParams())
                intent = Intent(activity, MyRelativesActivity::class.java)
                intent.putExtra(MyRelativesActivity.PROFILE_JSON, activity.profileJsonString)
            }
            R.id.drawer_makeup_class -> {
                activity.customerMakeupButtonClicked()
            }
            R.id.drawer_class_gallery -> {
                activity.classGalleryButtonClicked()
            }
            R.id.drawer_class_wait_list -> {
                activity.classWaitlistButtonClicked()
            }
            R.id.drawer_session_wait_list -> {
                activity.sessionWaitlistButtonClicked()
            }
            R.id.drawer_book_group_fitness -> {
                activity.bookGroupFitnessButtonClicked()
            }
            R.id.drawer_book_appointment -> {
                activity.bookAppointmentButtonClicked()
            }
            R.id.drawer_book_childcare -> {
                activity.bookChildCareButtonClicked()
            }
            R.id.drawer_book_other_programs -> {
                activity.bookSessionButtonClicked()
            }
            R.id.drawer_my_schedule -> {
                activity.myScheduleButtonClicked()
            }
            R.id.drawer_my_awards -> {
                activity.myAwardsButtonClicked()
            }
            R.id.drawer_member_progress -> {
                activity.pathwayButtonClicked()
            }
            R.id.drawer_manage_bookings -> {
                activity.manageBookingsButtonClicked()
            }
            // Change class and manage bookings use the same activity handler.
            R.id.drawer_change_class -> {
                activity.manageBookingsButtonClicked()
            }
            R.id.drawer_my_billing_details -> {
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_BILLING_DETAILS, SidebarBillingDetailsParams())
                intent = Intent(activity, BillingDetailsActivitiy::class.java)
            }
            R.id.drawer_upcoming_payment -> {
                intent = Intent(activity, UpcomingPaymentsActivity::class.java)
            }
            R.id.drawer_debit_payment -> {

                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CLASS_BOOKING_SUMMARY, SidebarBookingSummaryParams())
                intent = Intent(activity, BookingSummaryActivity::class.java)
            }
            R.id.drawer_payment -> {
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_PAYMENT_SUMMARY, SidebarPaymentSummaryParams())
                intent = Intent(activity, PaymentSummaryActivity2::class.java)
                // The payment summary screen receives the profile name as the customer name.
                intent.putExtra(PaymentSummaryActivity2.EXTRA_CUSTOMER_NAME, activity.profileName)
            }
            R.id.drawer_change_pin -> {
                FirebaseAnalyticsUtils.logEvent(FlurryUtils.EVENT_CUSTOMER_CHANGE_PIN, SidebarChangePinParams())
                // The PIN screen gets the profile id and the CHANGE_PIN type, so it opens for
                // changing a PIN.
                intent = Intent(activity, EnterPinActivity::class.java)
                intent.putExtra(EnterPinActivity.EXTRA_PROFILE_ID, activity.profileId)
                intent.putExtra(EnterPinActivity.ENTRA_PIN_TYPE, EnterPinActivity.CHANGE_PIN)
            }
            R.id.drawer_messenger -> {
                activity.messengerButtonClicked()
            }
            R.id.drawer_contact_centre -> {
                activity.contactCentreButtonCicked()
            }
            R.id.drawer_change_centre -> {
                activity.changeCentreButtonCicked()
            }
            R.id.drawer_notifications -> {
                activity.myNotificationsButtonClicked()
            }
            R.id.drawer_logout -> {
                activity.logout()
            }
        }

        // Only branches that built an Intent start a screen; delegated handlers launch their own
        // screens, if any.
        if(intent != null) {
            activity.startActivity(intent!!)
        }

        (activity.findViewById(R.id.drawerLayout) as DrawerLayout).closeDrawers()
    }
}
