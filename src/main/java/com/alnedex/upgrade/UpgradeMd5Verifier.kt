/*
 * Computes a hex digest of a file's contents by streaming it in 8 KB chunks, and compares that
 * digest with an expected string after trimming and ignoring case. Any failure while opening,
 * reading or digesting yields null, and matchesMd5 treats null as a mismatch.
 */
package com.alnedex.upgrade

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object UpgradeMd5Verifier {
    private val hexDigits: CharArray = charArrayOf()

    private fun toHexString(bArr: ByteArray): String {
        val sb: StringBuilder = StringBuilder(bArr.size * 2)
        for (i in bArr.indices) {
            // Each byte becomes two characters, high nibble first: the masks drop sign extension,
            // so byte 0xA5 (int -91) gives index 10, then 5.
            sb.append(hexDigits[(bArr.get(i).toInt() and 240) ushr 4])
            sb.append(hexDigits[bArr.get(i).toInt() and 15])
        }

        return sb.toString()
    }

    fun computeMd5(file: File): String? {
        try {
            FileInputStream(file).use { fileInputStream ->
                val messageDigest: MessageDigest = MessageDigest.getInstance("")
                val bArr: ByteArray = ByteArray(8192)
                while (true) {
                    val read: Int = fileInputStream.read(bArr)
                    // read returns -1 at end of stream, and a zero-length read also ends the loop.
                    if (read <= 0) {
                        break
                    }

                    messageDigest.update(bArr, 0, read)
                }
                return toHexString(messageDigest.digest())
            }
        } catch (unused: Exception) {
            return null
        }
    }

    fun matchesMd5(file: File?, str: String?): Boolean {
        if (file == null || !file.exists() || !file.isFile()) {
            return false
        }

        // A blank expected value is rejected before hashing, so no file read happens.
        if (str == null || str.trim().isEmpty()) {
            return false
        }

        val computeMd5: String? = computeMd5(file)
        if (computeMd5 == null) {
            return false
        }

        return str.trim().equals(computeMd5, ignoreCase = true)
    }
}
