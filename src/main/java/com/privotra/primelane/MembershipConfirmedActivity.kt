/*
 * Shows the confirmation screen after a membership or visit-pass purchase. onCreate reads the
 * centre, package, student and purchase details from the launching intent. It builds partly bold
 * text for the congratulation label and the details label, loads the centre logo, and logs one
 * analytics event whose kind depends on the visit-pass flag. The back button in the custom action
 * bar goes to the dashboard rather than the previous screen, and it finishes this screen.
 */
package com.privotra.primelane

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.flurry.android.FlurryAgent
import com.squareup.picasso.Picasso
import com.privotra.primelane.models.Centre
import com.privotra.primelane.models.MembershipPackage
import com.privotra.primelane.models.Student
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.FlurryUtils
import com.privotra.primelane.utils.NetworkUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache

class MembershipConfirmedActivity : AppCompatActivity() {

    /**
     * These are filled once from the intent in onCreate. Each stays null or empty when its extra
     * is missing, and the labels then show empty text instead of failing.
     */
    var student: Student? = null
    var centre: Centre? = null
    var membershipPackage: MembershipPackage? = null
    var paymentOption: String = ""
    var promotionCode: String = ""
    var isVisitPass: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_confirmed)

        // setup action bar
        setupActionBar()

        // set status bar color
        ViewUtils.setStatusBarColor(this)

        centre = intent.getSerializableExtra(EXTRA_CENTRE) as Centre?
        membershipPackage = intent.getSerializableExtra(EXTRA_MEMBERSHIP_PACKAGE) as MembershipPackage?
        student = intent.getSerializableExtra(EXTRA_STUDENT) as Student?
        isVisitPass = intent.getBooleanExtra(EXTRA_IS_VISIT_PASS, false)
        // These two keys are literal strings, not companion constants, so the launching screen
        // must use exactly these names. A missing extra becomes an empty string.
        paymentOption = intent.getStringExtra("EXTRA_PAYMENT_OPTION") ?: ""
        promotionCode = intent.getStringExtra("EXTRA_PROMOTION_CODE") ?: ""
        val studentName = student?.name ?: ""
        val centreName = centre?.name ?: ""
        val packageName = membershipPackage?.name ?: ""
        val packageDescription = membershipPackage?.description ?: ""
        // A missing count or price extra defaults to 0 or 0.0, so the visit-pass details then show
        // "0" and "$0.00". The price always has two decimals: 12.5 becomes "$12.50" in a locale
        // that uses a dot separator.
        val numberOfVisitPass = "${intent.getIntExtra(EXTRA_NUMBER_OF_VISIT_PASS, 0)}"
        val packagePrice = String.format("$%.2f", intent.getDoubleExtra(EXTRA_PACKAGE_PRICE, 0.0))

        // prepare facilities list
        var details: String = String.format("%s has access to:\n", studentName)
        // Each facility name goes on its own line below the heading line. With no package or no
        // facilities, only the heading remains.
        membershipPackage?.facilities?.let { facilities ->
            for (facility in facilities) {
                details += "\n${facility.name}"
            }
        }

        // congratulations
        val description = String.format("Congratulations!\n%s is now a member of %s.", studentName, centreName)
        val descriptionSpannable = SpannableStringBuilder(description)
        // Bolds the first case-sensitive occurrence of each name in the sentence. An empty name
        // gives an empty span at index 0, which styles nothing.
        descriptionSpannable.setSpan(StyleSpan(Typeface.BOLD),
                description.indexOf(studentName, 0, false),
                description.indexOf(studentName, 0, false) + studentName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        descriptionSpannable.setSpan(StyleSpan(Typeface.BOLD),
                description.indexOf(centreName, 0, false),
                description.indexOf(centreName, 0, false) + centreName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.descriptionLabel).text = descriptionSpannable

        // description details
        val detailsSpannable = SpannableStringBuilder()
        // A visit pass gets an extra block above the access list with package name, description,
        // count and price. Each value is bold and each label plain, and blank lines end the block
        // as a separator. A membership shows only the access list.
        if (isVisitPass) {
            // package name
            val packageNameSpannable = SpannableStringBuilder(packageName)
            packageNameSpannable.setSpan(StyleSpan(Typeface.BOLD),
                    0,
                    packageName.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            detailsSpannable.append("Package Name: ")
            detailsSpannable.append(packageNameSpannable)

            // description
            val descriptionSpannable = SpannableStringBuilder(packageDescription)
            descriptionSpannable.setSpan(StyleSpan(Typeface.BOLD),
                    0,
                    packageDescription.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            detailsSpannable.append("\nDescription: ")
            detailsSpannable.append(descriptionSpannable)

            // number of visit pass
            val numberOfVisitPassSpannable = SpannableStringBuilder(numberOfVisitPass)
            numberOfVisitPassSpannable.setSpan(StyleSpan(Typeface.BOLD),
                    0,
                    numberOfVisitPass.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            detailsSpannable.append("\nNumber of Visit Passes: ")
            detailsSpannable.append(numberOfVisitPassSpannable)

            // price
            val priceSpannable = SpannableStringBuilder(packagePrice)
            priceSpannable.setSpan(StyleSpan(Typeface.BOLD),
                    0,
                    packagePrice.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            detailsSpannable.append("\nPrice: ")
            detailsSpannable.append(priceSpannable)

            detailsSpannable.append("\n\n\n")
        }

        // has access to
        val detailsSpannableInner = SpannableStringBuilder(details)
        // The bold range can start at 0 because details begins with the student name. For "Ann" it
        // covers characters 0 to 3.
        detailsSpannableInner.setSpan(StyleSpan(Typeface.BOLD),
                0,
                studentName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        detailsSpannable.append(detailsSpannableInner)
        findViewById<TextView>(R.id.detailsLabel).text = detailsSpannable

        // setup centre logo
        val centreLogoUrl = centre?.logoUrl ?: ""
        // Loading is skipped when the centre has no logo URL, so the image view keeps its layout
        // content.
        if (centreLogoUrl.isNotEmpty()){
            Picasso.get().load(centreLogoUrl).clearCache().into(findViewById<ImageView>(R.id.centreLogoView))
        }

        // The visit-pass event carries the centre code and the payment option. The membership
        // event also carries the promotion code.
        if (isVisitPass) {
            FlurryAgent.logEvent(FlurryUtils.EVENT_VISIT_PASS_PURCHASED, mapOf(
                    FlurryUtils.PARAM_CODE to NetworkUtils.getCentreCode(),
                    FlurryUtils.PARAM_PAYMENT_OPTION to paymentOption
            ))
        } else {
            FlurryAgent.logEvent(FlurryUtils.EVENT_MEMBERSHIP_PURCHASED, mapOf(
                    FlurryUtils.PARAM_CODE to NetworkUtils.getCentreCode(),
                    FlurryUtils.PARAM_PAYMENT_OPTION to paymentOption,
                    FlurryUtils.PARAM_PROMOTION_CODE to promotionCode
            ))
        }
    }

    // region setup action bar
    //------------------------
    fun setupActionBar() {
        // The back button lives in the custom action bar view, so its click handler is wired here
        // and not in the layout.
        val supportActionBar = ActionBarUtils.setupActionBar(this, R.string.membership_confirmed)
        supportActionBar.customView.findViewById<View>(R.id.backButton).setOnClickListener { backToDashboardButtonClicked(it) }
    }
    //------------------------
    // endregion

    fun backToDashboardButtonClicked(view: View) {
        // CLEAR_TOP removes any activities above an existing dashboard instance in the task.
        // finish closes this screen, so pressing back on the dashboard does not return here.
        val intent = Intent(this, DashboardActivity2::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
        // Called after startActivity and finish so the slide-up animation replaces the default
        // transition.
        overridePendingTransition(R.anim.slide_up_in_animation, R.anim.slide_up_out_animation)
    }

    companion object {
        /**
         * Intent extra keys that the launching screen uses to pass the purchase details read in
         * onCreate.
         */
        const val EXTRA_CENTRE = "EXTRA_CENTRE"
        const val EXTRA_MEMBERSHIP_PACKAGE = "EXTRA_MEMBERSHIP_PACKAGE"
        const val EXTRA_STUDENT = "EXTRA_STUDENT"
        const val EXTRA_IS_VISIT_PASS = "EXTRA_IS_VISIT_PASS"
        const val EXTRA_NUMBER_OF_VISIT_PASS = "EXTRA_NUMBER_OF_VISIT_PASS"
        const val EXTRA_PACKAGE_PRICE = "EXTRA_PACKAGE_PRICE"
    }
}
