/*
 * Serializable named activity with a duration, a video path and a description. toString returns
 * the name, so an instance can be shown directly wherever a string is expected.
 */
package com.privotra.activeworld_dev.models

import java.io.Serializable

class HomeActivity : Serializable {
    var name: String
    var duration: String
    var videoPath = ""
    var description: String

    /**
     * Leaves videoPath as an empty string.
     */
    constructor(name: String, duration: String) {
        this.name = name
        this.duration = duration
        // Fills description with fixed placeholder text; the four-argument constructor is the only
        // way to set a real description and video path at construction.
        description = "Lorem Ipsum is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum."
    }

    constructor(
        name: String,
        duration: String,
        videoPath: String,
        description: String
    ) {
        this.name = name
        this.duration = duration
        this.videoPath = videoPath
        this.description = description
    }

    override fun toString(): String {
        return name
    }

    companion object {
        /**
         * Fixed serialization version id for Java serialization of this class.
         */
        const val serialVersionUID = 42L
    }
}
