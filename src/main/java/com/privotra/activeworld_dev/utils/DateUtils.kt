/*
 * Converts date strings between dd-MM-yyyy, yyyy-MM-dd and a "MMM dd, yyyy" display form, and
 * computes the time left until the next local midnight. The three formatter fields are shared
 * objects, and the format methods switch them to strict parsing before use. On failure, the format
 * methods hand back the input unchanged, while the convert pair return an empty string.
 * dateStringToDate chooses a pattern by where the delimiters sit rather than by trying each
 * pattern in turn.
 */
package com.privotra.activeworld_dev.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class DateUtils {
    companion object {
        @JvmField
        val ddMmYyyyDateFormatter = SimpleDateFormat("dd-MM-yyyy")
        @JvmField
        val yyyyMmDdDateFormatter = SimpleDateFormat("yyyy-MM-dd")
        @JvmField
        val dateFormatToStringClassDetail = SimpleDateFormat("MMM dd, yyyy")


        /**
         * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus 1 indexes this array and
         * shortenDaysOfWeek.
         */
        @get:JvmName("daysOfWeekValue") val daysOfWeek = arrayOf(
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday"
        )
        fun getDaysOfWeek() = daysOfWeek
        val shortenDaysOfWeek = arrayOf(
            "Sun",
            "Mon",
            "Tue",
            "Wed",
            "Thu",
            "Fri",
            "Sat"
        )

        /**
         * Turns a yyyy-MM-dd birth date into dd-MM-yyyy. Strict parsing rejects values such as
         * month 13, and any parse failure returns the original text.
         */
        fun formatDobText(originalDob: String): String {
            yyyyMmDdDateFormatter.isLenient = false
            ddMmYyyyDateFormatter.isLenient = false
            try {
                val dobDate = yyyyMmDdDateFormatter.parse(originalDob)
                return ddMmYyyyDateFormatter.format(dobDate)
            } catch (e: Exception) {
            }
            return originalDob
        }

        fun formatClassDetailDate(date: String): String {
            yyyyMmDdDateFormatter.isLenient = false
            ddMmYyyyDateFormatter.isLenient = false
            try {
                val dateObj = yyyyMmDdDateFormatter.parse(date)
                return dateFormatToStringClassDetail.format(dateObj)
            } catch (e: Exception) {
            }
            return date
        }

        /**
         * Takes dd-MM-yyyy input, unlike formatClassDetailDate, which takes yyyy-MM-dd.
         */
        fun formatClassConfirmDate(date: String): String {
            yyyyMmDdDateFormatter.isLenient = false
            ddMmYyyyDateFormatter.isLenient = false
            try {
                val dateObj = ddMmYyyyDateFormatter.parse(date)
                return dateFormatToStringClassDetail.format(dateObj)
            } catch (e: Exception) {
            }
            return date
        }

        fun formatCreatedAndUpdatedDates(dateString: String): String {
            val createdUpdatedDateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            createdUpdatedDateFormatter.isLenient = false
            try {
                // parse reads only a matching prefix, so any string that starts with a valid
                // yyyy-MM-dd HH:mm:ss value is returned as it is.
                val d = createdUpdatedDateFormatter.parse(dateString)
                if (d != null) return dateString
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            val dotIndex = dateString.indexOf(".")
            // Fallback for ISO-style text, where the seconds end at index 18, so a dot at index 19
            // means a fraction and zone follow. The text is cut at the dot and the T becomes a
            // space, giving the yyyy-MM-dd HH:mm:ss shape. Without such a dot, the input is
            // returned untouched.
            return if (dotIndex > 18) {
                dateString.substring(0, dotIndex).replace("T", " ")
            } else dateString
        }

        /**
         * dateStringToDate accepts either field order, so both conversions also accept input
         * already in the target form. An unrecognised or invalid date gives an empty string.
         */
        fun convertDdMmYyyyToYyyyMmDd(dateStr: String): String {
            val date = dateStringToDate(dateStr) ?: return ""
            return yyyyMmDdDateFormatter.format(date)
        }

        fun convertYyyyMmDdToDdMmYyyy(dateStr: String): String {
            val date = dateStringToDate(dateStr) ?: return ""
            return ddMmYyyyDateFormatter.format(date)
        }

        fun convertDateString(
            dateStr: String,
            fromPattern: String,
            toPattern: String
        ): String {
            // A parse failure is caught and the input returned. A bad pattern string throws from
            // the SimpleDateFormat constructor inside the try, so it also falls back to dateStr.
            return try {
                val fromDateFormatter = SimpleDateFormat(fromPattern)
                fromDateFormatter.parse(dateStr)?.let {
                    val toDateFormatter = SimpleDateFormat(toPattern)
                    toDateFormatter.format(it)
                } ?: dateStr
            } catch (e: Exception) {
                e.printStackTrace()
                dateStr
            }
        }

        fun dateStringToDate(dateStr: String, delimiter: Char = '-'): Date? {
            val trimStr = dateStr.trim()
            // Only length and delimiter positions decide the pattern. "dd-MM-yyyy" has delimiters
            // at indices 2 and 5, and "yyyy-MM-dd" has them at 4 and 7. Anything else returns null
            // without parsing.
            val formatter = when {
                isDdMmYyyy(trimStr, delimiter) -> SimpleDateFormat("dd${delimiter}MM${delimiter}yyyy")
                isYyyyMmDd(trimStr, delimiter) -> SimpleDateFormat("yyyy${delimiter}MM${delimiter}dd")
                else -> null
            }
            return when (formatter) {
                null -> null
                else -> {
                    // Strict mode makes an impossible day or month throw, which is logged and
                    // turned into null.
                    formatter.isLenient = false;
                    try {
                        formatter.parse(trimStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
        }

        fun isDdMmYyyy(dateS: String, delimiter: Char = '-') =
            dateS.length == 10 && dateS[2] == delimiter && dateS[5] == delimiter

        fun isYyyyMmDd(dateS: String, delimiter: Char = '-') =
            dateS.length == 10 && dateS[4] == delimiter && dateS[7] == delimiter


        /**
         * Returns 00:00:00.000 at the start of tomorrow in the default time zone.
         */
        fun getNextDayAt0Pm(): Calendar {
            val cal: Calendar = GregorianCalendar()
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0

            // Go to next day
            cal.add(Calendar.DATE, 1)
            return cal
        }

        fun getHoursFromNowTilMidnight(): Long {
            val nowDate = Calendar.getInstance()
            val nextDate = getNextDayAt0Pm()
            // Converts milliseconds to seconds, then to whole hours by truncating division. For
            // example, 90 minutes left gives 1, and anything under an hour gives 0.
            val diff = (nextDate.timeInMillis - nowDate.timeInMillis) / 1000
            return diff / 60 / 60
        }

        /**
         * A new formatter set to GMT is built on every access, so no two callers share one
         * instance.
         */
        val iso8601Formatter: SimpleDateFormat @JvmName("iso8601FormatterValue") get() = getIso8601Formatter()
        fun getIso8601Formatter(): SimpleDateFormat {
            return SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            ).apply { timeZone = TimeZone.getTimeZone("GMT") }
        }
    }
}
