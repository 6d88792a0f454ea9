/*
 * Converts each character of a string into a value by passing pinyin4j's readings through a
 * pluggable strategy. The strategies keep either all readings, only the first toneless reading, or
 * the distinct toneless readings. The result list has one entry per character, in order.
 */
package com.galvonex.utils.pinyin

import net.sourceforge.pinyin4j.PinyinHelper

fun getDeRepeatPinYinStrategy(): (Char, Array<String>?) -> ArrayList<String> = deRepeatPinYinStrategy

fun <R> String.toPinYinList(convert2PinYin: (Char, Array<String>?) -> R): ArrayList<R> {
    val charArray = this.toCharArray()
    val pinYinChars = ArrayList<R>(charArray.size)
    for (indexChar in charArray) {
        // pinyin4j returns tone-numbered lowercase readings such as zhong1, or null for characters
        // it cannot convert.
        val charPYs = PinyinHelper.toHanyuPinyinStringArray(indexChar)
        pinYinChars.add(convert2PinYin(indexChar, charPYs))
    }
    return pinYinChars
}

/*
返回一个汉字的全部拼音
 */
private val originPinYinStrategy: (Char, Array<String>) -> ArrayList<String> = { _: Char, pinyins: Array<String> ->
    ArrayList<String>().apply {
        pinyins.forEach {
            add(it)
        }
    }
}

//获取一个汉字字符首个拼音（去掉声调）
private val selectFirstPinYinStrategy: (Char, Array<String>?) -> String = { _: Char, chars: Array<String>? ->
    chars?.let {
        if (chars.isNotEmpty()) {
            var py = chars[0]
            // Drops the trailing tone digit. Characters with no readings map to a single space.
            py.substring(0, py.length - 1)
        } else " "
    } ?: " "
}

//去掉声调后的拼音，去重
private val deRepeatPinYinStrategy: (Char, Array<String>?) -> ArrayList<String> = { _: Char, chars: Array<String>? ->
    ArrayList<String>().apply {
        if (!chars.isNullOrEmpty()) {
            chars.forEach {
                // zhong1 and zhong4 both become zhong, which is kept only once. Null or empty
                // input yields an empty list.
                val noToneChar = it.substring(0, it.length - 1)
                if (!contains(noToneChar)) {
                    add(noToneChar)
                }
            }

        }
    }
}
