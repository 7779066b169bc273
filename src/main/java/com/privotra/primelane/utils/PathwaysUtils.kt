/*
 * Supplies a built-in default layout for a pathway drawing, and turns a list of competencies into
 * styled text. generateDefaultData fills lists the caller owns, clearing each one first, and sets
 * the reference size that the coordinates belong to. formatCompetencyText writes each competency
 * as its name and an optional status badge, then its children, indented, with their own badges. It
 * colours each badge with spans placed over exactly the badge's characters.
 */
package com.privotra.primelane.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import com.privotra.primelane.R
import com.privotra.primelane.models.Competency

class PathwaysUtils {
    companion object {
        /**
         * Prefixes put before names, child lines and status badges. Child lines and their badges
         * start with CHILD_CONTENT_INDENTATION, which is three spaces.
         */
        val CONTENT_INDENTATION = ""
        val CHILD_CONTENT_INDENTATION = "   "
        val STATUS_INDENTATION = ""

        /**
         * Results go into the passed-in objects, not a return value. allCoords receives 16 points
         * and bendFactors 16 values. levelCoords receives every third point of allCoords, starting
         * with the first. These are the same PointF instances, so changing a point through one
         * list also changes it in the other. The coordinates are given in the 480 by 800 space set
         * on standardSize at the end.
         */
        fun generateDefaultData(
            standardSize: FloatSize,
            allCoords: ArrayList<PointF>,
            levelCoords: ArrayList<PointF>,
            bendFactors: ArrayList<Float>
        ) {
            val coord1 = PointF(153.77777f, 32f)
            val coord2 = PointF(210.66667f, 85.77778f)
            val coord3 = PointF(220.44444f, 155.11111f)
            val coord4 = PointF(297.33334f, 264.44446f)
            val coord5 = PointF(364f, 304.8889f)
            val coord6 = PointF(311.11110f, 376.44446f)

            val coord7 = PointF(102.22222f, 498.22223f)
            val coord8 = PointF(150f, 555f)
            val coord9 = PointF(277f, 578f)
            val coord10 = PointF(320f, 630f)
            val coord11 = PointF(273f, 705f)
            val coord12 = PointF(224f, 735f)

            val coord13 = PointF(120f, 765f)
            val coord14 = PointF(70f, 825f)
            val coord15 = PointF(219f, 864f)
            val coord16 = PointF(350f, 880f)
            val coord17 = PointF(410f, 940f)

            // Clearing first makes repeated calls replace the contents instead of appending to
            // them.
            bendFactors.clear()
            bendFactors.addAll(
                mutableListOf(
                    0.2835937f, -0.042307664f, -0.21097563f, 0.18199995f,
                    0.22173907f, -0.18489362f, -0.15f, 0.001f, 0.034f,
                    0.04f, 0.038f, 0.04f, -0.35f, -0.05f, -0.03f, 0.15f
                )
            )

            allCoords.clear()
            allCoords.addAll(
                arrayListOf(
                    coord1, coord2, coord3, coord4, coord5, coord6, coord7, coord8, coord9, coord10, coord11,
                    coord12, coord13, coord14, coord15, coord16
                )
            )

            levelCoords.clear()
            levelCoords.addAll(
                arrayListOf(
                    coord1, coord4, coord7, coord10, coord13, coord16
                )
            )

            standardSize.width = 480f
            standardSize.height = 800f
        }

        /**
         * An empty list gives an empty builder. A blank line separates competencies, and each
         * child starts on its own line. A non-empty status goes on the next line, padded with two
         * spaces on each side so the badge colour reaches past the text.
         */
        fun formatCompetencyText(
            context: Context,
            competencies: ArrayList<Competency>
        ): SpannableStringBuilder {
            val defaultColor = context.resources.getColor(R.color.competency_status_background)
            val childColor = context.resources.getColor(R.color.competency_child_status_background)

            val formattedText = SpannableStringBuilder()
            competencies.forEachIndexed { index, it ->
                if (index > 0) {
                    formattedText.append("\n\n")
                }
                formattedText.append(CONTENT_INDENTATION + it.name)
                if (it.status.isNotEmpty()) {
                    val status = "  ${it.status}  "
                    formattedText.append("\n$STATUS_INDENTATION")
                    // The start index is read after the newline and prefix are appended, so the
                    // spans cover only the padded status. With the builder at length n, "  Met  "
                    // covers n to n+7.
                    val defaultStatusStartIndex: Int = formattedText.length
                    val defaultStatusEndIndex: Int = defaultStatusStartIndex + status.length
                    formattedText.append(status)
                    // EXCLUSIVE_EXCLUSIVE stops text appended right after the badge, such as the
                    // next newline, from taking on its white text and background colour.
                    formattedText.setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        defaultStatusStartIndex,
                        defaultStatusEndIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    formattedText.setSpan(
                        BackgroundColorSpan(defaultColor),
                        defaultStatusStartIndex,
                        defaultStatusEndIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                }

                // Children get the same badge as their parent, but with childColor as the
                // background. Their status line keeps the child indentation.
                it.childCompetencies.forEach { child ->
                    formattedText.append("\n$CHILD_CONTENT_INDENTATION" + child.name)
                    if (child.status.isNotEmpty()) {
                        val status = "  ${child.status}  "
                        formattedText.append("\n${CHILD_CONTENT_INDENTATION}$STATUS_INDENTATION")
                        val defaultStatusStartIndex: Int = formattedText.length
                        val defaultStatusEndIndex: Int =
                            defaultStatusStartIndex + status.length
                        formattedText.append(status)
                        formattedText.setSpan(
                            ForegroundColorSpan(Color.WHITE),
                            defaultStatusStartIndex,
                            defaultStatusEndIndex,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        formattedText.setSpan(
                            BackgroundColorSpan(childColor),
                            defaultStatusStartIndex,
                            defaultStatusEndIndex,
                            SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            return formattedText
        }
    }
}
