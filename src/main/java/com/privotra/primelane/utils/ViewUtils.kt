/*
 * Presentation helpers for screens. They tint the status bar and buttons with the centre theme
 * colour, split "name – address" centre strings into labels, and fill a staff class-instance card.
 * They also pick a background image whose aspect ratio best matches the screen, and reorder the
 * spinners of a DatePickerDialog. getBackgroundId caches its choice in selectedBackgroundResId, so
 * the drawables are measured only until a choice is stored, and setBackground depends on that
 * result. orderDate must run after the dialog is shown, and it calls setImeOptions once per
 * spinner position.
 */
package com.privotra.primelane.utils

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.privotra.customviews.LabelTextField
import com.privotra.primelane.R
import com.privotra.primelane.models.ClassInstance
import java.text.SimpleDateFormat

class ViewUtils {

    companion object {
        /**
         * Letters A to Z in order, 26 entries, so index 0 gives "A" and index 25 gives "Z".
         */
        val alphabetsArray = arrayListOf<String>("A", "B", "C", "D",
                "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q","R", "S", "T", "U",
                "V", "W", "X", "Y", "Z")

        /**
         * Only API 21 and above can set statusBarColor. The centre colour is used when the theme's
         * colorCode is non-empty, otherwise colorPrimaryDark.
         */
        fun setStatusBarColor(activity: Activity){
            val theme = UserUtils.getCentreTheme()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (theme.colorCode.isNotEmpty())
                    activity.window.statusBarColor = UserUtils.getCentreColor()
                else
                    activity.window.setStatusBarColor(activity.resources.getColor(R.color.colorPrimaryDark))
            }
        }

        fun setNameTextField(editText: EditText){
            // CAP_WORDS is a flag and needs CLASS_TEXT combined with it, so the keyboard
            // capitalises the first letter of each word in plain text input.
            editText.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_CLASS_TEXT
        }

        /**
         * SRC_IN keeps the drawable's shape and replaces its colour. The view must already have a
         * background. The fallback branch needs ZPApplication.appContext to be set, or the !!
         * throws.
         */
        fun setButtonColor(view: View){
            if (UserUtils.getCentreTheme().colorCode.isNotEmpty())
                view.background.setColorFilter(UserUtils.getCentreColor(), PorterDuff.Mode.SRC_IN)
            else
                view.background.setColorFilter(ZPApplication.appContext!!.resources.getColor(R.color.default_color_code), PorterDuff.Mode.SRC_IN)
        }

        /**
         * Uses a 24-hour clock, for example "2020-01-05 14:30:00", in the default locale.
         */
        val dateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        /**
         * Splits on the en dash character, not a hyphen. For example "Alpha – 1 Main St" becomes
         * "Alpha\n1 Main St". Any text after a second en dash is dropped.
         */
        fun formatCenterName(fullCentreName: String): SpannableStringBuilder{
            val ssb = SpannableStringBuilder()
            val splittedCentreName = fullCentreName.split("–")

            if (splittedCentreName.isNotEmpty()){
                val centreName = splittedCentreName[0].trim()
                ssb.append(centreName)

                if (splittedCentreName.size >= 2) {
                    val centreAddress = splittedCentreName[1].trim()

                    ssb.append("\n")
                    ssb.append(centreAddress)
                }
            }else
                ssb.append(fullCentreName)

            return ssb
        }

        /**
         * Same split as formatCenterName, but the name part is passed through Utils.formatBold and
         * the address stays plain.
         */
        fun formatCenterNameWithAddress(fullCentreName: String): SpannableStringBuilder{
            val ssb = SpannableStringBuilder()
            val splittedCentreName = fullCentreName.split("–")

            if (splittedCentreName.isNotEmpty()){
                val centreName = splittedCentreName[0].trim()
                ssb.append(Utils.formatBold(centreName, 0, centreName.length - 1))

                if (splittedCentreName.size >= 2) {
                    val centreAddress = splittedCentreName[1].trim()

                    ssb.append("\n")
                    ssb.append(centreAddress)
                }
            }else
                ssb.append(fullCentreName)

            return ssb
        }

        /**
         * The address label is cleared as well as hidden when there is no en dash, so a reused
         * view never shows a stale address.
         */
        fun setupCentreLabelItem(centerName: String, centreNameLabel: TextView, centreAddressLabel: TextView){
            val splittedCentreName = centerName.split("–")

            if (splittedCentreName.isNotEmpty()){
                centreNameLabel.text = splittedCentreName[0].trim()

                if (splittedCentreName.size >= 2){
                    centreAddressLabel.text = splittedCentreName[1].trim()
                    centreAddressLabel.visibility = View.VISIBLE
                }
                else {
                    centreAddressLabel.text = ""
                    centreAddressLabel.visibility = View.GONE
                }
            }else {
                centreAddressLabel.text = ""
                centreAddressLabel.visibility = View.GONE
            }
        }

        /**
         * Fills a class card for staff. isDateGone chooses whether the time label also carries a
         * "dd MMM yyyy" date line above the time range.
         */
        fun setupStaffClassInstanceView(activity: Activity, classInstance: ClassInstance,
                                        classImageView: ImageView, classNameLabel: TextView,
                                        centreProgramLabel: TextView,  activityLabel: TextView,
                                        centreLabel: TextView, centreAddressLabel: TextView,
                                        studentNameLabel: TextView, dateLabel: TextView,
                                        timeLabel: TextView, isDateGone: Boolean){
            // Gives three lines: weekday abbreviation, day of month and month abbreviation, for
            // example "Mon\n05\nJan".
            val dateFormatter = SimpleDateFormat("EEE\ndd\nMMM")
            val dateString = dateFormatter.format(classInstance.date)
            dateLabel.text = dateString

            // With an empty URL nothing is loaded, and the image view keeps whatever it showed
            // before.
            if (classInstance.levelIconUrl.isNotEmpty())
                Picasso.get().load(classInstance.levelIconUrl).clearCache().into(classImageView)

            val dateFormatter2 = SimpleDateFormat("dd MMM yyyy")
            val dateString2 = dateFormatter2.format(classInstance.date)
            val timeString = classInstance.startTimeString + " - " + classInstance.endTimeString
            if (isDateGone)
                timeLabel.text = timeString
            else
                timeLabel.text = dateString2 + "\n" + timeString

            classNameLabel.text = classInstance.levelName

            if (classInstance.program.isNotEmpty()){
                centreProgramLabel.visibility = View.VISIBLE
                centreProgramLabel.text = classInstance.program
            }else
                centreProgramLabel.visibility = View.GONE

            // The activity and student-name labels are always hidden in this staff view.
            activityLabel.visibility = View.GONE

            val centreNameStringBuilder = SpannableStringBuilder()
            // Only the part before the en dash is shown here, in bold. The address comes from
            // centreAddress instead.
            val splittedCentreName = classInstance.centreName.trim().split("–")

            if (splittedCentreName.isNotEmpty()){
                val centreName = splittedCentreName[0].trim()
                centreNameStringBuilder.append(Utils.formatBold(centreName, 0, centreName.length -1))
            }else{
                centreNameStringBuilder.append(classInstance.centreName.trim())
            }

            centreLabel.text = centreNameStringBuilder

            centreAddressLabel.visibility = View.VISIBLE

            // The "Area:" line is added only when an area name is present.
            if (classInstance.centreAreaName.isNullOrEmpty())
                centreAddressLabel.text = classInstance.centreAddress
            else
                centreAddressLabel.text = "Area: ${classInstance.centreAreaName}\n${classInstance.centreAddress}"


            // make the address clickable (only if Google Maps is installed)
            if (Utils.isGoogleMapsInstalled(activity)){
                centreAddressLabel.setOnClickListener {
                    // A geo:0,0?q= URI makes the maps app search for the encoded address.
                    // setPackage limits the intent to Google Maps, which is why the listener is
                    // attached only when that app is installed.
                    val gmmIntentUri = Uri.parse("geo:0,0?q=${Uri.encode(classInstance.centreAddress)}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    mapIntent.setPackage("com.google.android.apps.maps")
                    activity.startActivity(mapIntent)
                }
            }

            studentNameLabel.visibility = View.GONE

        }

        /**
         * Cached background drawable id, where 0 means none has been chosen yet.
         */
        private var selectedBackgroundResId = 0

        /**
         * Candidate backgrounds. The choice among them uses each drawable's measured intrinsic
         * size.
         */
        private val backgroundResIds = arrayOf(R.drawable.general_background_1_33,
                R.drawable.general_background_1_5,
                R.drawable.general_background_1_66,
                R.drawable.general_background_1_77,
                R.drawable.general_background_2_1)

        fun setBackground(activity: Activity){
            val id = ViewUtils.getBackgroundId(activity)
            // The background is set on the root view of the content area, so it spans the whole
            // window.
            val contentView = activity.findViewById<View>(android.R.id.content).rootView
            contentView.setBackgroundResource(id)
        }

        /**
         * Returns the default display's size in pixels, as reported by Display.getSize.
         */
        fun getScreenSize(context: Context): FloatSize{
            val window = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = window.defaultDisplay
            val size = Point()
            display.getSize(size)

            return FloatSize(size.x, size.y)
        }

        /**
         * Reads the platform dimen by name. The result stays 0 when the resource is not found.
         */
        fun getStastusBarHeight(context: Context): Int {
            var result = 0
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Compares each candidate's height/width ratio with (screen height minus status bar) /
         * width and keeps the smallest absolute difference. For example, 1080x1920 with a 63px bar
         * gives 1857/1080 ≈ 1.72, so a 1.77 image (diff 0.05) beats a 1.66 one (diff 0.06). On a
         * tie the earlier candidate wins because the comparison is strict.
         */
        fun getBackgroundId(context: Context): Int{
            if (selectedBackgroundResId != 0)
                return selectedBackgroundResId

            val screenSize = ViewUtils.getScreenSize(context)
            val stastusBarHeight = ViewUtils.getStastusBarHeight(context)
            val screenRatio = (screenSize.height - stastusBarHeight)/ screenSize.width
            // The large starting value lets the first candidate always win. With no candidates the
            // result stays 0, so nothing is cached and the next call computes again.
            var minDiff = 99999.0f;
            var selectedResId = 0;
            val imageInfos = getBackgroundSizes(context)
            for (info in imageInfos){
                val diff = Math.abs(info.height / info.width - screenRatio)
                if (diff < minDiff){
                    minDiff = diff
                    selectedResId = info.imageId
                }

            }
            selectedBackgroundResId = selectedResId
            return selectedBackgroundResId
        }

        fun getBackgroundSizes(context: Context): ArrayList<ImageInfo>{
            val result = ArrayList<ImageInfo>()

            for (resId in backgroundResIds){
                // Each drawable is loaded only to read its intrinsic width and height for the
                // current screen density.
                val drawable = context.resources.getDrawable(resId)
                result.add(ImageInfo(drawable.intrinsicWidth, drawable.intrinsicHeight, resId))
            }

            return result
        }

        /**
         * Enables or disables only the inner editText of each LabelTextField.
         */
        fun setTextFieldsEnabled(textFieldArray: Array<LabelTextField>, isEditing: Boolean){
            for (textField in textFieldArray){
                textField.editText.isEnabled = isEditing
            }
        }

        /**
         * Resolves the theme's actionBarSize into pixels. Returns 0 if the theme does not define
         * it.
         */
        fun getActionBarHeight(context: Context): Int{
            val tv = TypedValue()
            if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                return TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics);
            }
            return 0
        }

        fun getStatusBarHeight(context: Context): Int {
            var result = 0
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Number of positions orderDate fills. setImeOptions also uses it to find the last
         * spinner.
         */
        private var SPINNER_COUNT = 3 //the usual number of spinner in a Date Picker
        /**
         * Re-order the number spinners (respecting the date format).
         */
        fun orderDate(dialog: DatePickerDialog, ymdOrder: Array<Char>) {
            // The spinners can only be found in the dialog's view hierarchy once it is showing.
            if (!dialog.isShowing)
                throw IllegalStateException("Dialog must be showing")

            // These ids are looked up by name from the framework's own resources. If any view is
            // not found or has another type, the method does nothing.
            val yearSpinnerId = Resources.getSystem().getIdentifier( "year", "id", "android")
            val monthSpinnerId = Resources.getSystem().getIdentifier( "month", "id", "android")
            val daySpinnerId = Resources.getSystem().getIdentifier( "day", "id", "android")
            val pickersId = Resources.getSystem().getIdentifier( "pickers", "id", "android")

            val yearPicker = dialog.findViewById(yearSpinnerId) as? NumberPicker
            val monthPicker = dialog.findViewById(monthSpinnerId) as? NumberPicker
            val dayPicker = dialog.findViewById(daySpinnerId) as? NumberPicker
            val pickersContainer = dialog.findViewById(pickersId) as? LinearLayout

            if (yearPicker != null && monthPicker != null && dayPicker != null && pickersContainer != null) {
                // Removes the existing pickers, then adds the same picker views back in the
                // requested order.
                pickersContainer.removeAllViews()

                for (i in 0 until SPINNER_COUNT) {
                    // ymdOrder needs at least three lowercase chars. For example ['d','m','y']
                    // gives day, month, year. Any other char throws after earlier spinners have
                    // already been re-added, and a repeated char adds a view that already has a
                    // parent, which addView rejects.
                    val value = ymdOrder[i]
                    if (value.equals('y')) {
                        pickersContainer.addView(yearPicker)
                        setImeOptions(yearPicker, i)
                    } else if (value.equals('m')) {
                        pickersContainer.addView(monthPicker)
                        setImeOptions(monthPicker, i)
                    } else if (value.equals('d')) {
                        pickersContainer.addView(dayPicker)
                        setImeOptions(dayPicker, i)
                    } else {
                        throw IllegalArgumentException("Invalid char[] ymdOrder")
                    }
                }
            }
        }

        /**
         * Sets the IME action of the spinner's input field: Next for every spinner
         * but the last one, Done for the last one.
         */
        private fun setImeOptions(spinner: NumberPicker, spinnerIndex: Int) {
            // Positions 0 and 1 get Next and position 2 gets Done, so the keyboard moves focus
            // along the spinners and closes on the last one.
            val imeOptions: Int = if (spinnerIndex < SPINNER_COUNT - 1) {
                EditorInfo.IME_ACTION_NEXT
            } else {
                EditorInfo.IME_ACTION_DONE
            }
            // Looks up the framework's inner text field of the NumberPicker by its resource name.
            val inputId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android")
            val inputField = spinner.findViewById(inputId) as TextView
            inputField.imeOptions = imeOptions
        }

    }

}
