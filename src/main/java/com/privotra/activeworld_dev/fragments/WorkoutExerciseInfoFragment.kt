/*
 * Shows one workout exercise's details in a fragment. newInstance puts a WorkoutDetail into the
 * arguments bundle, onCreate reads it back, and onStart renders it once the host activity is
 * known. onStart picks a video source and fills the text labels. It then shows single-set fields,
 * a multi-set list backed by MultiSetAdapter, or neither, depending on the host's plan and how
 * many set details exist. The host must be a WorkoutExerciseInfoActivity, or onStart leaves the
 * inflated view unfilled; onDestroyView stops playback before the view goes away.
 */
package com.privotra.activeworld_dev.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.privotra.activeworld_dev.WorkoutExerciseInfoActivity
import com.privotra.activeworld_dev.models.WorkoutDetail
import com.privotra.activeworld_dev.models.WorkoutExerciseSetDetail
import com.privotra.activeworld_dev.models.WorkoutPlan
import com.privotra.activeworld_dev.views.RoundThemeButton
import com.privotra.customviews.LabelTextField
import com.privotra.customviews.WrapContentListView
import com.privotra.primelane.R

class WorkoutExerciseInfoFragment : Fragment() {

    /**
     * Set only in onCreate from the arguments; stays null when the bundle has nothing under
     * EXTRA_WORKOUT_DETAIL or holds another type, since the as? cast then yields null.
     */
    var workoutDetail: WorkoutDetail? = null

    /**
     * Reassigned on every onStart from activity; it is the context for MediaController and the
     * adapter, and the source of the plan.
     */
    var infoActivity: WorkoutExerciseInfoActivity? = null
    /**
     * Built only when there is more than one set detail, so it stays null for zero or one set.
     */
    var multiSetAdapter: MultiSetAdapter? = null

    /**
     * Renders each set detail as a list row: the set number, then reps, weight and time, each
     * prefixed by a slash, so reps 10 shows as "/10".
     */
    class MultiSetAdapter(context: Context,
                          var plan: WorkoutPlan?,
                          objects: MutableList<WorkoutExerciseSetDetail>)
        : ArrayAdapter<WorkoutExerciseSetDetail>(context, R.layout.workout_exercise_info_set_item_view, objects) {

        /**
         * Inflates the row layout only when no recycled view is passed in; the lookups and setText
         * calls run on every call, so a reused row shows the current item's values.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) : View {
            var convertViewVar = convertView
            if(convertViewVar == null) {
                convertViewVar = View.inflate(context, R.layout.workout_exercise_info_set_item_view, null)
            }

            val item = getItem(position)

            val setNoLabel = convertViewVar!!.findViewById<TextView>(R.id.setNoLabel)
            val repsTargetField = convertViewVar!!.findViewById<EditText>(R.id.repsField)
            val repsLabel = convertViewVar!!.findViewById<TextView>(R.id.repsLabel)
            val weightLabel = convertViewVar!!.findViewById<TextView>(R.id.weightLabel)
            val timeLabel = convertViewVar!!.findViewById<TextView>(R.id.timeLabel)

            // When getItem returns null, the row is returned without any text being set.
            if(item != null) {
                setNoLabel.setText(item.setNo.toString())
                repsLabel.setText("/" + item.reps)
                weightLabel.setText("/" + item.weight)

                timeLabel.setText("/" + item.timeMins)
            }

            return convertViewVar!!
        }

    }

    /**
     * Runs before onCreateView and onStart, so workoutDetail is already filled when onStart
     * renders it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            (it.getSerializable(WorkoutExerciseInfoActivity.EXTRA_WORKOUT_DETAIL) as? WorkoutDetail)?.let { detail ->
                workoutDetail = detail
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_workout_exercise_info, container, false)
    }

    /**
     * Runs each time the fragment becomes started, so the video URI, controller, listeners and
     * adapter are set again on every start.
     */
    override fun onStart() {
        super.onStart()

        infoActivity = activity as? WorkoutExerciseInfoActivity

        // Returns before touching the view when the host is another activity; labels then keep
        // their inflated text.
        if(infoActivity == null) {
            return
        }

        if(workoutDetail != null) {
            if (workoutDetail!!.externalExercises != null) {
                // The in-app player is only used when no YouTube video is set
                if (workoutDetail!!.externalExercises!!.youtubeURL.isNullOrBlank()) {
                    // Source order is whiteLabel first, then uneditedDropboxURL, and both are
                    // tried only when youtubeURL is blank; with both set, whiteLabel plays.
                    if (!workoutDetail!!.externalExercises!!.whiteLabel.isNullOrBlank()) {

                        val mPath = Uri.parse(workoutDetail!!.externalExercises!!.whiteLabel)
                        requireView().findViewById<VideoView>(R.id.videoView).setVideoURI(mPath)

                        // The controller is tied to the VideoView as both anchor and player,
                        // giving playback controls over the video.
                        val mc = MediaController(infoActivity)

                        mc.setAnchorView(requireView().findViewById<VideoView>(R.id.videoView))

                        mc.setMediaPlayer(requireView().findViewById<VideoView>(R.id.videoView))

                        requireView().findViewById<VideoView>(R.id.videoView).setMediaController(mc)

                        // Playback starts only after the media is prepared, from this listener.
                        requireView().findViewById<VideoView>(R.id.videoView).setOnPreparedListener {
                            requireView().findViewById<VideoView>(R.id.videoView).start()
                        }
                    } else if (!workoutDetail!!.externalExercises!!.uneditedDropboxURL.isNullOrBlank()) {
                        val mPath = Uri.parse(workoutDetail!!.externalExercises!!.uneditedDropboxURL)
                        requireView().findViewById<VideoView>(R.id.videoView).setVideoURI(mPath)

                        val mc = MediaController(infoActivity)

                        mc.setAnchorView(requireView().findViewById<VideoView>(R.id.videoView))

                        mc.setMediaPlayer(requireView().findViewById<VideoView>(R.id.videoView))

                        requireView().findViewById<VideoView>(R.id.videoView).setMediaController(mc)
                        // Unlike the branch above, start is requested right after setting the URI
                        // instead of from a prepared listener.
                        requireView().findViewById<VideoView>(R.id.videoView).start()
                    }
                }
            }
        }

        // Null values, from a missing detail or externalExercises, show as empty text.
        requireView().findViewById<TextView>(R.id.nameLabel).setText(workoutDetail?.name)
        requireView().findViewById<TextView>(R.id.nameAbbreviationLabel).setText(workoutDetail?.externalExercises?.exerciseAbbr)
        requireView().findViewById<TextView>(R.id.equipmentLabel).setText(workoutDetail?.externalExercises?.equipment)
        requireView().findViewById<TextView>(R.id.typeLabel).setText(workoutDetail?.externalExercises?.type)
        requireView().findViewById<TextView>(R.id.categoryLabel).setText(workoutDetail?.externalExercises?.category)
        requireView().findViewById<TextView>(R.id.trainingTypeLabel).setText(workoutDetail?.externalExercises?.trainingType)

        requireView().findViewById<RoundThemeButton>(R.id.saveButton).setOnClickListener {
            saveButtonClicked()
        }

        // The plan from the host activity decides whether any set details are shown at all;
        // without it both set layouts are hidden.
        val plan: WorkoutPlan? = infoActivity?.plan

        // With a plan, one set detail shows the single-set fields, more than one shows the list,
        // and an empty list hides both. A null list changes neither layout's visibility.
        if(plan != null) {
            if(workoutDetail?.workoutExerciseSetDetails != null) {
                if(workoutDetail?.workoutExerciseSetDetails?.count() == 1) {
                    requireView().findViewById<LinearLayout>(R.id.singleSetDetailLayout).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.multiSetDetailLayout).visibility = View.GONE
                    val detail: WorkoutExerciseSetDetail = workoutDetail!!.workoutExerciseSetDetails!![0]

                    // Editable fields hold the values actually done, with an empty string when
                    // null.
                    requireView().findViewById<LabelTextField>(R.id.numberOfSetsField).setText(detail.actualNumberOfSetsDone ?: "")
                    requireView().findViewById<LabelTextField>(R.id.distanceField).setText(detail.actualDistanceSDone ?: "")
                    requireView().findViewById<LabelTextField>(R.id.restField).setText(detail.actualRestSecondsDone ?: "")
                    requireView().findViewById<LabelTextField>(R.id.rpeField).setText(detail.actualRpeDone ?: "")
                    requireView().findViewById<LabelTextField>(R.id.timeField).setText(detail.actualTimeFullDone ?: "")

                    // Target values go into read-only labels as "/ " plus the value, so
                    // numberOfSets 3 shows "/ 3" beside the entered count.
                    requireView().findViewById<TextView>(R.id.defaultNumberOfSetsLabel).setText("/ " + detail.numberOfSets)
                    requireView().findViewById<TextView>(R.id.defaultDistanceLabel).setText("/ " + detail.distanceS)
                    requireView().findViewById<TextView>(R.id.defaultRestLabel).setText("/ " + detail.restSeconds)
                    requireView().findViewById<TextView>(R.id.defaultRpeLabel).setText("/ " + detail.rpe)
                    requireView().findViewById<TextView>(R.id.defaultTimeLabel).setText("/ " + detail.timeFull)
                }
                else if(workoutDetail?.workoutExerciseSetDetails?.count() ?: 0 > 1) {
                    requireView().findViewById<LinearLayout>(R.id.singleSetDetailLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.multiSetDetailLayout).visibility = View.VISIBLE

                    // ArrayAdapter keeps the list it is handed, so the adapter and workoutDetail
                    // share the same set-detail list.
                    multiSetAdapter = MultiSetAdapter(infoActivity!!, plan, workoutDetail!!.workoutExerciseSetDetails!!)

                    requireView().findViewById<WrapContentListView>(R.id.workoutSetListView).setAdapter(multiSetAdapter)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.singleSetDetailLayout).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.multiSetDetailLayout).visibility = View.GONE
                }
            }
        }
        else {
            requireView().findViewById<LinearLayout>(R.id.singleSetDetailLayout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.multiSetDetailLayout).visibility = View.GONE
        }
    }

    fun saveButtonClicked() {

    }

    override fun onDestroyView() {
        // requireView throws when the fragment has no view. The catch swallows any exception so
        // super.onDestroyView() always runs.
        try {
            // Stops the video started in onStart so playback does not outlive the view.
            requireView().findViewById<VideoView>(R.id.videoView).stopPlayback()
        }
        catch(_exception: Exception) {}

        super.onDestroyView()
    }

    companion object {

        /**
         * This overload accepts a null detail; the fragment then keeps workoutDetail null, sets no
         * video and shows empty labels.
         */
        @JvmStatic
        fun newInstance(position: Int, workoutDetail: WorkoutDetail?) =
            WorkoutExerciseInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(WorkoutExerciseInfoActivity.EXTRA_WORKOUT_DETAIL, workoutDetail)
                }
            }

        /**
         * Stores the detail under the same key that onCreate reads, so the fragment gets it back
         * after creation.
         */
        @JvmStatic
        fun newInstance(workoutDetail: WorkoutDetail) =
            WorkoutExerciseInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(WorkoutExerciseInfoActivity.EXTRA_WORKOUT_DETAIL, workoutDetail)
                }
            }
    }
}
