/*
 * Keeps one password and one PIN in a SharedPreferences file named by
 * NetworkConstants.SERVICE_PARAMETER, each encrypted with its own new AES key. A save method
 * stores the key's Arrays.toString text and the Base64 ciphertext in a fixed pair of entries. The
 * matching read method parses that key text back and decrypts, returning "" when no ciphertext is
 * stored. The class holds no mutable state, so every call reopens the file from the passed
 * Context.
 */
package com.privotra.activeworld_dev.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

class KeychainPasswordItem() {

    /**
     * KeychainHandler uses a different, package-based file name, so the two classes never share
     * entries.
     */
    val service : String = NetworkConstants.SERVICE_PARAMETER

    /**
     * Fixed entry names mean only one password and one PIN exist at a time; saving again
     * overwrites the pair.
     */
    private val PREFS_KEY               = "PREFS_KEY"
    private val PREFS_TOKEN             = "PREFS_TOKEN"

    private val PREFS_PIN_KEY                   = "PREFS_PIN_KEY"
    private val PREFS_PIN_ENCRYPTED_PASSWORD    = "PREFS_PIN_ENCRYPTED_PASSWORD"
    private val CHARSET = Charset.forName("UTF-8")
    private val encryptionKey   : String = "ENCRYPTION_KEY_PLACEHOLDER"
    /*<start>==========================================================================================================*/
    /*   ...... Password Section ...............................................................................*/
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun savePassword(context: Context, password: String) {
        val encryptionKey = generateKey()
        // A 128-bit key gives text such as "[7, -91, ...]" with 16 values.
        val encryptionKeyToStringOnly = Arrays.toString(encryptionKey)
        val encryptedPassword = encrypt(encryptionKey, password)
        val preferences = getSharedPreferences(context)
        // apply() updates the in-memory preferences immediately and writes to disk asynchronously.
        preferences
            .edit()
            .putString(PREFS_KEY, encryptionKeyToStringOnly)
            .putString(PREFS_TOKEN, encryptedPassword)
            .apply()
    }

    fun readPassword(context: Context): String{
        val preferences = getSharedPreferences(context)
        val encryptionKeyInString =
            preferences.getString(PREFS_KEY, "") ?: ""
        val encryptedPassword = preferences.getString(PREFS_TOKEN, "") ?: ""
        // Only the ciphertext is checked; if it exists but the PREFS_KEY entry is empty,
        // convertByteArrayString throws on substring(1, -1).
        return if(encryptedPassword.isEmpty()) {
            ""
        } else {
            val decryptionKey = convertByteArrayString(encryptionKeyInString)
            // Decryption failures from a wrong key or altered text are not caught here and reach
            // the caller.
            decrypt(decryptionKey, encryptedPassword)
        }
    }

    /*<start>==========================================================================================================*/
    /*   ...... PIN Section ...............................................................................*/

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun savePIN(context: Context, pin: String) {
        val encryptionKey = generateKey()
        val encryptionKeyToStringOnly = Arrays.toString(encryptionKey)
        // Same scheme as savePassword but written to the PIN entries, so password and PIN have
        // independent keys.
        val encryptedPassword = encrypt(encryptionKey, pin)
        val preferences = getSharedPreferences(context)
        preferences.edit()
            .putString(PREFS_PIN_KEY, encryptionKeyToStringOnly)
            .putString(PREFS_PIN_ENCRYPTED_PASSWORD, encryptedPassword)
            .apply()
    }

    fun readPIN(context: Context): String{
        val preferences = getSharedPreferences(context)
        val encryptionKeyInString = preferences.getString(PREFS_PIN_KEY, "") ?: ""
        val encryptedPassword = preferences.getString(PREFS_PIN_ENCRYPTED_PASSWORD, "") ?: ""
        return if(encryptedPassword.isEmpty()) {
            ""
        } else {
            val decrypytKey =  convertByteArrayString(encryptionKeyInString)
            decrypt(decrypytKey, encryptedPassword)
        }

    }

    /**
     * Clears every entry of the file, so password, PIN and both keys go at once; afterwards both
     * read methods return "".
     */
    fun deleteItem(context: Context){
        val sharedPref = getSharedPreferences(context)
        sharedPref.edit().clear().apply()
    }

    /*<end>============================================================================================================*/
    @Throws(NoSuchAlgorithmException::class)
    private fun generateKey(): ByteArray {
        val kgen = KeyGenerator.getInstance("AES")
        kgen.init(128, SecureRandom())
        return kgen.generateKey().encoded
    }

    // Parses the "[1, 2, 3]" form produced by Arrays.toString back into bytes
    private fun convertByteArrayString(byteArrayString: String): ByteArray {

        // Example: "[1, -2, 3]" loses its brackets, splits on commas into "1", " -2", " 3", and
        // trim plus toByte gives bytes 1, -2, 3.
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

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class,
        IllegalBlockSizeException::class, NoSuchPaddingException::class)
    private fun encrypt(salt: ByteArray, message: String): String {

        // The message is Base64-encoded before encryption, so decrypt must decode Base64 twice:
        // the outer storage layer, then this inner one.
        val encodedMessage = Base64.encodeToString(message.toByteArray(), Base64.DEFAULT)
        val skeySpec = SecretKeySpec(salt, "AES")
        // With only "AES" named, mode and padding are the provider's defaults; decrypt passes the
        // same string so both sides match.
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
        val encrypyedValue = Base64.encodeToString(cipher.doFinal(encodedMessage.toByteArray()), Base64.DEFAULT)

        return encrypyedValue
    }

    private fun decrypt(salt: ByteArray, encryptedMessage: String): String {
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(salt, "AES"))
        // Undoes the outer Base64 and decrypts; the result is still the inner Base64 text.
        val decValue = cipher.doFinal(Base64.decode(encryptedMessage.toByteArray(), Base64.DEFAULT))
        val outputDecode = Base64.decode(String(decValue), Base64.DEFAULT)

        return String(outputDecode)
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(service,  Context.MODE_PRIVATE)
    }


}
