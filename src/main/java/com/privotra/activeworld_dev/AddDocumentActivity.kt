/*
 * Hosts the AddDocumentFragment declared in its layout. It hands the fragment a student id, an
 * optional existing document and a category list, all taken from intent extras. Back presses go
 * through the fragment's cancellation check instead of closing the screen directly.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import com.privotra.activeworld_dev.fragments.AddDocumentFragment
import com.privotra.activeworld_dev.models.DocumentCategory
import com.privotra.activeworld_dev.models.MemberDocument
import com.privotra.activeworld_dev.utils.ViewUtils
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.R

class AddDocumentActivity : AppCompatActivity() {

    companion object {
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        val EXTRA_DOCUMENT = "EXTRA_DOCUMENT"

        val EXTRA_DOCUMENT_CATEGORIES = "EXTRA_DOCUMENT_CATEGORIES"
    }

    lateinit var addDocumentFragment: AddDocumentFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_document)
        ViewUtils.applyEdgeToEdgeInsets(this)
        supportActionBar?.hide()
        ViewUtils.setStatusBarColor(this)
        // The cast throws if the layout has no AddDocumentFragment under this id.
        addDocumentFragment =
            supportFragmentManager.findFragmentById(R.id.add_document_fragment) as AddDocumentFragment
        // Falls back to -1 when the caller passed no student id.
        addDocumentFragment.studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)
        // Nullable cast, so the document stays null when no EXTRA_DOCUMENT was supplied.
        addDocumentFragment.document = intent.getSerializableExtra(EXTRA_DOCUMENT) as MemberDocument?

        (intent.getSerializableExtra(AddDocumentActivity.EXTRA_DOCUMENT_CATEGORIES) as? ArrayList<DocumentCategory>)?.let {
            // The safe cast yields null for a missing or non-ArrayList extra, which skips this
            // step. addAll appends, so any categories the fragment already holds are kept.
            addDocumentFragment.categories.addAll(it)
        }

    }

    /**
     * super is not called, so the activity closes only if confirmCancellation runs the lambda,
     * which finishes with a slide-down transition.
     */
    override fun onBackPressed() {
        addDocumentFragment.confirmCancellation { finish()
            overridePendingTransition(
                R.anim.slide_down_in_animation,
                R.anim.slide_down_out_animation
            )}


    }
}
