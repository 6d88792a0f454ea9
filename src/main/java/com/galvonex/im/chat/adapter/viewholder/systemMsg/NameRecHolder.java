/*
 * Builds and shows a system message card that highlights recognised names. `show` adds the
 * inflated layout to the parent and then fills it from a `SystemMsgEntity`. Keywords found in the
 * content become clickable spans, and every keyword's id is appended, comma-separated, to each
 * button's link. A button tap passes that combined value to `handleLink`: an http(s) link sends a
 * JSON request with the ids to the part before the first comma. The tap then opens the button's
 * goto URL in a web view or through the scheme handler. If the request succeeds and the button
 * action is "delete", the stored message is inserted into the current chat fragment.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.systemMsg.SysButton;
import com.galvonex.im.chat.entity.systemMsg.SysKeywordEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JsJsonRequest;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 识别名字的系统消息
 */
public class NameRecHolder {

    /**
     * Computed once per holder and used for the button row padding.
     */
    private int horizontalPadding = Utils.dp2px(MelvenixApplication.getContext(), 17);
    private Activity activity;
    private View rootView;
    private ViewGroup parentView;
    /**
     * Set in `show` and read later by the request callback, which inserts it into the chat
     * fragment.
     */
    private SystemMsgEntity systemMsg;

    private ImageView icon;
    private YZJTextView content;
    private LinearLayout buttonLayout;
    private LinearLayout bodyLayout;
    private View divider;

    private LayoutInflater inflater;

    public NameRecHolder(Activity activity, ViewGroup parent) {
        // Inflated with attach set to false. The view joins the parent only when `show` runs.
        View view = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.message_name_recognition_system_msg, parent, false).getRoot();
        rootView = view;
        parentView = parent;
        this.activity = activity;
        icon = view.findViewById(R.id.name_icon);
        content = view.findViewById(R.id.name_content);
        buttonLayout = view.findViewById(R.id.button_layout);
        bodyLayout = view.findViewById(R.id.name_body);
        divider = view.findViewById(R.id.line);

        // Reused to inflate every body row and button row.
        inflater = LayoutInflater.from(activity);
    }

    public void show(SystemMsgEntity systemMsg) {
        this.systemMsg = systemMsg;
        parentView.addView(rootView);
        parentView.requestLayout();
        // The view is already in the parent when binding fills it.
        bindView(systemMsg);
    }

    private void bindView(SystemMsgEntity systemMsg) {
        ImageLoaderUtils.loadPeopleAvatarActivity(activity, systemMsg.logo, icon);
        try {
            // Plain text first. `highlightKeywords` replaces it with a spannable version when
            // keywords exist.
            content.setText(systemMsg.content);
            // Each section is cleared and hidden first. `addBodyLines` and `addButtons` make it
            // visible again only when they have something to show.
            bodyLayout.removeAllViews();
            bodyLayout.setVisibility(View.GONE);
            addBodyLines(systemMsg.body);
            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // Runs before `addButtons` because the keyword ids are appended to button links. A
            // null result means no ids are appended.
            List<String> keywords = highlightKeywords(systemMsg.sysKeywords, systemMsg.content);
            addButtons(systemMsg.sysButtons, keywords);
        } catch (Exception e) {

        }
    }

    private void handleLink(String link, String action) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Only http/https values go to the request. Other values are acted on only when
        // `isGardavexScheme` accepts them, and are otherwise ignored.
        if (link.startsWith("http://") || link.startsWith("https://")) {
            sendActionRequest(link, action);
        } else {
            if (SchemeUtil.isGardavexScheme(link)) {
                SchemeUtil.handleScheme(activity, link, null);
            }
        }
    }

    private void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // http/https URLs open in the web view; other strings go through the same scheme check as
        // `handleLink`.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            LightAppUIHelper.startWebByUrl(activity, url);
        } else {
            if (SchemeUtil.isGardavexScheme(url)) {
                SchemeUtil.handleScheme(activity, url, null);
            }
        }
    }

    private void sendActionRequest(String value, String action) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // The value has the form "U,7,9". The request goes to "U" with the body
            // {"id":"[\"7\",\"9\"]"}. The ids are stored as the array's string form, not as a JSON
            // array.
            String values[] = value.split(",");
            JsJsonRequest request = new JsJsonRequest(values[0], null);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 1; i < values.length; i++) {
                jsonArray.put(values[i]);
            }
            jsonObject.put("id", jsonArray.toString());
            request.setPureJSON(jsonObject.toString());
            //添加openToken头部
            Map<String, String> header = new HashMap<>();
            // The header map is attached only when a non-empty token exists; otherwise the request
            // carries no extra headers.
            String openToken = NetWorkManager.getInstance().getOpenToken();
            if (openToken != null && !openToken.isEmpty()) {
                header.put("openToken", openToken);
                request.setHeaders(header);
            }
            // The result is delivered on the main thread because the success path touches the chat
            // fragment.
            NetManager.getInstance().observe(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Object>>() {
                        @Override
                        public void accept(Response<Object> response) throws Exception {
                            if (response.isSuccess()) {
                                // Only the "delete" action reacts to success. Keyword-span clicks
                                // pass a null action, so they never insert the message.
                                if (TextUtils.equals(action, "delete")) {
                                    if (FoldUtils.isChatContext(activity)) {
                                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);
                                        if (chatFragment != null)
                                            chatFragment.insertMessage(systemMsg);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }

    }


    //按行添加消息体信息
    private void addBodyLines(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        bodyLayout.setVisibility(View.VISIBLE);
        // Adds one row per line, so "a\nb" gives two rows. Trailing empty lines are dropped by
        // `split`.
        String[] values = body.split("\n");
        for (String value : values) {
            View root = DataBindingUtil.inflate(inflater, R.layout.name_rec_body_item, buttonLayout, false).getRoot();
            YZJTextView textView = root.findViewById(R.id.name_rec_body_item_tv);
            textView.setText(value);
            bodyLayout.addView(root);
        }
    }

    //添加按钮
    private void addButtons(List<SysButton> buttons, List<String> keywords) throws Exception {
        // With no buttons, the button area and divider stay hidden as `bindView` left them.
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        if (keywords == null) {
            keywords = new ArrayList<>();
        }
        buttonLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        int i = 0;
        int count = 0;
        // The first pass counts only usable buttons, so the last usable one is styled as primary
        // even when null or untitled entries follow it. For [A, B, null], count is 2 and B is
        // primary.
        for (SysButton item : buttons) {
            if (item != null && !TextUtils.isEmpty(item.title)) {
                count++;
            }
        }
        for (SysButton item : buttons) {
            if (item == null || TextUtils.isEmpty(item.title)) {
                continue;
            }
            View root = DataBindingUtil.inflate(inflater, R.layout.name_rec_item, buttonLayout, false).getRoot();
            YZJTextView buttonText = root.findViewById(R.id.name_button);
            if (i == count - 1) { //最后一个为主按钮，只设置左侧填充
                root.setPadding(horizontalPadding, root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
                buttonText.setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_2));
            } else { //其他按钮左右两侧都设置填充
                root.setPadding(horizontalPadding, root.getPaddingTop(), horizontalPadding, root.getPaddingBottom());
                buttonText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
            }
            buttonText.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            // If `link` is null and keywords exist, concatenation yields "null,...". `handleLink`
            // treats that as non-http and passes it to the scheme check.
            String value = item.link;
            for (String keyword : keywords) {  //将关键字的id附加到link最后方，使用逗号隔开
                value += ("," + keyword);
            }
            // The default tag holds the link plus ids; the keyed tags carry the action and goto
            // URL read back by `buttonClickListener`.
            buttonText.setTag(value);
            buttonText.setTag(R.id.sys_button_action, item.action);
            buttonText.setTag(R.id.sys_button_goto, item.gotoUrl);
            buttonText.setOnClickListener(buttonClickListener);
            buttonLayout.addView(root);
            ++i;
        }
    }


    //高亮 检测到的关键字
    private List<String> highlightKeywords(List<SysKeywordEntity> keywords, String text) throws Exception {
        // Returning null leaves the content as plain text and makes `addButtons` use an empty id
        // list.
        if (TextUtils.isEmpty(text) || keywords == null || keywords.size() == 0) {
            return null;
        }
        List<String> uids = new ArrayList<>();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        for (SysKeywordEntity item : keywords) {
            if (item == null || TextUtils.isEmpty(item.keyword)) {
                continue;
            }
            // The id is collected even when the keyword is not found in the text, so every
            // non-empty keyword's id reaches the buttons.
            uids.add(item.id);
            // Only the first occurrence of each keyword is highlighted.
            int index = text.indexOf(item.keyword);
            if (index < 0) {
                continue;
            }
            // An empty colour gives 0. An unparsable colour makes `parseColor` throw, and
            // `bindView`'s catch then stops binding before the buttons are added.
            int color = TextUtils.isEmpty(item.color) ? 0 : Color.parseColor(item.color);
            HightLightTaskClickSpan span = new HightLightTaskClickSpan(item.link, color, linkClickListener, false);
            spannableStringBuilder.setSpan(span, index, index + item.keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannableStringBuilder);
        // Span clicks in the content only fire with this movement method set.
        content.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
        return uids;
    }

    private HightLightTaskClickSpan.HightLightTaskClickListener linkClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
        @Override
        public void onClick(String s) {
            handleLink(s, null);
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            String value = (String) v.getTag();
            String action = null, url = null;
            if (v.getTag(R.id.sys_button_action) != null) {
                action = (String) v.getTag(R.id.sys_button_action);
            }
            if (v.getTag(R.id.sys_button_goto) != null) {
                url = (String) v.getTag(R.id.sys_button_goto);
            }
            // Both steps run in turn. The link request runs first, then the goto URL is opened,
            // and either one is skipped when empty.
            handleLink(value, action);
            handleUrl(url);
        }
    };

}
