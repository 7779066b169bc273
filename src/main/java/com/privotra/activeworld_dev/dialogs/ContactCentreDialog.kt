/*
 * Shows a centre's contact details (logo, phone number, email and address) under a top bar tinted
 * with the colour from AppConfigUtils. The logo is loaded from the centre's logoUrl through
 * Picasso. The bundled logo is used instead when the URL is empty, the target size cannot be read,
 * or the download fails. The cancel button runs okButtonClicked and then closes the dialog.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.utils.AppConfigUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ZPApplication
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R

class ContactCentreDialog(val activity:AppCompatActivity, val centre: Centre): Dialog(activity){

    var okTittle = "Ok"
    var okButtonClicked:(()-> Unit)? = null
    var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.fragment_contact_centre)
        findViewById<View>(R.id.topBar).setBackgroundColor(AppConfigUtils.getCentreColorForTopBar(activity))
        if (centre.logoUrl.isEmpty()) {
            findViewById<ImageView>(R.id.centreLogoView).setImageResource(R.drawable.activeworld_logo)
        } else {
            // A missing application context gives 0 here, which skips the download and shows the
            // bundled logo.
            val size = ZPApplication.appContext?.resources?.getDimensionPixelSize(R.dimen.zp_action_bar_item_width) ?: 0
            if (size > 0) {
                val url = Utils.processUrl(centre.logoUrl)
                // A width of 0 lets Picasso keep the image's aspect ratio while fitting the given
                // height.
                Picasso.get().load(url).clearCache().resize(0, size)
                    .into(findViewById(R.id.centreLogoView), object : Callback {
                        override fun onSuccess() {}
                        override fun onError(e: Exception) {
                            findViewById<ImageView>(R.id.centreLogoView)
                                .setImageResource(R.drawable.activeworld_logo)
                        }
                    })
            } else
                findViewById<ImageView>(R.id.centreLogoView)
                    .setImageResource(R.drawable.activeworld_logo)
        }
        findViewById<TextView>(R.id.centrePhonelabel).text = centre.phoneNumber
        findViewById<TextView>(R.id.centreEmaillabel).text = centre.email
        // A centre with no address, or an address with no text, shows an empty label.
        findViewById<TextView>(R.id.centreAddresslabel).text = centre.address?.addressText?:""
        findViewById<View>(R.id.cancelButton).setOnClickListener {
            okButtonClicked?.invoke()
            dismissSafely()
        }
    }

}
