/*
 * Shows a CODE_128 barcode for a student picked from a spinner, with the screen brightened for
 * scanning. onCreate reads the optional profile JSON and raises brightness to at least 0.6, and
 * onDestroy restores it. onResume refetches the student list every time. The fetch callback
 * replaces students, builds or refreshes the spinner and switches between picker and placeholder;
 * each spinner selection stores its index and calls generateBarcode, which draws the bitmap into
 * the image view. addStudentButtonClicked opens a dialog on tablets and a separate screen
 * otherwise, both prefilled with the profile's last name.
 */
package com.privotra.primelane

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.api.StudentListAPI
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.DialogUtils
import com.privotra.primelane.utils.NetworkConstants
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.Utils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.cancelSafely
import com.privotra.primelane.utils.optString
import com.privotra.primelane.utils.showSafely
import com.privotra.primelane.views.AddStudentDialog
import com.privotra.primelane.views.MaterialSpinnerAdapter
import org.json.JSONObject

class BarcodeActivity : AppCompatActivity() {
    /**
     * Set only when the launching intent carries PROFILE_JSON; while null, the add-student flow
     * uses an empty last name.
     */
    var profileJson : JSONObject? = null //member's profile
    var addStudentDialog : AddStudentDialog? = null
    val students = ArrayList<Student>()

    /**
     * Written by the spinner and not reset on reload, so it can exceed a shorter refreshed list.
     */
    var selectedStudentIndex = 0
    var previousScreenBrightness = 0.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        val profileJsonString = intent.getStringExtra(StudentListActivity.PROFILE_JSON)
        if(profileJsonString != null)
            profileJson = JSONObject(profileJsonString)

        val lp = window.attributes
        // A negative value means the window follows the system setting; e.g. -1 or 0.3 is raised
        // to 0.6, while 0.8 is left alone, and the saved value is put back in onDestroy.
        previousScreenBrightness = lp.screenBrightness
        if(previousScreenBrightness < 0.6f) {
            lp.screenBrightness = 0.6f
            window.attributes = lp
        }
    }

    override fun onResume() {
        super.onResume()

        ViewUtils.setStatusBarColor(this)

        // Runs on every resume, so the list is refetched after returning from the add-student
        // screen.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()

        val lp = window.attributes
        lp.screenBrightness = previousScreenBrightness
        window.attributes = lp
    }

    fun invalidateUiAndModel() {

    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.membership_card)
    }

    fun setupPickers() {
        val studentSpinner = findViewById<LabelSpinner>(R.id.studentSpinner)
        // The adapter and listener are created only on the first call; later calls just tell the
        // existing adapter its data changed.
        if(studentSpinner.spinner.adapter == null) {
            studentSpinner.spinner.setWillSelectSameOption(true)

            studentSpinner.spinner.adapter =
                    MaterialSpinnerAdapter(this, studentSpinner.spinner, android.R.layout.simple_dropdown_item_1line, students)
            studentSpinner.setOnItemSelectedListener( object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedStudentIndex = position
                    generateBarcode()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        } else {
            (studentSpinner.spinner.adapter as ArrayAdapter<*>).notifyDataSetChanged()
        }
    }

    fun loadData() {
        // With no network the screen keeps its current list and no fetch starts.
        if (!NetworkUtils.isNetworkAvailable(this, true))
            return

        val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)
        // The callback's results are applied inside runOnUiThread so view changes happen on the
        // main thread.
        StudentListAPI.fetchStudents(this) { fetchedStudents, _, _, _ ->
            runOnUiThread {
                dialog?.cancelSafely()

                // Clearing first keeps repeated resumes from duplicating students; a null result
                // leaves the list empty and shows the placeholder.
                students.clear()
                if (fetchedStudents != null)
                    students.addAll(fetchedStudents)

                setupPickers()

                if (students.isEmpty()) {
                    findViewById<LinearLayout>(R.id.pickerLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.noStudentPlaceholderLayout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.pickerLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.noStudentPlaceholderLayout).visibility = View.GONE
                }

            }
        }

    }

    fun generateBarcode() {
        if(students.isEmpty()) {
            showSafely(DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first), this)
            return
        }

        // getOrNull guards against an index left over from a longer list. With no student or no
        // barcode, the image is cleared.
        val selectedStudent : Student? = students.getOrNull(selectedStudentIndex)
        val accountNumberString = selectedStudent?.barcode ?: ""

        if(accountNumberString.isNotEmpty()) {
            val width = findViewById<LabelSpinner>(R.id.studentSpinner).width
            // Height is a fixed fraction of the spinner's width, truncated: a width of 800 px
            // gives 583 px.
            val height = (0.7288676236044658 * width).toInt()

            val multiFormatWriter = MultiFormatWriter()
            // Encoding failures are only printed, leaving the previous barcode image in place.
            try {
                val bitMatrix = multiFormatWriter.encode(accountNumberString, BarcodeFormat.CODE_128, width, height)
                val barcodeEncoder = BarcodeEncoder()
                val bitmap = barcodeEncoder.createBitmap(bitMatrix)
                findViewById<ImageView>(R.id.barcodeImageView).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        } else {
            findViewById<ImageView>(R.id.barcodeImageView).setImageDrawable(null)
        }
    }

    fun selectButtonClicked(view : View) {
        generateBarcode()
    }

    fun addStudentButtonClicked() {
        val lastName = this.profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""

        // Tablets reuse one dialog, refreshing it on later opens; phones get a new
        // AddStudentActivity with a slide-up transition.
        if (Utils.isTablet(this)) {
            if (addStudentDialog == null) {
                addStudentDialog = AddStudentDialog(this)
            } else {
                addStudentDialog!!.refresh()
            }
            addStudentDialog!!.setDefaultLastName(lastName)
            showSafely(addStudentDialog!!, this)
        } else {
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, lastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

}
