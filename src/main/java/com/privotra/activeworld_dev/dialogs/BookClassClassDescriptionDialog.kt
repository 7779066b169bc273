/*
 * Shows a class header's details in a title-less dialog whose only action is to close it. The name
 * label shows classType and the description label shows the header's name. The buy button from the
 * layout is hidden, and the cancel button dismisses through dismissSafely.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.privotra.activeworld_dev.BookClassActivity
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.activeworld_dev.utils.hidden
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

class BookClassClassDescriptionDialog(val activity: BookClassActivity, var classHeader: ClassHeader) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_class_description)

        findViewById<TextView>(R.id.nameLabel).text = classHeader.classType
        findViewById<TextView>(R.id.descriptionLabel).text = classHeader.name
        findViewById<RoundThemeButton>(R.id.buyButton).run {
            hidden = true
        }

        // setCanceledOnTouchOutside is not turned off here, so touching outside can also close
        // this dialog.
        findViewById<RoundThemeButton>(R.id.cancelButton).setOnClickListener {
            dismissSafely(this)
        }

    }

}
