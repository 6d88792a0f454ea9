package com.galvonex.im.chat.present

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * The screen that hosts a ChatPhoneCallPresent: whom a call goes to, and what it hears back.
 */
interface IChatPhoneCall {
    /** The id a phone meeting is created for. */
    val targetId: String?

    /** The call entry's new visibility (View.VISIBLE or View.GONE). */
    fun onStateChanged(value: Int)

    /** The person loaded for the call; null when none was found. */
    fun onPersonDetailLoaded(detail: PersonDetail?)
}
