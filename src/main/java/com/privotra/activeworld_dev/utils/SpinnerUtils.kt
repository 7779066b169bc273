/*
 * Bounds helpers for dropdown positions; the List overloads just pass the list size to the Int
 * versions.
 */
package com.privotra.activeworld_dev.utils

class SpinnerUtils {
    companion object {

        /**
         * checks that the selected position lies inside the list
         */
        fun validateSelectedDropdownPosition(position: Int, list: List<*>) =
            validateSelectedDropdownPosition(position, list.size)

        fun getCorrectPosition(position: Int, list: List<*>) =
            getCorrectPosition(position, list.size)

        /**
         * Clamps into 0..listSize-1, e.g. 5 with size 3 gives 2 and -1 gives 0; with size 0 a
         * non-negative position gives -1.
         */
        fun getCorrectPosition(position: Int, listSize: Int): Int {
            return when {
                position < 0 -> 0
                position >= listSize -> listSize - 1
                else -> position
            }
        }

        fun validateSelectedDropdownPosition(position: Int, listSize: Int) =
            position in 0 until listSize

    }
}
