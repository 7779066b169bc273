/*
 * Hosts a PIN-entry fragment that is declared in its own layout, which it finds through the owning
 * activity's support fragment manager. It passes the activity, the user's email and itself to the
 * fragment, makes the fragment's cancel button dismiss the dialog, and starts biometric login
 * setup. refresh forwards to the fragment, so it relies on onCreate having found that fragment
 * first.
 */
package com.privotra.activeworld_dev.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import com.privotra.activeworld_dev.LoginActivity
import com.privotra.activeworld_dev.fragments.LoginEnterPinFragment
import com.privotra.activeworld_dev.utils.dismissSafely
import com.privotra.primelane.R

class LoginEnterPinDialog: Dialog {

    private val activity: LoginActivity
    private val userEmail: String
    lateinit var loginEnterPinFragment: LoginEnterPinFragment

    constructor(activity: LoginActivity, userEmail: String): super(activity)
    {
        this.activity = activity
        this.userEmail = userEmail
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.login_enter_pin_dialog)

        val supFragmentManager = activity.supportFragmentManager
        val srcFragment = supFragmentManager.findFragmentById(R.id.login_pin_fragment)
        // If no fragment is found, loginEnterPinFragment stays uninitialised, and a later refresh
        // call throws.
        if (srcFragment != null) {
            loginEnterPinFragment = srcFragment as LoginEnterPinFragment
            loginEnterPinFragment.setOwnerActivity(activity)
            loginEnterPinFragment.setUserEmail(userEmail)
            loginEnterPinFragment.setDialog(this)
            // Assumes the fragment's view already exists; the !! throws if it does not.
            loginEnterPinFragment.view!!.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                dismissSafely()
            }
            loginEnterPinFragment.setupBiometricLogin()

        }
    }

    fun refresh() {
        loginEnterPinFragment.refresh()
    }
}
