/*
 * Encrypts and decrypts strings with AES-GCM under one 128-bit key per installation, kept
 * Base64-encoded in private preferences. Each sealed value is the Base64 of a fresh 12-byte IV
 * followed by the ciphertext and its 128-bit tag, and decryptData splits it back the same way.
 */
package com.quavirex.androidlite

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM encryption of the values the app keeps at rest, under a key made once for this
 * installation and kept in its private storage.
 */
class RealmCipher(context: Context) {

    class EncryptedData(val value: String)

    private val key: SecretKeySpec

    init {
        val preferences = context.getSharedPreferences("realm_cipher", Context.MODE_PRIVATE)
        // The first instance makes and commits the key, and later ones read it back, so values
        // sealed earlier stay readable.
        val stored = preferences.getString("key", null) ?: Base64.encodeToString(
                ByteArray(16).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP).also {
            preferences.edit().putString("key", it).commit()
        }
        key = SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
    }

    fun encryptData(plain: String?): EncryptedData {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        // Null seals as the empty string, and 5 bytes of text give 12 + 5 + 16 = 33 bytes.
        val sealed = iv + cipher.doFinal((plain ?: "").toByteArray(Charsets.UTF_8))
        return EncryptedData(Base64.encodeToString(sealed, Base64.NO_WRAP))
    }

    fun decryptData(encrypted: String): String {
        val sealed = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, sealed, 0, 12))
        return String(cipher.doFinal(sealed, 12, sealed.size - 12), Charsets.UTF_8)
    }
}
