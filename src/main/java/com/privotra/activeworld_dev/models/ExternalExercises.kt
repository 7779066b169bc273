/*
 * Serializable exercise record whose id starts at 0 and whose nullable text fields start as empty
 * strings. toJson turns it into a map with a snake_case key for each property, such as
 * exercise_name for exerciseName, including the boolean flags.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class ExternalExercises() : Serializable{
    /**
     * Declared without initialisers, so the init block below must assign each of these or the
     * class will not compile.
     */
    var id: Int?
    var exerciseName: String?
    var exerciseAbbr: String?
    var keywords: String?
    var type: String?
    var isDistancebased: Boolean = false
    var subCategory: String?
    var category: String?
    var trainingType: String?
    var equipment: String?
    var primaryMuscle:String?
    var secondaryMuscle:String?
    var plain:String?
    var whiteLabel:String?
    var uneditedDropboxURL:String?
    var youtubeURL:String?
    var imageGif:String?
    var instructions:String?
    var createdAt:String?
    var updatedAt:String?
    var isExternal = false

    /**
     * Gives every nullable field a non-null default, so a fresh instance reports empty strings
     * rather than null. Callers can still assign null later.
     */
    init {
        id = 0
        exerciseName = ""
        exerciseAbbr = ""
        keywords = ""
        type = ""
        subCategory = ""
        category = ""
        trainingType = ""
        equipment = ""
        primaryMuscle = ""
        secondaryMuscle = ""
        plain  = ""
        whiteLabel = ""
        uneditedDropboxURL = ""
        youtubeURL = ""
        imageGif = ""
        instructions = ""
        createdAt = ""
        updatedAt = ""
    }

    /**
     * Values are stored as they are, so a field holding null becomes a null entry under its key
     * rather than a missing key. HashMap keeps no key order.
     */
    fun toJson(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>(
            "id" to this.id,
            "exercise_name" to this.exerciseName,
            "exercise_abbr" to this.exerciseAbbr,
            "keywords" to this.keywords,
            "type" to this.type,
            "is_distancebased" to this.isDistancebased,
            "sub_category" to this.subCategory,
            "category" to this.category,
            "training_type" to this.trainingType,
            "equipment" to this.equipment,
            "primary_muscle" to this.primaryMuscle,
            "secondary_muscle" to this.secondaryMuscle,
            "plain" to this.plain,
            "white_label" to this.whiteLabel,
            "unedited_dropbox_url" to this.uneditedDropboxURL,
            "youtube_url" to this.youtubeURL,
            "image_gif" to this.imageGif,
            "instructions" to this.instructions,
            "created_at" to this.createdAt,
            "updated_at" to this.updatedAt,
            "is_external" to this.isExternal,
        )
    }

    /**
     * Fixed serialization version id for Java serialization of this class.
     */
    companion object {
        const val serialVersionUID = 134562838910L
    }
}
