/*
 * Lets the user set a meeting title and start time and then start or schedule the meeting in one
 * of two modes. In zoom mode the call goes to MeetingChatHelper.parseChatScheme; in breeno mode it
 * goes to OrtcRouterManager.startCall. start passes the user ID and scheme as extras and the group
 * through the shared IntentExtraData holder, which initData reads and then clears. initView picks
 * the visible layouts from the meeting permission, the app package and the saved mode preference.
 * initData then sets the start time and may override the bottom bar for the group or user. The
 * breenoMode field decides which path the join and send buttons take. An EmptyEvent received on
 * the EventBus closes the screen.
 */
package com.melvenix.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.utils.TimeZoneUtil;
import com.alnedex.im.func_skin.SkinManager;
import com.oppo.video.util.EmptyEvent;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.galvonex.meeting.module.helper.MeetingChatHelper;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DateTimePicker;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.AppPackageNameUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OppZoomCreateActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Intent extra keys; the group itself travels through IntentExtraData rather than as an extra.
     */
    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    public static final String INTENT_SCHEME = "INTENT_SCHEME";
    public static final String INTENT_GROUP = "INTENT_GROUP";
    private EditText titleEdit;
    private TextView startTimeText;
    /**
     * Stays 0 only until initData calls setStartTime with the current time; afterwards it is
     * always at or after the moment it was set.
     */
    private long startTimeMillis = 0;
    private String startTimeString;
    private String titleText;
    private String timeZone;
    private Group group;

    private String groupId;
    private String userId;
    private LinearLayout breenoBottomLayout;
    private LinearLayout zoomBottomLayout;
    private boolean permissionGranted;
    private ImageView zoomSelectIcon;
    private ImageView ortcSelectIcon;
    private boolean ortcChecked = true;
    private ImageView ortcBottomSelect;
    private LinearLayout ortcSelectGroup;
    /**
     * Set true by showBreenoSelected and false by selectZoomMode; joinMeeting and sendZoomMeeting
     * read it to choose the meeting path.
     */
    private boolean breenoMode = false;
    private RelativeLayout zoomGroupItem;
    private RelativeLayout ortcGroupItem;
    private TextView joinOrtcMeeting;
    private LinearLayout breenoMeetGroup;
    private LinearLayout zoomMeetGroup;

    /**
     * A null userId is stored as an empty string. The holder is cleared and then given the group,
     * which may be null, so each launch replaces any group left by an earlier one.
     */
    public static void start(Context context, Group group, String userId, String scheme) {
        Intent i = new Intent(context, OppZoomCreateActivity.class);
        String id = "";
        if (userId != null) {
            id = userId;
        }
        i.putExtra(INTENT_USER_ID, id);
        IntentExtraData.getInstance().clear();
        IntentExtraData.getInstance().setData(group);
        i.putExtra(INTENT_SCHEME, scheme);
        context.startActivity(i);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("create_zoom_title", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.opp_act_create_zoom);
        initActionBar(this);
        fullMyStatusBar(R.color.background_common_component);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by isRegistered so that unregistering never fails when registration did not
        // happen.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Any EmptyEvent posted on the default bus finishes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {
        finish();
    }

    /**
     * breenoMode always becomes true here. Only the bottom layout varies: the fixed user ID or a
     * single-chat group shows the zoom layout, and everything else shows the breeno layout.
     */
    private void showBreenoSelected() {
        breenoMode = true;
        if ("XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(userId)) {
            breenoBottomLayout.setVisibility(View.GONE);
            zoomBottomLayout.setVisibility(View.VISIBLE);
        } else if (group != null && group.isSingleChat()) {
            breenoBottomLayout.setVisibility(View.GONE);
            zoomBottomLayout.setVisibility(View.VISIBLE);
        } else {
            breenoBottomLayout.setVisibility(View.VISIBLE);
            zoomBottomLayout.setVisibility(View.GONE);
        }
        zoomSelectIcon.setImageResource(R.drawable.common_select_uncheck);
        ortcSelectIcon.setImageResource(R.drawable.breeno_select_icon);
    }

    private void selectZoomMode() {
        breenoMode = false;
        breenoBottomLayout.setVisibility(View.GONE);
        zoomBottomLayout.setVisibility(View.VISIBLE);
        zoomSelectIcon.setImageResource(R.drawable.breeno_select_icon);
        ortcSelectIcon.setImageResource(R.drawable.common_select_uncheck);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Tapping a mode icon also saves it through AppPrefs, so initView restores the same mode
        // the next time the screen opens.
        switch (v.getId()) {
            case R.ViewId.zoom_select_icon:
                selectZoomMode();
                AppPrefs.setMeetTypeCustom("zoom");
                break;
            case R.ViewId.ortc_select_icon: {
                showBreenoSelected();
                AppPrefs.setMeetTypeCustom("breeno");
                break;
            }
            // Toggles ortcChecked, which starts as true and is passed to startCall.
            case R.ViewId.orct_bottom_select_group: {
                //点击预约会议
                if (ortcChecked) {
                    ortcChecked = false;
                } else {
                    ortcChecked = true;
                }
                ortcBottomSelect.setImageResource(ortcChecked ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
                break;
            }
            // Starts the breeno call directly, without checking breenoMode. An empty title falls
            // back to the hint text, and isSetTitle is false so the callee can tell the title was
            // not typed.
            case R.ViewId.join_ortc_meeting: {
                boolean isSetTitle = true;
                this.titleText = titleEdit.getText().toString();
                if (TextUtils.isEmpty(this.titleText)) {
                    isSetTitle = false;
                    titleText = titleEdit.getHint().toString();
                }
                String mTime = DateUtil.formatDate(new Date(startTimeMillis), DateUtils.FULL_DATE_FORMAT);
                // Returns before the loading dialog is shown, so a missing router leaves no dialog
                // open.
                if (OrtcRouterManager.Companion.getInstance() == null) {
                    return;
                }
                LoadingDialog.getInstance().showLoading(this, "");
                // Passes false for the argument that sendZoomMeeting sets to true, matching the
                // join path.
                OrtcRouterManager.Companion.getInstance().startCall(this, titleText, group, mTime, timeZone, ortcChecked, false, isSetTitle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Join path. When breenoMode is false it hands the scheme to MeetingChatHelper with false, and
     * otherwise it starts the breeno call with false, as in onClick.
     */
    private void joinMeeting(String scheme, final View v) {
        String mTime = "";
        boolean isSetTitle = true;
        this.titleText = titleEdit.getText().toString();
        if (TextUtils.isEmpty(this.titleText)) {
            isSetTitle = false;
            titleText = titleEdit.getHint().toString();
        }
        // The time sent uses FULL_DATE_FORMAT, while the on-screen label uses DATE_TIME_FORMAT.
        mTime = DateUtil.formatDate(new Date(startTimeMillis), DateUtils.FULL_DATE_FORMAT);
        if (!breenoMode) {
            MeetingChatHelper.parseChatScheme(scheme, this, group, userId, titleText, mTime, timeZone, false, startTimeMillis);
        } else {
            if (OrtcRouterManager.Companion.getInstance() == null) {
                return;
            }
            LoadingDialog.getInstance().showLoading(this, "");
            OrtcRouterManager.Companion.getInstance().startCall(this, titleText, group, mTime, timeZone, ortcChecked, false, isSetTitle);
        }
    }

    /**
     * Send path: the same as joinMeeting, but it passes true to both parseChatScheme and startCall
     * and keeps the formatted time in startTimeString.
     */
    private void sendZoomMeeting(String scheme, final View v) {
        String mTime = "";
        boolean isSetTitle = true;
        this.titleText = titleEdit.getText().toString();
        if (TextUtils.isEmpty(this.titleText)) {
            isSetTitle = false;
            titleText = titleEdit.getHint().toString();
        }
        mTime = this.startTimeString = DateUtil.formatDate(new Date(startTimeMillis), DateUtils.FULL_DATE_FORMAT);
        if (!breenoMode) {
            MeetingChatHelper.parseChatScheme(scheme, this, group, userId, titleText, mTime, timeZone, true, startTimeMillis);
        } else {
            if (OrtcRouterManager.Companion.getInstance() == null) {
                return;
            }
            LoadingDialog.getInstance().showLoading(this, "");
            OrtcRouterManager.Companion.getInstance().startCall(this, titleText, group, startTimeString, timeZone, ortcChecked, true, isSetTitle);
        }
    }

    /**
     * month is 1-based and converted to Calendar's 0-based month; for example, 3 becomes 2, which
     * is March. set does not reset seconds or milliseconds, so they keep the values of the moment
     * getInstance was called.
     */
    private void setStartTime(int year, final int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute);
        startTimeMillis = calendar.getTimeInMillis();
        // A picked time in the past is not kept. For example, choosing 09:00 at 10:15 calls this
        // method again with the current date and time, so the label shows 10:15.
        if (startTimeMillis >= System.currentTimeMillis()) {
            startTimeText.setText(DateUtil.formatDate(new Date(startTimeMillis), DateUtils.DATE_TIME_FORMAT));
        } else {
            // 选择的时间早于当前时间时，改用当前时间
            setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        }
    }

    /**
     * The picker offers this year and the next, starts at the current date and time, and gives
     * back strings that are parsed into the 1-based values setStartTime expects.
     */
    private void showDateTimePicker() {
        DateTimePicker picker = new DateTimePicker(OppZoomCreateActivity.this, 0);
        picker.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_2));
        picker.setLineColor(SkinManager.INSTANCE.getColor(R.color.seprator_line_common_light));
        picker.setYearRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 1);
        picker.setSelectedItems(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onYearMonthDayTimePicked(String year, final String month, String day, final String hour, final String minute) {
                setStartTime(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day),
                        Integer.parseInt(hour), Integer.parseInt(minute));
            }

        });
        picker.show();
    }

    private void initData() {
        // Sets the start time to now first, so startTimeMillis and the label are filled before any
        // button can use them.
        setStartTime(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        // The hint shown in the empty title box includes the current user's name, and it is also
        // the fallback title.
        titleEdit.setHint(FlutterMultiLangModel.getFormattedArgs("create_zoom_main_title_hint", null, Me.get().name));

        // Reads the group placed by start and then clears the holder, so a later launch cannot
        // pick up this group.
        group = (Group) IntentExtraData.getInstance().getData();

        if (group != null) IntentExtraData.getInstance().setData(null);

        // Null only if the activity was started without start(), because start always puts a
        // non-null ID.
        userId = getIntent().getStringExtra(INTENT_USER_ID);

        String scheme = getIntent().getStringExtra(INTENT_SCHEME);

        timeZone = TimeZoneUtil.getCurrentTimeZone2();
        if (null != group) {
            groupId = group.groupId;
            IntentExtraData.getInstance().setData(null);
        }

        // Repeats the bottom-bar override from showBreenoSelected. When initView ran, userId and
        // group were still null, so this check only takes effect now.
        if ("XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(userId)) {
            breenoBottomLayout.setVisibility(View.GONE);
            zoomBottomLayout.setVisibility(View.VISIBLE);
        } else if (group != null && group.isSingleChat()) {
            breenoBottomLayout.setVisibility(View.GONE);
            zoomBottomLayout.setVisibility(View.VISIBLE);
        }

        // The scheme is captured by both lambdas, so the join and send buttons always use the
        // scheme from the launching intent.
        findViewById(R.ViewId.join_meeting).setOnClickListener(v -> joinMeeting(scheme, v));

        findViewById(R.ViewId.zoom_meeting_send).setOnClickListener(v -> sendZoomMeeting(scheme, v));
    }

    /**
     * Runs before initData, so group and userId are still unset here. The meeting permission
     * chooses between the zoom and breeno option groups and bottom bars.
     */
    private void initView() {
        permissionGranted = UPMPermUtil.hasXiaobuMeeting();

        titleEdit = (EditText) findViewById(R.ViewId.zoom_create_title_edt);

        startTimeText = (TextView) findViewById(R.ViewId.zoom_create_start_time_select);

        findViewById(R.ViewId.zoom_create_start_time_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker();
            }
        });


        breenoBottomLayout = findViewById(R.ViewId.llBottom_ortc);

        zoomBottomLayout = findViewById(R.ViewId.llBottom);

        zoomSelectIcon = findViewById(R.ViewId.zoom_select_icon);
        ortcSelectIcon = findViewById(R.ViewId.ortc_select_icon);

        ortcBottomSelect = findViewById(R.ViewId.orct_bottom_select);
        ortcSelectGroup = findViewById(R.ViewId.orct_bottom_select_group);
        zoomGroupItem = findViewById(R.ViewId.zoom_group_item);
        ortcGroupItem = findViewById(R.ViewId.ortc_group_item);
        joinOrtcMeeting = findViewById(R.ViewId.join_ortc_meeting);

        breenoMeetGroup = findViewById(R.ViewId.breeno_meet_group);
        zoomMeetGroup = findViewById(R.ViewId.zoom_meet_group);

        // The four views routed to onClick; the join and send buttons are wired separately in
        // initData.
        zoomSelectIcon.setOnClickListener(this);
        ortcSelectGroup.setOnClickListener(this);
        ortcSelectIcon.setOnClickListener(this);
        joinOrtcMeeting.setOnClickListener(this);
        if (!permissionGranted) {
            zoomMeetGroup.setVisibility(View.VISIBLE);
            breenoMeetGroup.setVisibility(View.GONE);
            breenoBottomLayout.setVisibility(View.GONE);
            zoomBottomLayout.setVisibility(View.VISIBLE);
        } else {
            zoomMeetGroup.setVisibility(View.GONE);
            breenoMeetGroup.setVisibility(View.VISIBLE);
            breenoBottomLayout.setVisibility(View.VISIBLE);
            zoomBottomLayout.setVisibility(View.GONE);
        }
        String meetType = AppPrefs.getMeetTypeCustom();
        // In the isOrt package the breeno layout is forced, the zoom option is hidden and the mode
        // becomes breeno, whatever was saved.
        if (AppPackageNameUtils.isOrt(this)) {
            zoomMeetGroup.setVisibility(View.GONE);
            breenoMeetGroup.setVisibility(View.VISIBLE);
            breenoBottomLayout.setVisibility(View.VISIBLE);
            zoomBottomLayout.setVisibility(View.GONE);
            zoomGroupItem.setVisibility(View.GONE);
            meetType = "breeno";
        }

        // An empty or "zoom" preference selects zoom mode and "breeno" selects breeno. Any other
        // value calls neither, so breenoMode stays false and neither icon image is set.
        if (TextUtils.isEmpty(meetType) || "zoom".equals(meetType)) {
            selectZoomMode();
        } else if ("breeno".equals(meetType)) {
            showBreenoSelected();
        }
    }
}
