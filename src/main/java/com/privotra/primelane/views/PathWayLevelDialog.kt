/*
 * A dialog with no title bar that shows one Level's icon, name and description, with a close
 * button that dismisses it. Touching outside the dialog does not cancel it. onCreate sets the
 * layout before setUpUi looks up views, so the lookups find them. Each window focus change records
 * the decor view's current size in width and height.
 */
package com.privotra.primelane.views

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso
import com.privotra.primelane.R
import com.privotra.primelane.models.Level
import com.privotra.primelane.utils.clearCache

class PathWayLevelDialog(activity: AppCompatActivity, level: Level) : Dialog(activity) {

    private val level: Level

    /**
     * Both stay 0 until the first window focus change.
     */
    var width: Int = 0
    var height: Int = 0

    init {
        this.level = level
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pathway_level_dialog)

        this.setUpUi()
    }

    private fun setUpUi() {
        // An empty iconPath skips loading and leaves the layout's own image in place; a failed
        // load shows blank_avatar.
        if (level.iconPath.isNotEmpty()) {
            val creator = Picasso.get().load(level.iconPath)
            creator.clearCache().error(R.drawable.blank_avatar).into(findViewById<ImageView>(R.id.levelImageView))
        }

        findViewById<TextView>(R.id.levelNameLabel).text = level.name
        findViewById<TextView>(R.id.levelDescriptionLabel).text = level.description

        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The window exists by the time focus changes, because the dialog is showing.
        width = window!!.decorView.width;
        height = window!!.decorView.height;
    }
}
