/*
 * Caches compiled regex patterns so repeated calls with the same source and flags reuse one
 * Pattern; every public entry point goes through compileWithFlags.
 */
package com.galvonex.utils

import androidx.collection.LruCache
import java.util.regex.Pattern
import kotlin.text.Regex

object PatternUtils {
    /**
     * Keeps at most 100 patterns and evicts the least recently used one.
     */
    private val patternCache = LruCache<String, Pattern>(100)

    @JvmStatic
    fun compile(regex: String): Pattern {
        return compileWithFlags(regex, 0)
    }

    @JvmStatic
    fun compileWithFlags(regex: String, flags: Int = 0): Pattern {
        // The key joins flags and source, so "a+" with flags 0 and 2 is stored twice, as "0|a+"
        // and "2|a+".
        return patternCache.getOrCompute("$flags|$regex") {
            PatternUtil.compile(regex, flags)
        }
    }

    @JvmStatic
    fun matches(regex: String, input: CharSequence): Boolean =
        compileWithFlags(regex).matcher(input).matches()

    /**
     * 把正则编译成 Regex，并使用缓存
     * 等同于 Pattern.compile(regex).toRegex()
     */
    fun toRegex(regex: String): Regex {
        return compileWithFlags(regex).toRegex()
    }

    fun <K : Any, V : Any> LruCache<K, V>.getOrCompute(
        key: K,
        value: () -> V
    ): V {
        // get and put are separate calls, so two threads missing at once may both compile; the
        // later put wins.
        return get(key) ?: value().also {
            put(key, it)
        }
    }
}
