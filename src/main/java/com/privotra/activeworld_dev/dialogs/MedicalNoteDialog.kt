/*
 * Shows a title-less dialog with two labels filled from medicalNote and treatmentPlan. Both values
 * must be set before the dialog is first shown, because onCreate copies them into the views once
 * and later changes do not reach the labels.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R

class MedicalNoteDialog(private val activity: AppCompatActivity)
    : Dialog(activity) {

    /**
     * JvmName renames the generated property setter so it does not clash on the JVM with the
     * explicit setMedicalNote method below; the same applies to treatmentPlan.
     */
    @set:JvmName("medicalNoteValue")
    var medicalNote: String = ""
    fun setMedicalNote(value: String) { medicalNote = value }
    @set:JvmName("treatmentPlanValue")
    var treatmentPlan: String = ""
    fun setTreatmentPlan(value: String) { treatmentPlan = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mediacal_note)
        findViewById<TextView>(R.id.medicalLabel).text = medicalNote
        findViewById<TextView>(R.id.treatmentLabel).text = treatmentPlan
    }
}
