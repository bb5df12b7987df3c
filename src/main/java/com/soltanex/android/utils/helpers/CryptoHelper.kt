package com.soltanex.android.utils.helpers

import android.annotation.SuppressLint
import android.util.Base64
import com.soltanex.android.utils.extensions.isValid
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import kotlin.text.Charsets

@Suppress("MemberVisibilityCanBePrivate")
object CryptoHelper {
    /**
     * Shared by every DESede call and created lazily; a null secretKey means setup has not
     * succeeded yet.
     */
    private var cipher: Cipher? = null
    private var secretKey: SecretKey? = null

    /**
     * Initialize cipher objects for DESede encryption
     *
     * @return true if cipher was created successfully
     */
    private fun initCipher(): Boolean {
        return try {
            val myEncryptionKey = "REPLACE_WITH_YOUR_SECRET_KEY"
            val myEncryptionScheme = "DESede"
            // DESedeKeySpec reads the first 24 key bytes and throws if fewer are given, which the
            // catch turns into false.
            val keyAsBytes = myEncryptionKey.toByteArray(charset("UTF8"))
            val mySpec = DESedeKeySpec(keyAsBytes)
            val skf = SecretKeyFactory.getInstance(myEncryptionScheme)
            // With only "DESede", mode and padding are the provider default, so encrypting and
            // decrypting must use the same provider.
            cipher = Cipher.getInstance(myEncryptionScheme)
            secretKey = skf.generateSecret(mySpec)

            true
        } catch (e: Exception) {
            // secretKey stays null on failure, so the next DESede call retries setup.
            e.printStackTrace()
            false
        }
    }

    /**
     * Decrypt bytes of data using Base64 algorithm
     *
     * @param  inData  bytes to decrypt
     *
     * @return decrypted bytes of data
     */
    fun decryptBytesBase64(inData: ByteArray?): ByteArray? {
        inData?.let {
            try {
                // Malformed Base64 throws IllegalArgumentException, which is swallowed so the
                // caller gets null.
                return Base64.decode(inData, Base64.DEFAULT)
            }catch (e: IllegalArgumentException) {}
        }

        return null
    }

    /**
     * Decrypt Base64-encoded bytes of data using the Triple DES (DESede)
     * algorithm.
     *
     * @param  inEncryptedData  bytes to decrypt
     *
     * @return decrypted bytes of data
     */
    fun decryptBytesDESede(inEncryptedData: ByteArray): ByteArray? {
        // Setup runs only while secretKey is null, and later calls reuse the key and cipher.
        val initialized = if (secretKey == null) {
            initCipher()
        }else {
            true
        }

        if (initialized) {
            return try {
                // init runs on every call because the shared cipher may still be in the mode the
                // previous call left it in.
                cipher!!.init(Cipher.DECRYPT_MODE, secretKey)
                // Input is Base64 text as produced by encryptBytesDESede, and a bad key, padding
                // or encoding ends as null.
                val deEncryptedBytes = Base64.decode(inEncryptedData, Base64.DEFAULT)
                cipher!!.doFinal(deEncryptedBytes)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        return null
    }

    /**
     * Decrypt String of data using Base64 algorithm
     *
     * @param  inString  String to decrypt
     *
     * @return decrypted String of data
     */
    fun decryptStringBase64(inString: String): String? {
        if (inString.isValid()) {
            try {
                Base64.decode(inString, Base64.DEFAULT)?.let { decodedBytes ->
                    return decodedBytes.toString(Charsets.UTF_8)
                }
            }catch (e: IllegalArgumentException) {}
        }

        return null
    }

    /**
     * Decrypt a Base64-encoded String of data using the Triple DES (DESede)
     * algorithm.
     *
     * @param  inEncryptedString String to decrypt
     *
     * @return decrypted String of data
     */
    fun decryptStringDESede(inEncryptedString: String): String? {
        val initialized = if (secretKey == null) {
            initCipher()
        }else {
            true
        }

        if (initialized) {
            try {
                cipher!!.init(Cipher.DECRYPT_MODE, secretKey)
                val deEncryptedBytes = Base64.decode(inEncryptedString, Base64.DEFAULT)
                val plainText = cipher!!.doFinal(deEncryptedBytes)
                // UTF-8 matches the encoding used by encryptStringDESede.
                return plainText.toString(Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * Encrypt bytes of data using Base64 algorithm
     *
     * @param  inData  bytes of data being encrypted
     *
     * @return bytes of encrypted data
     */
    fun encryptBytesBase64(inData: ByteArray?): ByteArray? {
        inData?.let { inputBytes ->
            return Base64.encode(inputBytes, Base64.DEFAULT)
        }

        return null
    }

    /**
     * Encrypt bytes of data using the Triple DES (DESede) algorithm; the
     * result is Base64-encoded.
     *
     * @param  inUnencryptedData  bytes of data being encrypted
     *
     * @return bytes of encrypted data
     */
    @SuppressLint("TrulyRandom")
    fun encryptBytesDESede(inUnencryptedData: ByteArray): ByteArray? {
        val initialized = if (secretKey == null) {
            initCipher()
        }else {
            true
        }

        if (initialized) {
            return try {
                cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
                val encryptedData = cipher!!.doFinal(inUnencryptedData)
                // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, which
                // decode accepts.
                Base64.encode(encryptedData, Base64.DEFAULT)
            }catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        return null
    }

    /**
     * Encrypt String of data using MD5 algorithm
     *
     * @param  inUnencryptedString String being encrypted
     *
     * @return new encrypted String
     */
    fun encryptMD5(inUnencryptedString: String): String {
        return try {
            //Encrypt using MD5
            val digest = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray() defaults to UTF-8.
            val inputBytes = inUnencryptedString.toByteArray()
            digest.update(inputBytes, 0, inputBytes.size)
            // Signum 1 keeps the value positive, but leading zeros are dropped, so a digest
            // starting 0x0f gives 31 hex chars, not 32.
            BigInteger(1, digest.digest()).toString(16)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Encrypt String of data using Base64 algorithm
     *
     * @param  inString  String to encrypt
     *
     * @return encrypted String
     */
    fun encryptStringBase64(inString: String): String? {
        return if (inString.isValid()) {
            // Encoded as UTF-8, the Kotlin default.
            val dataBytes = inString.toByteArray()
            Base64.encodeToString(dataBytes, Base64.DEFAULT)
        }else {
            null
        }
    }

    /**
     * Encrypt String of data using the Triple DES (DESede) algorithm; the
     * result is Base64-encoded.
     *
     * @param  inUnencryptedString String to encrypt
     *
     * @return encrypted String
     */
    fun encryptStringDESede(inUnencryptedString: String): String? {
        val initialized = if (secretKey == null) {
            initCipher()
        }else {
            true
        }

        if (initialized) {
            try {
                cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
                val inUnencryptedByte = inUnencryptedString.toByteArray(Charset.forName("UTF8"))
                val encryptedData: ByteArray = cipher!!.doFinal(inUnencryptedByte)

                return Base64.encodeToString(encryptedData, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }
}
