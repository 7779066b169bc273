/*
 * Shows the user's relatives in a list and opens an add/edit form for them. On tablets the form is
 * a reusable AddRelativeDialog; otherwise it is AddRelativeActivity. loadData fetches the list
 * through MyRelativesAPI, then on the UI thread replaces the contents of `relatives`, notifies the
 * adapter and updates the empty-state placeholder. loadData runs from onCreate and again from
 * every onResume. addRelative posts a new entry and then calls loadData. onItemClick indexes
 * `relatives` by row position, so it assumes the adapter's rows follow that list's order.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.api.MyRelativesAPI
import com.privotra.activeworld_dev.dialogs.AddRelativeDialog
import com.privotra.activeworld_dev.models.Relative
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.primelane.R
import org.json.JSONObject

class MyRelativesActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    companion object {
        val IS_FROM_SIDEBAR = "IS_FROM_SIDEBAR"
        /**
         * Intent extra key for the profile as a JSON string; onCreate reads it, and its last name
         * is used to prefill the form.
         */
        val PROFILE_JSON = "PROFILE_JSON"
    }

    lateinit var adapter: RelativesAdapter
    /**
     * Contents are replaced in place by loadData rather than the list being reassigned;
     * onItemClick reads from it by row position.
     */
    var relatives = ArrayList<Relative>()
    /**
     * Created on first tablet use and then kept and reused; later uses call refresh() instead of
     * building a new dialog.
     */
    var addRelativeDialog: AddRelativeDialog? = null
    /**
     * Stays null when the extra is missing or empty, in which case the default last name falls
     * back to an empty string.
     */
    var profileJson: JSONObject? = null
    var isFromSidebar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_list)
        ViewUtils.applyEdgeToEdgeInsets(this)
        // A non-empty extra that is not valid JSON makes the JSONObject constructor throw a
        // JSONException here.
        intent.getStringExtra(PROFILE_JSON)?.takeIf { it.isNotEmpty() }?.let { profileJson = JSONObject(it) }

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        adapter = RelativesAdapter(this)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).onItemClickListener = this

        loadData()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)

        // Refetching on every return to the foreground lets changes made in AddRelativeActivity
        // show up once it finishes.
        loadData()
    }

    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this, R.string.relatives)
        ActionBarUtils.setupActionBarButton(this, actionBar, R.id.btn_right_1, "Add", 0) {
            addRelativeButtonClicked()
        }
    }

    fun addRelativeButtonClicked() {
        // Falls back to an empty string when there is no profile.
        val defaultLastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""

        if (Utils.isTablet(this)) {
            if (addRelativeDialog == null) {
                addRelativeDialog = AddRelativeDialog(this)
            } else {
                addRelativeDialog!!.refresh()
            }
            addRelativeDialog!!.setDefaultLastName(defaultLastName)
            // Passing null, unlike the tapped relative passed in onItemClick, opens the dialog for
            // a new entry.
            addRelativeDialog!!.setSelectedRelative(null)
            addRelativeDialog!!.showSafely(this)
        } else {
            val intent = Intent(this, AddRelativeActivity::class.java)
            intent.putExtra(AddRelativeActivity.DEFAULT_LAST_NAME, defaultLastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    fun loadData() {
        // Without a network this returns without fetching, and the list keeps its previous
        // contents.
        if (!NetworkUtils.isNetworkAvailable(this, true)) return

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // The result is handled inside runOnUiThread because the views and the adapter must be
        // touched on the main thread.
        MyRelativesAPI.fetchRelatives(this) { relatives, error, serverError ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty serverError takes priority and is shown as given. Otherwise, success
                // needs both a null error and a non-null list. Any other combination shows the
                // generic error alert.
                if (serverError.isEmpty()) {
                    if (error == null && relatives != null) {
                        // After a successful fetch, an open tablet dialog is dismissed, so a
                        // dialog used for an add closes when the refreshed list arrives.
                        if (Utils.isTablet(this) && addRelativeDialog != null) {
                            addRelativeDialog!!.cancelSafely()
                        }

                        this.relatives.clear()
                        this.relatives.addAll(relatives)
                        adapter.notifyDataSetChanged()

                        invalidatePlaceholder()
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, serverError).showSafely(this)
                }
            }
        }
    }

    /**
     * The placeholder is shown only when `relatives` is empty. It is hidden with INVISIBLE, so it
     * keeps its layout space.
     */
    fun invalidatePlaceholder() {
        if (relatives.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.placeholderImage).setImageResource(R.drawable.relatives_placeholder)
            findViewById<TextView>(R.id.textHolderLabel).text = getString(R.string.no_relative_added)
        } else {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
        }
    }

    fun addRelative(studentId: Int, useId: Int, relationId: Int, firstName: String, lastName: String, email: String, phoneNumber: String) {
        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // On success, the list in the response is not used; loadData refetches the full list
        // instead.
        MyRelativesAPI.addRelative(this, studentId, useId, relationId, firstName, lastName, email, phoneNumber) { relatives, error, serverError ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                if (serverError.isEmpty()) {
                    if (error == null && relatives != null) {
                        if (Utils.isTablet(this) && addRelativeDialog != null) {
                            addRelativeDialog!!.cancelSafely()
                        }

                        DialogUtils.showDoneToast(this, 0)
                        loadData()
                    } else {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                    }
                } else {
                    DialogUtils.makeAlertDialog(this, serverError).showSafely(this)
                }
            }
        }
    }

    // ListView item click
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position comes straight from the ListView, so it must match the order of `relatives`.
        val relative = relatives[position]

        if (Utils.isTablet(this)) {
            if (addRelativeDialog == null) {
                addRelativeDialog = AddRelativeDialog(this)
            } else {
                addRelativeDialog!!.refresh()
            }

            addRelativeDialog!!.setSelectedRelative(relative)
            addRelativeDialog!!.showSafely(this)
        } else {
            val defaultLastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
            val intent = Intent(this, AddRelativeActivity::class.java)
            intent.putExtra(AddRelativeActivity.DEFAULT_LAST_NAME, defaultLastName)
            // This putExtra overload needs Relative to be Parcelable or Serializable.
            intent.putExtra(AddRelativeActivity.SELECTED_RELATIVE, relative)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }
}
