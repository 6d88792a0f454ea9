/*
 * Bottom-sheet dialog that turns a chat message into a schedule entry, with a time chosen on four
 * wheel pickers and optional collaborators. baseTime is captured once when the view is created and
 * is the reference for day labels, past-time checks and the timestamp. selectedDay drives which
 * pickers are shown: position 0 (remind later) shows only the 1–3 hour picker, and any other day
 * shows the hour and minute pickers. Choosing today runs adjustTimeSelection so the time is not
 * before baseTime. Collaborator ids come from the arguments or from the person selector result and
 * feed both the label and the submitted request.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.ui.view.BottomPopupDialog;
import com.galvonex.ui.view.TimePicker;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.HookDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Description：消息转日程
 */
public class MessageToScheduleDialogFragment extends HookDialogFragment {

    /**
     * Assigned only in onViewCreated. Every "now" comparison and day label therefore uses the
     * moment the dialog opened.
     */
    private LocalDateTime baseTime; // 基准时间

    // 第一个选择器，日期选择：稍后提醒、今天、明天、某一天
    private TimePicker dayPicker;
    // 第二个选择器，稍后提醒时显示，可选3个小时
    private TimePicker hoursLaterPicker;
    // 第三个选择器，非稍后提醒时显示，可选0到23小时
    private TimePicker hourPicker;
    // 第四个选择器，分钟选择，0分到55分
    private TimePicker minutePicker;
    // 添加协同者的文本
    private TextView collabsText;

    // 日期选择，联动hoursLaterPicker、hourPicker、minutePicker的显示
    private MutableLiveData<Integer> selectedDay = new MutableLiveData<>();
    // 已选择的协同者id列表
    private MutableLiveData<List<String>> selectedPersonIds = new MutableLiveData<>();

    /**
     * 初始化天数选择器
     */
    private void setupDayPicker(TimePicker timePicker) {

        // 设置绑定的参数
        TimePicker.Params dayParams = createBaseParams();
        // 不循环
        dayParams.setLoop(false);
        // 稍后提醒，以及今天到今天后98天
        dayParams.setAdapter(new TimePicker.Adapter() {
            @Override
            public void onBindView(TextView view, int position) {
                String text;
                switch (position) {
                    case 0:
                        text = FlutterMultiLangModel.getFormattedText("reminds_later", null);
                        break;
                    case 1:
                        text = FlutterMultiLangModel.getFormattedText("today1", null);
                        break;
                    case 2:
                        text = FlutterMultiLangModel.getFormattedText("tomorrow", null);
                        break;
                    default:
                        // Position n from 3 up shows baseTime plus n−1 days, so position 3 is two
                        // days ahead. With 100 items, positions 1–99 cover today through today+98.
                        // The date pattern comes from a localized string.
                        text = baseTime.plusDays(position - 1).format(DateTimeFormatter.ofPattern(FlutterMultiLangModel.getFormattedText("date_formatter_m_d", null)));
                        break;
                }
                view.setText(text);
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        // 设置选择监听
        dayParams.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // Publishing only on a real change keeps the observer, and its today adjustment,
                // from running again for the same position.
                if (!Integer.valueOf(pos).equals(selectedDay.getValue())) {
                    selectedDay.setValue(pos);
                }
            }
        });

        timePicker.setParams(dayParams);
        timePicker.build(); // 加载出来
    }

    /**
     * 工厂方法
     *
     * @param content      要转换的消息内容
     * @param pids         已选则的协助者列表
     * @param initSelectTs 初始选中的时间
     */
    public static MessageToScheduleDialogFragment newInstance(String content, String[] pids, long initSelectTs) {
        // initSelectTs is read in onViewCreated. Values up to one day are treated as a relative
        // delay, larger values as epoch milliseconds, and 0 or less leaves the defaults.
        MessageToScheduleDialogFragment dialog = new MessageToScheduleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", content);
        bundle.putStringArray("KEY_PID_ARRAY", pids);
        bundle.putLong("KEY_TS", initSelectTs);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 打开人员选择
     */
    private void openPersonSelect() {
        Bundle bundle = new Bundle();
        PersonContactUIInfo uiInfo = new PersonContactUIInfo();
        uiInfo.setShowOrganizationView(true);
        uiInfo.setShowGroupView(true);
        uiInfo.setShowMe(false);
        uiInfo.setShowExtraFriendView(false);
        uiInfo.setShowBottomBtnEmptySelected(true);
        // The current collaborator ids are copied into a new list for the selector, which is empty
        // if none are chosen yet.
        ArrayList<String> ids = new ArrayList<>();
        if (selectedPersonIds.getValue() != null) {
            ids.addAll(selectedPersonIds.getValue());
        }
        uiInfo.setWhitePersonIds(ids);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo",
                uiInfo);
        bundle.putBoolean("is_multiple_choice", true);
        Intent intent = new Intent(getContext(), PersonContactsSelectActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("intent_extra_extfriend", false);
        intent.putExtra("is_show_ext_recent_list", false);
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    /**
     * 取消Dialog
     */
    private void cancelDialog() {
        dismiss();
    }

    /**
     * 提交日程到接口，
     */
    private void submitSchedule() {
        // If building the JSON throws, nothing is sent and no message is shown.
        try {
            List<String> eventPersonIds = new ArrayList<>();
            if (selectedPersonIds.getValue() != null) {
                eventPersonIds.addAll(selectedPersonIds.getValue());
            }
            JSONObject json = new JSONObject();
            // startDate is either a relative delay or epoch milliseconds; see
            // getScheduleTimestamp.
            json.put("startDate", getScheduleTimestamp());
            // These two keys are not set by newInstance. Unless the caller adds them to the
            // arguments, empty strings are sent.
            json.put("groupId", getArguments().getString("chat_group_id", ""));
            json.put("msgId", getArguments().getString("chat_msg_id", ""));
            json.put("content", getArguments().getString("KEY_CONTENT", ""));
            json.put("actors", new JSONArray(eventPersonIds));
            // The loading dialog is dismissed in both callbacks below.
            final Dialog loadingDialog = DialogFactory.createContextLoadingDialog(getContext(), null);
            loadingDialog.show();
            NetManager.getInstance().enqueue(new AddScheduleRequest(json.toString(), new Response.Listener<AddScheduleRequest.RespData>() {
                @Override
                protected void onSuccess(AddScheduleRequest.RespData result) {
                    loadingDialog.dismiss();
                    MessageToScheduleDialogFragment.this.dismiss();
                    Activity activity = MessageToScheduleDialogFragment.this.getActivity();
                    // 刷新消息
                    if (FoldUtils.isChatContext(activity) && !activity.isFinishing()) {
                        ChatFragment chatfg = FoldJumpUtils.getChatFragment(activity);
                        if (chatfg != null) {
                            chatfg.showAddScheduleSuccess(result);
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException error) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToastText(getContext(), FlutterMultiLangModel.getFormattedText("msg_to_schedule_fail", null));
                }
            }));
        } catch (JSONException ignore) {

        }
    }

    /**
     * 调整时间选择器，使选择的时间不早于当前时间。
     *
     * @param isHourChanged   小时是否被用户设置
     * @param isMinuteChanged 分钟是否被用户设置
     */
    private void adjustTimeSelection(boolean isHourChanged, boolean isMinuteChanged) {
        // Only today (day position 1) is checked. Remind-later and later days need no adjustment.
        boolean isDayValid = true;
        // 日期选择的是今天，判断设置的时间是否晚于当前时间
        if (dayPicker.getSelectedPos() == 1) {
            int selectedHour = hourPicker.getSelectedPos();
            int selectedMinute = minutePicker.getSelectedPos() * 5;
            // A negative position is clamped to 0 before building the time.
            if (selectedHour < 0) selectedHour = 0;
            if (selectedMinute < 0) selectedMinute = 0;
            LocalDateTime pickerTime = baseTime.withHour(selectedHour).withMinute(selectedMinute).withSecond(0).withNano(0);
            // A picked time equal to baseTime counts as invalid, since it must be strictly later.
            isDayValid = pickerTime.isAfter(baseTime);
        }
        // 无需调整时间
        if (isDayValid) return;

        // 当前时间后20分针对应的小时数和分钟数
        if (isHourChanged && isMinuteChanged) {
            // Both flags are passed when the day switches to today. The pickers jump to
            // baseTime+20 min, rounded down to 5 minutes. For example, 14:47 becomes 15:07, giving
            // hour 15 and minute position 1 (15:05). At 23:50 the result is 00:10 the next day, so
            // the day picker moves to tomorrow.
            LocalDateTime validCalendar = baseTime.plusMinutes(20);
            int hour = validCalendar.getHour();
            int minute = validCalendar.getMinute();
            int minutePos = (minute - minute % 5) / 5;
            if (validCalendar.toLocalDate().isAfter(baseTime.toLocalDate())) {
                dayPicker.scrollToPos(2);
                selectedDay.setValue(2);
            }
            hourPicker.scrollToPos(hour);
            minutePicker.scrollToPos(minutePos);
            return;
        }

        // 只有小时被改变：所选分钟晚于当前分钟 + 1 时用当前小时，否则用下一小时
        if (isHourChanged) {
            int validHour;
            // Hour-only change. With baseTime 14:47 and 50 selected, 50 > 48 keeps hour 14. With
            // 45 selected, the hour becomes 15.
            if (minutePicker.getSelectedPos() * 5 > baseTime.getMinute() + 1) {
                validHour = baseTime.getHour();
            } else {
                validHour = baseTime.getHour() + 1;
            }
            // Hour 24 rolls over to tomorrow at hour 0.
            if (validHour > 23) {
                dayPicker.scrollToPos(2);
                selectedDay.setValue(2);
                validHour = 0;
            }
            hourPicker.smoothScrollToPos(validHour);
            return;
        }
        // 只有分钟被改变：调整到当前时间后20分针对应的小时数和分钟数
        if (isMinuteChanged) {
            // Minute-only change: the target is again baseTime+20 min, rounded down to 5.
            LocalDateTime validCalendar = baseTime.plusMinutes(20);
            int hour = validCalendar.getHour();
            int minute = validCalendar.getMinute();
            int minutePos = (minute - minute % 5) / 5;
            if (validCalendar.toLocalDate().isAfter(baseTime.toLocalDate())) {
                dayPicker.scrollToPos(2);
                selectedDay.setValue(2);
                hourPicker.scrollToPos(hour);
            }
            // The hour is moved only forward, so a later hour the user already chose is kept.
            if (hour > hourPicker.getSelectedPos()) {
                hourPicker.scrollToPos(hour);
            }
            minutePicker.smoothScrollToPos(minutePos);
        } else {
            // Reached only when both flags are false, which no caller here passes.
            YZJLog.debug("jdoe", "impossible case");
        }
    }

    /**
     * 创建基本的TimePicker.Params
     *
     * @return 基本的TimePicker.Params
     */
    static TimePicker.Params createBaseParams() {
        TimePicker.Params params = new TimePicker.Params();
        // Shared look for all four pickers. Callers add their own loop setting, unit, adapter and
        // listener.
        params.setCenterIndex(1);
        params.setVisibleCount(5);
        params.setItemHeightDp(44);
        params.setNormalColor(Color.parseColor("#889AA4"));
        params.setSelectedColor(Color.parseColor("#3CBAFF"));      // 选中项字体颜色
        params.setTextSize(16);   // 字体大小
        params.setUnitTextSize(20);   // 输入小时后面的单位的大小
        return params;
    }

    /**
     * 创建小时选择器
     *
     * @return 小时选择器
     */
    private TimePicker.Params createHourParams() {
        // 设置绑定的参数
        TimePicker.Params hourParams = createBaseParams();
        // 循环
        hourParams.setLoop(true);
        // 衔接的单位
        hourParams.setUnitResId(R.string.picker_unit_hour);
        // 0-23
        hourParams.setAdapter(new TimePicker.Adapter() {
            @Override
            public void onBindView(TextView view, int position) {
                // Locale.US with %02d gives ASCII two-digit labels, for example 7 shows as "07".
                view.setText(String.format(Locale.US, "%02d", position));
            }

            @Override
            public int getItemCount() {
                return 24;
            }
        });
        // 设置选择监听
        hourParams.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // 调整时间selection
                adjustTimeSelection(true, false);
            }
        });
        return hourParams;
    }

    /**
     * 创建稍后提醒时间选择器
     */
    private TimePicker.Params createHoursLaterParams() {
        // 设置绑定的参数
        TimePicker.Params hoursLaterParams = createBaseParams();
        // 不循环
        hoursLaterParams.setLoop(false);
        // 衔接的单位
        hoursLaterParams.setUnitResId(R.string.hours_later);
        // 1-3
        hoursLaterParams.setAdapter(new TimePicker.Adapter() {
            @Override
            public void onBindView(TextView view, int position) {
                // Positions 0–2 are labelled 1–3, matching the +1 in getScheduleTimestamp.
                view.setText(String.valueOf(position + 1));
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        return hoursLaterParams;
    }

    /**
     * 创建分钟选择器
     *
     * @return 分钟选择器
     */
    private TimePicker.Params createMinuteParams() {
        // 设置绑定的参数
        TimePicker.Params params = createBaseParams();
        // 是否循环
        params.setLoop(true);
        // 衔接的单位
        params.setUnitResId(R.string.picker_unit_minute);
        // 设置按照5分钟间隔来设置的
        params.setAdapter(new TimePicker.Adapter() {
            @Override
            public void onBindView(TextView view, int position) {
                // Position p shows p×5 minutes, covering 0–55. Other methods multiply the position
                // by 5 to get minutes back.
                view.setText(String.format(Locale.US, "%02d", position * 5));
            }

            @Override
            public int getItemCount() {
                return 12;
            }
        });
        // 设置选择监听
        params.setOnItemSelectedListener(new TimePicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                // 调整时间selection
                adjustTimeSelection(false, true);
            }
        });
        return params;
    }

    /**
     * 获取设置的时间的时间戳
     *
     * @return 稍后提醒时是相对的毫秒数，否则是时间相对于1970.1.1 0:0:0的时间毫秒数
     */
    private long getScheduleTimestamp() {
        // 第一个选择器的位置
        int timeSelect = dayPicker.getSelectedPos();
        if (timeSelect == 0) { // 稍后提醒
            // 位置0、1、2，分别表示1、2、3小时后
            return (long) (hoursLaterPicker.getSelectedPos() + 1) * 1000 * 60 * 60;
        }
        // 第三个选择器表示的小时
        int selectedHour = hourPicker.getSelectedPos();
        // 第四个选择器表示的分钟
        int selectedMinute = minutePicker.getSelectedPos() * 5;

        // Day position d means baseTime plus d−1 days. For example, position 3, hour 9 and minute
        // position 6 give 09:30 two days ahead, converted in the system zone to whole seconds and
        // then milliseconds.
        LocalDateTime pickerTime = baseTime
                .plusDays(timeSelect - 1)
                .withHour(selectedHour).withMinute(selectedMinute).withSecond(0).withNano(0);
        return pickerTime.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The selector returns people through the shared IntentExtraData holder. It is cleared
            // after reading so a later result does not pick up this list.
            List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getData();
            IntentExtraData.getInstance().setData(null);
            ArrayList<String> ids = new ArrayList<>();
            if (persons != null) {
                for (int i = 0; i < persons.size(); i++) {
                    ids.add(persons.get(i).id);
                }
            }
            // A null result still publishes an empty list, which resets the collaborator label.
            selectedPersonIds.setValue(ids);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Supplies the bottom popup dialog that hosts the view from onCreateView.
        return new BottomPopupDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_msg_to_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before the pickers are built, because the day labels and adjustments read
        // it.
        baseTime = LocalDateTime.now();

        dayPicker = view.findViewById(R.id.time_picker);
        hoursLaterPicker = view.findViewById(R.id.time_picker2);
        hourPicker = view.findViewById(R.id.time_picker3);
        minutePicker = view.findViewById(R.id.time_picker4);
        collabsText = view.findViewById(R.id.tv_add_collabs);

        setupDayPicker(dayPicker);

        hoursLaterPicker.setParams(createHoursLaterParams());
        hoursLaterPicker.build();
        hourPicker.setParams(createHourParams());
        hourPicker.build();
        minutePicker.setParams(createMinuteParams());
        minutePicker.build();

        // 选择的日期变化，则联动调整其他视图
        selectedDay.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer selectDay) {
                if (selectDay == null) return;

                if (selectDay == 0) {
                    hoursLaterPicker.setVisibility(View.VISIBLE);
                    hourPicker.setVisibility(View.GONE);
                    minutePicker.setVisibility(View.GONE);
                } else {
                    hoursLaterPicker.setVisibility(View.GONE);
                    hourPicker.setVisibility(View.VISIBLE);
                    minutePicker.setVisibility(View.VISIBLE);
                }
                if (selectDay == 1) {
                    adjustTimeSelection(true, true);
                }
            }
        });

        // Starts on remind-later. KEY_TS below may move the selection elsewhere.
        selectedDay.setValue(0);

        long initSelectTs = getArguments().getLong("KEY_TS");
        if (initSelectTs > 0) {
            // 86,400,000 ms is the cutoff. For example, 7,200,000 gives 2 hours and position 1.
            // One hour keeps the default position 0, and other hour counts are ignored.
            if (initSelectTs <= 1000 * 60 * 60 * 24) { // 一天以内，是稍后提醒，根据相差的小时数去调整滚轮的位置
                long hours = initSelectTs / 3600000;
                if (hours == 2 || hours == 3) {
                    hoursLaterPicker.scrollToPos((int) (hours - 1));
                }
            } else {
                // Epoch milliseconds are truncated to whole seconds.
                LocalDateTime pickerTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(initSelectTs / 1000), ZoneId.systemDefault());

                if (pickerTime.isBefore(baseTime)) {
                    // A past time leaves the pickers at remind-later and only shows a toast.
                    Toast.makeText(getContext(), "您的日程无法早于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Minutes 56–59 roll to the next full hour. For example, 23:57 on day D
                    // becomes 00:00 on D+1, and the day offset is taken afterwards.
                    if (pickerTime.getMinute() > 55) {
                        pickerTime = pickerTime.plusHours(1).withMinute(0);
                    }
                    LocalDate pickerDate = pickerTime.toLocalDate();
                    LocalDate dateNow = baseTime.toLocalDate();
                    long minusDays = pickerDate.toEpochDay() - dateNow.toEpochDay();
                    // Offsets 0–98 fit the day picker, since position minusDays+1 is at most 99,
                    // its last index.
                    if (minusDays < 99) {
                        int minute = pickerTime.getMinute();
                        // 大于55分设置为下一小时
                        if (minute > 55) {
                            hourPicker.scrollToPos(pickerTime.getHour() + 1);
                            minutePicker.scrollToPos(0);
                        } else {
                            // Minutes round up to the next 5: 42 gives position 9 (45), while 40
                            // gives 8.
                            int position = minute % 5 == 0 ? minute / 5 : minute / 5 + 1;
                            hourPicker.scrollToPos(pickerTime.getHour());
                            minutePicker.scrollToPos(position);
                        }
                        dayPicker.scrollToPos((int) (minusDays + 1));
                        // selectedDay is set explicitly so picker visibility follows the new day.
                        // An offset of 0 (today) also triggers adjustTimeSelection.
                        selectedDay.setValue((int) (minusDays + 1));
                    } else {
                        Toast.makeText(getContext(), "您设置的时间超出范围", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // 参与人发生改变
        selectedPersonIds.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> personIds) {
                // The label is rebuilt each time, with the count appended only when non-empty, for
                // example "(3)".
                collabsText.setText(FlutterMultiLangModel.getFormattedText("add_collaborators", null));
                if (personIds != null && personIds.size() > 0) {
                    collabsText.append(String.format(Locale.US, "(%d)", personIds.size()));
                }
            }
        });

        // 初始已选则的协作者
        String[] initPids = getArguments().getStringArray("KEY_PID_ARRAY");
        if (initPids != null) {
            // Arrays.asList is fixed-size. openPersonSelect and submitSchedule copy it into new
            // lists before use.
            selectedPersonIds.setValue(Arrays.asList(initPids));
        }

        // 点击响应
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSchedule();
            }
        });
        view.findViewById(R.id.frame_add_collabs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPersonSelect();
            }
        });
    }
}
