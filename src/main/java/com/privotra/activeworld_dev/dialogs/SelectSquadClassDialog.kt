/*
 * Lets the user choose classes from a parent squad class's child list and then go on to a booking
 * confirmation. The parent class, child list, view model and debit flag are set through the
 * setters before the dialog is shown, because onCreate calls setUpList, and invalidateUI
 * dereferences parentSquadClass with !!. selectedClasses holds the picks, invalidateUI turns its
 * size into the counter label and the confirm button's state, and the adapter is given this
 * dialog. On confirm, the selection is copied into the view model and a debit or upfront dialog
 * opens. Without a view model, the child list goes to the change-class activity.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privotra.activeworld_dev.ChangeClassConfirmationActivity
import com.privotra.activeworld_dev.models.SquadClass
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.viewmodels.ClassConfirmationViewModel
import com.privotra.activeworld_dev.views.SquareImageView
import com.privotra.primelane.R

class SelectSquadClassDialog (private val activity: AppCompatActivity) : Dialog(activity) {
    var classBookingViewModel: ClassConfirmationViewModel? = null
    /**
     * Renaming the property setter on the JVM keeps it from clashing with the explicit
     * setParentSquadClass function that has the same signature, and the same holds for the child
     * list below.
     */
    @set:JvmName("parentSquadClassValue")
    var parentSquadClass: SquadClass? = null
    fun setParentSquadClass(value: SquadClass?) { parentSquadClass = value }
    @set:JvmName("childSquadClassListValue")
    var childSquadClassList: ArrayList<SquadClass>? = null
    fun setChildSquadClassList(value: ArrayList<SquadClass>?) { childSquadClassList = value }
    /**
     * Rebuilt in setUpList and copied into the view model on confirm; its size drives the counter
     * and the confirm button.
     */
    var selectedClasses = arrayListOf<SquadClass>()
    /**
     * Picks which confirmation dialog the confirm button opens; it can change only through
     * setDebitConfirm.
     */
    var isDebitConfirm = false
        private set
    fun setDebitConfirm(value: Boolean) { isDebitConfirm = value }

    init {
        // Set in init, so touches outside the window don't close the dialog.
        this@SelectSquadClassDialog.setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_squad_class)

        findViewById<SquareImageView>(R.id.closeButton).setOnClickListener {
            dismissSafely()
        }

        findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            cancelSafely()
        }

        findViewById<ImageView>(R.id.confirmButton).setOnClickListener {


            // The view model's earlier selection is cleared and replaced, so it holds exactly this
            // dialog's picks.
            classBookingViewModel?.let { vm ->

                vm.selectedSquadClasses.clear()
                vm.selectedSquadClasses.addAll(selectedClasses)

                if (isDebitConfirm) {
                    openDebitClassConfirmationDialog()
                } else {
                    openUpfrontClassConfirmationDialog()
                }



            // Cancels this dialog after the confirmation dialog is shown; the branch without a
            // view model leaves it open.
            cancelSafely()

            } ?: run {
                // Without a view model, the whole child list, not the selection, goes to the
                // activity, and only when both the activity and the list are set.
                changeClassConfirmationActivity?.let { ma ->
                    childSquadClassList?.let { childList ->
                        ma.confirmClassChangeWithSquadClases(childList)
                    }

                }
            }
        }
        setUpList()
    }

    /**
     * Assigned only in setUpList when a child list exists. invalidateUI reads it, so calling that
     * method first throws.
     */
    lateinit var squadListAdapter:SquadClassAdapter
    var changeClassConfirmationActivity: ChangeClassConfirmationActivity? = null
        private set
    fun setChangeClassConfirmationActivity(value: ChangeClassConfirmationActivity?) { changeClassConfirmationActivity = value }

    fun setUpList() {
        // With a null child list, no adapter or layout manager is set and the counter is never
        // filled.
        childSquadClassList?.let {
            // When no child matches the header id, no class is preselected.
            it.firstOrNull { squadClass ->
                isPreselectedClass(squadClass)
            }.let { preSelectedClass ->
                selectedClasses.clear()
                // At most one class is preselected: the first child whose id matches the view
                // model's class header.
                if (preSelectedClass != null) selectedClasses.add(preSelectedClass)
                squadListAdapter = SquadClassAdapter(activity, this, it)
                findViewById<RecyclerView>(R.id.childSquadList).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.childSquadList).adapter = squadListAdapter
                invalidateUI()
            }
        }


    }

    fun invalidateUI() {
        val classesSelectedView = findViewById<TextView>(R.id.classSelectedLabel)
        // With two picks and totalClasses 3, the label reads "2/3 classes selected".
        classesSelectedView.text = "${selectedClasses.size}/${parentSquadClass!!.totalClasses} classes selected"

        val confirmButton = findViewById<ImageView>(R.id.confirmButton)
        // With two picks of 3 the button is disabled and drawn at alpha 0.7; at three or more it
        // is enabled at full alpha.
        confirmButton.isEnabled = (selectedClasses.size >= parentSquadClass!!.totalClasses)
        confirmButton.alpha = if(confirmButton.isEnabled) {1f} else {0.7f}
        squadListAdapter.notifyDataSetChanged()
    }

    fun openDebitClassConfirmationDialog(){
        // Needs the view model, which also supplies the payment option passed to the debit dialog.
        classBookingViewModel!!.let{vm ->
            DebitBookingConfirmDialog(activity!!, vm, vm.paymentOption).showSafely(activity)
        }
    }

    fun openUpfrontClassConfirmationDialog(){
        UpfrontBookingConfirmDialog(activity!!, classBookingViewModel!!).showSafely(activity)
    }

    /**
     * Returns false when there is no view model. With one, its classHeader must be non-null or
     * this throws.
     */
    fun isPreselectedClass(squadClass: SquadClass): Boolean{
        classBookingViewModel?.let {vm ->
            return squadClass.id == vm.classHeader!!.id
        }
        return false
    }
}
