/*
 * Dropdown popup that shows an announcement banner, opening the detail screen when its body is
 * tapped and offering a quick-create entry for admins. The detail entity is rebuilt from the
 * banner plus the stored publisher and modifier, and the shared param is updated with the banner's
 * id. Both the editor launch and dismiss cast the context to Activity, so the popup must be built
 * with an Activity. On dismiss inside a foldable-screen chat context, the chat fragment's toolbar
 * is refreshed.
 */
package com.galvonex.ui.activity.announcement;

import com.galvonex.common.util.FormatUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.chat.ui.ChatFragment;

public class AnnouncementPopupWindow extends PopupWindow {

    private TextView titleView;
    private TextView contentText;
    private TextView publisherView;
    private Context context;
    private AnnouncementParam param;
    /**
     * A tap opens the detail only when both the param and the banner are set; otherwise it does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (param == null) {
                return;
            }
            if (banner != null) {
                openDetail();
            }
        }
    };
    private View noDataView;
    private View quickCreateView;
    private View managerNoDataView;
    private ChatBannerBean banner;
    private String publisher;
    private String modifier;

    public AnnouncementPopupWindow(Context context) {
        super(context);
        this.context = context;
        // Focusable and outside-touchable with a transparent background drawable, so the popup
        // closes on a touch outside it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        View container = DataBindingUtil.inflate(LayoutInflater.from(this.context), R.layout.announcement_popup_window,
                null, false).getRoot();
        setContentView(container);
        setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        bindViews();
    }

    private void clearTexts() {
        setTextIfNotEmpty(titleView, "");
        setTextIfNotEmpty(contentText, "");
    }


    private void openDetail() {
        TrackUtil.logReport("session_groupnotice_detail");
        Intent detailIntent = new Intent(context, AnnouncementDetailActivity.class);
        // The entity is rebuilt from banner fields, with create and update times parsed from the
        // banner's strings.
        AnnouncementEntity announcement = new AnnouncementEntity();
        announcement.setId(banner.getSourceId());
        announcement.setTitle(banner.getTitle());
        announcement.setContent(banner.getContent());
        announcement.setPublisher(publisher);
        announcement.setPublishTime(FormatUtils.parseLongCompat(banner.getCreateTime()));
        announcement.setModifier(modifier);
        announcement.setUpdateTime(FormatUtils.parseLongCompat(banner.getUpdateTime()));
        announcement.setContentMarkBlockList(banner.getContentMarkBlockList());
        detailIntent.putExtra("announcement_detail", announcement);
        param.setAnnouncementId(banner.getSourceId());
        detailIntent.putExtra(AnnouncementParam.class.getName(), param);
        // Detail opened from here is asked to show its more button, unlike the launch from the
        // list screen.
        detailIntent.putExtra("show_more_btn", true);
        context.startActivity(detailIntent);
        dismiss();
    }

    private void bindViews() {
        titleView = getContentView().findViewById(R.id.announcement_title);
        contentText = getContentView().findViewById(R.id.announcement_content);
        publisherView = getContentView().findViewById(R.id.publisher);
        noDataView = getContentView().findViewById(R.id.no_data_view);
        managerNoDataView = getContentView().findViewById(R.id.manager_no_data_view);
        View view = getContentView().findViewById(R.id.layout);
        view.setOnClickListener(clickListener);
            quickCreateView = getContentView().findViewById(R.id.quick_create_announcement);
            quickCreateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.logReport("session_groupnotice_set");
                    openEditor();
                }
            });
    }

    private void openEditor() {
        // The editor opens only for an admin param; a null or non-admin param does nothing. The
        // result comes back to the host Activity under request code 99.
        if (!(param == null || !param.isAdmin())) {
            Intent editorIntent = new Intent(context, AnnouncementEditActivity.class);
            editorIntent.putExtra(AnnouncementParam.class.getName(), param);
            ((Activity) context).startActivityForResult(editorIntent, 99);
            dismiss();
        }
    }

    private void setTextIfNotEmpty(TextView textView, String content) {
        // Empty or null content leaves the view's current text unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        textView.setText(content);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Requires the context to be an Activity.
        Activity activity = (Activity) context;
        // In a foldable chat context, the chat fragment's toolbar is refreshed after the popup
        // closes, if that fragment is found.
        if (FoldUtils.isChatContext(context)) {//折叠屏
            ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
            if (chatFragment != null) {
                chatFragment.refreshToolbarBackground();
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The popup is shown before clearTexts runs.
        super.showAsDropDown(anchor);
        clearTexts();
    }
}
