/*
 * Hosts the PIN-entry fragment in a popup for login. onCreate inflates a layout that holds the
 * fragment, finds it through the activity's fragment manager, and gives it the activity, the email
 * and this popup. It then sets cancel to dismiss the popup and starts biometric setup.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.privotra.primelane.LoginActivity
import com.privotra.primelane.R

class LoginEnterPinDialog(private val activity: LoginActivity, private val userEmail: String) : Dialog(activity) {
    lateinit var loginEnterPinFragment: LoginEnterPinFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.login_enter_pin_dialog)
        val fm: FragmentManager = activity.supportFragmentManager
        // If no fragment is found, the lateinit property stays unset. In that case refresh throws,
        // so refresh must only be called after onCreate has found the fragment.
        val fragment: Fragment? = fm.findFragmentById(R.id.login_pin_fragment)
        if (fragment != null) {
            loginEnterPinFragment = fragment as LoginEnterPinFragment
            loginEnterPinFragment.setOwnerActivity(activity)
            loginEnterPinFragment.setUserEmail(userEmail)
            loginEnterPinFragment.setDialog(this)
            // requireView throws if the fragment has no view yet.
            loginEnterPinFragment.requireView().findViewById<Button>(R.id.cancelButton)
            .setOnClickListener(View.OnClickListener { dismiss() })
            loginEnterPinFragment.setupBiometricLogin()
        }
    }

    fun refresh() {
        loginEnterPinFragment.refresh()
    }

    /**
     * Runs at construction, before onCreate, so touches outside never close the popup.
     */
    init {
        setCanceledOnTouchOutside(false)
    }
}
