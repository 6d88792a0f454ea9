/*
 * Normalizes scanned code text and checks it against a code class, returning null when the text is
 * rejected.
 */
package com.galvonex.scan

import java.util.Locale

internal object ScanCodeTextRules {
    /**
     * Matches runs of whitespace, punctuation or symbols except '*', which is kept for the
     * alphanumeric check.
     */
    private val SEPARATOR_REGEX = Regex("[[\\s\\p{P}\\p{S}]&&[^*]]+")
    private val ALPHANUMERIC_REGEX = Regex("^[A-Za-z0-9*]+$")
    private val DIGITS_REGEX = Regex("^[0-9]+$")
    private val SN_REGEX = Regex("^[A-Za-z][A-Za-z0-9*]*$")

    @JvmStatic
    fun sanitizeCode(raw: String?, codeClass: String?): String? {
        return validateCode(raw, codeClass)
    }

    @JvmStatic
    fun isAlphanumeric(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        return ALPHANUMERIC_REGEX.matches(text)
    }

    @JvmStatic
    fun stripSeparators(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return SEPARATOR_REGEX.replace(text, "")
    }

    @JvmStatic
    fun validateCode(raw: String?, codeClass: String?): String? {
        // Example: "AB-12 3" strips to "AB123"; an empty or non-ASCII leftover gives null.
        val candidate = stripSeparators(raw).takeIf(::isAlphanumeric) ?: return null
        // A null or empty class counts as alphanumeric; imei needs digits only, sn needs a leading
        // letter, and unknown classes accept the candidate.
        return when (codeClass.orEmpty().ifEmpty { "alphanumeric" }.trim().lowercase(Locale.ROOT)) {
            "imei" -> candidate.takeIf { DIGITS_REGEX.matches(it) }
            "sn" -> candidate.takeIf { SN_REGEX.matches(it) }
            else -> candidate
        }
    }
}
