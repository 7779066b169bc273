/*
 * Shows one student's workout plans in a list whose adapter rows carry start and delete buttons,
 * and shows a placeholder layout instead when that student has no plans. The host activity owns
 * the plan lists and the selected student index, and the fragment reads both from it each time it
 * binds or refreshes. onStart builds a fresh adapter, while updateOnStudentChanged reuses the
 * existing adapter by refilling its plans. Deleting asks for confirmation, calls the server and
 * then removes the plan from the activity's list and the adapter's list, and updates the
 * placeholder.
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

import com.privotra.activeworld_dev.WorkoutHomeActivity2
import com.privotra.activeworld_dev.adapters.WorkoutPlanSwipeAdapter
import com.privotra.activeworld_dev.api.WorkoutPlansAPI
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.setHidden
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R

class WorkoutPlanListViewFragment2: Fragment() {

    /**
     * Cached host activity, refreshed by onStart and updateOnStudentChanged; it stays null when
     * the fragment is hosted by any other activity type.
     */
    var homeActivity: WorkoutHomeActivity2? = null
    var adapter: WorkoutPlanSwipeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.workout_plan_list_view2, container, false)
    }

    override fun onStart() {
        super.onStart()

        // A safe cast yields null when the fragment is detached or the host is another activity,
        // and then the list is left unbound.
        val homeActivity = activity as? WorkoutHomeActivity2
        this.homeActivity = homeActivity

        if (homeActivity != null) {
            WorkoutPlanSwipeAdapter(homeActivity, homeActivity.getPlanListForStudent(homeActivity.selectedStudentIndex)).apply {
                this@WorkoutPlanListViewFragment2.adapter = this
                // The handler reads selectedStudentIndex when the button is clicked, not when the
                // adapter is built, so it follows later student changes.
                this.setStartButtonClicked { plan, position ->
                    homeActivity.openPlan(plan, position, homeActivity.selectedStudentIndex)
                }
                this.setDeleteButtonClicked { selPlan, selPlanIndex ->
                    deletePlan(selPlan, selPlanIndex, homeActivity.selectedStudentIndex)
                }
            }.let { adapter ->
                requireView().findViewById<ListView>(R.id.planListView).apply {
                    this.adapter = adapter
                }
                // Runs after the adapter is attached so the list or placeholder matches the plans
                // that were just bound.
                invalidatePlaceholder()
            }

        }
    }

    fun invalidatePlaceholder(){
        try{
            // Calls getPlanListForStudent without an index argument; a null activity or null list
            // counts as empty and shows the placeholder.
            val showPlaceholder = homeActivity?.getPlanListForStudent()?.isEmpty()?:true

            requireView().findViewById<ListView>(R.id.planListView).apply {
                // Passes showPlaceholder to the list and its negation to the placeholder, so one
                // of the two gets true and the other false.
                setHidden(this, showPlaceholder)
            }

            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).apply {
                setHidden(this, !showPlaceholder)
            }
        }catch(ex: Exception){
            ex.printStackTrace()
        }
    }
    fun updateOnStudentChanged() {
        val homeActivity = activity as? WorkoutHomeActivity2
        this.homeActivity = homeActivity

        if (homeActivity != null) {
            // Builds and attaches an adapter when onStart has not made one yet; otherwise it keeps
            // the same adapter and swaps its contents.
            if (adapter == null) {
                WorkoutPlanSwipeAdapter(
                    homeActivity,
                    homeActivity.getPlanListForStudent(homeActivity.selectedStudentIndex)
                ).apply {
                    this@WorkoutPlanListViewFragment2.adapter = this
                    requireView().findViewById<ListView>(R.id.planListView).apply {
                        adapter = this@WorkoutPlanListViewFragment2.adapter
                    }
                }
            } else {
                //update adapter
                adapter?.plans?.clear()
                adapter?.plans?.addAll(homeActivity.getPlanListForStudent(homeActivity.selectedStudentIndex))
                adapter?.notifyDataSetChanged()
            }

            // Handlers are set again on both paths, because the new-adapter branch above sets
            // none.
            adapter?.setStartButtonClicked { plan, position ->
                homeActivity.openPlan(plan, position, homeActivity.selectedStudentIndex)
            }
            adapter?.setDeleteButtonClicked { selPlan, selPlanIndex ->
                deletePlan(
                    selPlan,
                    selPlanIndex,
                    homeActivity.selectedStudentIndex
                )
            }
            invalidatePlaceholder()
        }

    }


    /**
     * selectedPlanIndex is passed in by the adapter but is not used; the plan is removed by object
     * identity instead.
     */
    fun deletePlan(selectedPlan: WorkoutPlan, selectedPlanIndex: Int, selectedStudentIndex: Int) {
        val activity = this.activity
        if(activity == null)
            return

        showSafely(DialogUtils.makeConfirmDialog(activity,"Are you sure want to delete selected plan?","") { dialogInterface, _ ->
            dialogInterface.cancel()
            // The dialog has already closed at this point, so without a network the delete just
            // stops and nothing more is shown.
            if(!NetworkUtils.isNetworkAvailable(activity, true))
                return@makeConfirmDialog

            //show progress
            val progressDialog = DialogUtils.showProgressDialogSafely(activity, "", "", true, true)

            // The callback may run off the main thread, so every UI change below is posted through
            // runOnUiThread.
            WorkoutPlansAPI.deleteRobotPlan(activity, selectedPlan.id){success, modelData, postErrorException, postErrorMsg ->

                activity.runOnUiThread(Runnable {

                    progressDialog?.cancelSafely()
                    // An empty postErrorMsg means the request itself went through. Then an
                    // exception gives a generic error, a failure with a message shows that
                    // message, and a success updates the lists. A failure with an empty message
                    // does nothing.
                    if (postErrorMsg.isEmpty()) {
                        if (postErrorException != null) {
                            showSafely(DialogUtils.makeAlertDialog(activity, R.string.alert_error_occurred), activity)
                        } else if (!success && !modelData.isEmpty()) {
                            showSafely(DialogUtils.makeAlertDialog(activity, modelData), activity)
                        } else if (success) {
                            // Removes the plan from the activity's list and from the adapter's
                            // list, then refreshes the list and the placeholder.
                            homeActivity?.getPlanListForStudent(selectedStudentIndex)?.remove(selectedPlan)
                            adapter?.plans?.remove(selectedPlan)
                            adapter?.notifyDataSetChanged()
                            invalidatePlaceholder()
                        }
                        return@Runnable
                    } else {
                        // A non-empty transport error message is shown as it is, before success is
                        // checked.
                        showSafely(DialogUtils.makeAlertDialog(activity, postErrorMsg), activity)
                        return@Runnable
                    }

                })
            }
        }, activity)
    }

    /**
     * Hides the list and the placeholder and shows the progress bar; hideLoading reverses this.
     */
    fun showLoading(){
        try{
            requireView().findViewById<ListView>(R.id.planListView).apply {
                setHidden(this, true)
            }
            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).apply {
                setHidden(this, true)
            }
            requireView().findViewById<ProgressBar>(R.id.progressView).apply {
                setHidden(this, false)
            }
        }catch(ex: Exception){
            ex.printStackTrace()
        }
    }

    fun hideLoading() {
        try {
            // Uses the same empty-list rule as invalidatePlaceholder, so ending a load gives the
            // same list or placeholder state.
            val showPlaceholder = homeActivity?.getPlanListForStudent()?.isEmpty()?:true

            requireView().findViewById<ListView>(R.id.planListView).apply {
                setHidden(this, showPlaceholder)
            }

            requireView().findViewById<LinearLayout>(R.id.placeholderLayout).apply {
                setHidden(this, !showPlaceholder)
            }
            requireView().findViewById<ProgressBar>(R.id.progressView).apply {
                setHidden(this, true)
            }
        }catch(e: Exception){
            e.printStackTrace()
        }
    }

    companion object {
        val EXTRA_PROGRAMS = "EXTRA_PROGRAMS"
        val EXTRA_STUDENT = "EXTRA_STUDENT"
        val EXTRA_STUDENTS = "EXTRA_STUDENTS"
        val EXTRA_STUDENT_INDEX = "EXTRA_STUDENT_INDEX"

        /**
         * Stores the student index in the arguments bundle under EXTRA_STUDENT_INDEX.
         */
        @JvmStatic
        fun newInstance(studentIndex: Int): WorkoutPlanListViewFragment2 =
            WorkoutPlanListViewFragment2().apply {
                val bundle = Bundle().apply {
                    putInt(EXTRA_STUDENT_INDEX,studentIndex)
                }
                arguments = bundle

            }
    }

}
