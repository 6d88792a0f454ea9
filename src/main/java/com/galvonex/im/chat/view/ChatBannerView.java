/*
 * Shows a pinned banner inside the chat_banner container, filling title, sender, time, thumbnail
 * and an expandable content area from a ChatBannerBean. bindBanner inflates or reuses the banner
 * view, wires the banner and arrow clicks and picks the initial content visibility. The arrow
 * toggles the content through showContent or hideContent and stores the choice in the bean's local
 * params on a database task, so the next bind restores it. The view references captured by
 * bindBanner are shared state that the show/hide methods and click handlers need, so bindBanner
 * must run before them.
 */
package com.galvonex.im.chat.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.melvenix.android.ui.view.TopMsgListener;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.concurrent.RxTask;
import com.galvonex.database.repo.GroupDynamicRepo;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.logsdk.YZJLog;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBannerView {
    private Activity activity;
    private View parentView;
    private View bannerView;
    private View dividerView;
    private View contentView;
    /**
     * Mirrors whether the content area is expanded; written by bindBanner and the show/hide
     * methods, read through isContentShown.
     */
    private boolean contentShown;
    private ChatBannerViewVisibilityListener visibilityListener;

    public ChatBannerView(Activity activity, View parentView) {
        this.activity = activity;
        this.parentView = parentView;
    }


    /**
     * Binds one bean to the banner; on a later call the container's existing first child is reused
     * and its listeners and texts are overwritten.
     */
    public void bindBanner(ChatBannerBean chatBannerBean, TopMsgListener topListener) {
        ViewGroup bannerViewGroup = parentView.findViewById(R.id.chat_banner);
        int childCount = bannerViewGroup.getChildCount();

        // Inflated without attaching; it is added to the container at the end only if the
        // container was still empty.
        if (childCount == 0) {
            bannerView = DataBindingUtil.inflate(LayoutInflater.from(activity),
                    R.layout.chat_banner, bannerViewGroup, false).getRoot();
        } else {
            bannerView = bannerViewGroup.getChildAt(0);
        }

        View bannerLayout = bannerView.findViewById(R.id.banner_layout);
        ImageView icon = bannerView.findViewById(coil.base.R.id.icon);
        TextView title = bannerView.findViewById(coil.base.R.id.title);
        TextView sender = bannerView.findViewById(R.id.sender);
        TextView time = bannerView.findViewById(coil.base.R.id.time);
        dividerView = bannerView.findViewById(R.id.line);
        contentView = bannerView.findViewById(R.id.content);
        TextView primaryContent = bannerView.findViewById(R.id.primaryContent);
        TextView secondaryContent = bannerView.findViewById(R.id.secondaryContent);
        ImageView contentIcon = bannerView.findViewById(R.id.contentIcon);
        bannerLayout.setOnClickListener((view) -> {
            onBannerClicked(topListener, chatBannerBean, view);
        });

        View arrow = bannerView.findViewById(R.id.arrow);
        arrow.setOnClickListener((view) -> {
            onArrowClicked(chatBannerBean, view);
        });

        chatBannerBean.parseParam();
        if (!TextUtils.isEmpty(chatBannerBean.getTitle())) {
            title.setText(chatBannerBean.getTitle());
        }
        // createTime is read as epoch milliseconds; a non-numeric value throws, is only logged,
        // and leaves the time text unchanged.
        if (!TextUtils.isEmpty(chatBannerBean.getCreateTime())) {
            try {
                String disTime = new SimpleDateFormat("MM-dd HH:mm").format(Long.valueOf(chatBannerBean.getCreateTime()));
                if (TextUtils.isEmpty(disTime)) {
                    disTime = "";
                }
                time.setText(disTime);

            } catch (Exception e) {
                YZJLog.errorDefault(e.getMessage());
            }
        }

        // Sender falls back to an empty string, so a reused view never keeps the previous banner's
        // name.
        String nick = "";
        PersonDetail personDetail = chatBannerBean.getPersonDetail();
        if (personDetail != null && personDetail.name != null) {
            nick = personDetail.name;
        }
        sender.setText(nick);

        // Without a content URL the content area shows text; with one it shows only the image and
        // is always expanded.
        if (TextUtils.isEmpty(chatBannerBean.getContentUrl())) {
            primaryContent.setVisibility(View.VISIBLE);
            secondaryContent.setVisibility(View.VISIBLE);
            contentIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(chatBannerBean.getPrimaryContent())) {
                primaryContent.setText(chatBannerBean.getPrimaryContent());
            }
            if (!TextUtils.isEmpty(chatBannerBean.getContent())) {
                secondaryContent.setText(chatBannerBean.getContent());
            }
            // With no text at all, the content area and arrow are hidden and the banner click is
            // removed, so the banner can be neither toggled nor opened.
            if (TextUtils.isEmpty(chatBannerBean.getPrimaryContent()) && TextUtils.isEmpty(chatBannerBean.getContent())) {
                contentView.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                contentShown = false;
                bannerLayout.setOnClickListener(null);
            } else {
                // Defaults to expanded; a stored isContentShow flag in local params overrides it,
                // and malformed JSON keeps the default.
                boolean isContentShow = true;
                try {
                    if (!TextUtils.isEmpty(chatBannerBean.getLocalParams())) {
                        JSONObject jsonObject = new JSONObject(chatBannerBean.getLocalParams());
                        isContentShow = jsonObject.optBoolean("isContentShow", true);
                    }
                } catch (JSONException ignored) {
                }
                YZJLog.debug("ExtendUpdateModel", "hideShowStatus:" + isContentShow);
                contentShown = isContentShow;
                contentView.setVisibility(contentShown ? View.VISIBLE : View.GONE);
                arrow.setVisibility(View.VISIBLE);
            }
        } else {
            contentShown = true;
            contentView.setVisibility(View.VISIBLE);
            primaryContent.setVisibility(View.GONE);
            secondaryContent.setVisibility(View.GONE);
            contentIcon.setVisibility(View.VISIBLE);
            Glide.with(contentIcon)
                    .load(UrlUtils.toGlideUrl(chatBannerBean.getContentUrl()))
                    .placeholder(R.drawable.common_img_place_pic)
                    .error(R.drawable.common_img_place_pic)
                    .dontAnimate()
                    .into(contentIcon);
        }

        Glide.with(icon)
                .load(UrlUtils.toGlideUrl(chatBannerBean.getThumbUrl()))
                .into(icon);
        // The count is still 0 here only when the view was freshly inflated above, so a reused
        // view is not added twice; the cast requires the container to produce LinearLayout params.
        if (bannerViewGroup.getChildCount() == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bannerView.setLayoutParams(params);
            bannerViewGroup.addView(bannerView);
        }

    }

    private void onBannerClicked(TopMsgListener topListener, ChatBannerBean chatBannerBean, View view) {
        if (topListener != null) {
            // The second argument tells the listener whether the content is currently collapsed.
            topListener.onTopMsgClick(chatBannerBean, contentView.getVisibility() == View.GONE, contentView);
        }
    }

    private void onArrowClicked(ChatBannerBean chatBannerBean, View view) {
        // Decides from the content view's actual visibility rather than contentShown, then stores
        // the new state for the next bindBanner.
        if (contentView.getVisibility() == View.VISIBLE) {
            hideContent();
            persistContentShown(chatBannerBean, false);
        } else {
            showContent();
            persistContentShown(chatBannerBean, true);
        }
    }

    private void persistContentShown(ChatBannerBean chatBannerBean, boolean isShow) {
        // The save runs on the database task, off the UI thread; the UI has already changed, so
        // the result is not awaited.
        RxTask.ofDb()
                .fromAction(() -> saveContentShown(chatBannerBean, isShow))
                .subscribe();
    }

    private static void saveContentShown(ChatBannerBean chatBannerBean, boolean isShow) throws Exception {
        String localParams = chatBannerBean.getLocalParams();
        try {
            JSONObject contentJson;
            // Existing local params are merged, keeping other keys and overwriting only
            // isContentShow; if the stored string is not valid JSON, the exception is swallowed
            // and nothing is saved.
            if (localParams == null) {
                contentJson = new JSONObject();
            } else {
                contentJson = new JSONObject(localParams);
            }
            contentJson.put("isContentShow", isShow);
            chatBannerBean.setLocalParams(contentJson.toString());
            GroupDynamicRepo.saveBanner(chatBannerBean);
        } catch (Exception ignored) {
        }
    }

    public void removeBanner() {
        // Finds the container through the activity rather than parentView and does nothing while
        // the activity is finishing; the fields set by bindBanner stay set.
        if (activity != null && !activity.isFinishing()) {
            ViewGroup bannerViewGroup = activity.findViewById(R.id.chat_banner);
            if (bannerViewGroup != null) {
                bannerViewGroup.removeAllViews();
            }
        }
    }

    /**
     * Needs bindBanner to have run, since the divider and content views come from it; the listener
     * is notified after the flag changes.
     */
    public void showContent() {
        dividerView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_from_top);
        contentView.startAnimation(animation);
        contentShown = true;
        if (visibilityListener != null) {
            visibilityListener.onContentVisibilityChanged(true);
        }
    }

    public void hideContent() {
        dividerView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.out_from_bottom);
        contentView.startAnimation(animation);
        contentShown = false;
        if (visibilityListener != null) {
            visibilityListener.onContentVisibilityChanged(false);
        }
    }

    public boolean isContentShown() {
        return contentShown;
    }

    public void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBanner() {
        if (bannerView != null) {
            // INVISIBLE keeps the banner's space in the layout, unlike GONE.
            bannerView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isBannerVisible() {
        // False before the first bindBanner.
        if (bannerView == null) {
            return false;
        }
        return bannerView.getVisibility() == View.VISIBLE;
    }

    public void setVisibilityListener(ChatBannerViewVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public interface ChatBannerViewVisibilityListener {
        void onContentVisibilityChanged(boolean isVisible);
    }
}
