/*
 * Gathers static helpers that style activity windows and fill views: edge-to-edge insets and bar
 * colours, splitting centre names on an en dash, binding a ClassInstance to a staff class row,
 * picking a background drawable by screen aspect ratio, and reordering a DatePickerDialog's
 * spinners. Everything lives in the companion object, so callers use ViewUtils.method without an
 * instance. getBackgroundId caches its pick in selectedBackgroundResId, so the first call fixes
 * the background for the process, and setBackground goes through it. orderDate calls setImeOptions
 * for each spinner, and both depend on SPINNER_COUNT and on framework view ids looked up by name.
 */
package com.privotra.activeworld_dev.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.ClassInstance
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R

import java.text.SimpleDateFormat
import kotlin.math.abs

class ViewUtils {

    companion object {
        /**
         * Letters A to Z in order, so index 0 is "A"; the list is mutable and shared by every
         * caller.
         */
        val alphabetsArray: ArrayList<String> = arrayListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
        /**
         * One instance is shared by every caller, and SimpleDateFormat keeps internal state, so it
         * is not meant for use from several threads at once.
         */
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        /**
         * Zero means no background has been picked yet; getBackgroundId fills it once and returns
         * it on every later call.
         */
        private var selectedBackgroundResId = 0
        /**
         * Candidates that getBackgroundId compares by intrinsic height-to-width ratio; when two
         * are equally close, the earlier entry wins.
         */
        private val backgroundResIds = arrayOf(R.drawable.general_background_1_33, R.drawable.general_background_1_5, R.drawable.general_background_1_66, R.drawable.general_background_1_77, R.drawable.general_background_2_1)
        /**
         * Number of date spinners orderDate places, and the bound setImeOptions uses to tell which
         * spinner is last.
         */
        private var SPINNER_COUNT = 3

        /**
         * Use on Android 15 and above, which enforce edge to edge by default.
         * Draws coloured views behind the status and navigation bars and pads the content view by the system bar insets.
         */
        @SuppressLint("ObsoleteSdkInt")
        fun applyEdgeToEdgeInsets(activity: Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return

            val window = activity.window
            // Pads the content view by the system bar insets so layouts sit between the bars; each
            // dispatch also stores the top inset in ActionBarUtils.ACTIONBAR_HEIGHT.
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content)) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                ActionBarUtils.ACTIONBAR_HEIGHT = systemBars.top
                v.setPadding(0, systemBars.top, 0, systemBars.bottom)
                insets
            }

            // Lets the window draw under the bars so the coloured strips added below can fill
            // those areas.
            WindowCompat.setDecorFitsSystemWindows(window, false)

            val decorView = window.decorView as ViewGroup
            val context: Context = activity

            // Looked up by tag so repeated calls on the same activity reuse the strip instead of
            // adding another one.
            var statusBarBackground = decorView.findViewWithTag<View>("status_bar_background")
            if (statusBarBackground == null) {
                statusBarBackground = View(window.context).apply {
                    tag = "status_bar_background"
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        Gravity.TOP
                    )
                }
                // Index 0 makes the strip the decor's first child, so it is drawn beneath the
                // other children.
                decorView.addView(statusBarBackground, 0)
            }

            var navigationBarBackground = decorView.findViewWithTag<View>("nav_bar_background")
            if (navigationBarBackground == null) {
                navigationBarBackground = View(window.context).apply {
                    tag = "nav_bar_background"
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        Gravity.BOTTOM
                    )
                }
                // Appended last; its height starts at 0 and is set by the insets listener below.
                decorView.addView(navigationBarBackground)
            }

            val statusBarColor = ContextCompat.getColor(context, R.color.colorPrimary)
            val navigationBarColor = Color.BLACK

            statusBarBackground?.setBackgroundColor(statusBarColor)
            navigationBarBackground?.setBackgroundColor(navigationBarColor)

            // Sizes both strips to the current bar thickness, so a 63px status bar gives the top
            // strip a height of 63. The version check always passes here, because the method has
            // already returned below API 35.
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                    val navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars())

                    statusBarBackground?.apply { layoutParams.height = statusBarInsets.top }
                    navigationBarBackground?.apply { layoutParams.height = navigationBarInsets.bottom }
                }
                statusBarBackground?.requestLayout()
                navigationBarBackground?.requestLayout()
                insets
            }

            // Forces a fresh insets dispatch so both listeners run now instead of waiting for the
            // next layout change.
            decorView.requestApplyInsets()
            val controller = WindowInsetsControllerCompat(window, decorView)
            // A light appearance draws dark status bar icons; navigation bar icons stay light over
            // the black strip.
            controller.isAppearanceLightStatusBars = (statusBarColor == ContextCompat.getColor(context, R.color.colorPrimary))
            controller.isAppearanceLightNavigationBars = false
        }

        /**
         * Colours the status bar directly with colorPrimary, as the counterpart of
         * applyEdgeToEdgeInsets on versions before API 35.
         */
        fun setStatusBarColor(activity: Activity) {
            // From Android 15 on, don't change color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                return
            }
            activity.window.statusBarColor = activity.resources.getColor(R.color.colorPrimary)
        }

        fun setNameTextField(editText: EditText) {
            // Capitalises the first letter of each word as it is typed, which suits personal
            // names.
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        }


        /**
         * Tints the view's existing background with SRC_IN, which keeps its shape and replaces its
         * colour, so the background must be non-null. It uses the centre theme colour when that
         * colour code is non-empty, otherwise default_color_code.
         */
        fun setButtonColor(view: View) {
            if (AppConfigUtils.getCentreTheme().colorCode.isNotEmpty()) {
                view.background.setColorFilter(AppConfigUtils.getCentreColorForButton(), PorterDuff.Mode.SRC_IN)
            } else {
                view.background.setColorFilter(ZPApplication.appContext!!.resources.getColor(R.color.default_color_code), PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * Splits on an en dash (–), not a hyphen, so "Alpha Centre – 1 Main St" becomes "Alpha
         * Centre\n1 Main St". A name with no en dash comes back trimmed on one line, and anything
         * after a second en dash is dropped.
         */
        fun formatCenterName(fullCentreName: String): SpannableStringBuilder {
            val fullStringBuilder = SpannableStringBuilder()
            val split = fullCentreName.split("–")
            if (split.isNotEmpty()) {
                val centreName = split[0].trim()
                fullStringBuilder.append(centreName)
                if (split.size >= 2) {
                    val address = split[1].trim()
                    fullStringBuilder.append("\n")
                    fullStringBuilder.append(address)
                }
            } else {
                fullStringBuilder.append(fullCentreName)
            }
            return fullStringBuilder
        }

        /**
         * Uses the same split as formatCenterName, but bolds the name line over its full length
         * with Utils.formatBold.
         */
        fun formatCenterNameWithAddress(fullCentreName: String): SpannableStringBuilder {
            val fullStringBuilder = SpannableStringBuilder()
            val split = fullCentreName.split("–")
            if (split.isNotEmpty()) {
                val centreName = split[0].trim()
                fullStringBuilder.append(Utils.formatBold(centreName, 0, centreName.length))
                if (split.size >= 2) {
                    val address = split[1].trim()
                    fullStringBuilder.append("\n")
                    fullStringBuilder.append(address)
                }
            } else {
                fullStringBuilder.append(fullCentreName)
            }
            return fullStringBuilder
        }

        /**
         * The name label gets the part before the first en dash. The address label is shown only
         * when a second part exists; otherwise it is cleared and set GONE, so a reused view never
         * keeps an old address.
         */
        fun setupCentreLabelItem(
            centerName: String,
            centreNameLabel: TextView,
            centreAddressLabel: TextView
        ) {
            val split = centerName.split("–")
            if (split.isNotEmpty()) {
                centreNameLabel.text = split[0].trim()
                if (split.size >= 2) {
                    centreAddressLabel.text = split[1].trim()
                    centreAddressLabel.visibility = View.VISIBLE
                } else {
                    centreAddressLabel.text = ""
                    centreAddressLabel.visibility = View.GONE
                }
            } else {
                centreAddressLabel.text = ""
                centreAddressLabel.visibility = View.GONE
            }
        }

        fun setupStaffClassInstanceView(
            activity: Activity,
            classInstance: ClassInstance,
            classImageView: ImageView,
            classNameLabel: TextView,
            centreProgramLabel: TextView,
            activityLabel: TextView,
            centreLabel: TextView,
            centreAddressLabel: TextView,
            studentNameLabel: TextView,
            dateLabel: TextView,
            timeLabel: TextView,
            isDateGone: Boolean
        ) {
            // Builds a three-line date block of weekday, day of month and short month name, in the
            // default locale.
            val dateTimeFormatter = SimpleDateFormat("EEE\ndd\nMMM")
            dateLabel.text = dateTimeFormatter.format(classInstance.date)
            // An empty icon URL leaves the image view untouched, so a reused view keeps whatever
            // image it showed before.
            if (classInstance.levelIconUrl.length != 0) {
                Picasso.get().load(classInstance.levelIconUrl)
                    .clearCache()
                    .resizeWithWidthResId(R.dimen.class_image_size)
                    .into(classImageView)
            }
            val dateFormatter = SimpleDateFormat("dd MMM yyyy")
            val dateString = dateFormatter.format(classInstance.date)
            val timeString = classInstance.startTimeString + " - " + classInstance.endTimeString
            // When the separate date block is not shown, the time label alone carries the date,
            // formatted as "dd MMM yyyy" on the line above "start - end".
            if (isDateGone) {
                timeLabel.text = timeString
            } else {
                timeLabel.text = "$dateString\n$timeString"
            }

            classNameLabel.text = classInstance.levelName
            if (classInstance.program.isNotEmpty()) {
                centreProgramLabel.visibility = View.VISIBLE
                centreProgramLabel.text = classInstance.program
            } else {
                centreProgramLabel.visibility = View.GONE
            }
            // The activity and student labels are always hidden in this staff view, whatever the
            // instance holds.
            activityLabel.visibility = View.GONE
            val fullStringBuilder = SpannableStringBuilder()
            val centerName = classInstance.centreName.trim()
            // Only the name before the en dash is shown, in bold; the address comes from
            // centreAddress instead.
            val split = centerName.split("–")
            if (split.isNotEmpty()) {
                val centreName = split[0].trim()
                fullStringBuilder.append(Utils.formatBold(centreName, 0, centreName.length))
            } else {
                fullStringBuilder.append(centerName)
            }
            centreLabel.text = fullStringBuilder
            centreAddressLabel.visibility = View.VISIBLE
            // With an area name, the label shows "Area: <area>" on its own line above the address.
            if (classInstance.centreAreaName.isEmpty()) {
                centreAddressLabel.text = classInstance.centreAddress
            } else {
                centreAddressLabel.text =
                    "Area: " + classInstance.centreAreaName + "\n" + classInstance.centreAddress
            }
            // The tap handler is attached only when Google Maps is installed. The intent is pinned
            // to that app's package and carries a geo query with the encoded address, and it is
            // launched through startActivitySafely.
            if (Utils.isGoogleMapsInstalled(activity)) {
                centreAddressLabel.setOnClickListener {
                    val gmmIntentUri =
                        Uri.parse("geo:0,0?q=" + Uri.encode(classInstance.centreAddress))
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivitySafely(activity,  mapIntent)
                }
            }
            studentNameLabel.visibility = View.GONE
        }

        /**
         * Sets the chosen drawable on the root view above the content view, so it covers the whole
         * window.
         */
        fun setBackground(activity: Activity) {
            val backgroundId = getBackgroundId(activity)
            activity.findViewById<View>(android.R.id.content).rootView.setBackgroundResource(backgroundId)
        }

        /**
         * Returns the default display's size in pixels, as reported by Display.getSize.
         */
        fun getScreenSize(context: Context): FloatSize {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return FloatSize(size.x.toFloat(), size.y.toFloat())
        }

        /**
         * Reads the framework's status_bar_height dimension and returns 0 when that resource id is
         * not found.
         */
        fun getStastusBarHeight(context: Context): Int {
            var result = 0
            val resourceId: Int =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        fun getBackgroundId(context: Context): Int {
            // The pick is cached after the first call, so later screen or orientation changes do
            // not change it.
            if (selectedBackgroundResId != 0) return selectedBackgroundResId
            val screenSize = getScreenSize(context)
            val statusBarHeight = getStastusBarHeight(context)
            // Height without the status bar, divided by width: a 1080 × 2400 screen with a 63px
            // status bar gives (2400 - 63) / 1080 ≈ 2.16.
            val targetAspectRatio =
                (screenSize.height - statusBarHeight) / screenSize.width

            val backgroundSizes = getBackgroundSizes(context)
            var minDiffDimension = 99999f
            var bestImageId = 0
            // Keeps the drawable whose height/width ratio is closest to the target, and the strict
            // less-than keeps the earlier one on a tie. If the list were empty, bestImageId would
            // stay 0 and nothing would be cached.
            for (info in backgroundSizes) {
                val diffAspectRatio = abs(info.height / info.width - targetAspectRatio)
                if (diffAspectRatio < minDiffDimension) {
                    minDiffDimension = diffAspectRatio
                    bestImageId = info.imageId
                }
            }
            selectedBackgroundResId = bestImageId
            return selectedBackgroundResId
        }

        fun getBackgroundSizes(context: Context): ArrayList<ImageInfo> {
            val results = arrayListOf<ImageInfo>()
            for (imageId in backgroundResIds) {
                // Loads each drawable only to read its intrinsic size, which depends on the
                // density bucket the resource resolves to.
                val drawable = context.resources.getDrawable(imageId)
                val imageInfo = ImageInfo(
                    drawable.intrinsicWidth.toFloat(),
                    drawable.intrinsicHeight.toFloat(),
                    imageId
                )
                results.add(imageInfo)
            }
            return results
        }

        /**
         * Toggles only the inner EditText, so each field's label keeps its own enabled state.
         */
        fun setTextFieldsEnabled(textFieldArray: Array<LabelTextField>, isEditing: Boolean) {
            for (textField in textFieldArray) {
                textField.editText.isEnabled = isEditing
            }
        }

        /**
         * Resolves the theme's actionBarSize attribute to pixels, and returns 0 when the theme
         * does not define it.
         */
        fun getActionBarHeight(context: Context): Int {
            var actionBarHeight = 0
            val tv = TypedValue()
            if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
            }
            return actionBarHeight
        }

        fun getStatusBarHeight(context: Context): Int {
            var result = 0
            val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result =  context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Rebuilds the dialog's spinner row in the order given by ymdOrder, so ['d','m','y']
         * places day, month and year from left to right. It must run after the dialog is shown,
         * because the views exist only then. ymdOrder needs at least SPINNER_COUNT entries, and
         * any character other than 'y', 'm' or 'd' adds no spinner.
         */
        fun orderDate(dialog: DatePickerDialog, ymdOrder: Array<Char>) {
            if (!dialog.isShowing) return
            // Framework view ids are resolved by name; a missing id gives 0, and the safe casts
            // below then yield null.
            val year= Resources.getSystem().getIdentifier("year","id","android")
            val month = Resources.getSystem().getIdentifier("month","id","android")
            val date = Resources.getSystem().getIdentifier("day","id","android")
            val pickersId = Resources.getSystem().getIdentifier("pickers","id","android")

            val yearSpinner = dialog.findViewById(year) as? NumberPicker
            val monthSpinner = dialog.findViewById(month) as? NumberPicker
            val daySpinner = dialog.findViewById(date) as? NumberPicker
            val pickers = dialog.findViewById(pickersId) as? LinearLayout


            // If any of the four views is missing, the dialog is left unchanged.
            if (yearSpinner != null && monthSpinner != null && daySpinner != null && pickers != null) {

                // Detaching all spinners first lets the same ones be added back in the new order.
                pickers.removeAllViews()
                for (i in 0 until SPINNER_COUNT) {
                    val c = ymdOrder[i]
                    if (c == 'y') {
                        pickers.addView(yearSpinner)
                        setImeOptions(yearSpinner, i)
                    } else if (c == 'm') {
                        pickers.addView(monthSpinner)
                        setImeOptions(monthSpinner, i)
                    } else if (c == 'd') {
                        pickers.addView(daySpinner)
                        setImeOptions(daySpinner, i)
                    }
                }
            }
        }

        /**
         * Every spinner before the last gets Next, which moves focus on to the following spinner,
         * and the last one gets Done. With a count of 3, indices 0 and 1 get Next and index 2 gets
         * Done.
         */
        private fun setImeOptions(spinner: NumberPicker, spinnerIndex: Int) {
            val imeOptions = if (spinnerIndex < SPINNER_COUNT - 1) {
                EditorInfo.IME_ACTION_NEXT
            } else {
                EditorInfo.IME_ACTION_DONE
            }
            // Reaches the NumberPicker's inner text field through its framework id, with a
            // non-null cast.
            val inputField = spinner.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android")) as TextView
            inputField.imeOptions = imeOptions
        }
    }
}
