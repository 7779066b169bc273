/*
 * Shows a modal message with a title, body text and one confirm button. The labels must be set
 * through the properties before the dialog is first shown, because onCreate copies them into the
 * views only once. Tapping the button runs okButtonClicked, if one is set, and then dismisses the
 * dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R
import kotlinx.android.synthetic.main.dialog_aw_message.*

class AWMessageDialog(val activity: AppCompatActivity) : Dialog(activity) {

    var title: String = ""
    // Renames the generated setter on the JVM so it does not clash with the explicit setMessage
    // method below.
    @set:JvmName("messageValue")
    var message: String = ""
    fun setMessage(value: String) { message = value }
    var okTittle: String = "Ok"
        private set
    fun setOkTittle(value: String) { okTittle = value }
    var okButtonClicked: (() -> Unit)? = null

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_aw_message)
        topBar.setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(activity))
        titleLabel.text = title
        messageLabel.text = message
        okButton.text = okTittle
        okButton.setOnClickListener {
            okButtonClicked?.invoke()
            dismissSafely()
        }
    }

}
