package com.soltanex.android.utils

import android.annotation.SuppressLint
import android.util.Base64
import com.soltanex.android.utils.extensions.isValid
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/*
 * This class handles basic symmetric key based encryption
 * and Base64 encryption and decryption of data.
 */
object CryptoHelper {
    /**
     * Created lazily by initCipher on first use and then reused by every call.
     */
    var secretKey: javax.crypto.SecretKey? = null
    var cipher: javax.crypto.Cipher? = null

    fun initCipher(): Boolean {
        val myEncryptionKey = "PLACEHOLDER_DESEDE_KEY_24_BYTES"
        val myEncryptionScheme = "DESede"
        var success = false
        try {
            val ed =
                myEncryptionKey.toByteArray(charset("UTF8"))
            // DESedeKeySpec reads the first 24 bytes of the key and throws InvalidKeyException
            // when fewer are given, which makes initCipher return false.
            val keySpec = javax.crypto.spec.DESedeKeySpec(ed)
            val keyFactory =
                javax.crypto.SecretKeyFactory.getInstance(myEncryptionScheme)
            // Only the algorithm is named, so mode and padding are the provider's defaults;
            // decryption must run with the same defaults as encryption.
            cipher = javax.crypto.Cipher.getInstance(myEncryptionScheme)
            secretKey = keyFactory.generateSecret(keySpec)
            success = true
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        return success
    }

    // straight DESede decryption
    fun decryptBytesDESede(inEncryptedData: ByteArray): ByteArray? {
        // if we don't yet have the cipher, initialize it
        if (secretKey == null) {
            // An initialization failure returns null instead of throwing.
            if (!initCipher()) return null
        }

        // crypt away!
        var decoded: ByteArray? = null
        try {
            // init runs on every call because the shared cipher may have been left in encrypt
            // mode.
            cipher!!.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey)
            val encodedTemp: ByteArray? =
                android.util.Base64.decode(inEncryptedData, android.util.Base64.DEFAULT)
            // The input is Base64 text, decoded before decryption, mirroring encryptBytesDESede.
            decoded = cipher!!.doFinal(encodedTemp)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return decoded
    }

    // straight DESede decryption
    fun decryptStringDESede(inEncryptedString: String): String? {
        // if we don't yet have the cipher, initialize it
        if (secretKey == null) {
            if (!initCipher()) return null
        }

        // crypt away!
        var decoded: String? = null
        try {
            cipher!!.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey)
            val encodedTemp =
                android.util.Base64.decode(inEncryptedString, android.util.Base64.DEFAULT)
            // The plaintext bytes become a String using the platform default charset.
            decoded = String(cipher!!.doFinal(encodedTemp))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return decoded
    }

    // straight Base64 decryption with bytes
    fun decryptBytesBase64(inData: ByteArray?): ByteArray? {
        if (inData == null) return null

        try {
            // Malformed Base64 throws IllegalArgumentException, which is reported as null.
            return android.util.Base64.decode(inData, android.util.Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            // just return the null
        }

        return null
    }

    // straight Base64 decryption with strings
    fun decryptStringBase64(inString: String): String? {
        if (inString.isValid()) {
            try {
                val decoded: ByteArray? =
                    android.util.Base64.decode(inString, android.util.Base64.DEFAULT)

                if (decoded != null) {
                    return String(decoded)
                }
            } catch (e: IllegalArgumentException) {
                // just return the null
            }
        }
        return null
    }



    // encrypt a string using standard DESede encryption w/ Base64 encoding
    fun encryptStringDESede(inUnencryptedString: String): String? {
        // if we don't yet have the cipher, initialize it
        if (secretKey == null) {
            if (!initCipher()) return null
        }

        // crypt away!
        var encrypted: String? = null
        try {
            cipher!!.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey)
            val plainTextBytes =
                inUnencryptedString.toByteArray(charset("UTF8"))
            val encodedTemp: ByteArray? = cipher!!.doFinal(plainTextBytes)
            // Flag 0 equals Base64.DEFAULT, which wraps long output into lines; the decoders here
            // also use DEFAULT and accept that.
            encrypted = Base64.encodeToString(encodedTemp, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encrypted
    }

    // encrypt bytes using standard DESede encryption w/ Base64 encoding
    @SuppressLint("TrulyRandom")
    fun encryptBytesDESede(inUnencryptedData: ByteArray): ByteArray? {
        // if we don't yet have the cipher, initialize it
        if (secretKey == null) {
            if (!initCipher()) return null
        }

        // crypt away!
        var encrypted: ByteArray? = null
        try {
            cipher!!.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey)
            val encodedTemp: ByteArray? = cipher!!.doFinal(inUnencryptedData)
            // Flag 0 equals Base64.DEFAULT, so the encrypted bytes come back as line-wrapped
            // Base64 text.
            encrypted = Base64.encode(encodedTemp, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encrypted
    }

    // straight Base64 encryption with strings
    fun encryptStringBase64(inString: String): String? {
        if (inString.isValid()) {
            // Kotlin's toByteArray() encodes as UTF-8.
            return Base64.encodeToString(
                inString.toByteArray(),
                Base64.DEFAULT
            )
        }
        return null
    }

    // straight Base64 encryption with bytes
    fun encryptBytesBase64(inData: ByteArray?): ByteArray? {
        // Null input gives null.
        return inData?.let { Base64.encode(inData, Base64.DEFAULT) }
    }

    fun encryptMD5(inUnencryptedString: String): String {
        try {
            // Create MD5 Hash
            val digest =
                MessageDigest.getInstance("MD5")
            digest.update(inUnencryptedString.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexMD5 = java.math.BigInteger(1, messageDigest)
            // BigInteger(1, ...) treats the digest as positive, so no minus sign appears. toString
            // drops leading zeros, which padStart restores to 32 hex digits (16 bytes); for
            // example, a digest starting with byte 0x0a would otherwise print as 31 digits.
            return hexMD5.toString(16).padStart(32, '0')
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // An empty string signals that MD5 is unavailable.
        return ""
    }
}
