/*
 * Shows the confirmation screen after a membership or visit-pass purchase, using data passed in
 * the launching Intent. onCreate reads the extras into fields and builds two styled texts, a
 * congratulation line and a details block. It then loads the centre logo, wires both back controls
 * to goToDashboard, and logs one purchase event whose parameters depend on isVisitPass. The
 * details block always ends with the student's facility list, and a visit pass adds package,
 * description, pass count and price lines above it. Leaving the screen always goes through
 * goToDashboard, which returns to the dashboard and finishes this activity.
 */
package com.privotra.activeworld_dev

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.dialogs.PreExerciseQuestionsDialog
import com.privotra.activeworld_dev.models.Centre
import com.privotra.activeworld_dev.models.MembershipPackage
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.FirebaseAnalyticsUtils
import com.privotra.activeworld_dev.utils.FlurryUtils
import com.privotra.activeworld_dev.utils.NetworkUtils
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.showSafely
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.primelane.R

import java.util.Locale

class MembershipConfirmedActivity : AppCompatActivity() {

    /**
     * Intent keys the launching screen must use; the payment option and promotion code keys are
     * written as string literals in onCreate instead.
     */
    companion object {
        const val EXTRA_CENTRE = "EXTRA_CENTRE"
        const val EXTRA_MEMBERSHIP_PACKAGE = "EXTRA_MEMBERSHIP_PACKAGE"
        const val EXTRA_STUDENT = "EXTRA_STUDENT"
        const val EXTRA_IS_VISIT_PASS = "EXTRA_IS_VISIT_PASS"
        const val EXTRA_NUMBER_OF_VISIT_PASS = "EXTRA_NUMBER_OF_VISIT_PASS"
        const val EXTRA_PACKAGE_PRICE = "EXTRA_PACKAGE_PRICE"
    }


    /**
     * Filled once from the Intent in onCreate; the two strings fall back to empty, so the
     * analytics maps never hold null for them.
     */
    var centre: Centre? = null
    var membershipPackage: MembershipPackage? = null
    var student: Student? = null
    var isVisitPass: Boolean = false
    var paymentOption: String = ""
    var promotionCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_confirmed)
        ViewUtils.applyEdgeToEdgeInsets(this)

        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // A missing extra leaves the field null, and every later read goes through ?. and orEmpty,
        // so absent data shows as blank text.
        centre = intent.getSerializableExtra(EXTRA_CENTRE) as Centre?
        membershipPackage = intent.getSerializableExtra(EXTRA_MEMBERSHIP_PACKAGE) as MembershipPackage?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        isVisitPass = intent.getBooleanExtra(EXTRA_IS_VISIT_PASS, false)
        paymentOption = intent.getStringExtra("EXTRA_PAYMENT_OPTION").orEmpty()
        promotionCode = intent.getStringExtra("EXTRA_PROMOTION_CODE").orEmpty()
        val studentName = student?.name.orEmpty()
        val centreName = centre?.name.orEmpty()
        val packageName = membershipPackage?.name.orEmpty()
        val packageDescription = membershipPackage?.description.orEmpty()
        val numberOfVisitPass = intent.getIntExtra(EXTRA_NUMBER_OF_VISIT_PASS, 0).toString()
        // Locale.UK fixes the decimal point, so 12.5 becomes "$12.50" and a missing extra gives
        // "$0.00".
        val packagePrice = String.format(Locale.UK, "$%.2f", intent.getDoubleExtra(EXTRA_PACKAGE_PRICE, 0.0))

        // The student's name opens this message, which is why the later span from 0 to
        // studentName.length bolds exactly the name; each facility is then added on its own line
        // after a blank line.
        var detailsMessage = String.format(Locale.UK, "%s has access to:\n", studentName)
        membershipPackage?.facilities?.let {
            for (f in it) {
                detailsMessage += "\n${f.name}"
            }
        }

        val descriptionMessage = String.format(Locale.UK, "Congratulations!\n%s is now a member of %s.", studentName, centreName)
        val spannedCongratsString = SpannableStringBuilder(descriptionMessage)

        // indexOf returns the first place each name appears anywhere in the whole message, and the
        // bold span starts there; with an empty name both ends are 0, so nothing is bolded.
        spannedCongratsString.setSpan(
                StyleSpan(Typeface.BOLD),
                descriptionMessage.indexOf(studentName),
                descriptionMessage.indexOf(studentName) + studentName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannedCongratsString.setSpan(
                StyleSpan(Typeface.BOLD),
                descriptionMessage.indexOf(centreName),
                descriptionMessage.indexOf(centreName) + centreName.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )


        findViewById<TextView>(R.id.descriptionLabel).text = spannedCongratsString


        val spannedDetailsString = SpannableStringBuilder()

        // A visit pass gets four "label: value" lines with only the values bolded, then three line
        // breaks that separate them from the access list appended below.
        if (isVisitPass) {
            val spannedPackageNameString = SpannableStringBuilder(packageName)
            spannedPackageNameString.setSpan(StyleSpan(Typeface.BOLD), 0, packageName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannedDetailsString.append("Package Name: ")
            spannedDetailsString.append(spannedPackageNameString)

            val spannedDescriptionString = SpannableStringBuilder(packageDescription)
            spannedDescriptionString.setSpan(StyleSpan(Typeface.BOLD), 0, packageDescription.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannedDetailsString.append("\nDescription: ")
            spannedDetailsString.append(spannedDescriptionString)

            val spannedNumberOfVisitPassString = SpannableStringBuilder(numberOfVisitPass)
            spannedNumberOfVisitPassString.setSpan(StyleSpan(Typeface.BOLD), 0, numberOfVisitPass.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannedDetailsString.append("\nNumber of Visit Passes: ")
            spannedDetailsString.append(spannedNumberOfVisitPassString)

            val spannedPackagePriceString = SpannableStringBuilder(packagePrice)
            spannedPackagePriceString.setSpan(StyleSpan(Typeface.BOLD), 0, packagePrice.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannedDetailsString.append("\nPrice: ")
            spannedDetailsString.append(spannedPackagePriceString)

            spannedDetailsString.append("\n\n\n")
        }

        // This is appended after the visit-pass lines so it always sits last; appending a
        // SpannableStringBuilder carries its bold span into the combined text.
        val spannedString = SpannableStringBuilder(detailsMessage)
        spannedString.setSpan(StyleSpan(Typeface.BOLD), 0, studentName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannedDetailsString.append(spannedString)

        findViewById<TextView>(R.id.detailsLabel).text = spannedDetailsString

        val centreLogoUrl = centre?.logoUrl.orEmpty()
        // Picasso rejects an empty path, so the logo is only loaded when a URL is present, and
        // otherwise the view keeps whatever the layout gives it.
        if (centreLogoUrl.isNotEmpty()) {
            val picasso = Picasso.get().load(centreLogoUrl)
            picasso.clearCache().into(findViewById<ImageView>(R.id.centreLogoView))
        }

        // The method reference fits View.OnClickListener because backToDashboardButtonClicked
        // takes the clicked View.
        findViewById<RoundThemeButton>(R.id.backToDashboardButton).setOnClickListener(::backToDashboardButtonClicked)

        // A visit-pass purchase logs the centre code and payment option, while a membership
        // purchase also logs the promotion code, which is empty when none was passed.
        if (isVisitPass) {
            FirebaseAnalyticsUtils.logEvent(
                    FlurryUtils.EVENT_VISIT_PASS_PURCHASED,
                    object : HashMap<String, String>() {
                        init {
                            put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            put(FlurryUtils.PARAM_PAYMENT_OPTION, paymentOption)
                        }
                    }
            )
        } else {
            FirebaseAnalyticsUtils.logEvent(
                    FlurryUtils.EVENT_MEMBERSHIP_PURCHASED,
                    object : HashMap<String, String>() {
                        init {
                            put(FlurryUtils.PARAM_CODE, NetworkUtils.centreCode)
                            put(FlurryUtils.PARAM_PAYMENT_OPTION, paymentOption)
                            put(FlurryUtils.PARAM_PROMOTION_CODE, promotionCode)
                        }
                    }
            )
        }
    }

    /**
     * The back area in the custom action bar leads to the dashboard, the same as the on-screen
     * button, instead of returning to the purchase screens.
     */
    fun setupActionBar() {
        val actionBar = ActionBarUtils.setupActionBar(this,
                R.string.membership_confirmed)
        actionBar.customView.findViewById<View>(R.id.backBtnLayout).setOnClickListener {
            backToDashboardButtonClicked(it)
        }
    }

    /**
     * The current student is handed to the dialog before it is shown, so the student must already
     * have been read from the Intent.
     */
    fun openPreExerciseQuestions() {
        val dialog = PreExerciseQuestionsDialog(this)
        dialog.student = student
        dialog.showSafely(this)
    }
    fun goToDashboard() {
        val intent = Intent(this, DashboardActivity4::class.java)
        // CLEAR_TOP removes any activities above an existing dashboard in its task, and NEW_TASK
        // starts it in a task as needed; this screen also finishes, so Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        // This runs after startActivity and finish so the slide-up animations replace the default
        // transition for this switch.
        this.overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
    }

    /**
     * The View parameter is unused; it exists so this method can serve as a click listener.
     */
    fun backToDashboardButtonClicked(view: View) {
        goToDashboard()
    }
    }
