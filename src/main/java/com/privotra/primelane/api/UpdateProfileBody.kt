/*
 * Wraps an optional Profile under a data field, null until set.
 */
package com.privotra.primelane.api

import com.privotra.primelane.models.Profile

class UpdateProfileBody {
    var data: Profile? = null
}
