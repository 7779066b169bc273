/*
 * Displays one level's details from a serialized LevelDetails extra: icon, name, description,
 * competencies, and its skill, understanding and knowledge lists. onCreate sets the layout and
 * action bar, replaces the placeholder selectedLevelDetail with the extra, and only then calls
 * setUpUI. setUpUI reads that field to fill each view, so calling it earlier would show the empty
 * placeholder.
 */
package com.privotra.activeworld_dev

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.squareup.picasso.Picasso
import com.privotra.activeworld_dev.models.LevelDetails
import com.privotra.activeworld_dev.utils.ActionBarUtils
import com.privotra.activeworld_dev.utils.PathwaysUtils
import com.privotra.activeworld_dev.utils.clearCache
import com.privotra.activeworld_dev.utils.resizeWithWidthResId
import com.privotra.activeworld_dev.utils.ViewUtils
import com.privotra.primelane.R

class LevelInformationActivity : AppCompatActivity() {

    /**
     * Placeholder until onCreate assigns the Intent extra.
     */
    var selectedLevelDetail: LevelDetails = LevelDetails()

    companion object {
        val EXTRA_LEVEL_DETAIL = "EXTRA_LEVEL_DETAIL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_information)

        ViewUtils.applyEdgeToEdgeInsets(this)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)

        // Non-null cast: a missing extra makes this throw instead of keeping the placeholder.
        selectedLevelDetail = this.intent.getSerializableExtra(LevelInformationActivity.EXTRA_LEVEL_DETAIL) as LevelDetails

        setUpUI()
    }

    fun setUpUI() {
        // Picasso is skipped for an empty icon path, leaving the image view as laid out.
        if (selectedLevelDetail.iconPath.count() > 0) {
            Picasso.get()
                .load(selectedLevelDetail.iconPath)
                .clearCache()
                .resizeWithWidthResId(R.dimen.class_image_size)
                .into(findViewById<ImageView>(R.id.levelImageView))
        }

        findViewById<TextView>(R.id.levelNameLabel).text = selectedLevelDetail.name

        findViewById<TextView>(R.id.levelDescriptionLabel).text = selectedLevelDetail.description

        // Competency formatting is done by PathwaysUtils, while the three lists below are built
        // here.
        var competencyLabelText = PathwaysUtils.formatCompetencyText(this, selectedLevelDetail.competencies)
        findViewById<TextView>(R.id.levelCompetenciesLabel).text = competencyLabelText

        var skillsLabelText = ""
        // Each item becomes its own line, prefixed by CONTENT_INDENTATION and ending in a newline.
        // For example, skills Kick and Float give indent+Kick, newline, indent+Float, newline. An
        // empty list leaves the label blank.
        for (skill in selectedLevelDetail.skills) {
            skillsLabelText += PathwaysUtils.CONTENT_INDENTATION + skill.name + "\n"
        }
        findViewById<TextView>(R.id.levelSkillsLabel).text = skillsLabelText

        var understandingLabelText = ""
        // Uses the same line-per-item format as the skills label.
        for (understanding in selectedLevelDetail.understandings) {
            understandingLabelText += PathwaysUtils.CONTENT_INDENTATION + understanding.name + "\n"
        }
        findViewById<TextView>(R.id.levelUnderstandingLabel).text = understandingLabelText

        var knowledgeLabelText = ""
        for (knowledge in selectedLevelDetail.knowledges) {
            knowledgeLabelText += PathwaysUtils.CONTENT_INDENTATION + knowledge.name + "\n"
        }
        findViewById<TextView>(R.id.levelKnowledgeLabel).text = knowledgeLabelText

    }


    fun setupActionBar() {
        val supportActionBar = ActionBarUtils.setupActionBar(this, "Level Information")
        val navBtnLayout = supportActionBar.customView.findViewById<View>(R.id.backBtnLayout)
        // The custom back-button area in the action bar triggers the normal back navigation.
        navBtnLayout.setOnClickListener { onBackPressed() }
    }
}
