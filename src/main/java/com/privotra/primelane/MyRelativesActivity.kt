/*
 * Shows a list of relatives fetched from the server through MyRelativesAPI, reloading it whenever
 * the screen is created or resumed. The action bar "Add" button and row taps open an editor: a
 * reused AddRelativeDialog on tablets, or AddRelativeActivity on phones, seeded with the profile's
 * last name and, for a row, the tapped relative. addRelative sends a save request, closes the
 * tablet dialog on success and then reloads the list. The relatives list is shared by the adapter,
 * the placeholder and row taps, and is replaced on the UI thread only after a successful fetch.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.api.MyRelativesAPI
import com.privotra.primelane.models.Relative
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddRelativeDialog
import org.json.JSONObject

class MyRelativesActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Created in onCreate before the first loadData, so fetch callbacks can always notify it.
     */
    lateinit var adapter: RelativesAdapter

    /**
     * Row taps index this list by position, so it must stay in the same order as the rows the
     * adapter shows.
     */
    var relatives = ArrayList<Relative>()

    /**
     * Null when no PROFILE_JSON extra was passed; the default last name then becomes an empty
     * string.
     */
    var profileJson:JSONObject? = null
    var isFromSidebar = false
    /**
     * Created on the first tablet tap and reused afterwards, with refresh() called on each reuse.
     */
    var addRelativeDialog:AddRelativeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The JSONObject constructor throws on malformed text, so a bad extra stops the screen
        // from opening.
        profileJson = intent.getStringExtra(PROFILE_JSON)?.let { JSONObject(it) }
        setContentView(R.layout.activity_student_list)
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
        // Returning from AddRelativeActivity goes through here, which is how phone-side edits
        // reach the list.
        loadData()
    }

    fun setupActionBar() {
        val ab: ActionBar? = ActionBarUtils.setupActionBar(this, R.string.relatives)
        ActionBarUtils.setupActionBarButton(this, ab, R.id.btn_right_1, "Add", 0) { v: View? ->
            addRelativeButtonClicked()
        }
    }

    fun addRelativeButtonClicked() {
        val lastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
        if (Utils.isTablet(this)) {
            if (addRelativeDialog == null) {
                addRelativeDialog = AddRelativeDialog(this)
            } else {
                addRelativeDialog?.refresh()
            }
            addRelativeDialog?.setDefaultLastName(lastName)
            // Clears any relative left on the reused dialog by an earlier row tap.
            addRelativeDialog?.setSelectedRelative(null)
            addRelativeDialog?.showSafely(this)
        } else {
            val intent = Intent(this, AddRelativeActivity::class.java)
            intent.putExtra(AddRelativeActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    fun loadData() {
        // With no network the method returns early and the list keeps its previous contents.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return
        }

        // May be null, so it is only cancelled through a safe call.
        var progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        // Results are applied inside runOnUiThread, so views and the list are touched on the main
        // thread whatever thread the callback runs on.
        MyRelativesAPI.fetchRelatives(this) { relativeList: ArrayList<Relative>?, e: Exception?, errorMessage: String ->
            runOnUiThread {
                progressDialog?.cancelSafely()

                // A non-empty server message takes priority over the generic error alert.
                if (errorMessage.isNotEmpty()) {
                    val builder = DialogUtils.makeAlertDialog(this, errorMessage)
                    builder.showSafely(this)
                    return@runOnUiThread
                }
                if (e != null || relativeList == null) {
                    val builder = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    builder.showSafely(this)
                    return@runOnUiThread
                }

                if (Utils.isTablet(this)) {
                    // On tablets a successful load also closes any open editor dialog.
                    addRelativeDialog?.cancel()
                }

                // Clearing and refilling keeps the same list instance.
                relatives.clear()
                relatives.addAll(relativeList)
                adapter.notifyDataSetChanged()
                // Runs after the list is refilled, so it sees the new count.
                invalidatePlaceholder()
            }
        }
    }

    fun invalidatePlaceholder() {
        if (relatives.isEmpty()) {
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.placeholderImage).setImageResource(R.drawable.relatives_placeholder)
            findViewById<TextView>(R.id.textHolderLabel).text = getString(R.string.no_relative_added)
        } else {
            // INVISIBLE hides the placeholder but keeps its layout space.
            findViewById<LinearLayout>(R.id.placeholderLayout).visibility = View.INVISIBLE
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, v: View, position: Int, arg3: Long) {
        val selectedRelative = relatives[position]
        if (Utils.isTablet(this)) {
            if (addRelativeDialog == null) {
                addRelativeDialog = AddRelativeDialog(this)
            } else {
                addRelativeDialog?.refresh()
            }
            addRelativeDialog?.setSelectedRelative(selectedRelative)
            addRelativeDialog?.showSafely(this)
        } else {
            // On phones a row tap passes both the default last name and the tapped relative; the
            // tablet branch sets only the relative.
            val lastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""
            val intent = Intent(this, AddRelativeActivity::class.java)
            intent.putExtra(AddRelativeActivity.DEFAULT_LAST_NAME, lastName)
            intent.putExtra(AddRelativeActivity.SELECTED_RELATIVE, selectedRelative)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    companion object {
        val IS_FROM_SIDEBAR = "IS_FROM_SIDEBAR"
        val PROFILE_JSON = "PROFILE_JSON"
    }

    /**
     * Sends the entered fields to the server; on success it closes the tablet dialog, shows a done
     * toast and calls loadData.
     */
    fun addRelative(id: Int, userId: Int, relationId: Int, firstName: String, lastName: String,
                            email: String, phoneNumber: String) {

        val progressDialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

        MyRelativesAPI.addRelative(this, id, userId, relationId, firstName, lastName, email, phoneNumber
        ) { relativeList: ArrayList<Relative>?, e: Exception?, errorMessage: String ->
            runOnUiThread {
                progressDialog?.cancelSafely()
                if (errorMessage.isNotEmpty()) {
                    val builder = DialogUtils.makeAlertDialog(this, errorMessage)
                    builder.showSafely(this)
                    return@runOnUiThread
                }
                if (e != null || relativeList == null) {
                    val builder = DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred)
                    builder.showSafely(this)
                    return@runOnUiThread
                }

                if (Utils.isTablet(this)) {
                    addRelativeDialog?.cancel()
                }
                DialogUtils.showDoneToast(this, 0)
                // The relative list returned here is only checked for null; the screen's data
                // comes from this fresh fetch instead.
                loadData()
            }
        }
    }
}
