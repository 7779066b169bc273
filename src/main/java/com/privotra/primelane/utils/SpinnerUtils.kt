/*
 * Index checks for dropdown lists: one tests whether a position lies inside a list and the other
 * clamps it into range, and each takes either a list or its size.
 */
package com.privotra.primelane.utils

class SpinnerUtils {

    companion object {
        fun validateSelectedDropdownPosition(position : Int, list : List<*>) : Boolean {
            return validateSelectedDropdownPosition(position, list.count())
        }

        fun getCorrectPosition(position : Int, list : List<*>) : Int {
            return getCorrectPosition(position, list.count())
        }

        /**
         * Clamps to 0..listSize-1, e.g. with size 3, -2 gives 0 and 5 gives 2; with size 0,
         * negatives give 0 and any other position gives -1.
         */
        fun getCorrectPosition(position : Int, listSize : Int) : Int {
            if (position < 0) {
                return  0
            } else  if (position >= listSize) {
                return listSize - 1
            }

            return position
        }

        fun validateSelectedDropdownPosition(position : Int, listSize : Int) : Boolean {
            return position >= 0 && position < listSize
        }
    }
}
