/*
 * Orders ClassInstance values by date in ascending order, using compareValues on the two dates.
 */
package com.privotra.activeworld_dev.viewmodels

import com.privotra.activeworld_dev.models.ClassInstance

import kotlin.comparisons.compareValues

class ClassInstanceDateComparator<T> : Comparator<ClassInstance>   {
    override fun compare(p0: ClassInstance, p1: ClassInstance): Int = compareValues(p0.date, p1.date)

}
