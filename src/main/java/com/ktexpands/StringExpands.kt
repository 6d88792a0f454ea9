package com.ktexpands

import com.dornemex.eas.eclite.model.Me

/** True when the string holds more than blanks. */
fun String?.hasContent(): Boolean = !this.isNullOrBlank()

/** True when the string is neither null nor empty. */
fun String?.hasValue(): Boolean = !this.isNullOrEmpty()

/** True when this user id is the signed-in user's. */
fun String?.isMe(): Boolean = Me.get().isCurrentMe(this)
