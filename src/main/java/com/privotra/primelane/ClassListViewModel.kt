/*
 * Groups class headers into eight day buckets (index 0 holds every class, 1 to 7 hold Monday to
 * Sunday) and serves them to an expandable list through group and child lookups. loadData must run
 * first. It rebuilds the buckets and the staff, centre and class type option lists, and it resets
 * the centre, staff and class type selections. onCentreSelected narrows the buckets to one centre
 * inside filteredClasses. Every adapter lookup recomputes getCurrentClassesByMode from
 * filteredClasses and the current selections, so a changed selection index takes effect on the
 * next lookup with no separate refresh call.
 */
package com.privotra.primelane

import androidx.appcompat.app.AppCompatActivity
import com.privotra.primelane.models.ClassHeader
import com.privotra.primelane.models.ClassStaff
import com.privotra.primelane.models.Level
import com.privotra.primelane.models.Student
import com.privotra.primelane.models.StudentLevel
import com.privotra.primelane.utils.UserUtils
import com.privotra.primelane.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity supplies string resources for the 'all' entries and spot texts, and it is used for
 * the tablet check in loadData.
 */
class ClassListViewModel(var activity: AppCompatActivity) {

    /**
     * Index into centres; 0 is the 'all' entry, which leaves filteredClasses equal to classes.
     */
    var currentCentreIndex = 0

    /**
     * Chooses the day bucket that getGroup and getChildrenCount show in single section mode; 0 is
     * the all bucket and 1 to 7 match getGroupIndex.
     */
    fun onDayOfWeekSelected(position: Int) {
        selectedSectionIndex = position
    }


    /**
     * Index into staffs; 0 is the 'all' entry, which isStaffMatched treats as no staff filter.
     */
    fun onStaffSelected(position: Int) {
        selectedStaffIndex = position
    }

    /**
     * Index into classTypes; 0 turns off class type filtering in getCurrentClassesByMode.
     */
    fun onClassTypeSelected(position: Int) {
        selectedClassTypeIndex = position
    }

    var selectedSectionIndex = 0
    var selectedClassTypeIndex = 0
    var selectedStaffIndex = 0

    var level: Level? = null

    /**
     * When true the adapter exposes one group, the bucket at selectedSectionIndex, instead of all
     * eight.
     */
    var isSingleSectionMode = false
    val dateFormat = SimpleDateFormat("EEE")

    /**
     * Positions match the bucket indices returned by getGroupIndex.
     */
    val dayOfWeeks = arrayOf("All", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
    /**
     * Holds eight buckets after loadData, indexed as in getGroupIndex, and is empty before the
     * first load.
     */
    val classes = ArrayList<ArrayList<ClassHeader>>()
    /**
     * Holds either the same bucket lists as classes (centre 0) or fresh buckets with only one
     * centre's classes.
     */
    val filteredClasses =  ArrayList<ArrayList<ClassHeader>>()
    /**
     * Same bucket layout as classes, but holding only classes whose spotsLeft is above zero.
     */
    val availableClasses =  ArrayList<ArrayList<ClassHeader>>()
    val classTypes = ArrayList<String>()
    val centres =  ArrayList<String>()
    val staffs =  ArrayList<ClassStaff>()

    var student: Student? = null

    var studentLevel: StudentLevel? = null
    var isHeaderShown = true

    /**
     * When true, getCurrentClassesByMode drops classes with no spots left before applying the
     * other filters.
     */
    var  isAvailableShown = true
    var activityType = ""

    /**
     * Rebuilds all buckets and option lists from classes. A null list leaves every bucket empty,
     * and staffs and centres then hold only their 'all' entry. selectedSectionIndex is not reset
     * here.
     */
    fun loadData(classes: List<ClassHeader>?, classTypes: LinkedHashSet<String>?) {
        // reset variables after data load
        currentCentreIndex = 0
        selectedStaffIndex = 0
        selectedClassTypeIndex = 0
        val centres = LinkedHashSet<String>()
        this.classes.clear()
        this.classes.add(ArrayList()) // all
        this.classes.add(ArrayList()) // monday
        this.classes.add(ArrayList()) // tuesday
        this.classes.add(ArrayList()) // wednesday
        this.classes.add(ArrayList()) // thursday
        this.classes.add(ArrayList()) // friday
        this.classes.add(ArrayList()) // saturday
        this.classes.add(ArrayList()) // sunday

        // availableClasses list
        availableClasses.clear()
        availableClasses.add(ArrayList()) // all
        availableClasses.add(ArrayList()) // monday
        availableClasses.add(ArrayList()) // tuesday
        availableClasses.add(ArrayList()) // wednesday
        availableClasses.add(ArrayList()) // thursday
        availableClasses.add(ArrayList()) // friday
        availableClasses.add(ArrayList()) // saturday
        availableClasses.add(ArrayList()) // sunday


        val distinctStaffs = HashMap<Int, ClassStaff>()
        if (classes != null) {
            for (classHeader in classes) {
                // An unknown day string gives -1, so that class still lands in the all bucket but
                // in no day bucket, and its centre is not added.
                val index = getGroupIndex(classHeader.dayOfWeek)

                // add class into 'ALL' group
                this.classes[0].add(classHeader)
                if (classHeader.spotsLeft > 0) {
                    availableClasses[0].add(classHeader)
                }

                // add class into group based on its dayOfWeek
                if (index >= 0 && index < this.classes.size) {
                    if (classHeader.spotsLeft > 0) {
                        availableClasses[index].add(classHeader)
                    }
                    this.classes[index].add(classHeader)
                    centres.add(classHeader.centreName)
                }
                for (staffItem in classHeader.staffs) {
                    // Keyed by staffId so a staff member teaching several classes appears once; a
                    // later entry with the same id replaces the earlier one.
                    distinctStaffs[staffItem.staffId] = staffItem
                }
            }
        }

        // handle staffs list
        staffs.clear()
        staffs.addAll(distinctStaffs.values)
        if (staffs.size > 1) {
            staffs.sortBy { it.privateName }
        }
        // Inserted after sorting so the 'all' entry stays at index 0.
        staffs.add(0, ClassStaff(activity.resources.getString(R.string.all)))

        // handle filteredClasses
        filteredClasses.clear()
        // Shares the inner lists with classes, which matches the centre index 0 set above.
        filteredClasses.addAll(this.classes)

        // handle centres
        this.centres.clear()
        this.centres.addAll(centres)
        this.centres.sort()
        this.centres.add(0, activity.resources.getString(R.string.all))

        // handle level
        if (studentLevel != null) {
            // Stays null when no level has that id; when studentLevel is null, level keeps its
            // previous value.
            level = UserUtils.levels.firstOrNull { it.id == studentLevel!!.levelId }
        }

        // handle classTypes
        if (classTypes != null) {
            this.classTypes.clear()
            this.classTypes.add("All")
            this.classTypes.addAll(classTypes)
            // on phones, replace 'Holiday program' with the localized holiday program label
            if (!Utils.isTablet(activity)) {
                // The match ignores case, and only the first matching entry is replaced.
                val holidayProgramIndex = this.classTypes.indexOfFirst { it.lowercase(Locale.getDefault()) == "holiday program" }
                if (holidayProgramIndex > -1) {
                    this.classTypes[holidayProgramIndex] = activity.resources.getString(R.string.holiday_program)
                }
            }
        }
    }


    /**
     * Booked state takes precedence over the count. Otherwise zero or a negative count gives the
     * no-spots text; for example, spotsLeft 3 gives "3 " followed by the plural spots_left string.
     */
    fun getSpotsLeftText(zpClass: ClassHeader) = if (zpClass.isAlreadyBooked) {
        activity.resources.getString(R.string.you_have_booked)
    } else {
        if (zpClass.spotsLeft <= 0) {
            activity.resources.getString(R.string.spot_left_0)
        } else if (zpClass.spotsLeft == 1) {
            zpClass.spotsLeft.toString() + " " + activity.resources.getString(R.string.spot_left)
        } else {
            zpClass.spotsLeft.toString() + " " + activity.resources.getString(R.string.spots_left)
        }
    }

    //region Session Helper methods
    fun onCentreSelected(position: Int) {
        // Reselecting the current centre leaves filteredClasses unchanged.
        if (currentCentreIndex == position) return
        currentCentreIndex = position
        filteredClasses.clear()
        if (position == 0) {
            filteredClasses.addAll(classes)
            return
        }
        filteredClasses.add(ArrayList()) // all
        filteredClasses.add(ArrayList()) // monday
        filteredClasses.add(ArrayList()) // tuesday
        filteredClasses.add(ArrayList()) // wednesday
        filteredClasses.add(ArrayList()) // thursday
        filteredClasses.add(ArrayList()) // friday
        filteredClasses.add(ArrayList()) // saturday
        filteredClasses.add(ArrayList()) // sunday
        // centres[0] is the 'all' entry, so positions from 1 name real centres. For example, with
        // [all, A, B], position 2 keeps only classes whose centreName is B in each of the eight
        // buckets, the all bucket included.
        val centreName = centres[position]
        for (i in classes.indices) {
            val group = classes[i]
            for (zpClass in group) {
                if (zpClass.centreName == centreName) {
                    filteredClasses[i].add(zpClass)
                }
            }
        }
    }

    fun getDayOfWeek(date: Date): String {
        // Formats the abbreviated day name in the default locale.
        return dateFormat.format(date)
    }

    fun getGroupIndex(dayOfWeek: String): Int {
        // Inverse of getDayOfWeek(groupIndex) for 0 to 7; the input must match the English names
        // exactly, including case.
        return when (dayOfWeek) {
            "Monday" -> 1
            "Tuesday" -> 2
            "Wednesday" -> 3
            "Thursday" -> 4
            "Friday" -> 5
            "Saturday" -> 6
            "Sunday" -> 7
            "All" -> 0
            else -> -1
        }
    }

    fun getDayOfWeek(groupIndex: Int): String {
        return when (groupIndex) {
            1 -> "Monday"
            2 -> "Tuesday"
            3 -> "Wednesday"
            4 -> "Thursday"
            5 -> "Friday"
            6 -> "Saturday"
            7 -> "Sunday"
            0 -> "All"
            else -> ""
        }
    }

    //endregion
    //region Expandable List Adapter Implementation
    fun getCurrentClassesByMode(): ArrayList<ArrayList<ClassHeader>> {
        val staff = staffs.getOrNull(selectedStaffIndex)
        val classType = if (classTypes.isNotEmpty()){
             // Trimmed and lowercased so it compares with each class's classType normalised the
             // same way.
             classTypes[selectedClassTypeIndex].trim().lowercase(Locale.getDefault())
        }else {
             ""
        }
        // A selected label that normalises to "holiday" is matched against classes whose type is
        // "holiday program".
        val selectedClassType = if(classType == "holiday") "holiday program" else classType
        // Every bucket in the result is a new list, so changing it leaves filteredClasses
        // untouched, while the class objects themselves are shared.
        val list = ArrayList(if (isAvailableShown) filteredClasses.map { section ->
            section.filterTo(ArrayList<ClassHeader>()) { it.spotsLeft > 0 }
        } else filteredClasses)
        // Keeps a class when no type is selected or its normalised type equals selectedClassType,
        // and isStaffMatched also accepts it; the eight bucket positions are preserved.
        return list.mapTo(ArrayList<ArrayList<ClassHeader>>()) { classSection ->
            classSection.filterTo(ArrayList<ClassHeader>()) { classItem ->
                (selectedClassTypeIndex == 0 || classItem.classType.trim().lowercase(Locale.getDefault()) == selectedClassType) &&
                        isStaffMatched(classItem, staff)
            }
        }

    }

    /**
     * In single section mode groupPosition is ignored and the selected day bucket is returned, or
     * an empty list when selectedSectionIndex is out of range.
     */
    fun getGroup(groupPosition: Int): ArrayList<ClassHeader> {
        val list = getCurrentClassesByMode()
        //region single filtered section
        if (isSingleSectionMode) {
            if (!validateSingleSelectedSectionIndex()) return ArrayList()
            // When a staff member is chosen, the staff filter is applied to the selected bucket
            // before it is returned.
            if (selectedStaffIndex > 0) {
                val staff = staffs.getOrNull(selectedStaffIndex)
                return list[selectedSectionIndex].filterTo(ArrayList()) { classItem ->
                    isStaffMatched(classItem, staff)
                }
            }
        return list[selectedSectionIndex]
        }
        //endregion
        return list[groupPosition]
    }

    /**
     * Counts the same list getGroup would return, and returns 0 before loadData has built any
     * buckets.
     */
    fun getChildrenCount(groupPosition: Int): Int {
        val list = getCurrentClassesByMode()
        if (list.isEmpty()) return 0
        //region single filtered section
        if (isSingleSectionMode) {
            if (!validateSingleSelectedSectionIndex()) return 0
            if (selectedStaffIndex > 0) {
                val staff = staffs.getOrNull(selectedStaffIndex)
                return list[selectedSectionIndex].filterTo(ArrayList()) { classItem ->
                    isStaffMatched(classItem, staff)
                }.size
            }
        return list[selectedSectionIndex].size
        }
        //endregion
        return list[groupPosition].size
    }

    /**
     * Resolves the child through the same filters as getGroup, so childPosition must stay below
     * getChildrenCount for the same group.
     */
    fun getChild(groupPosition: Int, childPosition: Int): ClassHeader {
        val list = getCurrentClassesByMode()
        //region single filtered section
        if (isSingleSectionMode) {
            if (selectedStaffIndex > 0) {
                val staff = staffs.getOrNull(selectedStaffIndex)
                return list[selectedSectionIndex]
                        .filterTo(ArrayList<ClassHeader>()) { classItem ->
                            isStaffMatched(classItem, staff)
                        }[childPosition]
            }
            return list[selectedSectionIndex][childPosition]
        } //end region
        return list[groupPosition][childPosition]
    }

    /**
     * Returns 0 before any load, 1 in single section mode, and otherwise 8 once loadData has run.
     */
    fun getGroupCount(): Int {
        val list = getCurrentClassesByMode()
        if (list.isEmpty()) return 0
        //region single filtered section
        if (isSingleSectionMode) return 1 // always return 1 section with: list[selectedSectionIndex]
        //endregion
        return list.size
    }

    /**
     * Checks against the current bucket count, which is 8 after loadData and 0 before it.
     */
    fun validateSingleSelectedSectionIndex(): Boolean {
        val list = getCurrentClassesByMode()
        return selectedSectionIndex >= 0 && selectedSectionIndex < list.size
    }
    //endregion

    /***
     * Get Class icon based on Level
     */
    fun getClassIconPath(): String {
        // Prefers the matched level's icon, then falls back to the student level's icon, then to
        // an empty string.
        var classIconPath = level?.iconPath ?: ""
        if (classIconPath.isEmpty()) {
            classIconPath = studentLevel?.icon ?: ""
        }
        return classIconPath
    }

    // region check whether the staff is assigned to the class
    fun isStaffMatched(classHeader: ClassHeader, staff: ClassStaff?) =
            !(selectedStaffIndex != 0 && staff != null && classHeader.staffs.firstOrNull {
                // A class passes when no staff filter is active (selectedStaffIndex is 0 or staff
                // is null) or when any of its staffs has the same staffId. The check reads
                // selectedStaffIndex rather than the passed staff's position.
                it.staffId == staff.staffId
            } == null)
//endregion
}
