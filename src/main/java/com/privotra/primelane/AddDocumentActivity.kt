/*
 * Hosts an AddDocumentFragment declared in the layout and hands it a student id, an optional
 * existing document and category names from the intent extras. The fragment exists only after
 * setContentView inflates the layout, so it is looked up after that call. Back presses go through
 * the fragment's cancellation confirmation, and the activity closes only if that callback runs.
 */
package com.privotra.primelane

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.MemberDocument
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.views.AddDocumentFragment

class AddDocumentActivity : AppCompatActivity() {

    lateinit var addDocumentFragment : AddDocumentFragment

    companion object {
        val EXTRA_DOCUMENT = "EXTRA_DOCUMENT"
        val EXTRA_STUDENT_ID = "EXTRA_STUDENT_ID"
        val EXTRA_DOCUMENT_CATEGORIES = "EXTRA_DOCUMENT_CATEGORIES"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_document)
        getSupportActionBar()?.hide();
        ViewUtils.setStatusBarColor(this)

        addDocumentFragment = supportFragmentManager.findFragmentById(R.id.add_document_fragment) as AddDocumentFragment
        // A missing student id arrives as -1.
        addDocumentFragment.studentId = intent.getIntExtra(EXTRA_STUDENT_ID, -1)
        // The nullable cast leaves document null when no extra was passed, rather than throwing.
        addDocumentFragment.document = intent.getSerializableExtra(EXTRA_DOCUMENT) as MemberDocument?

        val categories = intent.getSerializableExtra(EXTRA_DOCUMENT_CATEGORIES) as? ArrayList<String>
        categories?.let {
            addDocumentFragment.categories.addAll(it)
        }
    }

    override fun onBackPressed() {
        addDocumentFragment.confirmCancellation {
            finish()
            overridePendingTransition(R.anim.slide_down_in_animation, R.anim.slide_down_out_animation)
        }
    }
}
