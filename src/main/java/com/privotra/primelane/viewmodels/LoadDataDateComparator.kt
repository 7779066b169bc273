/*
 * Orders class instances by ascending date, with a null date sorting before any non-null date.
 */
package com.privotra.primelane.viewmodels

import com.privotra.primelane.models.ClassInstance
import kotlin.comparisons.compareValues

internal class LoadDataDateComparator<T> : Comparator<ClassInstance> {
    override fun compare(o: ClassInstance, o1: ClassInstance): Int {
        return compareValues(o.date, o1.date)
    }
}
