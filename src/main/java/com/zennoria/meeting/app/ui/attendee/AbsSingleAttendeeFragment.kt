/*
 * A base fragment for one attendee list. It inflates the attendee layout, binds the subclass's
 * user adapter to the RecyclerView, and registers itself as the load-more listener on the refresh
 * layout. It then shows one of two button setups based on the meeting and the user's rights. Views
 * are found through an id cache that is filled on demand and cleared in onDestroyView. The lazy
 * helpers below read from that cache, so they must not be touched before the view exists.
 */
package com.zennoria.meeting.app.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ShakeViewUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.widget.PressAlphaRoundTextView

abstract class AbsSingleAttendeeFragment : Fragment(), LoadMoreAssist.OnLoadMoreListener {


    companion object {
        /**
         * Both invite handlers call invite on the social adapter and pass the subclass's
         * isSingleSelection() value.
         */
        private fun inviteSingle(that: AbsSingleAttendeeFragment) {
            that.attendeeViewModel.getSocialViewModelAdapter().invite(that.isSingleSelection())

        }

        private fun inviteMultiple(that: AbsSingleAttendeeFragment) {
            that.attendeeViewModel.getSocialViewModelAdapter().apply {
                invite(
                    that.isSingleSelection()
                )
            }
        }
    }

    /**
     * Stores found views by id. Only non-null results are stored, so a missing id is searched for
     * again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    protected abstract fun isSingleSelection(): Boolean

    /**
     * The first read must happen while an activity is attached, because activity!! throws
     * otherwise.
     */
    protected val attendeeViewModel: AttendeeViewModel by lazy {
        ChildMeetingViewModel.obtainViewModel(activity!!, AttendeeViewModel::class.java)
    }

    /**
     * The subclass factory runs once per fragment instance, on first use.
     */
    private val userAdapter by lazy {
        createUserAdapter()
    }

    protected abstract fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    /**
     * The first use must come after the view exists. If the refresh layout cannot be found, the
     * null result fails the cast.
     */
    protected val loadMoreAssist by lazy {
        LoadMoreAssist(getCachedView(R.id.meeting_fra_attendee_twink) as TwinklingRefreshLayout, userAdapter)
    }

    protected val tvAction by lazy {
        getCachedView(R.id.meeting_fra_attendee_action) as PressAlphaRoundTextView
    }

    /**
     * Returns null while the fragment has no view and the id is not cached.
     */
    fun getCachedView(@IdRes id: Int): View? {
        // 优先从缓存取
        return viewCache[id] ?: view?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_fra_attendee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.meeting_fra_attendee_rv) as RecyclerView).adapter = userAdapter
        // This runs after the adapter is attached, so LoadMoreAssist works on an adapter that is
        // already bound.
        loadMoreAssist.setOnLoadMoreListener(this)

        // For a meeting that is not live, when the user can manage attendees, it shows the action
        // button and the multi-invite button. In every other case it shows only the single-invite
        // button.
        if (!attendeeViewModel.meetingCtoModel.isLiveMeeting()
            && MeetingLifeCycleHelper.getInstance().canManageAttendees()
        ) {
            tvAction.visibility = View.VISIBLE
            val tvInvite = getCachedView(R.id.meeting_fra_attendee_invite) as PressAlphaRoundTextView
            tvInvite.visibility = View.VISIBLE
            (getCachedView(R.id.meeting_fra_attendee_invite_single) as PressAlphaRoundTextView).visibility = View.GONE
            ShakeViewUtils.setAntiShakeClick(tvInvite) {
                inviteMultiple(this@AbsSingleAttendeeFragment)
            }
        } else {
            tvAction.visibility = View.GONE
            (getCachedView(R.id.meeting_fra_attendee_invite) as PressAlphaRoundTextView).visibility = View.GONE
            val tvInviteSingle = getCachedView(R.id.meeting_fra_attendee_invite_single) as PressAlphaRoundTextView
            tvInviteSingle.visibility = View.VISIBLE
            ShakeViewUtils.setAntiShakeClick(tvInviteSingle) {
                inviteSingle(this@AbsSingleAttendeeFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache keeps a later view from being served views from the destroyed one.
        clearViewCache()
    }

    /**
     * 清除缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
