/*
 * Invokes getMethod on valueObj with the index; a null result gives null, otherwise its toString.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import java.lang.reflect.Method

/** 子字段提取：通过反射 get(int)。 */
internal class BuildChildFieldsReflected(private val valueObj: Any, private val getMethod: Method) : (Int) -> String? {
    override fun invoke(index: Int): String? = getMethod.invoke(valueObj, index)?.toString()
}
