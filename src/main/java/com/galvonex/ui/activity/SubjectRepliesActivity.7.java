package com.galvonex.ui.activity;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.QuickExprUIHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.HeaderViewHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatMarkdownRenderHelper;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.ui.LightAppUIHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * This screen shows a root message and its replies. It implements chat long-click, audio,
 * mark-block, card cache and list update hooks.
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost,
        AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    private View headerView;
    private View footerView;
    private ImageView faceImageView;
    private TextView titleText;
    private boolean multiSelectMode;
    private Activity hostActivity;
    private AudioController audioController;
    private RecMessageItem rootMessage;
    private int itemSpacingPx;
    private String groupId;
    private String groupId2;
    private RecyclerView recyclerView;
    private View loadingView;
    private final List<RecMessageItem> messageList = new ArrayList<>();

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        BaseVH baseHolder;

        /**
         * Shared holder for root and reply rows. It binds the sender, time, text, quick
         * expressions and multi-select checkbox, and handles avatar taps and long presses.
         */
        class BaseVH extends ContentHolder implements View.OnLongClickListener, View.OnClickListener {
            ImageView headImage;
            TextView nameText;
            TextView timeText;
            TextView deptText;
            YZJTextView contentText;
            FlowLayout1 quickExprLayout;
            ImageView checkBox;
            ChatMsgBubbleView bubbleView;

            private void handleLinkClick(String s) {
                BaseVH vh = this;
                // Scheme handling calls back into handleUrl with the original string plus the
                // three values SchemeUtil supplies.
                SchemeUtil.handleScheme(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s,
                        (s2, s3, s4) -> vh.handleUrl(s, s2, s3, s4));
            }

            private boolean onHeadLongClick(View view) {
                if (!SubjectRepliesActivity.isLongClickEnabled(SubjectRepliesActivity.this)) {
                    return false;
                }
                // Adapter positions map to data as follows: position 0 is the root message and
                // replies start at position 2, so a reply's index in the message list is position
                // - 2. Position 1 has no entry in the message list.
                int layoutPosition = getLayoutPosition();
                RecMessageItem item;
                if (layoutPosition == 0) {
                    item = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                } else {
                    List list = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this);
                    layoutPosition -= 2;
                    item = (RecMessageItem) list.get(layoutPosition);
                }
                if (item != null) {
                    try {
                        // Long-pressing your own avatar does nothing and the event is not
                        // consumed.
                        if (Me.get().isCurrentMe(item.fromUserId)) {
                            return false;
                        }
                        PersonDetail detail;
                        if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                                && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobot(item.fromUserId)) {
                            detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                                    SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                        } else {
                            detail = (PersonDetail) SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this)
                                    .get(item.fromUserId);
                        }
                        if (detail == null) {
                            return false;
                        }
                        // A long press on another user's avatar inserts an @mention with that
                        // person's name and wbUserId.
                        SubjectRepliesActivity.mentionPerson(SubjectRepliesActivity.this, detail.name, detail.wbUserId);
                    } catch (Exception e) {
                        YZJLog.error("subject_tag", "ivHead lonhg click exception:" + e);
                    }
                }
                // Returns true even when the lookup threw and was logged, so the long click is
                // still consumed. It returns false only when long click is disabled, the sender is
                // the current user, or no person detail is found.
                return true;
            }

            /**
             * Resolves the sender of item the same way bindItem does: robot detail first, then the
             * person map, then ImUtils.getPersonDetail using the name map and group. It is used as
             * the quick-expression person callback.
             */
            private PersonDetail resolvePerson(RecMessageItem item, ComUserIds ids) {
                PersonDetail detail;
                if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                        && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobot(item.fromUserId)) {
                    detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                            SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                } else {
                    detail = (PersonDetail) SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this).get(item.fromUserId);
                }
                // If the robot path and the person map both yield null, this falls back to a
                // detail built from the name map.
                return detail == null
                        ? ImUtils.getPersonDetail(item.fromUserId, null, SubjectRepliesActivity.getNameMap(SubjectRepliesActivity.this), null,
                        SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)) : detail;
            }

            private void bindSender(PersonDetail detail) {
                if (detail == null) {
                    nameText.setText(null);
                    deptText.setText(null);
                    // The pending Glide request is cleared before the placeholder is set.
                    // Otherwise a load started for a recycled row could finish later and replace
                    // the placeholder.
                    Glide.with(headImage.getContext()).clear(headImage);
                    headImage.setImageResource(com.ocrm.im.R.drawable.common_img_people);
                } else if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                        && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobot(detail.id)) {
                    ImageLoaderUtils.loadAvatarWithPlaceholder(MelvenixApplication.getContext(), RobotCtoModel.formatRealImgUrl(detail.photoUrl),
                            headImage, com.ocrm.im.R.drawable.robot_default_head_img);
                    // For robots, the name is set only when non-empty, and the department text is
                    // left unchanged.
                    if (!TextUtils.isEmpty(detail.name)) {
                        nameText.setVisibility(0);
                        nameText.setText(detail.name);
                    }
                } else {
                    // A display name or department that is the literal string "null" is shown as
                    // empty text.
                    if (!"null".equals(detail.getDisplayName())) {
                        nameText.setText(detail.getDisplayName());
                    } else {
                        nameText.setText(null);
                    }
                    // The root message header uses the base_1 name color, while reply rows use
                    // base_3.
                    if (this instanceof RootVH) {
                        nameText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_1));
                    } else {
                        nameText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_3));
                    }
                    if (!"null".equals(detail.department)) {
                        deptText.setText(detail.department);
                        // The department turns orange only when the person's org flag equals the
                        // localized "ext_group" label.
                        if (TextUtils.equals(FlutterMultiLangModel.getFormattedText("ext_group", null), detail.getOrgFlagForOPPO())) {
                            deptText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.orange_common_2));
                        } else {
                            deptText.setTextColor(SkinManager.INSTANCE.getColor(com.ocrm.im.R.color.text_common_base_3));
                        }
                    } else {
                        deptText.setText(null);
                    }
                    ImageLoaderUtils.loadPeopleAvatar(headImage.getContext(), ImageLoaderUtils.addSpecToUrl(detail.photoUrl, 180), headImage);
                }
            }

            private void onHeadClick(View view) {
                int layoutPosition = getLayoutPosition();
                RecMessageItem item;
                if (layoutPosition == 0) {
                    item = SubjectRepliesActivity.getRootMessage(SubjectRepliesActivity.this);
                } else {
                    List list = SubjectRepliesActivity.getMessageList(SubjectRepliesActivity.this);
                    layoutPosition -= 2;
                    item = (RecMessageItem) list.get(layoutPosition);
                }
                if (item != null) {
                    try {
                        PersonDetail detail;
                        if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                                && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobot(item.fromUserId)) {
                            detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                                    SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                        } else {
                            detail = (PersonDetail) SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this)
                                    .get(item.fromUserId);
                        }
                        // Robots open their mini app. Everyone else goes to the person info
                        // screen, which may receive a null detail.
                        if (detail != null && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                                && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobot(detail.id)) {
                            ChatFragment.openRobotMiniApp(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), detail.id,
                                    SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this),
                                    SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this));
                        } else {
                            SubjectRepliesActivity.this.gotoPersonInfoActivity(item.fromUserId, detail);
                        }
                    } catch (Exception e) {
                        YZJLog.error("subject_tag", "ivHead click exception:" + e);
                    }
                }
            }

            private void bindText(RecMessageItem item) {
                // Only text entities are bound. Other message types leave contentText as it was.
                if (!(item instanceof TextMsgEntity)) {
                    return;
                }
                // AI stream messages extend TextMsgEntity but are skipped here, so no text binding
                // is done for them in this method.
                if (item instanceof AIStreamMsgEntity) {
                    return;
                }
                // Rich markdown goes through the markdown renderer and returns early, skipping
                // expression, edit-label and highlight handling.
                if (RecMessageItemTransformer.isRichMarkdown(item)) {
                    TextMsgEntity entity = (TextMsgEntity) item;
                    contentText.setTag(entity);
                    TextMsgListener.TextMsgCallBack g = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this),
                            null, SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)).callBack;
                    ChatMarkdownRenderHelper.renderMarkdownEntity(contentText, entity, item.content, -1, true,
                            SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), g);
                    return;
                }
                int g = SkinManager.INSTANCE.resolveResourceId(com.ocrm.im.R.color.blue_common_3);
                TextMsgEntity entity = (TextMsgEntity) item;
                contentText.setTag(entity);
                // The localized "edited" label is appended only when msgEdit is non-empty and an
                // application context exists.
                String s = !TextUtils.isEmpty(entity.msgEdit)
                        ? MelvenixApplication.getContext() != null
                        ? entity.content + FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null) : entity.content
                        : entity.content;
                TextMsgListener.TextMsgCallBack a = new TextMsgListener(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this),
                        null, SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this),
                        SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)).callBack;
                SpannableString string = ImExpressionUtilCore.makeExpressionText(MelvenixApplication.getContext(), contentText, s,
                        entity.markBlocks, false, null, entity.markTextStyles);
                // True when the message replies directly to the root. buildMarkedText receives the
                // negation.
                boolean equals = TextUtils.equals(item.replyMsgId, item.replyRootMsgId);
                if (!TextUtils.isEmpty(entity.msgEdit)) {
                    int length = FlutterMultiLangModel.getFormattedText("longclick_menu_msg_edited", null).length();
                    // The span covers only the trailing "edited" label. For example, content
                    // "hello" plus a 4-character label gives a 9-character string, so the span is
                    // [5, 9). This relies on makeExpressionText leaving the label at the end at
                    // its original length. 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    string.setSpan(new HightLightTaskClickSpan(null,
                            MelvenixApplication.getContext().getResources()
                            .getColor(com.ocrm.im.R.color.text_common_base_3), null, false, 14.0F, false),
                            string.length() - length, string.length(), 33);
                }
                int msgType = item.msgType;
                boolean z = true;
                int i;
                // Only msgType 23 gets a measured width for marked text; every other type passes
                // 0. 1073741824 is View.MeasureSpec.EXACTLY, so the whole row is measured at
                // screen size before contentText's width is read.
                if (msgType == 23) {
                    int[] is = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), 1073741824);
                    itemView.measure(is[0], is[1]);
                    YZJLog.debug("rowan",
                            "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth="
                            + itemView.getMeasuredWidth() + ", tvContent measuredWidth=" + contentText.getMeasuredWidth());
                    int measuredWidth = contentText.getMeasuredWidth();
                    // On an unfolded foldable, 150dp is added to the measured width. For example,
                    // a 600px measured width at density 3 becomes 600 + 450 = 1050px.
                    i = FoldUIConfigUtils.isFoldPhone(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this))
                            && !FoldUIConfigUtils.isFolded(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this))
                            ? contentText.getMeasuredWidth() + DensityUtil.dip2px(itemView.getContext(), 150.0F) : measuredWidth;
                } else {
                    i = 0;
                }
                SpannableString string1 = TextMsgHolder.buildMarkedText(SubjectRepliesActivity.this, entity, string, g, contentText, i, a,
                        !equals);
                // Default highlighting is enabled only when the entity has no mark blocks.
                boolean z1 = entity.markBlocks != null ? false : z;
                BaseVH vh = this;
                HighLightParam param = new HighLightParam(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), contentText,
                        string1, s1 -> notifyLinkClick(a, s1), "", s1 -> vh.notifyTagClick(a, entity, s1), g, z1, s1 -> notifyMention(a, s1), s1 -> notifyTopic(a, s1),
                        s1 -> vh.handleLinkClick(s1));
                param.markBlocks = entity.markBlocks;
                param.parsedEntries = entity.parseParamEntries();
                param.clickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String s1) {
                        TextMsgListener.TextMsgCallBack back = a;
                        if (back != null) {
                            back.onWikiClick(s1);
                        }
                    }
                };
                ActivityUtils.highlightFromParam(param);
            }

            /**
             * The callback may be null, so each notify helper does nothing in that case.
             */
            private static void notifyLinkClick(TextMsgListener.TextMsgCallBack back, String s) {
                if (back != null) {
                    back.sendTextMsg(s);
                }
            }

            private void notifyTagClick(TextMsgListener.TextMsgCallBack back, TextMsgEntity entity, String s) {
                if (back != null) {
                    back.onMsgItemSelected(entity, contentText, s);
                }
            }

            private static void notifyMention(TextMsgListener.TextMsgCallBack back, String s) {
                if (back != null) {
                    back.handleAtMention(s, null);
                }
            }

            private static void notifyTopic(TextMsgListener.TextMsgCallBack back, String s) {
                if (back != null) {
                    back.showCallDialog(s);
                }
            }

            private void openLink(String s, View view) {
                LightAppUIHelper.startWebByUrl(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s);
            }

            private void handleUrl(String s, String s1, String s2, String s3) {
                // Links on a yzj domain open directly. Any other link first shows a confirmation
                // dialog with s1 as its title.
                if (URLSafeChecker.containsYzjDomain(s1)) {
                    LightAppUIHelper.startWebByUrl(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s1);
                } else {
                    BaseVH vh = this;
                    DialogFactory.createNormalDialogWithTitle(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), s1,
                            FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("sure", null),
                            view -> vh.openLink(s, view));
                }
            }

            public void bindItem(RecMessageItem item, int i) {
                // A null item leaves the holder's previous contents in place.
                if (item == null) {
                    return;
                }
                boolean showCheckboxInMultiSelMode = RecMessageItemTransformer.showCheckboxInMultiSelMode(item);
                if (SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                    // In multi-select mode, rows that cannot be selected use INVISIBLE (4) rather
                    // than GONE (8), so their content stays aligned with selectable rows. Outside
                    // multi-select mode the box is GONE.
                    checkBox.setVisibility(showCheckboxInMultiSelMode ? 0 : 4);
                } else {
                    checkBox.setVisibility(8);
                }
                checkBox.setImageResource(SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).contains(item.msgId)
                        ? com.ocrm.im.R.drawable.common_select_check : com.ocrm.im.R.drawable.common_select_uncheck);
                bubbleView.setIsMergeMode(SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this));
                // Time, text and sender are bound on every call, because holders are reused across
                // messages.
                HeaderViewHolder.setFormattedTime(timeText, item.sendTime);
                bindText(item);
                PersonDetail detail;
                if (SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this) != null
                        && SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this).isRobot(item.fromUserId)) {
                    detail = MarkBlockHelper.createRobotDetail(SubjectRepliesActivity.getRobotPresenter(SubjectRepliesActivity.this),
                            SubjectRepliesActivity.getChatId(SubjectRepliesActivity.this), item.fromUserId,
                            SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this));
                } else {
                    detail = (PersonDetail) SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this).get(item.fromUserId);
                }
                bindSender(detail == null
                        ? ImUtils.getPersonDetail(item.fromUserId, null, SubjectRepliesActivity.getNameMap(SubjectRepliesActivity.this), null,
                        SubjectRepliesActivity.getGroup(SubjectRepliesActivity.this)) : detail);
                // Holders are recycled, so old chips are removed and the layout is hidden before
                // anything is rebuilt. Otherwise a row with no quick expressions would keep the
                // previous message's chips.
                this.quickExprLayout.removeAllViews();
                this.quickExprLayout.setVisibility(8);
                List<MsgQuickExpr> quickExprs = item.quickExprs;
                if (quickExprs != null && quickExprs.size() > 0) {
                    BaseVH vh = this;
                    List list = QuickExprUIHelper.groupQuickExprsWithCallback(item.quickExprs,
                            SubjectRepliesActivity.getPersonMap(SubjectRepliesActivity.this), ids -> vh.resolvePerson(item, ids));
                    if (list != null && list.size() > 0) {
                        int[] is = ImUtils.getScreenMeasureSpecs(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this), 1073741824);
                        this.quickExprLayout.setVisibility(0);
                        // The row is measured before any chip is added, so the flow layout's
                        // maximum width comes from the empty layout at screen size.
                        itemView.measure(is[0], is[1]);
                        FlowLayout1 p = this.quickExprLayout;
                        p.setLimitMeasureMaxWidth(p.getMeasuredWidth());
                        // This appends a "_add_" entry to the grouped list itself, so it always
                        // becomes the last chip. The full list, including that entry, is passed to
                        // every chip view.
                        list.add(new androidx.core.util.Pair("_add_", null));
                        for (int i1 = 0; i1 < list.size(); i1++) {
                            androidx.core.util.Pair pair = (androidx.core.util.Pair) list.get(i1);
                            this.quickExprLayout.addView(QuickExprUIHelper.createQuickExprView(SubjectRepliesActivity.getActivity(SubjectRepliesActivity.this),
                                    null, this.quickExprLayout, 3, i1, pair, item, list, null, true, false));
                        }
                        this.quickExprLayout.measure(is[0], is[1]);
                    }
                }
            }

            @Override
            public void onClick(View view) {
                if (!SubjectRepliesActivity.isMultiSelectMode(SubjectRepliesActivity.this)) {
                    return;
                }
                // This uses the same position mapping as the head clicks: 0 is the root, and any
                // other position p reads the message list at p - 2.
                int layoutPosition = getLayoutPosition();
                SubjectRepliesActivity activity = SubjectRepliesActivity.this;
                RecMessageItem item;
                if (layoutPosition == 0) {
                    item = SubjectRepliesActivity.getRootMessage(activity);
                } else {
                    item = (RecMessageItem) SubjectRepliesActivity.getMessageList(activity).get(layoutPosition - 2);
                }
                // Items that cannot be shown with a checkbox ignore taps in multi-select mode.
                if (!RecMessageItemTransformer.showCheckboxInMultiSelMode(item)) {
                    return;
                }
                // Tapping toggles membership of the message id in the selected set.
                if (SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).contains(item.msgId)) {
                    SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).remove(item.msgId);
                } else {
                    SubjectRepliesActivity.getSelectedMsgIds(SubjectRepliesActivity.this).add(item.msgId);
                }
                SubjectRepliesActivity activity1 = SubjectRepliesActivity.this;
                // The multi-select state is refreshed from whether any id is still selected, and
                // then the tapped position is updated.
                SubjectRepliesActivity.updateMultiSelectMode(activity1, SubjectRepliesActivity.getSelectedMsgIds(activity1).size() > 0);
                SubjectRepliesActivity.notifySelectionChanged(SubjectRepliesActivity.this, layoutPosition);
            }
        }
    }
}
