/*
 * One serializable record carries any kind of search result, so one list can mix skills, contacts,
 * groups, organizations and files. Fields a kind does not use default to empty strings, false or
 * zero, and are never null.
 */
package com.galvonex.voiceassistant.searchskill.bean

import com.galvonex.request.IProguardKeeper

import java.io.Serializable

/**
 * Being a data class, equality and hashing compare every field, not just id.
 */
data class SearchSkillItemBean(
    val id: String,
    val type: SearchSkillItemType,
    val title: String,
    val description: String,
    val avatarText: String = "",
    val avatarUrl: String = "",
    /** 是否可进入多级树钻取。 */
    val isNavigable: Boolean = false,
    val wbUserId: String = "",
    val jobNo: String = "",
    val parentId: String = "",
    /** 参与人数文案。 */
    val personCount: String = "",
    val codePath: String = "",
    val codeNamePath: String = "",
    /** 会话文件 artifactId；非文件项为空串。 */
    val artifactId: String = "",
    /** 会话文件所属任务 id；非文件项为空串。 */
    val sourceTaskId: String = "",
    /** 会话文件扩展名如 pdf；非文件项为空串。 */
    val fileExt: String = "",
    /** 会话文件体积（字节）；无则为 0。 */
    val sizeBytes: Long = 0L,
    /** 会话文件来源；非文件项为空串。 */
    val source: String = "",
) : Serializable, IProguardKeeper
