/*
 * Displays the full details of one level: its icon, name, description, competencies, skills,
 * understandings and knowledge. onCreate sets the layout, action bar and status bar, and takes the
 * LevelDetails from the intent. Only after that does it call setUpUI, which reads that object to
 * fill every view. The back button in the custom action bar triggers normal back navigation.
 */
package com.privotra.primelane

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.primelane.models.LevelDetails
import com.privotra.primelane.utils.ActionBarUtils
import com.privotra.primelane.utils.PathwaysUtils
import com.privotra.primelane.utils.ViewUtils
import com.privotra.primelane.utils.clearCache

class LevelInformationActivity : AppCompatActivity() {

    /**
     * This placeholder is replaced in onCreate before setUpUI reads it.
     */
    var selectedLevelDetail: LevelDetails = LevelDetails()

    companion object {
        val EXTRA_LEVEL_DETAIL = "EXTRA_LEVEL_DETAIL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_information)
        setupActionBar()
        ViewUtils.setStatusBarColor(this)
        // The cast is to a non-null type, so starting this activity without EXTRA_LEVEL_DETAIL
        // throws here.
        selectedLevelDetail = intent.getSerializableExtra(EXTRA_LEVEL_DETAIL) as LevelDetails
        setUpUI()
    }

    fun setUpUI(){
        if (selectedLevelDetail.iconPath.isNotEmpty()){
            Picasso.get().load(selectedLevelDetail.iconPath).clearCache().fit().into(findViewById<ImageView>(R.id.levelImageView))
        }

        findViewById<TextView>(R.id.levelNameLabel).text = selectedLevelDetail.name
        findViewById<TextView>(R.id.levelDescriptionLabel).text = selectedLevelDetail.description

        findViewById<TextView>(R.id.levelCompetenciesLabel).text = PathwaysUtils.formatCompetencyText(this, selectedLevelDetail.competencies)

        // Each skill becomes one indented line ending in a newline. For example, skills A and B
        // give indent, A, newline, indent, B, newline. An empty list leaves the label blank, and
        // the two loops below follow the same pattern.
        var levelSkillText = ""
        for (skill in selectedLevelDetail.skills){
            levelSkillText+= "${PathwaysUtils.CONTENT_INDENTATION}${skill.name}\n"
        }
        findViewById<TextView>(R.id.levelSkillsLabel).text = levelSkillText

        var levelUnderstandingText = ""
        for (understanding in selectedLevelDetail.understandings){
            levelUnderstandingText+= "${PathwaysUtils.CONTENT_INDENTATION}${understanding.name}\n"
        }
        findViewById<TextView>(R.id.levelUnderstandingLabel).text = levelUnderstandingText


        var levelKnowledgeText = ""
        for (knowledge in selectedLevelDetail.knowledges){
            levelKnowledgeText+= "${PathwaysUtils.CONTENT_INDENTATION}${knowledge.name}\n"
        }
        findViewById<TextView>(R.id.levelKnowledgeLabel).text = levelKnowledgeText
    }

    fun setupActionBar() {
        ActionBarUtils.setupActionBar(this, "Level Information").customView.findViewById<View>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
    }
}
