/*
 * Callback through which the student list reports the student the user tapped.
 */
package com.privotra.activeworld_dev.fragments

import com.privotra.activeworld_dev.models.Student

interface StudentListStepperListener {
    fun onStudentSelected(student: Student)
}
