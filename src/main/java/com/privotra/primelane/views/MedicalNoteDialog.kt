/*
 * Shows a dialog with no title bar that displays a medical note and a treatment plan. Both fields
 * are copied into their labels only in onCreate, which runs when the dialog is first shown, so
 * they must be set before show().
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privotra.primelane.R

class MedicalNoteDialog(val activity: AppCompatActivity) : Dialog(activity)
{
    var medicalNote: String = ""
    var treatmentPlan: String = ""

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mediacal_note)
        findViewById<TextView>(R.id.medicalLabel).text = medicalNote
        findViewById<TextView>(R.id.treatmentLabel).text = treatmentPlan
    }
}
