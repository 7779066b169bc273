/*
 * The set of states a workout can be in, held in WorkoutPlan.state.
 */
package com.privotra.activeworld_dev.models

enum class WorkoutState {
    notStarted,
    inProgress,
    completed,
    viewOnly
}
