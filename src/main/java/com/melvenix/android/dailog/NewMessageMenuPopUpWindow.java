/*
 * Popup menu whose entries either call the registered StatusPopUpWindowItemClickListener (scan,
 * new chat, schedule, task, send to computer) or start their action directly (join meeting, test
 * page, create meeting). The constructor applies the locale, sizes the window, inflates the
 * binding and wires the clicks. updateKeyAppTaskItem later shows or hides the task entry and its
 * red dot based on UserPrefs. onClick dispatches by view id and dismisses after every click.
 * Entries that start screens directly cast the context to FragmentActivity, so the window must be
 * built with one.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import badgeview.Badge;
import badgeview.QBadgeView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.databinding.NewmessageLayoutMenuBinding;
import com.ocrm.im.R;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.language.ConfigurationWrapper;
import com.galvonex.logsdk.YZJLog;
import com.zennoria.meeting.zoom.ZoomMeetingHelper;

import java.util.HashMap;

public class NewMessageMenuPopUpWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Used for inflation and resources, and cast to FragmentActivity when an entry starts a screen
     * itself.
     */
    private final Context context;
    private final TextView badgeAnchor;
    /**
     * Created lazily on the first showBadge call and reused after that.
     */
    private Badge badge;


    public interface StatusPopUpWindowItemClickListener {
        //扫描
        void onScanClick();

        //发起聊天
        void onCreateSessionClick();

        //发起日程
        void onCreateScheduleClick();

        //发起关键任务
        void onCreateTaskClick();

        void onSendToComputerClick();
    }

    private StatusPopUpWindowItemClickListener itemClickListener;
    /**
     * The task entry is kept as a field so updateKeyAppTaskItem can toggle its visibility after
     * construction.
     */
    private final View keyAppTaskItem;

    public void setItemClickListener(StatusPopUpWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public NewMessageMenuPopUpWindow(Context context, int width, int height) {
        super(context);
        this.context = context;
        // Called before the binding is inflated, so the locale it applies is already in place when
        // the layout's texts are loaded.
        ConfigurationWrapper.applyLocale(this.context, this.context.getResources().getConfiguration());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // The background drawable is what lets outside touches dismiss the window on older
        // platform versions.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
        NewmessageLayoutMenuBinding binding = NewmessageLayoutMenuBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        binding.mainLayout.setClipToOutline(true);
        badgeAnchor = binding.todoTitleText;
        binding.scanLayout.setOnClickListener(this);
        binding.createSession.setOnClickListener(this);
        binding.createSchedule.setOnClickListener(this);
        keyAppTaskItem = binding.createTask;
        keyAppTaskItem.setOnClickListener(this);
        binding.h5TestLayout.setOnClickListener(this);
        // The test entry and the create-meeting entry are hidden. Send-to-computer is forced
        // visible whatever the layout declares.
        binding.h5TestLayout.setVisibility(View.GONE);
        binding.createMeeting.setVisibility(View.GONE);
        binding.joinMeetingLayout.setOnClickListener(this);
        binding.sendToComputerLayout.setOnClickListener(this);
        binding.sendToComputerLayout.setVisibility(View.VISIBLE);
    }

    public void showBadge() {
        // Building the badge only once stops repeated calls from binding a second badge view to
        // the same anchor.
        if (badge == null) {
            badge = new QBadgeView(context)
                    .bindTarget(badgeAnchor)
                    .setBadgeBackgroundColor(ContextCompat.getColor(context, R.color.v10_red_common_2))
                    .setBadgePadding(3.0f, true)
                    .setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                    .setGravityOffset(0, 0, true)
                    .setShowShadow(false);
        }
        // A negative number makes QBadgeView draw a plain dot with no digits.
        badge.setBadgeNumber(-1);
    }


    public void updateKeyAppTaskItem() {
        YZJLog.error("im-appId", "isKeyAppTaskEnable " + UserPrefs.isAppTaskEnable());
        // The dot is shown only when task creation is enabled and the red-dot flag is still set.
        keyAppTaskItem.setVisibility(UserPrefs.isAppTaskEnable() ? View.VISIBLE : View.GONE);
        if (UserPrefs.isAppTaskEnable()) {
            if (UserPrefs.isHomeAddCreateTaskRed()) {
                showBadge();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_schedule:
                if (itemClickListener != null) {
                    itemClickListener.onCreateScheduleClick();
                }
                break;
            case R.id.ll_saoyisao:
                if (itemClickListener != null) {
                    itemClickListener.onScanClick();
                }
                break;
            case R.id.create_session:
                if (itemClickListener != null) {
                    itemClickListener.onCreateSessionClick();
                }
                break;
            case R.id.create_task:
                if (itemClickListener != null) {
                    itemClickListener.onCreateTaskClick();
                }
                // Clearing the flag means later updateKeyAppTaskItem calls no longer call
                // showBadge.
                UserPrefs.setHomeAddCreateTaskRed(false);
                break;
            case R.id.ll_h5_test:
                // Opens the test screen directly, without the listener.
                ActivityIntentTools.startActivitySimple((FragmentActivity) context, FindBugsActivity.class);
                break;
            case R.id.ll_join_meeting:
                // Join meeting is handled here rather than through the listener. The click is then
                // tracked with a plus_menu label and is_success set to true.
                ZoomMeetingHelper.INSTANCE.openEditJoinMeeting(((FragmentActivity) context));
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("plus_menu", context.getString(R.string.sensors_plus_menu_join_metting));
                properties.put("is_success", true);
                SensorsManager.track2("plusmenuClick", properties);
                break;
            case R.id.ll_send2computer:
                if (itemClickListener != null) {
                    itemClickListener.onSendToComputerClick();
                }
                break;
            case R.id.ll_create_meeting:
                BizMeetingRouterManager.Companion.getBizMeetingService().createMeeting(((FragmentActivity) context));
                break;
            default:
                break;
        }
        // Every click closes the menu, whether or not an entry handled it.
        dismiss();
    }

}
