/*
 * Gives the terms request a callback that ignores every argument.
 */
package com.privotra.primelane.utils

import java.io.IOException

internal val handleSuccessfulManualLoginTermsCallback: (String, String, IOException?, String) -> Unit = { _, _, _, _ -> }
