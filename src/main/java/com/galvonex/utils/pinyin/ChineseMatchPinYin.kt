/*
 * Finds a pinyin query inside a Chinese string. It first tries matching the initials of each
 * character and, failing that, tries concatenated full spellings, checking every toneless reading
 * of each character. Both matchers scan every start position. They return a Range whose start is
 * the first matched character and whose end is the number of characters matched. The Range is
 * reset on any exception.
 */
package com.galvonex.utils.pinyin

import android.util.Log
import com.galvonex.logsdk.YZJLog

/**
 * 在已拼接的拼音后依次尝试该字的每个读音，返回第一个仍是匹配串前缀的拼接结果，没有则返回空串
 */
private fun concatMatchingPinYin(
    pinYinList: List<String>,
    val2Match: String,
    matchSrc: String
): String {
    val sb = StringBuilder()
    for (strPY in pinYinList) {
        val newVs = val2Match + strPY
        // The comparison ignores case. The first reading that keeps the result a prefix wins, and
        // no later reading is tried.
        if (matchSrc.startsWith(newVs, true)) {
            sb.append(newVs)
            break
        }
    }
    return sb.toString()
}

private fun containsChar(pinYinList: List<String>, matchChar: Char): Boolean {
    // The check is case-sensitive, so it relies on callers having lowercased the query.
    return pinYinList.any { it.startsWith(matchChar, false) }
}


fun matchChinese(chinese: String, matchPY: String): Range {
    val chinesePinYins = chinese.toPinYinList(getDeRepeatPinYinStrategy())
    // Matching by initials takes priority; full spelling is tried only when the initials match
    // nothing.
    return matchFirstSpell(chinesePinYins, matchPY).let {
        if (!it.isMatched) {
            matchFullSpell(chinesePinYins, matchPY)
        } else it
    }
}

/**
 * 汉字首字母匹配
 */
fun matchFirstSpell(chinesePYs: ArrayList<ArrayList<String>>, matchPY: String): Range {
    val index = Range()
    try {
        var matchLength: Int
        var pinYinListIndex: Int
        val sourcePY = matchPY.lowercase()
        val srcLength = chinesePYs.size
        val r = 0 until srcLength
        for (start in r) {
            pinYinListIndex = 0
            matchLength = 0
            for (i in start until srcLength) {
                // An empty query makes this index throw, and the catch turns that into a reset
                // Range. For 中国人 with "gr", start 0 fails on zhong, then start 1 matches guo and
                // ren, giving start 1 and end 2.
                if (!containsChar(chinesePYs[i], sourcePY[pinYinListIndex])) {
                    break
                }
                matchLength++
                pinYinListIndex++
                if (matchLength == sourcePY.length) {
                    index.start = start
                    index.end = matchLength
                    return index
                }
            }
        }
    } catch (t: Throwable) {
        log("doFirstSpellMultipleToneMatch", t)
        index.reset()
    }
    return index
}


/**
 * 汉字全拼匹配
 */
fun matchFullSpell(chinesePYs: ArrayList<ArrayList<String>>, matchPY: String): Range {
    val index = Range()
    try {
        var start = 0
        val matchStr = matchPY.lowercase()
        val srcLength = chinesePYs.size
        while (start < srcLength) {
            var vs: String? = ""
            for (i in start until srcLength) {
                // The match is greedy: only the first fitting reading is kept, and other readings
                // are not revisited. For 中国 with "zhongguo", the string grows to zhong and then
                // zhongguo, giving start 0 and end 2.
                vs = concatMatchingPinYin(chinesePYs[i], vs ?: "", matchStr)
                // An empty result means no reading extends the prefix, so matching from this start
                // position fails.
                if (vs.isBlank()) {
                    break
                }
                if (vs == matchStr) {
                    index.start = start
                    index.end = i - start + 1
                    return index
                }
            }
            start++
        }
    } catch (t: Throwable) {
        log("doFullSpellMultipleToneMatch", t)
        index.reset()
    }
    return index
}

private fun log(method: String, t: Throwable) {
    YZJLog.error("pinyin_match", "$method: ${Log.getStackTraceString(t)}")
}
