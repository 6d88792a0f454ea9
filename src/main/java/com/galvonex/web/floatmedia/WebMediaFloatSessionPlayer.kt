/*
 * Wraps a media3 Player so that the four previous/next seek commands are advertised whenever at
 * least one media item exists. The actual seek calls still check the current index and the wrapped
 * player's own commands, and they silently do nothing when a move is impossible. When the wrapped
 * player reports no usable duration, duration falls back to the current timeline window's
 * duration. Any positive duration found this way also makes the current item report as not
 * dynamic.
 */
package com.galvonex.web.floatmedia

import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util

/**
 * 小窗用的会话级播放器包装。
 *
 * 有媒体项时始终声明上一项/下一项相关命令可用；实际跳转前再按当前位置与底层命令判断。
 * 底层没有有效时长时，用当前 window 的时长兜底。
 */
@UnstableApi
class WebMediaFloatSessionPlayer(player: Player) : ForwardingPlayer(player) {

    /**
     * True only with at least two items, a current index that is not the last one, and a wrapped
     * player that supports moving to the next item. For example, with 3 items and index 2 it
     * returns false.
     */
    private fun canSeekToNextItem(): Boolean {
        val itemCount = mediaItemCount
        if (itemCount <= 1) return false
        val currentIndex = currentMediaItemIndex
        return currentIndex != C.INDEX_UNSET &&
                currentIndex < mediaItemCount - 1 &&
                super.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
    }

    /**
     * Index 0 or C.INDEX_UNSET (-1) fails the index check, so seeking back from the first item is
     * ignored.
     */
    private fun canSeekToPreviousItem(): Boolean {
        val itemCount = mediaItemCount
        if (itemCount <= 1) return false
        return currentMediaItemIndex > 0 &&
                super.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
    }

    private fun addSeekCommands(commands: Player.Commands): Player.Commands {
        // An empty playlist gets the wrapped player's commands unchanged.
        if (mediaItemCount <= 0) return commands
        return commands.buildUpon()
            .add(Player.COMMAND_SEEK_TO_PREVIOUS)
            .add(Player.COMMAND_SEEK_TO_NEXT)
            .add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            .add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
            .build()
    }

    /**
     * 底层给出有效时长则原样返回；否则用当前 window 的 durationUs 兜底，
     * 仍取不到时返回 [C.TIME_UNSET]。
     */
    private fun resolveDuration(): Long {
        // The call goes to super rather than the overridden getDuration, which avoids recursion.
        val d = super.getDuration()
        if (d != C.TIME_UNSET && d > 0L) return d
        // 底层没有时长：用当前 item 的 durationUs 兜底。
        val timeline = currentTimeline
        if (timeline.isEmpty) return C.TIME_UNSET
        val index = currentMediaItemIndex
        // Guards against a current index that falls outside the timeline, such as one from a stale
        // index, before getWindow is called.
        if (index < 0 || index >= timeline.windowCount) return C.TIME_UNSET
        val w = Timeline.Window()
        timeline.getWindow(index, w)
        if (w.durationUs <= 0) return C.TIME_UNSET
        // Converts microseconds to milliseconds, so a window of 90,000,000 us gives 90,000 ms.
        return Util.usToMs(w.durationUs)
    }

    override fun getAvailableCommands(): Player.Commands {
        return addSeekCommands(super.getAvailableCommands())
    }

    /**
     * These four commands depend only on item count. They can report true even when the matching
     * seek would be ignored because of position or missing underlying support.
     */
    override fun isCommandAvailable(command: Int): Boolean {
        return when (command) {
            Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
            Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
            Player.COMMAND_SEEK_TO_NEXT,
            Player.COMMAND_SEEK_TO_PREVIOUS -> mediaItemCount > 0

            else -> super.isCommandAvailable(command)
        }
    }

    override fun getDuration(): Long {
        val d = resolveDuration()
        // Any value that is not positive is normalised to C.TIME_UNSET.
        return if (d > 0L) d else C.TIME_UNSET
    }

    override fun isCurrentMediaItemDynamic(): Boolean {
        // A duration taken from the window fallback also counts, so such an item is reported as
        // not dynamic even if the wrapped player says otherwise.
        if (resolveDuration() > 0L) return false
        return super.isCurrentMediaItemDynamic()
    }

    override fun seekToNext() {
        // When the current item cannot advance, the call is a no-op instead of being passed to the
        // wrapped player.
        if (!canSeekToNextItem()) return
        if (super.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)) {
            super.seekToNextMediaItem()
        } else if (super.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT)) {
            super.seekToNext()
        }
    }

    override fun seekToNextMediaItem() {
        if (!canSeekToNextItem()) return
        if (super.isCommandAvailable(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)) {
            super.seekToNextMediaItem()
        }
    }

    override fun seekToPrevious() {
        // On the first item, the call is ignored instead of being passed to super.seekToPrevious.
        if (!canSeekToPreviousItem()) return
        if (super.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)) {
            super.seekToPreviousMediaItem()
        } else if (super.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS)) {
            super.seekToPrevious()
        }
    }

    override fun seekToPreviousMediaItem() {
        if (!canSeekToPreviousItem()) return
        if (super.isCommandAvailable(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)) {
            super.seekToPreviousMediaItem()
        }
    }
}
