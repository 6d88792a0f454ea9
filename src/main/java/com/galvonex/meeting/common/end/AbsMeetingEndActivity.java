/*
 * Builds a meeting-end screen from values that subclasses supply. onCreate inflates the layout,
 * sets up the action bar, lets the subclass act on the new layout, and then binds views. The
 * creator's avatar and name arrive asynchronously through MeetingEndViewModel live data. The chat
 * button is hidden when the creator is the current user. Subclasses fill a ViewStub with their own
 * result content. formatMeetingTime turns a millisecond duration into localized seconds, minutes,
 * or hours-and-minutes text.
 */
package com.galvonex.meeting.common.end;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.alnedex.im.router.zoom.module.common.init.MeetingCommonHelper;
import com.galvonex.meeting.common.R;
import com.galvonex.utils.ShakeViewUtils;

public abstract class AbsMeetingEndActivity extends SwipeBackActivity {

    private void bindViews() {
        RoundTextView vBtnChat = findViewById(R.id.meeting_act_end_chat);

        MeetingEndViewModel model = MeetingEndViewModel.obtain(this);
        // Runs on every change of the person live data while this activity's lifecycle allows it,
        // so the header and chat button are rebuilt each time. The person is never null because
        // the view model only sets PersonDetail instances.
        model.getPersonLiveData().observe(this, new Observer<PersonDetail>() {
            @Override
            public void onChanged(PersonDetail person) {
                ImageView vImgPerson = findViewById(R.id.meeting_act_end_avatar);
                ImageLoaderUtils.loadAvatarActivity(AbsMeetingEndActivity.this,
                        ImageLoaderUtils.addSpecToUrl(person.getPhotoUrl(), 180), vImgPerson, R.drawable.common_img_people);

                TextView vName = findViewById(R.id.meeting_act_end_name);
                vName.setText(person.name);

                // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                // surrounding views do not shift for the creator.
                if (Me.get().isCurrentMe(getCreatorUid())) {
                    vBtnChat.setVisibility(View.INVISIBLE);
                } else {
                    // The stroke and the text both take the subclass's color resource, resolved
                    // through the application context.
                    vBtnChat.getDelegate().setStrokeColor(ContextCompat.getColor(getApplicationContext(), getChatButtonColor()));
                    vBtnChat.setTextColor(ContextCompat.getColor(getApplicationContext(), getChatButtonColor()));
                    vBtnChat.setVisibility(View.VISIBLE);
                    ShakeViewUtils.setAntiShakeClick(vBtnChat, new ShakeViewUtils.OnAntiShakeClickListener() {
                        @Override
                        public void onClick() {
                            MeetingCommonHelper.getInstance().getChat().goToChat(AbsMeetingEndActivity.this, person);
                        }
                    });
                }
            }
        });
        // Loading starts only after the observer is attached, and it uses the same creator id that
        // the observer compares against the current user.
        model.loadPersonDetail(getCreatorUid());

        ImageView vImgMeeting = findViewById(R.id.meeting_act_end_image);
        vImgMeeting.setImageResource(getIconRes());

        TextView vTitle = findViewById(R.id.meeting_act_end_title);
        vTitle.setText(getMeetingTitle());

        TextView vStartTime = findViewById(R.id.meeting_act_end_start);
        vStartTime.setText(DateUtil.formatMinute(getCreateTime()));

        ViewStub vsResult = findViewById(R.id.meeting_act_end_vs);
        initViewStub(vsResult);
    }

    @ColorRes
    protected abstract int getChatButtonColor();

    @DrawableRes
    protected abstract int getIconRes();

    protected abstract long getCreateTime();

    protected abstract String getMeetingTitle();

    protected abstract String getCreatorUid();

    protected abstract void initViewStub(ViewStub viewStub);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_end);
        initActionBar(this);
        // The subclass hook runs after setContentView, so its views exist. It also runs before
        // bindViews calls the abstract getters, so any state those getters need can be prepared
        // here.
        onLayoutCreated();
        bindViews();
    }

    protected abstract void onLayoutCreated();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.background_common_2, true, true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_close_v8, "");
    }

    protected String formatMeetingTime(long duration) {
        // Rounds up to whole seconds, and non-positive durations still read as 1 second. For
        // example, 59,001 ms gives 60 s, which falls through to minutes.
        int second = (int) Math.ceil(duration / 1000d);
        if (second <= 0) {
            return AndroidUtils.getFormattedString(R.string.meeting_end_format_second, 1);
        } else if (second < 60) {
            return AndroidUtils.getFormattedString(R.string.meeting_end_format_second, second);
        }

        // Rounds up again, so any leftover second adds a minute. For example, 3,601,000 ms gives
        // 3601 s, then ceil(60.02) = 61 minutes, which is shown as 1 hour and 1 minute.
        int minute = (int) Math.ceil(second / 60d);
        if (minute < 60) {
            return AndroidUtils.getFormattedString(R.string.meeting_end_format_minute, minute);
        }

        return AndroidUtils.getFormattedString(R.string.meeting_end_format_minute_hour, minute / 60, (minute % 60));
    }

}
