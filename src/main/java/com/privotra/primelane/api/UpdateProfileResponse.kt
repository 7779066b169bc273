/*
 * Carries an optional Profile and User, both null until set.
 */
package com.privotra.primelane.api

import com.privotra.primelane.models.Profile
import com.privotra.primelane.models.User

class UpdateProfileResponse {
    var profile: Profile? = null
    var user: User? = null
}
