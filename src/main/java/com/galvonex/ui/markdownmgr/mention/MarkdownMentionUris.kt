package com.galvonex.ui.markdownmgr.mention

import android.net.Uri
import android.text.TextUtils
import com.dornemex.eas.eclite.model.PersonDetail

/**
 * 富文本 @ 提及所用 Markdown 链接的协议约定。
 */
object MarkdownMentionUris {

    /**
     * 单人 `gardavex://personinfo` 链接。
     */
    @JvmStatic
    fun buildPersonUri(person: PersonDetail): String {
        val id = if (!TextUtils.isEmpty(person.id)) {
            person.id
        } else {
            person.wbUserId ?: ""
        }
        return Uri.parse("gardavex://personinfo")
            .buildUpon()
            .appendQueryParameter("id", id)
            .appendQueryParameter("eid", person.eid ?: "")
            .appendQueryParameter("openId", person.openId ?: "")
            .build()
            .toString()
    }

    /** 是否为「所有人」占位成员。 */
    @JvmStatic
    fun isAllMention(person: PersonDetail): Boolean =
        "all".equals(person.name, ignoreCase = true) &&
                "all" == person.wbUserId

    /** 是否为 `gardavex://atall/…` 链接（空串也视为是）。 */
    @JvmStatic
    fun isAtAllUri(uri: String?): Boolean {
        // Null and whitespace-only input trim to empty, so they also count as at-all.
        val u = uri?.trim().orEmpty()
        if (u.isEmpty()) return true
        return u == "gardavex://atall/readonly" || u.startsWith("gardavex://atall/")
    }

    /** 是否为单人名片链接。 */
    @JvmStatic
    fun isPersonInfoUri(uri: String?): Boolean {
        val u = uri?.trim().orEmpty()
        if (u.isEmpty()) return false
        return u.startsWith("gardavex://personinfo") ||
            (u.startsWith("gardavex://") && u.contains("personinfo?"))
    }
}
