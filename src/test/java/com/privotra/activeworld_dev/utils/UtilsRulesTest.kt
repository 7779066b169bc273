/*
 * Each test runs under Robolectric, which supplies the Android span and Context classes, and
 * checks one utility rule through the value it returns.
 */
package com.privotra.activeworld_dev.utils

import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the jobs rest on: session expiry, the base URL, error texts, the keychain. */
@RunWith(RobolectricTestRunner::class)
class UtilsRulesTest {
    /**
     * Milliseconds in a day, used to date the saved login 89 and 90 days back.
     */
    private val day = 24L * 3600 * 1000

    @Test
    fun sessionExpiresAfterNinetyDaysAndNeverWithoutLogin() {
        assertFalse(UserUtils.isTokenExpired())
        UserUtils.saveLoginTimestamp(System.currentTimeMillis() - 89 * day)
        assertFalse(UserUtils.isTokenExpired())
        // A login 90 days back counts as expired while one 89 days back does not, so the cut-off
        // lies between them.
        UserUtils.saveLoginTimestamp(System.currentTimeMillis() - 90 * day)
        assertTrue(UserUtils.isTokenExpired())
    }

    @Test
    fun baseUrlComesFromTheCentreLookupWithSchemeAndSlash() {
        // app_config.txt enables centre codes: no URL until a centre lookup saved one
        assertEquals("", NetworkUtils.getBaseUrl())
        // A bare host and port is accepted and gets an http scheme and a trailing slash.
        assertTrue(NetworkUtils.saveBaseUrl("127.0.0.1:8080"))
        assertEquals("http://127.0.0.1:8080/", NetworkUtils.getBaseUrl())
        assertEquals("http://127.0.0.1:8080/api/", NetworkUtils.getBaseApiUrl())
        assertFalse(NetworkUtils.saveBaseUrl("not a url"))
    }

    @Test
    fun errorTextsComeFromTheShapesTheServerSends() {
        // A list under errors wins over error; its non-blank entries are joined with newlines.
        assertEquals("a\nb", ApiUtils.extractErrorMessageWithJSON(JSONObject("""{"errors":["a"," ","b"],"error":"x"}""")))
        assertEquals("nested", ApiUtils.extractErrorMessageWithJSON(JSONObject("""{"error":{"message":"nested"}}""")))
        assertEquals("flat", ApiUtils.extractErrorMessageWithJSON(JSONObject("""{"error_message":"flat"}""")))
    }

    @Test
    fun aCentreNameIsBoldToItsLastLetterAndItsAddressIsNot() {
        // A single StyleSpan bolds the name before the en dash and ends at its last letter, so the
        // space before the dash stays plain.
        val text = ViewUtils.formatCenterNameWithAddress("Riverside Aquatic Centre \u2013 1 River Road")
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("Riverside Aquatic Centre", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
    }

    @Test
    fun aPromotionStrikesThroughTheOldPriceWhereItStarts() {
        // The index 4 is where the old price starts, just past "Was" and a space, so the strike
        // covers exactly $80.00.
        val text = "Was \$80.00 now \$60.00".getPromotionText("\$80.00", 4)
        val strike = text.getSpans(0, text.length, StrikethroughSpan::class.java).single()
        assertEquals("\$80.00", text.substring(text.getSpanStart(strike), text.getSpanEnd(strike)))
    }

    @Test
    fun keychainKeepsAValueEncryptedUntilDeleted() {
        val context = RuntimeEnvironment.getApplication()
        val keychain = KeychainHandler()
        keychain.save(context, "token", "secret value")
        assertEquals("secret value", keychain.get(context, "token"))
        keychain.delete(context, "token")
        // After delete, get gives an empty string, not null.
        assertEquals("", keychain.get(context, "token"))
    }
}
