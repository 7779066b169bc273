/*
 * Shows a class's type and name in a title-less dialog, with the buy button passed to
 * setHidden(true) so only the close button acts. Closing only dismisses the dialog.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.privotra.primelane.BookClassActivity
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.utils.setHidden

class BookClassClassDescriptionDialog(val activity: BookClassActivity, var classHeader: ClassHeader) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_class_description)

        // The title label takes classType and the description label takes the class name.
        findViewById<TextView>(R.id.nameLabel).text = classHeader.classType
        findViewById<TextView>(R.id.descriptionLabel).text = classHeader.name

        val buyView = findViewById<RoundThemeButton>(R.id.buyButton)
        buyView.setHidden(true)

        val cancelButton = findViewById<RoundThemeButton>(R.id.cancelButton)
        cancelButton.setOnClickListener {
            dismiss()
        }
    }
}
