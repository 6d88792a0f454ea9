/*
 * Small volume badge for one meeting user, made of a microphone icon and a `RectProgressView`
 * level bar. `updateUserAudio` sets the icon from the user's audio state and either shows the bar
 * and fills it through `updateVolumeProgress`, or resets the bar. `updateVolumeProgress` can be
 * called alone for level-only refreshes, and it does nothing for users without audio. Child views
 * are looked up once and cached by id.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.VolumeMap

class SmallMeetingVolumeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        inflate(context, R.layout.meeting_ly_small_volume, this)
    }

    fun updateUserAudio(userModel: MeetingUserStatusModel, smoothSet: Boolean, volumeMap: VolumeMap) {
        if (userModel.isHadAudio()) {
            (findCachedView(R.id.meeting_ly_small_volume_rpv) as RectProgressView).visibility = VISIBLE
            (findCachedView(R.id.meeting_ly_small_volume_icon) as ImageView)
                .setImageResource(R.drawable.meeting_con_mike_on)
            // The level comes from `volumeMap` keyed by the user's uid; `smoothSet` chooses an
            // animated or direct update.
            updateVolumeProgress(userModel, smoothSet, volumeMap)
        } else {
            (findCachedView(R.id.meeting_ly_small_volume_rpv) as RectProgressView).reset()
            (findCachedView(R.id.meeting_ly_small_volume_icon) as ImageView)
                .setImageResource(R.drawable.meeting_con_mike_off)
        }
    }

    fun updateVolumeProgress(userModel: MeetingUserStatusModel, smoothSet: Boolean, volumeMap: VolumeMap) {
        if (userModel.isHadAudio()) {
            (findCachedView(R.id.meeting_ly_small_volume_rpv) as RectProgressView)
                .setProgressSmooth(volumeMap.getVolume(userModel.getUid()), smoothSet)
        }
    }

    /**
     * A view is cached only once it is found; a missing id is searched again on every call.
     */
    private fun findCachedView(@IdRes id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

}
