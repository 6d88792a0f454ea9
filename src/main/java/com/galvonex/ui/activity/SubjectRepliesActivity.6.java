package com.galvonex.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.ChatLongClickMenuHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.cardkit.IRenderedCardMemCache;
import com.galvonex.im.cardkit.MsgListViewUpdater;
import com.galvonex.im.cardkit.RenderedCardMemCacheEntity;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AICardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIFaqMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.ChatShareViewModel;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.utils.ImageOrVideoValidCheckUtil;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.ui.view.TextImageView;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.LightAppUIHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 话题回复页。
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatLongClickMenuHost, AudioController.MsgListUiImpl, MarkBlockHelper.DataProvider, IRenderedCardMemCache, MsgListViewUpdater {
    /**
     * Two group ids are kept side by side; the rest of this file reads neither of them.
     */
    private String groupId;
    private String groupId2;
    private Map<String, String> extraMap;
    private RecyclerView recyclerView;
    private Adapter adapter;
    private int itemSpacingPx;

    private final List<RecMessageItem> messageList = new ArrayList<>();
    private RecMessageItem rootMessage;
    private Activity activity;
    private boolean isFirstLoad;
    private PopupWindow popupWindow;
    private HashMap<String, String> mentionCache;
    private View footerView;
    /**
     * Starts enabled, so the list follows new content until something turns this off.
     */
    private boolean autoScroll = true;

    private View loadingView;
    /**
     * Cache of rendered cards keyed by string, kept for the activity's lifetime and never trimmed
     * in this file.
     */
    private Map<String, RenderedCardMemCacheEntity> renderedCardCache = new HashMap<>();

    ChatShareViewModel shareViewModel;

    /**
     * Adapter for the reply page. Position 0 holds the root message and replies start at position
     * 2 (see onLongClick).
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        BaseVH baseHolder;

        /**
         * Holder for the root message. Besides the shared rows it hosts an optional content
         * container, filled by a type-specific ContentHolder for rich message kinds.
         */
        class RootVH extends BaseVH implements MsgBubble {
            private TextView summaryText;
            private View headerView;
            private View titleView;
            private View footerView;
            View expandView;
            private YZJTextView translationText;
            FrameLayout contentContainer;
            ContentHolder contentHolder;
            ViewTreeObserver.OnPreDrawListener preDrawListener;

            /**
             * URLs accepted by URLSafeChecker.isSafeUrl open at once. Any other URL first needs
             * the user to confirm the outer-URL prompt, and the original scheme goes along to the
             * confirm handler.
             */
            private void onSchemeUrlResolved(String scheme, String url, String extraInfo, String extraData) {
                if (URLSafeChecker.isSafeUrl(url)) {
                    LightAppUIHelper.openUrl(getHostActivity(SubjectRepliesActivity.this), url);
                } else {
                    DialogFactory.showConfirmDialog(getHostActivity(SubjectRepliesActivity.this), url,
                            FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                            FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("sure", null),
                            view -> onOuterUrlConfirmed(scheme, view));
                }
            }

            private void openScheme(String scheme) {
                SchemeUtil.handleScheme(getHostActivity(SubjectRepliesActivity.this), scheme,
                        (url, extraInfo, extraData) -> onSchemeUrlResolved(scheme, url, extraInfo, extraData));
            }

            /**
             * Callback target for the async image check. The item must be an ImageMsgEntity, or
             * the cast throws. The validity flag is stored before the menu reads the message.
             */
            private static void showMenuWithValidity(RecMessageItem item, ShareChatMsgUtil util, View view, boolean localValid) {
                ((ImageMsgEntity) item).localValid = localValid;
                util.setMessage(item);
                util.showPartSelectMenu(view, null);
            }

            /**
             * Creates the content holder on first use. If creation leaves it null, the container
             * stays hidden and callers must stop binding. When it exists, the plain text is
             * cleared so text and rich content never show together.
             */
            private void showContentContainer() {
                if (contentHolder == null) {
                    initContentHolder();
                }
                if (contentHolder != null) {
                    contentText.setText(null);
                    contentContainer.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Lifts the line limit on both original and translated text, then hides the toggle so
             * it cannot be pressed twice.
             */
            private void onExpandClick(View view) {
                contentText.setMaxLines(Integer.MAX_VALUE);
                translationText.setMaxLines(Integer.MAX_VALUE);
                expandView.setVisibility(View.GONE);
            }

            @Override
            public void bind(RecMessageItem item, int position) {
                if (item == null) {
                    // A null item shows the "message deleted" layout only in anonymous groups.
                    // Either way nothing else is bound.
                    if (isAnonymousGroup(SubjectRepliesActivity.this)) {//已开启匿名群聊，且显示消息已删除
                        View delMsgView = itemView.findViewById(R.id.tv_msg_deleted);
                        delMsgView.setVisibility(View.VISIBLE);
                        quickExprLayout.setVisibility(View.GONE);
                        itemView.findViewById(R.id.content_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.person_info_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.bottom_margin).setVisibility(View.GONE);
                    }
                    return;
                }
                // Only msgType 2 gets the pre-draw listener on the text view. It is added on every
                // bind of such an item.
                if (item.msgType == 2) {
                    contentText.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                }
                // Rich markdown always shows the expand toggle. reset() hides it again when the
                // holder is recycled.
                if (RecMessageItemTransformer.isRichMarkdown(item)) {
                    expandView.setVisibility(View.VISIBLE);
                }
                // msgType 23 is never line-limited. This is set before super.bind, which fills the
                // text.
                if (item.msgType == 23) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    translationText.setMaxLines(Integer.MAX_VALUE);
                }
                super.bind(item, position);
                bindTranslationState(item);
                // Hidden by default so a recycled holder does not keep the previous item's
                // content. Each rich-type branch below re-shows it through showContentContainer.
                contentContainer.setVisibility(View.GONE);
                if (item instanceof ImageMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ImageMsgEntity entity = (ImageMsgEntity) item;
                    entity.parseParam();
                    TextImageView imageView = contentContainer.findViewById(R.id.iv_image);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Only xt or bot messages load the real image. Every other sender gets a fixed
                    // 184 x 184 no-permission placeholder whose click opens a permission guide.
                    if (ImUtils.isFromXtOrBotMessage(item)) {
                        int[] sizeInfo = TTImageUtils.instance.computeImageSizeInfo(itemView.getContext(), entity.width, entity.height);
                        applyImageSize(SubjectRepliesActivity.this, sizeInfo, imageView);

                        String fileId = entity.fileId;
                        // computeImageSizeInfo may return fewer than three entries. A missing
                        // third entry means "not long", and a third entry of 1 marks a long image.
                        boolean islong = sizeInfo.length > 2 ? sizeInfo[2] == 1 : false;
                        // A fourth entry of 0 switches to CENTER_CROP. Shorter arrays keep the
                        // FIT_XY set above.
                        if (sizeInfo.length > 3 && sizeInfo[3] == 0) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        // The long flag changes the download URL as well as the view state, so
                        // both must use the same value.
                        String url = YzjRemoteUrlAssembler.buildDownloadUrlMaybeLong(fileId, YzjRemoteUrlAssembler.DownloadType.W280, islong);
                        int holderRes = SkinManager.INSTANCE.resolveResourceId(R.drawable.layer_list_img_placeho);

                        // One drawable serves as both placeholder and error image. Failure
                        // therefore looks like the loading state.
                        Glide.with(SubjectRepliesActivity.this)
                                .load(UrlUtils.toGlideUrl(url))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(holderRes)
                                .error(holderRes)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide apply the error drawable
                                        // itself.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                        // The long-image mark is applied only after a successful
                                        // load. Returning false still lets Glide set the drawable.
                                        imageView.setLongImage(islong);
                                        return false;
                                    }
                                }).into(imageView);
                        imageView.setOnClickListener((v) -> showImageGallery(fileId, entity, v));
                    } else {
                        int[] sizeInfo = TTImageUtils.instance.computeImageSizeInfo(itemView.getContext(), 184, 184);
                        applyImageSize(SubjectRepliesActivity.this, sizeInfo, imageView);
                        imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(imageView.getContext()));
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatDialogUtils.showNoPermissionGuide(SubjectRepliesActivity.this.getActivity(), FlutterMultiLangModel.getFormattedText("image_no_permission", null));
                            }
                        });
                    }
                    // Long press opens the message menu for both the real image and the
                    // no-permission placeholder.
                    imageView.setOnLongClickListener(this);
                } else if (item instanceof FileMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    FileMsgEntity entity = (FileMsgEntity) item;
                    ((FileMsgHolder) contentHolder).bindMessageWithBubble(entity, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof BusinessCardMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    BusinessCardMsgEntity entity = (BusinessCardMsgEntity) item;
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    // The shared ReferenceData gets this holder as long-click listener so the
                    // card's long press reaches onLongClick below.
                    data.longClickListener = this;
                    ((BusinessCardMsgHolder) contentHolder).bindEntityWithBubble(entity, data, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof AppShareMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    AppShareMsgEntity entity = (AppShareMsgEntity) item;
                    ((AppShareMsgHolder) contentHolder).bindWithBubble(entity, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof VoiceMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    VoiceMsgEntity entity = (VoiceMsgEntity) item;
                    ((NewVoiceMsgHolder) contentHolder).bind(entity, null);

                    View transferLayout = contentContainer.findViewById(R.id.chatting_msg_item_voice);
                    // The voice layout's background is replaced after binding, so this overrides
                    // whatever the voice holder set.
                    transferLayout.setBackgroundResource(R.drawable.v10_msg_card_bg);
                    transferLayout.setOnLongClickListener(this);
                    View transToText = transferLayout.findViewById(R.id.transfer_content);
                    transToText.setOnLongClickListener(this);
                } else if (item instanceof SystemMsgEntity) {
                    SystemMsgEntity entity = (SystemMsgEntity) item;
                    // Only withdrawn system messages get special text. Other system messages keep
                    // the text set by super.bind, and long press ignores every system message.
                    if ("withdrawMsg".equals(entity.sysType)) {
                        contentText.setText(FlutterMultiLangModel.getFormattedText("message_has_been_withdrawn", null));
                        contentText.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_3));
                        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHostActivity(SubjectRepliesActivity.this).getResources().getDimension(R.dimen.common_font_fs5));
                        quickExprLayout.setVisibility(View.GONE);
                    }
                } else if (item instanceof MergeMsgEntitiy) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    MergeMsgEntitiy entity = (MergeMsgEntitiy) item;
                    ((MergeMsgHolder) contentHolder).bindEntity(entity, MsgBubbleConfig.borderConfig(), this);
                } else if (item instanceof InteractiveCardMsgEntity) {
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }

                    InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) item;
                    ((InteractiveCardMsgHolder) contentHolder).safeBind(entity, position, this);
                } else if (item instanceof AIMarkdownMsgEntity) {
                    AIMarkdownMsgEntity entity = (AIMarkdownMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AIMarkdownMsgHolder) contentHolder).bindView((AIMarkdownMsgHolder) contentHolder, entity, data, false, position);
                } else if (item instanceof AIFaqMsgEntity) {
                    AIFaqMsgEntity entity = (AIFaqMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AIFaqMsgHolder) contentHolder).bindView((AIFaqMsgHolder) contentHolder, entity, data, false, position);
                } else if (item instanceof AICardMsgEntity) {
                    AICardMsgEntity entity = (AICardMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AICardMsgHolder) contentHolder).bindWithHolder((AICardMsgHolder) contentHolder, entity, data, false, position);
                } else if (item instanceof AIStreamMsgEntity) {
                    AIStreamMsgEntity entity = (AIStreamMsgEntity) item;
                    showContentContainer();
                    if (contentHolder == null) {
                        return;
                    }
                    ReferenceData data = getReferenceData(SubjectRepliesActivity.this);
                    data.longClickListener = this;
                    ((AIStreamMsgHolder) contentHolder).bindView((AIStreamMsgHolder) contentHolder, entity, data, false, position);
                } else if (!MessageConstantCopy.isValidMsgType(item.msgType)) {
                    contentText.setText(FlutterMultiLangModel.getFormattedArgs("chat_message_type_unkonw", null, item.content));
                }
            }

            @Override
            public boolean isSelectable() {
                // Root message text cannot be selected on this page.
                return false;
            }

            @Override
            public boolean isQuoteVisible() {
                // Null-safe because the layout may lack the quick-expression view.
                return quickExprLayout != null && quickExprLayout.getVisibility() == View.VISIBLE;
            }

            @Override
            public boolean onLongClick(View v) {
                // Disabled long click and anonymous groups both return false, so the event is left
                // unconsumed.
                if (isLongClickDisabled(SubjectRepliesActivity.this)) {
                    return false;
                }

                if (isAnonymousGroup(SubjectRepliesActivity.this)) { //匿名
                    return false;
                }
                int position = getLayoutPosition();
                // Adapter position 0 maps to the root message. Replies are offset by 2, so
                // position 2 is reply index 0 and position 5 is reply index 3.
                RecMessageItem item = position == 0 ? getRootMessage(SubjectRepliesActivity.this) :
                        getReplyList(SubjectRepliesActivity.this).get(position - 2);

                if (item instanceof SystemMsgEntity) {
                    return false;
                }
                ShareChatMsgUtil util = new ShareChatMsgUtil(getHostActivity(SubjectRepliesActivity.this), SubjectRepliesActivity.getChatFragment());
                util.setGroup(getGroup(SubjectRepliesActivity.this));

                if (item instanceof ImageMsgEntity) { // 图片有效性检查
                    ImageMsgEntity entity = (ImageMsgEntity) item;

                    // A known expiry date is checked locally, and the menu opens at once. Without
                    // one, validity is fetched by file id and send time, and the menu opens only
                    // in that callback.
                    if (entity.expireDate > 0) {
                        // localValid stores the result of isFileNotValid as is.
                        entity.localValid = FileValidHelper.isFileNotValid(entity.expireDate);
                        util.setMessage(item);
                        util.showPartSelectMenu(v, null);
                    } else {
                        ImageOrVideoValidCheckUtil.checkImageValid(new Pair<>(entity.fileId, entity.sendTime),
                                (state) -> showMenuWithValidity(item, util, v, state)
                        );
                    }
                } else {
                    util.setMessage(item);
                    util.showPartSelectMenu(v, null);
                }
                // Returns true even while the async image check is still pending, so the click is
                // consumed before any menu shows.
                return true;
            }

            private void showImageGallery(String fildId, ImageMsgEntity entity, View v) {
                // An empty file id opens nothing. Otherwise the gallery gets a one-image list
                // starting at index 0, marked as coming from the server.
                if (!TextUtils.isEmpty(fildId)) {
                    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.fromServer = 1;
                    imageInfo.idOnServer = fildId;
                    imageInfo.msgId = entity.msgId;
                    imageInfo.expireDate = entity.expireDate;
                    imageInfos.add(imageInfo);
                    MultiImagesFrameActivity.actionShowImageGalleryFromChat(getHostActivity(SubjectRepliesActivity.this), "", imageInfos, 0, false, true, entity.groupId);
                }
            }

            @Override
            public void reset() {
                // Restores the defaults a previous bind may have changed: no line limit and a
                // hidden expand toggle. This keeps the msgType 23 and markdown settings from
                // leaking into recycled rows.
                super.reset();
                contentText.setMaxLines(Integer.MAX_VALUE);
                translationText.setMaxLines(Integer.MAX_VALUE);
                expandView.setVisibility(View.GONE);
            }
        }

        /**
         * Shared holder for root and reply rows. It binds the common views and routes clicks and
         * long clicks from the bubble, the row and the text to this holder.
         */
        class BaseVH extends ContentHolder implements View.OnLongClickListener, View.OnClickListener {
            ImageView headImage;
            TextView nameText;
            TextView deptText;
            TextView timeText;
            YZJTextView contentText;
            FlowLayout1 quickExprLayout;

            ImageView checkBox;
            ChatMsgBubbleView bubbleView;

            public BaseVH(@NonNull View itemView) {
                super(itemView);
                headImage = itemView.findViewById(R.id.iv_head);
                nameText = itemView.findViewById(R.id.tv_name);
                timeText = itemView.findViewById(R.id.tv_time);
                deptText = itemView.findViewById(R.id.tv_dept);
                contentText = itemView.findViewById(R.id.tv_content);
                quickExprLayout = itemView.findViewById(R.id.flow_quick_expr);
                checkBox = itemView.findViewById(R.id.iv_checkbox);
                bubbleView = itemView.findViewById(R.id.message_content);
                bubbleView.setOnLongClickListener(this);
                bubbleView.setOnClickListener(this);
                itemView.setOnClickListener(this);
                // The text view needs its own long-click listener because it would otherwise
                // consume the press before the bubble sees it.
                contentText.setOnLongClickListener(this);

                // The avatar has its own click and long-click handlers, separate from the message
                // ones.
                headImage.setOnClickListener(this::onHeadClick);
                headImage.setOnLongClickListener(this::onHeadLongClick);
            }
        }
    }
}
