/*
 * Checks and cleans the inputs of a file download before any request is made. validateUrl returns
 * null for an accepted http or https URL and otherwise a short reason, rejecting localhost names
 * and literal addresses in loopback, private, link-local, carrier-grade NAT and unique-local
 * ranges. Host checks run through isLocalOrPrivateHost, which parses IPv4 literals in dotted,
 * octal and hex forms and sends anything with a colon down the IPv6 path, where IPv4-compatible
 * and IPv4-mapped addresses are checked again as IPv4. filterHeaders drops caller headers that
 * control framing, connections, proxies or ranges, and sanitizeFileName reduces a name to one path
 * segment.
 */
package com.galvonex.web.bridge.operation.fileimg

import java.net.Inet4Address
import java.net.InetAddress
import java.net.URI
import java.util.Locale

internal object MtpDownloadSafety {
    /**
     * Names are compared after lower-casing, so every entry here must stay lower case.
     */
    private val blockedHeaders: Set<String> = setOf(
        "host",
        "content-length",
        "transfer-encoding",
        "connection",
        "upgrade",
        "te",
        "trailer",
        "keep-alive",
        "proxy-authorization",
        "proxy-connection",
        "range"
    )

    /**
     * Host names are compared only with the localhost forms; only IP literals are classified by
     * address range.
     */
    fun validateUrl(rawUrl: String?): String? {
        val url = rawUrl?.trim()
        if (url.isNullOrBlank()) return "url is empty"

        // java.net.URI throws URISyntaxException for malformed text such as embedded spaces, and
        // that becomes "url is invalid".
        val uri = try {
            URI(url)
        } catch (_: Exception) {
            return "url is invalid"
        }

        val scheme = uri.scheme?.lowercase(Locale.US)
        if (scheme != "http" && scheme != "https") {
            return "only http/https is allowed"
        }

        // URI.host is null when the authority does not parse as a server name, for example one
        // with an underscore. The trailing dot is removed so that "localhost." meets the same
        // checks as "localhost".
        val host = uri.host?.trim()?.lowercase(Locale.US)?.trimEnd('.')
        if (host.isNullOrBlank()) return "host is empty"
        if (host == "localhost" || host.endsWith(".localhost")) return "localhost is not allowed"
        if (isLocalOrPrivateHost(host)) return "private ip is not allowed"

        return null
    }

    fun filterHeaders(headers: Map<String, String>?): Map<String, String> {
        if (headers.isNullOrEmpty()) return emptyMap()

        val result = LinkedHashMap<String, String>()
        headers.forEach { (key, value) ->
            val headerName = key.takeIf { it.isNotBlank() } ?: return@forEach
            if (headerName.lowercase(Locale.US) in blockedHeaders) return@forEach
            result[headerName] = value
        }
        return result
    }

    fun isLocalOrPrivateHost(host: String): Boolean {
        // URI.host returns IPv6 literals inside brackets, such as "[::1]", so the brackets are
        // removed before comparing and parsing.
        val normalizedHost = host.trim().lowercase(Locale.US).removeSurrounding("[", "]")
        if (normalizedHost == "localhost" || normalizedHost == "::1" || normalizedHost == "0:0:0:0:0:0:0:1") {
            return true
        }
        if (isPrivateIpv4(normalizedHost)) return true
        return isPrivateIpv6(normalizedHost)
    }

    /**
     * For example, "../docs\a:b.txt" is cut after the last '/' and then the last '\' to "a:b.txt",
     * then becomes "a_b.txt". Null, blank, "." and ".." give "download", and results are cut to
     * 200 characters.
     */
    fun sanitizeFileName(fileName: String?): String {
        if (fileName.isNullOrBlank()) return "download"

        val baseName = fileName.trim()
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")

        return baseName
            .takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?.take(200)
            ?: "download"
    }

    fun fileNameFromUrl(url: String): String {
        return runCatching {
            URI(url).path.orEmpty().substringAfterLast('/')
        }.getOrDefault("")
            .ifBlank { "download" }
            .let(::sanitizeFileName)
    }

    // Only the first two octets decide whether the address is private
    private fun isPrivateIpv4(host: String): Boolean {
        val address = parseIpv4(host) ?: return false
        return isPrivateIpv4Value(address)
    }

    private fun isPrivateIpv4Value(address: Long): Boolean {
        // The address holds the first octet in bits 24 to 31 and the second in bits 16 to 23.
        val first = ((address shr 24) and 0xff).toInt()
        val second = ((address shr 16) and 0xff).toInt()
        return when {
            first == 10 -> true
            first == 127 -> true
            first == 169 && second == 254 -> true
            first == 172 && second in 16..31 -> true
            first == 192 && second == 168 -> true
            first == 100 && second in 64..127 -> true
            first == 0 -> true
            else -> false
        }
    }

    private fun parseIpv4(host: String): Long? {
        val parts = host.removeSuffix(".").split('.')
        if (parts.isEmpty() || parts.size > 4) return null
        // The return inside map leaves parseIpv4 itself, so one bad part rejects the whole host.
        val values = parts.map { parseIpv4Part(it) ?: return null }
        var result = 0L
        for (i in 0 until values.size - 1) {
            if (values[i] > 255) return null
            result = result or (values[i] shl (24 - 8 * i))
        }
        val last = values.last()
        // The last part may use 8 * (5 - parts) bits: 32 bits for one part, 24 for two, 16 for
        // three and 8 for four.
        if (last >= (1L shl (8 * (5 - values.size)))) return null
        return result or last
    }

    /**
     * A "0x" prefix selects hex and a leading zero selects octal, so "0x7f" and "0177" both read
     * as 127, and a bare "0x" reads as 0. The limit of 12 digits keeps any accepted value well
     * inside a Long.
     */
    private fun parseIpv4Part(part: String): Long? {
        if (part.isEmpty()) return null
        val lower = part.lowercase(Locale.US)
        val (digits, radix) = when {
            lower.startsWith("0x") -> lower.substring(2) to 16
            lower.length > 1 && lower.startsWith("0") -> lower.substring(1) to 8
            else -> lower to 10
        }
        if (digits.isEmpty()) return 0L
        if (digits.length > 12 || !digits.all { Character.digit(it, radix) >= 0 }) return null
        return digits.toLongOrNull(radix)
    }

    private fun ipv4BytesToLong(bytes: ByteArray, offset: Int): Long {
        var result = 0L
        for (i in 0 until 4) {
            // Each byte is masked with 0xff so that negative Byte values do not spread sign bits
            // into the result.
            result = (result shl 8) or (bytes[offset + i].toLong() and 0xff)
        }
        return result
    }

    private fun isPrivateIpv6(host: String): Boolean {
        if (!host.contains(':')) return false
        if (host == "::1") return true
        // These text prefixes catch fe80::/10 and fc00::/7 before any parsing.
        if (host.startsWith("fe8") ||
            host.startsWith("fe9") ||
            host.startsWith("fea") ||
            host.startsWith("feb") ||
            host.startsWith("fc") ||
            host.startsWith("fd") ||
            host.startsWith("fe80:")
        ) {
            return true
        }

        // Any colon-containing host that getByName cannot handle counts as private, so it is
        // rejected.
        val address = try {
            InetAddress.getByName(host)
        } catch (_: Exception) {
            return true
        }
        val bytes = address.address
        if (address is Inet4Address) return isPrivateIpv4Value(ipv4BytesToLong(bytes, 0))
        if (address.isAnyLocalAddress || address.isLoopbackAddress ||
            address.isLinkLocalAddress || address.isSiteLocalAddress
        ) {
            return true
        }
        if (bytes.size != 16) return false
        if ((bytes[0].toInt() and 0xfe) == 0xfc) return true
        val leadingZero = (0 until 10).all { bytes[it] == 0.toByte() }
        val compatible = bytes[10] == 0.toByte() && bytes[11] == 0.toByte()
        val mapped = bytes[10] == 0xff.toByte() && bytes[11] == 0xff.toByte()
        if (leadingZero && (compatible || mapped)) {
            return isPrivateIpv4Value(ipv4BytesToLong(bytes, 12))
        }
        return false
    }
}
