package com.zennoria.meeting.app.helper

/**
 * Where the next page of a paged list starts: the last item loaded so far, by its id and the time
 * it joined.
 */
data class PageData(val id: String?, val lastJoinTime: Long)
