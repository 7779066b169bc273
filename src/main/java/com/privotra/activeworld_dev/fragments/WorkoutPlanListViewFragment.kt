/*
 * Shows one student's workout plans in a swipeable list, with a placeholder when there are none
 * and a progress bar while loading. The student index comes from the arguments in onCreate or
 * later from updateStudent. The plans themselves come from the host WorkoutHomeActivity through
 * getPlanListForStudent. A delete removes the plan from both the host's list and the adapter's
 * plans before the list redraws. The view must already exist when updateStudent,
 * invalidatePlaceholder, showLoading or hideLoading run; the last three catch and print the
 * exception requireView throws when it does not.
 */
package com.privotra.activeworld_dev.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.privotra.activeworld_dev.WorkoutHomeActivity
import com.privotra.activeworld_dev.adapters.WorkoutPlanSwipeAdapter
import com.privotra.activeworld_dev.api.WorkoutPlansAPI
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class WorkoutPlanListViewFragment : Fragment() {

    var homeActivity: WorkoutHomeActivity? = null
    var adapter: WorkoutPlanSwipeAdapter? = null
    /**
     * -1 means no student is selected. It is also the value onCreate falls back to when the
     * arguments lack the key.
     */
    var studentIndex = -1

    companion object {
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"
        val EXTRA_PROGRAMS = "EXTRA_PROGRAMS"

        // Create a new instance
        @JvmStatic
        fun newInstance(studentIndex: Int): WorkoutPlanListViewFragment {
            val fragment = WorkoutPlanListViewFragment()
            val b = Bundle()
            b.putInt(EXTRA_STUDENT_INDEX, studentIndex)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.studentIndex = it.getInt(EXTRA_STUDENT_INDEX, -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.workout_plan_list_view, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Keep reference to WorkoutHomeActivity
        homeActivity = activity as? WorkoutHomeActivity

        homeActivity?.let {
            // The adapter and its listeners are built only on the first start. Every start binds
            // the adapter to the current list view and rechecks the placeholder.
            if (adapter == null) {
                adapter = WorkoutPlanSwipeAdapter(it, it.getPlanListForStudent(studentIndex))
                adapter?.setStartButtonClicked { plan, planIndex ->
                    (it as? WorkoutHomeActivity)?.openPlan(plan, planIndex, studentIndex)
                }
                adapter?.setDeleteButtonClicked { plan, planIndex ->
                    deletePlan(plan, planIndex, studentIndex)
                }
            }
            // The adapter is set again on every start because the fragment instance, and so its
            // adapter, can outlive a destroyed view, and a new ListView is inflated in its place.
            requireView().findViewById<ListView>(R.id.planListView).adapter = adapter

            // Check to insert placeholder
            invalidatePlaceholder()
        }
    }

    /**
     * Switches the list to another student. If no adapter exists yet, one is built and bound;
     * otherwise its plans are refilled in place and notified. Listeners are registered again each
     * time, and they read the studentIndex field when clicked, so they use the latest index.
     * Unlike the other view methods, this one does not catch the exception requireView throws when
     * no view exists.
     */
    fun updateStudent(index: Int) {
        this.studentIndex = index
        homeActivity = activity as? WorkoutHomeActivity

        homeActivity?.let {
            if (adapter == null) {
                adapter = WorkoutPlanSwipeAdapter(it, it.getPlanListForStudent(studentIndex))
                requireView().findViewById<ListView>(R.id.planListView).adapter = adapter
            }
            else{
                adapter?.plans?.clear()
                adapter?.plans?.addAll(it.getPlanListForStudent(studentIndex))
                adapter?.notifyDataSetChanged()
            }
            adapter?.setStartButtonClicked { plan, planIndex ->
                (it as? WorkoutHomeActivity)?.openPlan(plan, planIndex, studentIndex)
            }
            adapter?.setDeleteButtonClicked { plan, planIndex ->
                deletePlan(plan, planIndex, studentIndex)
            }
            invalidatePlaceholder()
        }
    }

    fun invalidatePlaceholder() {
        try {
            // A missing host or a null list counts as empty. For example, with zero plans isEmpty
            // is true: the swipe container gets true and the placeholder gets false, so exactly
            // one of the two carries the hidden flag.
            val isEmpty = (homeActivity?.getPlanListForStudent(studentIndex)?.isEmpty() ?: true)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setHidden(isEmpty)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(!isEmpty)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun deletePlan(selectedPlan: WorkoutPlan, selectedPlanIndex: Int, selectedStudentIndex: Int) {
        val hActivity = activity
        hActivity?.let {
            DialogUtils.makeConfirmDialog(it,
                    "Are you sure want to delete selected plan?",
                    "") { di, _ ->
                di.cancel()
                // When this check fails, nothing further happens here and no progress dialog is
                // shown.
                if (NetworkUtils.isNetworkAvailable(hActivity, true)) {
                    val pDialog = DialogUtils.showProgressDialogSafely(hActivity, "", "", true, true)
                    WorkoutPlansAPI.deleteRobotPlan(hActivity, selectedPlan.id) { success, message, errorCode, serverMessage  ->
                        hActivity.runOnUiThread {
                            pDialog?.cancelSafely()
                            if (success) {
                                // Removal goes by equality, first from the host's list and then
                                // from the adapter's plans. The placeholder is then rechecked in
                                // case the last plan was removed.
                                homeActivity?.getPlanListForStudent(selectedStudentIndex)?.remove(selectedPlan)
                                adapter?.plans?.remove(selectedPlan)
                                adapter?.notifyDataSetChanged()
                                invalidatePlaceholder()
                            }
                            // A non-empty serverMessage is shown first. Otherwise, a non-null
                            // errorCode shows the generic error string, and a failure with a
                            // non-empty message shows that message. A success with no server
                            // message and no error code shows no alert.
                            if (serverMessage.isEmpty()) {
                                if (errorCode == null) {
                                    if (!success && message.isNotEmpty()) {
                                        DialogUtils.makeAlertDialog(hActivity, message).showSafely(hActivity)
                                    }
                                } else {
                                    DialogUtils.makeAlertDialog(hActivity, R.string.alert_error_occurred).showSafely(hActivity)
                                }
                            }
                            else {
                                DialogUtils.makeAlertDialog(hActivity, serverMessage).showSafely(hActivity)
                            }
                        }
                    }
                }
            }.showSafely(it)
        }
    }

    /**
     * Passes true to the list and the placeholder and false to the progress bar. hideLoading
     * undoes this with the same empty test that invalidatePlaceholder uses.
     */
    fun showLoading() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setHidden(true)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(true)
            requireView().findViewById<ProgressBar>(R.id.progressView).setHidden(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun hideLoading() {
        try {
            val isEmpty = (homeActivity?.getPlanListForStudent(studentIndex)?.isEmpty() ?: true)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).setHidden(isEmpty)
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).setHidden(!isEmpty)
            requireView().findViewById<ProgressBar>(R.id.progressView).setHidden(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
