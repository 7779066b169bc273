/*
 * Shows a CODE_128 barcode for one student chosen from a grid, and lets the user add a student.
 * onCreate reads the profile JSON, raises screen brightness and sets FLAG_SECURE, and onDestroy
 * restores both. Each onResume refetches the students into the shared students list, rebuilds the
 * grid adapter, moves its highlight to selectedStudentIndex and draws the barcode. A click in the
 * grid (or a spinner pick, once setupPickers has run) updates selectedStudentIndex before
 * generateBarcode reads it, so the index must be set first.
 */
package com.privotra.activeworld_dev

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.privotra.activeworld_dev.adapters.MaterialSpinnerAdapter
import com.privotra.activeworld_dev.api.StudentListAPI
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.DialogUtils
import com.privotra.activeworld_dev.utils.NetworkConstants
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.cancelSafely
import com.privotra.activeworld_dev.utils.optString
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.customviews.LabelSpinner
import com.privotra.primelane.R

import org.json.JSONObject

class BarcodeActivity : AppCompatActivity() {
    /**
     * The same list instance is handed to the grid adapter and the spinner adapter, so clear and
     * addAll in loadData change what both of them show.
     */
    val students = ArrayList<Student>()
    var studentAdapter: BarcodeStudentListItemAdapter? = null
    /**
     * Kept across reloads, so the same position stays selected after a refetch. If the list
     * shrinks below it, getOrNull yields null and no new barcode is drawn.
     */
    var selectedStudentIndex = 0
    /**
     * Created on the first tablet click and reused afterwards; later clicks call refresh on it
     * instead of building a new dialog.
     */
    var addStudentDialog: com.privotra.activeworld_dev.dialogs.AddStudentDialog? = null
    var profileJson: JSONObject? = null
    /**
     * Read in onCreate and written back in onDestroy.
     */
    var previousScreenBrightness = 0f
    var previousScreenFlag = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode)
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        intent.getStringExtra(StudentListActivity.PROFILE_JSON)?.let { profileJsonString ->
            profileJson = JSONObject(profileJsonString)
        }

        // Save the current screen brightness
        val layout = window.attributes
        // With no brightness override the value is -1 (BRIGHTNESS_OVERRIDE_NONE), which is below
        // 0.6, so such windows are forced to 0.6 and get -1 back on destroy.
        previousScreenBrightness = layout.screenBrightness

        // Raise the screen brightness to at least 0.6 out of 1.0
        if (previousScreenBrightness < 0.6f) {
            layout.screenBrightness = 0.6f
            window.attributes = layout
        }

        // Add the FLAG_SECURE flag to the window
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setStatusBarColor(this)
        // Runs on every resume, so returning from AddStudentActivity refetches the list and shows
        // the new student.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Reset the previous screen brightness
        val layout = window.attributes
        layout.screenBrightness = previousScreenBrightness
        window.attributes = layout

        // Remove the FLAG_SECURE flag from the window
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun invalidateUiAndModel() {
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, R.string.membership_card)
    }

    fun setupPickers() {
        val studentSpinner = findViewById<LabelSpinner>(R.id.studentSpinner)
        // The first call installs the adapter and listener. Later calls only notify, because the
        // adapter already holds the shared students list.
        if (studentSpinner.spinner.adapter == null) {
            studentSpinner.spinner.setWillSelectSameOption(true)
            studentSpinner.spinner.adapter = MaterialSpinnerAdapter<Student>(
                this, studentSpinner.spinner, android.R.layout.simple_dropdown_item_1line, students
            )
            studentSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The index is set before generateBarcode so the barcode matches the picked
                    // row.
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

    /**
     * Called on every load, so each fetch replaces the adapter. The new adapter's highlight starts
     * at row 0 until loadData moves it to the selected student.
     */
    fun setupStudentListView() {
        studentAdapter = BarcodeStudentListItemAdapter(
            this,
            students
        ) { item, position ->
            selectedStudentIndex = position
            generateBarcode()
        }.apply {
            itemTextLines = 3
        }

        val studentListView = findViewById<RecyclerView>(R.id.studentListView)
        // The grid has 4 columns on tablets and 3 otherwise.
        studentListView.layoutManager = GridLayoutManager(
            this, if (Utils.isTablet(this)) {
                4
            } else {
                3
            }
        )

        studentAdapter?.itemDefaultBackgroundResId = R.drawable.horizontal_item_view_background_unselected
        studentAdapter?.itemSelectedBackgroundResId = R.drawable.horizontal_item_view_background_selected
        studentListView.adapter = studentAdapter
    }

    fun loadData() {
        // Without a network nothing is fetched and the list and barcode stay as they were.
        if (NetworkUtils.isNetworkAvailable(this, true)) {
            val dialog = DialogUtils.showProgressDialogSafely(this, "", "", true, true)

            StudentListAPI.fetchStudents(this) { children, billingDetails, error, errorMessage ->
                runOnUiThread {
                    dialog?.apply {
                        cancelSafely()
                    }

                    // A non-empty errorMessage wins over error. In both cases the method returns
                    // before the list is cleared, so the old students remain.
                    if (errorMessage.isNotEmpty()) {
                        DialogUtils.makeAlertDialog(this, errorMessage).showSafely(this)
                        return@runOnUiThread
                    } else if (error != null) {
                        DialogUtils.makeAlertDialog(this, R.string.alert_error_occurred).showSafely(this)
                        return@runOnUiThread
                    }

                    students.clear()
                    // A null children list leaves students empty, which shows the placeholder
                    // below.
                    if (children != null) students.addAll(children)

                    setupStudentListView()
                    // Called without isClicked, so the new adapter only moves its highlight and
                    // does not fire its onSelected callback.
                    studentAdapter?.onItemSelected(selectedStudentIndex)

                    val noStudentPlaceholderLayout = findViewById<LinearLayout>(R.id.noStudentPlaceholderLayout)
                    if (students.isEmpty()) {
                        noStudentPlaceholderLayout.visibility = View.VISIBLE
                    } else {
                        noStudentPlaceholderLayout.visibility = View.GONE
                        // Only reached with students present, so the add-student alert in
                        // generateBarcode is not shown on load.
                        generateBarcode()
                    }
                }
            }
        }
    }

    fun generateBarcode() {
        // An empty list only shows the add-student alert.
        if (students.isEmpty()) {
            DialogUtils.makeAlertDialog(this, R.string.alert_add_student_first).showSafely(this)
        } else {
            var barcode = ""

            // An out-of-range index or a null barcode leaves the string empty, so nothing is drawn
            // and any earlier image stays.
            students.getOrNull(selectedStudentIndex)?.let { child ->
                barcode = child.barcode ?: ""
            }

            if (barcode.isNotEmpty()) {
                val barcodeImageView = findViewById<ImageView>(R.id.barcodeImageView)
                // This is the view's laid-out width, so the bitmap fills it. For example, a width
                // of 1000 gives a height of 728 after truncation.
                val width = barcodeImageView.width
                val height = (width * 0.7288676236044658).toInt()

                val multiFormatWriter = MultiFormatWriter()
                // On an encoding failure the trace is printed and the image view keeps its
                // previous bitmap.
                try {
                    val bitMatrix = multiFormatWriter.encode(barcode, BarcodeFormat.CODE_128, width, height)
                    val barcodeEncoder = BarcodeEncoder()
                    val bitmap = barcodeEncoder.createBitmap(bitMatrix)
                    barcodeImageView.setImageBitmap(bitmap)
                } catch (e: WriterException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun addStudentButtonClicked() {
        // Falls back to an empty string when no profile JSON was passed in.
        val defaultLastName = profileJson?.optString(NetworkConstants.LAST_NAME, "", "") ?: ""

        // Tablets show the add-student form as a dialog; phones open it as a separate activity
        // with a slide-up animation.
        if (Utils.isTablet(this)) {
            if (addStudentDialog == null) {
                addStudentDialog = com.privotra.activeworld_dev.dialogs.AddStudentDialog(this)
            } else {
                addStudentDialog!!.refresh()
            }
            // The default is set again before every show, including on a reused dialog.
            addStudentDialog!!.setDefaultLastName(defaultLastName)
            addStudentDialog!!.showSafely(this)
        } else {
            val intent = Intent(this, AddStudentActivity::class.java)
            intent.putExtra(AddStudentActivity.DEFAULT_LAST_NAME, defaultLastName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
        }
    }

    /**
     * Redraws the barcode for the current selection; the view argument is not read.
     */
    fun selectButtonClicked(view: View) {
        generateBarcode()
    }

    /**
     * Grid adapter over the shared students list. selectedIndex controls which row is drawn
     * highlighted, and row clicks are reported through onSelected.
     */
    class BarcodeStudentListItemAdapter(
        val context: Context, val items: ArrayList<Student>, var onSelected: ((Student, Int) -> Unit)? = null
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var itemTextLines = 0

        /**
         * Starts at 0, so a new adapter highlights the first row until onItemSelected moves it.
         */
        var selectedIndex = 0
        var itemDefaultBackgroundResId = -1
        var itemSelectedBackgroundResId = Color.BLACK

        override fun getItemViewType(position: Int): Int {
            // Only one layout is used, so every row has the same view type.
            return R.layout.barcode_student_item_view
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.barcode_student_item_view, parent, false)
            return BarcodeStudentListItemViewHolder(v)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val holder = holder as BarcodeStudentListItemViewHolder

            holder.titleLabel.text = item.name

            // The selected row gets the selected background with white text; every other row gets
            // the default background with colorPrimary text.
            if (selectedIndex == position) {
                holder.titleLabel.setBackgroundResource(itemSelectedBackgroundResId)
                holder.titleLabel.setTextColor(Color.WHITE)
            } else {
                holder.titleLabel.setBackgroundResource(itemDefaultBackgroundResId)
                holder.titleLabel.setTextColor(context.resources.getColor(R.color.colorPrimary))
            }
            // The position is captured at bind time. A click goes through onItemSelected with
            // isClicked true, which is the only path that fires onSelected.
            holder.titleLabel.setOnClickListener {
                onItemSelected(position, true)
            }
        }

        /**
         * Sets selectedIndex even when it is out of range. A full rebind and the callback happen
         * only for an existing item, and the callback only when isClicked is true.
         */
        fun onItemSelected(position: Int, isClicked: Boolean = false) {
            selectedIndex = position
            items.getOrNull(selectedIndex)?.let { item ->
                notifyDataSetChanged()

                if (isClicked) {
                    onSelected?.invoke(item, selectedIndex)
                }
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    class BarcodeStudentListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder so rebinding does not search the view tree again.
         */
        var titleLabel: TextView = itemView.findViewById(R.id.titleLabel)
    }
}
