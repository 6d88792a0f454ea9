/*
 * Records where a join request came from, picks a display name for the meeting, and hands the join
 * to MeetingHelper.checkAndJoin. When that call's OnDestroyCallback fires, it stores the
 * subclass's isFinishRequired answer and then calls the subclass's doJoin. finishActivity reads
 * the stored flag, so it does nothing until that callback has run and set the flag to true.
 */
package com.galvonex.meeting.common.join;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.AndroidUtils;
import com.alnedex.im.router.zoom.module.common.join.IJoinMeeting;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.meeting.common.ing.IMeetingIng;

public abstract class AbsJoinMeetingImpl implements IJoinMeeting {

    private FromType fromType;
    private boolean shouldFinish;

    protected AbsJoinMeetingImpl() {
    }

    @Override
    public FromType getFromType() {
        return fromType;
    }

    @Override
    public final void join(FragmentActivity activity, String meetingId, FromType fromType, final String... params) {
        this.fromType = fromType;
        // With a null or empty params array the name falls back to the meeting_new string;
        // otherwise only params[0] is used and any later params are ignored.
        String meetingName = (null == params || params.length <= 0) ? AndroidUtils.getStringRes(R.string.meeting_new) : params[0];
        MeetingHelper.getInstance().checkAndJoin(activity, meetingName, meetingId, new IMeetingIng.OnDestroyCallback() {
            @Override
            public void onFinish() {
                // The flag is set before doJoin so that a finishActivity call made from inside
                // doJoin already sees this subclass's answer.
                shouldFinish = isFinishRequired();
                doJoin(activity, meetingId);
            }
        });
    }

    /**
     * 该实现类是否需要finish Activity
     */
    protected abstract boolean isFinishRequired();

    protected void finishActivity(Activity activity) {
        if (shouldFinish && null != activity && !activity.isFinishing())
            activity.finish();
    }

    protected abstract void doJoin(FragmentActivity activity, String meetingId);
}
