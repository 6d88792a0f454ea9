/*
 * Backs the list of link search results inside a group chat. Each SearchInfo becomes one row with
 * the group avatar and name, a send-time label and a message body drawn according to its linktype
 * and msgType. The host screen feeds pages through updateResults and keeps the latest keyword for
 * row coloring. getView reuses rows through a ViewHolder stored as the view tag, so it clears the
 * title and the link-card text fields before the branches that fill them. Taps on the more button,
 * the info text and the link card go to the OnContentClickListener passed to the constructor.
 */
package com.galvonex.search.ingroup.link;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.biz.search.R;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.TimeTransformUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ChatLinkSearchAdapter extends BaseAdapter {
    /**
     * Rows in display order. getItem and getView read from this list by adapter position.
     */
    private List<SearchInfo> items = new LinkedList<>();
    private Context context;
    private OnContentClickListener listener;

    /**
     * Last keyword passed to updateResults. It only decides the info text color for linktype "1"
     * rows: a blank keyword gives blue_common_3, otherwise text_common_base_3.
     */
    private String keyword;

    public ChatLinkSearchAdapter(Context context, OnContentClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * onMoreClick fires from the more button. onContentClick fires from both the info text and the
     * link card, so the receiver cannot tell those two apart.
     */
    public interface OnContentClickListener {
        void onMoreClick(SearchInfo info);

        void onContentClick(SearchInfo info);
    }

    /**
     * An offset of 1 is treated as a first page and replaces the list; any other offset appends.
     * For example, offset 1 with 20 results leaves 20 rows, and a later call with offset 2 and 20
     * results leaves 40. The keyword is overwritten on every call, including appended pages.
     */
    public void updateResults(List<SearchInfo> results, String keyword, int offset) {
        if (offset == 1) {
            items.clear();
        }
        items.addAll(results);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Empties the rows but keeps the stored keyword, so the color rule still uses it for the next
     * results.
     */
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable once rows are replaced or appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchInfo info = items.get(position);
        ViewHolder holder;
        View contentView;

        // Data binding is used here only to inflate the layout and reach its root. Views are then
        // found once by the ViewHolder and reached through the view tag on reuse.
        if (convertView == null) {
            final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.search_in_group_link_item, parent, false);
            contentView = binding.getRoot();
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (ViewHolder) contentView.getTag();
        }

        // Requires info.group to be set; its name and header URL fill the avatar row.
        final Group group = info.group;
        final String groupName = group.groupName;
        String logo = group.headerUrl;

        // The avatar URL is rewritten with spec 180 before loading, and common_img_people is the
        // placeholder drawable.
        logo = ImageLoaderUtils.addSpecToUrl(logo, 180);
        ImageLoaderUtils.loadImageLegacy(YzjFoundationEnv.getApplication(), logo,
                holder.getAvatarView(), com.galvonex.core.foundation.R.drawable.common_img_people,
                false, "", 8, 14, 20);

        holder.getNameView().setText(groupName);
        // formatRelativeDay gives a day label. An empty label becomes "Unknown". When the label
        // equals the localized "today" text, it is replaced by the TimeTransformUtils display form
        // of the send time.
        String time = DateUtils.formatRelativeDay(info.message.sendTime);

        String todayText = FlutterMultiLangModel.getFormattedText("search_file_today_text", null);

        if (TextUtils.isEmpty(time)) {
            time = "Unknown";
        } else if (todayText.equals(time)) {
            time = TimeTransformUtils.toDisplayTime(info.message.sendTime, true);
        }

        String sendTime = FlutterMultiLangModel.getFormattedText("pin_send_time", null);
        // The pattern "{0}{1}" joins the localized label and the time with nothing between them,
        // so any spacing has to come from the label text.
        String timeText = MessageFormat.format("{0}{1}", sendTime, time);
        holder.getTimeView().setText(timeText);
        String itemContent = info.message.content;

        // Exactly one of the plain info text and the link card is shown: the card for msgType 7,
        // the info text for every other type.
        holder.getInfoView().setVisibility(info.message.msgType != 7 ? View.VISIBLE : View.GONE);
        holder.getLinkInfoLayout().setVisibility(info.message.msgType == 7 ? View.VISIBLE : View.GONE);

        if ("1".equals(info.linktype)) {
            holder.getInfoView().setTextColor(SkinManager.INSTANCE.getColor(StringUtils.isBlank(keyword) ? R.color.blue_common_3 : R.color.text_common_base_3));
        } else {
            holder.getInfoView().setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
        }

        // Cleared first because a reused row still holds the previous item's title, and only some
        // branches below set it.
        holder.getTitleView().setText("");
        // With highlight data, the HTML from getHighLightToShowForHtml, using green_common_2 for
        // matches, goes into both the info text and the title.
        if ("1".equals(info.linktype) && info.highlight != null && !info.highlight.isEmpty()) {
            Spanned html = Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight,
                    SkinManager.INSTANCE.getColor(R.color.green_common_2)));

            holder.getInfoView().setText(html);
            holder.getTitleView().setText(html);
        } else if ("1".equals(info.linktype)) {
            // Without highlight data, the whole esmessage is shown as a single link. One mark
            // block starts at 0 and spans its full length, so esmessage must be non-null here.
            SpannableString spannable = new SpannableString(info.esmessage);
            ArrayList<MarkBlock> markBlockRecs = new ArrayList<>();
            MarkBlock markBlock = new MarkBlock();
            markBlock.setType("linkindentify");
            markBlock.setStart(0);
            markBlock.setLength(info.esmessage.length());
            markBlock.setOriginUrl(info.esmessage);
            markBlock.setOriginStart(0);
            markBlockRecs.add(markBlock);
            SearchModuleDelegate.getInstance().applyLinkSpans(spannable,
                    R.color.v10_blue_common_3, holder.getInfoView(), null, markBlockRecs);
            holder.getInfoView().setText(spannable);
        } else if ("2".equals(info.linktype)) {
            holder.getTitleView().setText(itemContent);
        } else {
            // Any other linktype: parseParam fills info.message.markBlockRecs, which both paths
            // below use for link spans.
            info.message.parseParam();
            List<MarkBlock> markBlockRecs = info.message.markBlockRecs;

            String esmessage = info.esmessage;
            String[] splitMsg = null;

            if (esmessage != null) {
                // Splits on a literal "|". For "abc|def" the parts are ["abc","def"] and the first
                // part, "abc", is treated as the highlighted title. A string without "|" gives one
                // part, which falls through to the full-content path.
                splitMsg = esmessage.split("\\|");
            }

            if (splitMsg != null && splitMsg.length > 1 && markBlockRecs != null && !markBlockRecs.isEmpty()) {
                String innerHighLightTitle = splitMsg[0];
                // Where the title sits inside the full content. A mark block is kept only if its
                // start equals this index, and indexOf gives -1 when the title is absent.
                int linkIdentIndex = info.message.content.indexOf(innerHighLightTitle);
                // Keep only the mark block that starts where the highlighted title begins
                MarkBlock targetBlock = null;
                for (int i = 0; i < markBlockRecs.size(); i++) {
                    MarkBlock markBlock = markBlockRecs.get(i);
                    if (markBlock.getStart() == linkIdentIndex) {
                        targetBlock = markBlock;
                        break;
                    }
                }

                ArrayList<MarkBlock> markBlockList = new ArrayList<>();

                if (targetBlock != null) {
                    // The shown text begins with the title, so the matched block is moved to start
                    // 0. This changes the block object inside info.message.markBlockRecs itself.
                    targetBlock.setStart(0);
                    markBlockList.add(targetBlock);
                }

                // A password comes only from a matched block. When present, it is appended after
                // the localized access-password label.
                String pwd = markBlockList.isEmpty() ? "" : markBlockList.get(0).getPassword();
                String showPswd = "";
                if (!StringUtils.isEmpty(pwd)) {
                    showPswd = FlutterMultiLangModel.getFormattedText("search_shimo_access_password", null) + pwd;
                }
                // Builds the shown text as title plus optional password suffix, with the single
                // matched block or with no blocks at all if nothing matched.
                SpannableString spannableString = ImExpressionUtilCore.makeExpressionTextWithPrefix(context,
                        holder.getInfoView(),
                        splitMsg[0] + showPswd, "",
                        true, markBlockList, false);

                SearchModuleDelegate.getInstance().applyLinkSpans(spannableString,
                        R.color.v10_blue_common_3, holder.getInfoView(), null, markBlockList);
                holder.getInfoView().setText(spannableString);
            } else {
                // Fallback when there is no "|" split or no mark blocks: the full content is shown
                // with every parsed mark block.
                info.message.parseParam();
                SpannableString spannableString = ImExpressionUtilCore.makeExpressionTextWithPrefix(context,
                        holder.getInfoView(),
                        itemContent, "",
                        true, info.message.markBlockRecs, false);

                SearchModuleDelegate.getInstance().applyLinkSpans(spannableString,
                        R.color.v10_blue_common_3, holder.getInfoView(), null, info.message.markBlockRecs);
                holder.getInfoView().setText(spannableString);
            }

        }

        // The link card for msgType 7 is filled from the message's JSON param. optString returns
        // "" for missing keys. If there is no param, only the content and app-name texts are
        // cleared and the default logo is loaded, so the title keeps whatever the branches above
        // set.
        if (info.message.msgType == 7) {
            final JSONObject param = info.message.getJsonParam();
            if (param != null) {
                holder.getTitleView().setText(param.optString("title"));
                holder.getLinkContentView().setText(param.optString("content"));
                holder.getTypeNameView().setText(param.optString("appName"));
                ImageLoaderUtils.loadWebpImage(context, param.optString("thumbUrl"),
                        R.drawable.search_link_def_logo, holder.getIconView());
            } else {
                holder.getLinkContentView().setText("");
                holder.getTypeNameView().setText("");
                ImageLoaderUtils.loadWebpImage(context, "",
                        R.drawable.search_link_def_logo, holder.getIconView());
            }
        } else {
            // Other message types hide the card but still clear its texts, so a reused row carries
            // no earlier card data.
            holder.getLinkContentView().setText("");
            holder.getTypeNameView().setText("");
        }

        // Listeners are rebound on every call so the captured info matches this position even when
        // the row view is reused.
        holder.getMoreView().setOnClickListener(v -> handleMoreClick(info, v));
        holder.getInfoView().setOnClickListener(v -> handleInfoClick(info, v));
        holder.getLinkInfoLayout().setOnClickListener(v -> handleLinkClick(info, v));
        return contentView;
    }

    private void handleMoreClick(SearchInfo info, View v) {
        if (this.listener != null) {
            this.listener.onMoreClick(info);
        }
    }

    private void handleInfoClick(SearchInfo info, View v) {
        if (this.listener != null) {
            this.listener.onContentClick(info);
        }
    }

    /**
     * The link card reports the same onContentClick as the info text.
     */
    private void handleLinkClick(SearchInfo info, View v) {
        if (this.listener != null) {
            this.listener.onContentClick(info);
        }
    }

    public class ViewHolder {
        private AppCompatImageView avatarView;
        private LinearLayout mainLayout;
        private TextView nameView;
        private TextView orgFlagView;
        private TextView contentView;
        private TextView timeView;
        private ImageView moreView;
        private LinearLayoutCompat linkInfoLayout;
        private TextView titleView;
        private TextView linkContentView;
        private ImageView iconView;
        private TextView typeNameView;
        private TextView infoView;

        public ViewHolder(View root) {
            bindViews(root);
        }

        public AppCompatImageView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public ImageView getMoreView() {
            return moreView;
        }

        public LinearLayoutCompat getLinkInfoLayout() {
            return linkInfoLayout;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getLinkContentView() {
            return linkContentView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTypeNameView() {
            return typeNameView;
        }

        public TextView getInfoView() {
            return infoView;
        }

        /**
         * Looks up every child view once per inflated row. The ids belong to the
         * search_in_group_link_item layout.
         */
        private void bindViews(View root) {
            avatarView = root.findViewById(R.id.msg_avatar);
            mainLayout = root.findViewById(R.id.msg_main);
            nameView = root.findViewById(R.id.msg_name);
            orgFlagView = root.findViewById(R.id.org_flag_liaotianjilu);
            contentView = root.findViewById(R.id.msg_content);
            timeView = root.findViewById(R.id.msg_time);
            moreView = root.findViewById(R.id.tv_link_more);
            linkInfoLayout = root.findViewById(R.id.ll_link_info);
            titleView = root.findViewById(R.id.tv_link_title);
            linkContentView = root.findViewById(R.id.tv_link_content);
            iconView = root.findViewById(R.id.iv_link_icon);
            typeNameView = root.findViewById(R.id.tv_link_type_name);
            infoView = root.findViewById(R.id.tv_link_info);
        }
    }
}
