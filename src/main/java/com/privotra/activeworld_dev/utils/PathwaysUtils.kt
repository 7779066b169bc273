/*
 * Supplies fixed layout data for drawing a pathway and builds styled text that lists competencies
 * with coloured status labels. generateDefaultData fills lists and a size object owned by the
 * caller, in place. formatCompetencyText returns a new SpannableStringBuilder. The indentation
 * constants shape the text layout: top-level names and status lines start at column zero, and
 * child entries are indented by three spaces.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import com.privotra.activeworld_dev.models.Competency
import com.privotra.primelane.R

class PathwaysUtils {
    companion object {
        val CONTENT_INDENTATION = ""
        val CHILD_CONTENT_INDENTATION = "   "
        val STATUS_INDENTATION = ""


        /**
         * Clears and refills the three caller-supplied lists and sets standardSize to 480 by 800.
         * The lists must be mutable, and any existing contents are discarded. allCoords receives
         * 16 points in order and bendFactors receives 16 values, one per position.
         */
        fun generateDefaultData(


            standardSize: FloatSize,
            allCoords: ArrayList<PointF>,
            levelCoords: ArrayList<PointF>,
            bendFactors: ArrayList<Float>
        ) {
            var point0 = PointF(153.77777f, 32.0f)
            var point1 = PointF(210.66667f, 85.77778f)
            var point2 = PointF(220.44444f, 155.11111f)
            var point3 = PointF(297.33334f, 264.44446f)
            var point4 = PointF(364.0f, 304.8889f)
            var point5 = PointF(311.1111f, 376.44446f)
            var point6 = PointF(102.22222f, 498.22223f)
            var point7 = PointF(150f, 555f)
            var point8 = PointF(277f, 578f)
            var point9 = PointF(320f, 630f)
            var point10 = PointF(273f, 705f)
            var point11 = PointF(224f, 735f)
            var point12 = PointF(120f, 765f)
            var point13 = PointF(70f, 825f)
            var point14 = PointF(219f, 864f)
            var point15 = PointF(350f, 880f)
            var point16 = PointF(410f, 940f)
            bendFactors.clear()
            bendFactors.addAll(
                arrayListOf(
                    0.2835937f,
                    -0.042307664f,
                    -0.21097563f,
                    0.18199995f,
                    0.22173907f,
                    -0.18489362f,
                    -0.15f,
                    0.001f,
                    0.034f,
                    0.04f,
                    0.038f,
                    0.04f,
                    -0.35f,
                    -0.05f,
                    -0.03f,
                    0.15f
                )
            )
            allCoords.clear()
            allCoords.addAll(
                arrayListOf(
                    point0,
                    point1,
                    point2,
                    point3,
                    point4,
                    point5,
                    point6,
                    point7,
                    point8,
                    point9,
                    point10,
                    point11,
                    point12,
                    point13,
                    point14,
                    point15
                )
            )
            levelCoords.clear()
            // levelCoords holds every third point (indices 0, 3, 6, 9, 12, 15) as the same PointF
            // instances used in allCoords. Mutating a level point therefore also moves the
            // matching path point.
            levelCoords.addAll(arrayListOf(point0, point3, point6, point9, point12, point15))

            standardSize.width = 480f
            standardSize.height = 800f
        }


        /**
         * For each competency it appends the name, then a status line drawn as white text on a
         * status-coloured background, then each child in the same shape but indented. Top-level
         * competencies are separated by a blank line. An empty list yields an empty builder.
         */
        fun formatCompetencyText(
            context: Context,
            competencies: ArrayList<Competency>
        ): SpannableStringBuilder {
            val defaultStatusColor =
                context.resources.getColor(R.color.competency_status_not_assessed)
            // Lookups match status strings exactly and are case-sensitive. Any other status falls
            // back to the not-assessed colour.
            val statusColors: HashMap<String, Int> = hashMapOf(
                "Working on it" to context.resources.getColor(R.color.competency_status_working),
                "Almost there" to context.resources.getColor(R.color.competency_status_almost_there),
                "Completed" to context.resources.getColor(R.color.competency_status_completed),
                "Not assessed" to defaultStatusColor,
            )

            val text = SpannableStringBuilder()
            competencies.forEachIndexed { index, competency ->
                if (index > 0) {
                    text.append("\n\n")
                }

                val competencyName = CONTENT_INDENTATION + competency.name
                text.append(competencyName)
                val competencyStatusColor = statusColors[competency.status] ?: defaultStatusColor
                // Two spaces of padding on each side let the background colour extend past the
                // word. For example, "Completed" becomes "  Completed  ", which is 13 characters.
                val competencyStatusText = "  " + competency.status + "  "
                text.append("\n" + STATUS_INDENTATION)
                // The start is taken after the newline and indentation are appended, so the spans
                // cover only the padded status. For example, after "Swim" plus "\n" the length is
                // 5, and "  Completed  " spans 5 to 18.
                val competencyStatusStart = text.length
                val competencyStatusEnd = competencyStatusStart + competencyStatusText.length
                text.append(competencyStatusText)
                // SPAN_EXCLUSIVE_EXCLUSIVE stops the colours from spreading onto text appended
                // right after the status.
                text.setSpan(
                    ForegroundColorSpan(Color.WHITE),
                    competencyStatusStart,
                    competencyStatusEnd,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text.setSpan(
                    BackgroundColorSpan(competencyStatusColor),
                    competencyStatusStart,
                    competencyStatusEnd,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // done with main competencies, now go through children
                competency.childCompetencies.forEach { childComp ->
                    val childCompName = CHILD_CONTENT_INDENTATION + childComp.name
                    // Children follow their parent and each other with single newlines, with no
                    // blank line between them.
                    text.append("\n" + childCompName)
                    val childCompStatusColor = statusColors[childComp.status] ?: defaultStatusColor
                    val childCompStatusText = "  " + childComp.status + "  "
                    text.append("\n" + CHILD_CONTENT_INDENTATION + STATUS_INDENTATION)
                    val childCompStatusStart = text.length
                    val childCompStatusEnd = childCompStatusStart + childCompStatusText.length
                    text.append(childCompStatusText)
                    text.setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        childCompStatusStart,
                        childCompStatusEnd,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text.setSpan(
                        BackgroundColorSpan(childCompStatusColor),
                        childCompStatusStart,
                        childCompStatusEnd,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return text
        }
    }
}
