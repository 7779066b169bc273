/*
 * Groups classes into eight weekday buckets and narrows them by centre, staff member, class type
 * and free spots to feed an expandable list of day groups and class rows. loadData fills the
 * buckets, builds the staff and centre choices with an "all" entry at index 0, and resets the
 * selections. onCentreSelected rebuilds filteredClasses from classes. getCurrentClassesByMode then
 * applies the availability, class type and staff filters again on every call, and the group and
 * child accessors read its fresh result. loadData should run first, since filteredClasses starts
 * empty and groupCount is then 0.
 */
package com.privotra.activeworld_dev

import androidx.appcompat.app.AppCompatActivity
import com.privotra.activeworld_dev.models.ClassHeader
import com.privotra.activeworld_dev.models.ClassStaff
import com.privotra.activeworld_dev.models.Level
import com.privotra.activeworld_dev.models.Student
import com.privotra.activeworld_dev.models.StudentLevel
import com.privotra.activeworld_dev.utils.UserUtils
import com.privotra.activeworld_dev.utils.Utils
import com.privotra.primelane.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashSet

open class ClassListViewModel(var activity: AppCompatActivity) {
    /**
     * Gives the abbreviated day name in the default locale, for example "Mon".
     */
    val dateFormat = SimpleDateFormat("EEE")

    /**
     * Same order as the group indexes used by getDayOfWeek(Int) and getGroupIndex.
     */
    val dayOfWeeks = arrayOf("All", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

    val classes = arrayListOf<ArrayList<ClassHeader>>()
    /**
     * When the centre selection is 0 this holds the same inner list objects as classes. Otherwise
     * it holds eight new lists with only the chosen centre's classes.
     */
    val filteredClasses = arrayListOf<ArrayList<ClassHeader>>()
    /**
     * Same eight-bucket layout as classes, keeping only classes whose spotsLeft is above 0.
     */
    val availableClasses = arrayListOf<ArrayList<ClassHeader>>()

    var level: Level? = null
    var student: Student? = null

    val classTypes = arrayListOf<String>()
    val centres = arrayListOf<String>()

    /**
     * Index 0 of centres, staffs and classTypes is the "all" entry, so 0 means no filter.
     */
    var currentCentreIndex = 0
    var selectedSectionIndex = 0
    var selectedStaffIndex = 0
    val staffs = arrayListOf<ClassStaff>()

    var isHeaderShown = true
    var isSingleSectionMode = false
    var isAvailableChecked = false
    var headerShown: Boolean get() = isHeaderShown
        @JvmName("setHeaderShownValue") set(value) { isHeaderShown = value }
    var singleSectionMode: Boolean get() = isSingleSectionMode
        @JvmName("setSingleSectionModeValue") set(value) { isSingleSectionMode = value }
    var availableChecked: Boolean get() = isAvailableChecked
        @JvmName("setAvailableCheckedValue") set(value) { isAvailableChecked = value }

    var selectedClassTypeIndex = 0
    var activityType = ""

    var studentLevel: StudentLevel? = null

    /**
     * The staff, class type and centre selections return to 0, but selectedSectionIndex is kept.
     * With null classes every bucket stays empty, and with null types classTypes keeps its old
     * content.
     */
    fun loadData(classes: List<ClassHeader>?, types: LinkedHashSet<String>?) {
        selectedStaffIndex = 0
        selectedClassTypeIndex = 0
        currentCentreIndex = 0

        val locations = LinkedHashSet<String>()

        // Group 0 holds every class, groups 1-7 hold Monday to Sunday
        this.classes.clear()
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())
        this.classes.add(arrayListOf())

        this.availableClasses.clear()
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())
        this.availableClasses.add(arrayListOf())

        val staffsMap = hashMapOf<Any, ClassStaff>()

        classes?.forEach {

            // An unrecognised day string gives -1. Such a class still goes into group 0 but into
            // no weekday group, and its centre is not collected.
            val groupIndex = getGroupIndex(it.dayOfWeek)

            this.classes[0].add(it)

            // Only strictly positive counts pass, so 0 or negative spots are left out.
            if (it.spotsLeft > 0) {
                this.availableClasses[0].add(it)
            }

            if (groupIndex in 0 until this.classes.size) {

                if (it.spotsLeft > 0) {
                    this.availableClasses[groupIndex].add(it)
                }

                this.classes[groupIndex].add(it)
                locations.add(it.centreName)
            }

            // Keying by staffId merges the same staff member across classes, and the last object
            // seen for an id wins.
            it.staffs.forEach { i ->
                staffsMap[i.staffId] = i
            }
        }

        staffs.clear()
        staffs.addAll(staffsMap.values)

        if (staffs.size > 1) {
            staffs.sortBy { it.privateName }
        }

        // isStaffMatched treats this slot as "no staff filter" through selectedStaffIndex being 0.
        staffs.add(0, ClassStaff(activity.resources.getString(R.string.all)))

        filteredClasses.clear()
        filteredClasses.addAll(this.classes)

        centres.clear()
        centres.addAll(locations)
        // Names are sorted in natural string order before "all" is put at index 0. Index n in
        // onCentreSelected then maps to the nth sorted name.
        centres.sort()
        centres.add(0, activity.resources.getString(R.string.all))

        // This leaves level unchanged when studentLevel is null. It sets level to null when no
        // entry in UserUtils.levels has the matching id.
        studentLevel?.also {
            level = UserUtils.levels.find { i -> i.id == it.levelId }
        }

        if (types != null) {
            classTypes.clear()
            // The "All" entry is a literal here, while staffs and centres use the string resource.
            classTypes.add("All")
            classTypes.addAll(types)

            if (!Utils.isTablet(activity)) {
                // This is a case-insensitive match on the untrimmed entry. getCurrentClassesByMode
                // maps a selected label that trims and lowercases to "holiday" back to "holiday
                // program" before comparing.
                val index = classTypes.indexOfFirst { x -> x.toLowerCase() == "holiday program" }

                if (index > -1) {
                    classTypes[index] = activity.resources.getString(R.string.holiday_program)
                }
            }
        }
    }

    /**
     * None of these setters checks the range. The read methods index with these values directly.
     */
    fun onDayOfWeekSelected(index: Int) {
        selectedSectionIndex = index
    }

    fun onStaffSelected(index: Int) {
        selectedStaffIndex = index
    }

    fun onClassTypeSelected(index: Int) {
        selectedClassTypeIndex = index
    }

    fun getSpotsLeftText(zpClass: ClassHeader): String {
        // The checks run in order, so a booked class shows the booked text whatever its spot
        // count. For example, spotsLeft 3 gives "3 " followed by the plural resource. spotsLeft 0
        // with a non-null waitList gives spot_left_no.
        return if (zpClass.isAlreadyBooked) {
            activity.resources.getString(R.string.you_have_booked)
        }
        else if (zpClass.spotsLeft == 1) {
            "${zpClass.spotsLeft} ${activity.resources.getString(R.string.spot_left)}"
        }
        else if (zpClass.spotsLeft > 1) {
            "${zpClass.spotsLeft} ${activity.resources.getString(R.string.spots_left)}"
        }
        else if (zpClass.canAddToWaitList || zpClass.waitList != null) {
            activity.resources.getString(R.string.spot_left_no)
        }
        else {
            activity.resources.getString(R.string.spot_left_too_late)
        }
    }

    fun onCentreSelected(index: Int) {
        // Skipping a repeat selection avoids rebuilding the same lists.
        if (currentCentreIndex == index) {
            return
        }

        currentCentreIndex = index
        filteredClasses.clear()

        if (index == 0) {
            // This shares the inner lists of classes instead of copying them.
            filteredClasses.addAll(this.classes)
            return
        }

        // Eight buckets keep each class at the same day index it has in classes.
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())
        filteredClasses.add(arrayListOf())

        // This throws if index is at or beyond the number of centres.
        val centre = centres[index]

        this.classes.forEachIndexed { i, it ->
            it.forEach { c ->
                if (c.centreName == centre) {
                    filteredClasses[i].add(c)
                }
            }
        }
    }

    /**
     * This uses dateFormat, so it returns the short day name, not the full one used by
     * getGroupIndex.
     */
    fun getDayOfWeek(date: Date): String {
        return dateFormat.format(date)
    }

    /**
     * This is the inverse of getGroupIndex for 0 to 7, and any other value gives "".
     */
    fun getDayOfWeek(groupIndex: Int): String {
        return when (groupIndex) {
            0 -> "All"
            1 -> "Monday"
            2 -> "Tuesday"
            3 -> "Wednesday"
            4 -> "Thursday"
            5 -> "Friday"
            6 -> "Saturday"
            7 -> "Sunday"
            else -> ""
        }
    }

    fun getGroupIndex(dayOfWeek: String): Int {
        // This is an exact, case-sensitive match on full English day names.
        return when (dayOfWeek) {
            "All" -> 0
            "Monday" -> 1
            "Tuesday" -> 2
            "Wednesday" -> 3
            "Thursday" -> 4
            "Friday" -> 5
            "Saturday" -> 6
            "Sunday" -> 7
            else -> -1
        }
    }

    fun getCurrentClassesByMode(): ArrayList<ArrayList<ClassHeader>> {
        // getOrNull gives null for an out-of-range index, and isStaffMatched then lets every class
        // through.
        val staff = staffs.getOrNull(selectedStaffIndex)
        val classTypeString = if (classTypes.isNotEmpty()) {
            // With classTypes non-empty, an out-of-range selectedClassTypeIndex throws here.
            classTypes[selectedClassTypeIndex].trim().toLowerCase()
        } else {
            ""
        }
        // For example, a selected "Holiday " becomes "holiday" and then "holiday program". That
        // matches a class whose classType is " Holiday Program".
        val classTypeToMatch = if (classTypeString == "holiday") {
            "holiday program"
        } else {
            classTypeString
        }
        val items = arrayListOf<ArrayList<ClassHeader>>()

        // The availability filter builds new lists, while the unfiltered branch passes the
        // existing lists through. Both are copied again below.
        items.addAll(if (isAvailableChecked) filteredClasses.map { g -> ArrayList(g.filter { it.spotsLeft > 0 }) } else filteredClasses)

        val result = arrayListOf<ArrayList<ClassHeader>>()

        items.forEach { array ->
            val filtered = arrayListOf<ClassHeader>()

            array.forEach {
                // Index 0 is the "All" entry, so no class type filter applies.
                val containsClassType = if (selectedClassTypeIndex != 0) {
                    it.classType.trim().toLowerCase() == classTypeToMatch
                } else {
                    true
                }

                if (isStaffMatched(it, staff) && containsClassType) {
                    filtered.add(it)
                }
            }

            // Empty buckets are still added so that result indexes stay aligned with day groups.
            result.add(filtered)
        }

        return result
    }
    /**
     * In single-section mode groupPosition is ignored and the bucket at selectedSectionIndex is
     * returned. An empty list is returned when that index is out of range. In the other mode an
     * out-of-range groupPosition throws.
     */
    fun getGroup(groupPosition: Int): ArrayList<ClassHeader> {
        val classes = getCurrentClassesByMode()

        return if (isSingleSectionMode) {
            if (!validateSingleSelectedSectionIndex()) {
                return arrayListOf()
            }

            if (selectedStaffIndex > 0) {
                val staff = staffs.getOrNull(selectedStaffIndex)
                val filteredList = arrayListOf<ClassHeader>()

                classes[selectedSectionIndex].forEach {
                    if (isStaffMatched(it, staff)) {
                        filteredList.add(it)
                    }
                }

                filteredList
            } else {
                classes[selectedSectionIndex]
            }
        }
        else {
            classes[groupPosition]
        }
    }

    fun getChildrenCount(groupPosition: Int): Int {
        val classes = getCurrentClassesByMode()

        // This is reached before loadData, when filteredClasses has no buckets.
        if (classes.isEmpty()){
            return 0
        }

        return if (isSingleSectionMode) {
            if (!validateSingleSelectedSectionIndex()) {
                return 0
            }

            if (selectedStaffIndex > 0) {
                val staff = staffs.getOrNull(selectedStaffIndex)
                val filteredList = arrayListOf<ClassHeader>()

                classes[selectedSectionIndex].forEach {
                    if (isStaffMatched(it, staff)) {
                        filteredList.add(it)
                    }
                }

                return filteredList.size
            }

            classes[selectedSectionIndex].size
        }
        else {
            classes[groupPosition].size
        }
    }

    /**
     * childPosition must be below getChildrenCount for the same group under the same selections,
     * or the list access throws.
     */
    fun getChild(groupPosition: Int, childPosition: Int): ClassHeader {
        val classes = getCurrentClassesByMode()

        return if (isSingleSectionMode) {
            if (selectedStaffIndex > 0) {
                val staff = staffs.getOrNull(selectedStaffIndex)
                val filteredList = arrayListOf<ClassHeader>()

                classes[selectedSectionIndex].forEach {
                    if (isStaffMatched(it, staff)) {
                        filteredList.add(it)
                    }
                }

                return filteredList[childPosition]
            }

            classes[selectedSectionIndex][childPosition]
        }
        else {
            classes[groupPosition][childPosition]
        }
    }

    /**
     * This is 1 in single-section mode and otherwise the bucket count, which is 8 after loadData.
     */
    val groupCount: Int get() {
        val classes = getCurrentClassesByMode()

        if (classes.isEmpty()) {
            return 0
        }

        return if (isSingleSectionMode) 1 else classes.size
    }

    fun validateSingleSelectedSectionIndex(): Boolean {
        // After loadData there are eight buckets, so the valid indexes are 0 to 7.
        val classes = getCurrentClassesByMode()
        return selectedSectionIndex >= 0 && selectedSectionIndex < classes.size
    }

    fun getClassIconPath(): String {
        // The level icon wins when it is non-empty. Otherwise studentLevel's icon is used, and ""
        // if neither exists.
        return level?.iconPath.orEmpty().ifEmpty { studentLevel?.icon.orEmpty() }
    }

    /**
     * The no-filter decision comes from selectedStaffIndex, not from the staff argument. A null
     * staff also matches everything. Otherwise the class must list a staff member with the same
     * staffId.
     */
    fun isStaffMatched(classHeader: ClassHeader, staff: ClassStaff?): Boolean {
        if (selectedStaffIndex == 0) {
            return true
        }

        return if (staff == null) {
            true
        }
        else {
            classHeader.staffs.firstOrNull { it.staffId == staff.staffId } != null
        }
    }
}
