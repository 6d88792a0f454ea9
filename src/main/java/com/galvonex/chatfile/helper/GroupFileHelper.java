/*
 * Static helpers for the group-file screens. They check whether a file is the current user's and
 * whether a chat is a single chat, build the tab entity lists, position a two-tab layout, test
 * whether the page adapter's lists are empty, and turn search highlights into styled HTML text.
 * Sizes are measured with the application context, so they follow the app-wide density and a fixed
 * 16 sp text size.
 */
package com.galvonex.chatfile.helper;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.galvonex.chatfile.data.CommonFileTabEntity;
import com.galvonex.chatfile.data.GroupContentTabEntity;
import com.galvonex.chatfile.data.GroupLinkTabEntity;
import com.galvonex.chatfile.data.ImageFileTabEntity;
import com.galvonex.chatfile.data.MediaFileTabEntity;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupFileHelper {
    private GroupFileHelper() {

    }


    /**
     * A file counts as the current user's only when its owner ID is non-empty and equals either
     * the user ID or getPersonIdOrExtId(false). A null file, or one with no owner, never counts.
     */
    public static boolean isFileOwnedByMe(KdFileInfo fileInfo) {
        return fileInfo != null
                && !TextUtils.isEmpty(fileInfo.getOwnerId())
                && (TextUtils.equals(fileInfo.getOwnerId(), Me.get().getUserId())
                || TextUtils.equals(fileInfo.getOwnerId(), Me.get().getPersonIdOrExtId(false))
        );
    }

    public static boolean isOwnerInSingleChat(KdFileInfo info, String groupId) {
        return isFileOwnedByMe(info) && isSingleChatGroup(groupId);
    }

    public static boolean isSingleChatGroup(String groupId) {
        // The group is read from the local cache, so an ID that is not cached is treated as not a
        // single chat.
        Group group = Cache.loadGroupById(groupId);
        return group != null && group.isSingleChat();
    }

    public static void touchCurrentTab(CommonTabLayout tabLayout) {
        tabLayout.getCurrentTab();
    }

    public static boolean isImageFile(KdFileInfo fileInfo) {
        // A file counts as an image when the icon chosen for its extension is the image icon, so
        // any extension mapped to that icon counts.
        int fileIcon = ImageUitls.getFileIcon(fileInfo.getFileExt(), false);
        return fileIcon == R.drawable.v10_file_icon_image;
    }

    /**
     * Needs at least two entities and RelativeLayout parameters on the indicator. Each title is
     * taken as centered in a 100 dp slot, and the left margin is set so the span from the first
     * title's start to the second title's end sits in the middle of the screen. Example: slot 300
     * px, titles 120 and 180 px, screen 1080 px gives res1 90, res2 60, span 450, gap 315 and left
     * margin 225.
     */
    public static void centerTabLayout(CommonTabLayout indicator, ArrayList<CustomTabEntity> entities) {
        int titleWidth1 = measureTextWidth(entities.get(0).getTabTitle());
        int titleWidth2 = measureTextWidth(entities.get(1).getTabTitle());

        int itemLengthPx = DensityUtil.dip2px(MelvenixApplication.getContext(), 100.0F);

        int res1 = Math.round((itemLengthPx - titleWidth1) * 1.0f / 2);

        int res2 = Math.round((itemLengthPx - titleWidth2) * 1.0f / 2);

        int tabTextWidth = itemLengthPx * 2 - res1 - res2;

        int screenWidth = ScreenUtils.getScreenWidth(MelvenixApplication.getContext());

        int gap = (screenWidth - tabTextWidth) / 2;
        int leftMargin = gap - res1;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        indicator.setLayoutParams(layoutParams);

    }

    public static ArrayList<CustomTabEntity> createCommonTabs() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new CommonFileTabEntity());
        tabs.add(new MediaFileTabEntity());
        return tabs;
    }

    public static ArrayList<CustomTabEntity> createAllTabEntities() {
        ArrayList<CustomTabEntity> entities = new ArrayList<>();

        entities.add(new GroupContentTabEntity());

        entities.add(new CommonFileTabEntity());

        entities.add(new ImageFileTabEntity());

        entities.add(new GroupLinkTabEntity());

        return entities;
    }

    public static int measureTextWidth(String text) {
        float textSizePx = DensityUtil.sp2px(MelvenixApplication.getContext(), 16.0F);
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        return Math.round(paint.measureText(text, 0, text.length()));
    }


    public static boolean allFragmentsLoaded(GroupFilePageAdapter adapter) {

        // A null or empty adapter gives true. Otherwise the method returns false as soon as any
        // BaseGroupFileFragment reports a non-empty list, and fragments of other types are
        // skipped.
        if (adapter == null || adapter.getCount() <= 0) {
            return true;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            KDBaseFragment fragment = adapter.getItem(i);
            if (fragment instanceof BaseGroupFileFragment) {
                if (!((BaseGroupFileFragment) fragment).isListEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static CharSequence getHighlightHtml(List<String> highList, String content, TextView tvContent, int visibleTextLength) {
        // The highlight markup is built with the theme_fc18 color, read from the application
        // resources, and Html.fromHtml turns it into styled text.
        String highLightToShow = GFSearchResult.getHighLightToShowForHtml(
                highList,
                content,
                tvContent,
                visibleTextLength,
                ResourcesCompat.getColor(MelvenixApplication.getContext().getResources(), R.color.theme_fc18, null));

        return Html.fromHtml(highLightToShow);
    }
}
