/*
 * Stores string values under caller-chosen names in a private SharedPreferences file, encrypting
 * each value with its own new AES key. save writes the key's Arrays.toString text and the Base64
 * ciphertext as two prefixed entries. get reads both back, parses the key text and reverses the
 * encryption. The class holds no mutable state, so every call reopens the file from the passed
 * Context.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

class KeychainHandler {

    /**
     * Prefixes keep one name's two entries apart, e.g. name "auth" is stored as KEYCHAIN_KEY_auth
     * and KEYCHAIN_TOKEN_auth.
     */
    private val KEYCHAIN_KEY        = "KEYCHAIN_KEY_"
    private val KEYCHAIN_TOKEN      = "KEYCHAIN_TOKEN_"
    private val CHARSET             = Charset.forName("UTF-8")
    private val encryptionKey       = "ENCRYPTION_KEY_PLACEHOLDER"

    /**
     * Each call makes a new key, so saving again under a name replaces both entries; apply()
     * updates memory at once and writes to disk in the background.
     */
    public fun save(context: Context, key: String, content: String){

        val aesKey = generateKey()
        // Gives text such as "[12, -3, 88, ...]" with 16 signed values.
        val keyString = Arrays.toString(aesKey)

        val encryptedContent = encrypt(aesKey, content)
        val preferences = getSharedPreferences(context)
        preferences.edit()
            .putString(KEYCHAIN_KEY + key, keyString)
            .putString(KEYCHAIN_TOKEN + key, encryptedContent)
            .apply()
    }

    public fun get(context: Context, key: String): String {
        val preferences = getSharedPreferences(context)
        val encryptionKeyKey = preferences.getString(KEYCHAIN_KEY + key, "") ?: ""
        val encryptedToken = preferences.getString(KEYCHAIN_TOKEN + key, "") ?: ""
        // Only the token is checked; a token with an empty key entry reaches
        // convertByteArrayString, where substring(1, -1) throws.
        return if(encryptedToken.isEmpty()) {
            return ""
        } else {
            val decrytpKey = convertByteArrayString(encryptionKeyKey)
            decrypt(decrytpKey, encryptedToken)
        }
    }

    public fun delete(context: Context, key: String ){
        val preferences = getSharedPreferences(context)
        preferences.edit()
            .remove(KEYCHAIN_KEY + key)
            .remove(KEYCHAIN_TOKEN + key)
            .apply()
    }

    /**
     * Clears the whole file, removing the entries of every name.
     */
    public fun deleteAll(context: Context) {
        val preferences = getSharedPreferences(context)
        preferences.edit().clear().apply()
    }

    private fun generateKey(): ByteArray {
        val kgen = KeyGenerator.getInstance("AES")
        kgen.init(128, SecureRandom())
        return kgen.generateKey().encoded
    }

    // Parses the "[1, 2, 3]" form produced by Arrays.toString back into bytes
    private fun convertByteArrayString(byteArrayString: String): ByteArray {
        // "[1, -2, 3]" becomes "1, -2, 3", splits into "1", " -2", " 3", and trim plus toByte
        // gives 1, -2, 3; any non-number or value outside -128..127 throws NumberFormatException.
        val byteInString = byteArrayString.substring(1, byteArrayString.length - 1)
        val byteInStringSplit = byteInString.trim().split(",")
        val bytes = ByteArray(byteInStringSplit.size)
        var i = 0
        val size = byteInStringSplit.size
        while (i < size) {
            bytes[i] = byteInStringSplit[i].trim().toByte()
            ++i
        }
        return bytes
    }

    private fun encrypt(salt: ByteArray, message: String): String {
        // The plaintext is Base64-encoded before encryption, so decrypt decodes Base64 twice.
        val encodedMessage = Base64.encodeToString(message.toByteArray(), Base64.DEFAULT)
        val skeySpec = SecretKeySpec(salt, "AES")
        // Only the algorithm is named, so mode and padding are the provider's defaults; decrypt
        // uses the same string to match.
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        val encryptedValue = Base64.encodeToString(cipher.doFinal(encodedMessage.toByteArray()), Base64.DEFAULT)

        return encryptedValue
    }

    private fun decrypt(salt: ByteArray, message: String): String {
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(salt, "AES"))
        // A wrong key or altered text makes doFinal throw, and get passes that to its caller.
        val decValue = cipher.doFinal(Base64.decode(message.toByteArray(), Base64.DEFAULT))
        val decodedMessage = Base64.decode(String(decValue), Base64.DEFAULT)

        return String(decodedMessage)
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        val  name = "keychain_" + context.packageName
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
