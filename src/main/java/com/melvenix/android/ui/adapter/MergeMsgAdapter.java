/*
 * Renders the chat records inside a merged message as ListView rows, one row per ChatRecord, and
 * picks a row holder from each record's media type. getView asks getItemViewType for the type and
 * builds a holder through createViewHolder for fresh rows. It then calls the holder's bindData and
 * finally bindQuickExprs. Every holder shares the avatar, name and time header that bindHeader
 * fills. Voice rows take two paths: MsgViewHolder rows play through VoiceOnClickListener and
 * VoicePlayer, while MergeVoiceMsgHolder rows are driven by AudioController, whose
 * setVoiceMsgProgress and setVoiceMsgStatus callbacks write playback state into records and push
 * it to holders registered in voiceHolders. The records list, the holder maps and referenceData
 * are shared by all rows, and release() disposes subscriptions, stops the sensor and clears the
 * maps.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.media3.ui.TimeBar;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.domain.MarkMedia;
import com.melvenix.android.domain.MergeMsg;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLSafeChecker;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.oppo.im.utils.DateUtil;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.chatfile.helper.GFTimeLocale;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.QuickExprUIHelper;
import com.galvonex.im.chat.adapter.MsgBubble;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AudioController;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListenerForMergeMsg;
import com.galvonex.im.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.RichMarkdownHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.VideoMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AICardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIFaqMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamMsgHolder;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.present.FilePresent;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.utils.StringHelper;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.view.DefaultTimeBarV3;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.ui.view.TextImageView;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.MarkTextStyle;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAiMultiFileMsgViewHolder;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAiMultiImageMsgViewHolder;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;
import com.galvonex.web.ui.LightAppUIHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ListView adapter and also implements AudioController.MsgListUiImpl. The interface
 * methods here (getActivity, getGroupId, getPublicId, getUiMsgs, registerSensorListener and the
 * two voice setters) reach the controller through init(this) in the constructor.
 */
public class MergeMsgAdapter extends BaseAdapter implements AudioController.MsgListUiImpl {
    /**
     * Collects the avatar lookups subscribed in loadAvatar. release() disposes them all, and a
     * disposed CompositeDisposable disposes anything added later, so lookups that start after
     * release are cancelled at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Lookup passed to QuickExprUIHelper.groupQuickExprs in bindQuickExprs. It stays null until
     * setPersonDetails is called and is read again on every bind.
     */
    Map<String, PersonDetail> personDetails;
    /**
     * Used by openRecord to open records that carry fileInfo; it is built with a null argument.
     */
    FilePresent filePresent = new FilePresent(null);
    /**
     * Compared with media.mergeLevel of type 6 records in getItemViewType; replaced by setRecords.
     */
    private int mergeLevelLimit;
    private Activity activity;
    /**
     * The caller's list, kept by reference. getItemViewType and the voice callbacks write into its
     * ChatRecord objects, so those changes are visible to whoever owns the list.
     */
    private List<ChatRecord> records;
    /**
     * Maps a voice msgId to the MsgViewHolder that last bound it; bindMsgContent fills it and
     * VoiceOnClickListener reads it. A recycled holder stays mapped under older msgIds, so readers
     * compare holder.voiceMsgId before using an entry. Only release() removes entries.
     */
    private Map<String, MsgViewHolder> msgViewHolders = new HashMap<>();
    /**
     * Maps a voice msgId to the MergeVoiceMsgHolder that bound it in bindVoiceEntity.
     * updateVoiceHolder checks the holder's tag before using an entry, because recycled holders
     * stay mapped under old ids.
     */
    private Map<String, MergeVoiceMsgHolder> voiceHolders = new HashMap<>();
    private VoiceOnClickListener voiceClickListener;
    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;
    /**
     * Pixel bounds for legacy voice bubble widths. Both are 0 until the first MsgViewHolder runs
     * createContentView, which sets them to 150dp and 40dp before any bind reads them.
     */
    private int maxVoiceWidth = 0;
    private int minVoiceWidth = 0;
    /**
     * Created lazily by the first AIMarkdownViewHolder or RichMarkdownViewHolder and then shared
     * by every such holder.
     */
    private MsgListenerManager listenerManager;
    /**
     * Supplies the callback object that each VideoFileViewHolder hands to its VideoMsgHolder.
     */
    VideoMsgListener videoMsgListener;
    private TextMsgListenerForMergeMsg.TextMsgCallBack textMsgCallBack;
    /**
     * One instance shared by every holder through getReferenceData. setRecords overwrites its
     * groupId from the first record, and getGroupId reports it.
     */
    private final ReferenceData referenceData;
    @Nullable
    private ITranslationAppraiseListener appraiseListener;

    /**
     * Wires playback in order: the AudioController is created and given this adapter as its UI
     * before the sensor manager is built around it. initSensor only prepares the sensor; listening
     * starts in registerSensorListener and stops in release(). referenceData starts with the given
     * userId and group, two empty strings and a null.
     */
    public MergeMsgAdapter(Activity activity, List<ChatRecord> records, String userId, Group group, int mergeLevelLimit, TextMsgListenerForMergeMsg.TextMsgCallBack textMsgCallBack, @Nullable ITranslationAppraiseListener appraiseListener) {
        this.activity = activity;
        this.records = records;
        this.mergeLevelLimit = mergeLevelLimit;
        this.textMsgCallBack = textMsgCallBack;
        this.voiceClickListener = new VoiceOnClickListener();
        this.audioController = new AudioController();
        this.audioController.init(this);
        this.appraiseListener = appraiseListener;
        audioSensorManager = new AudioController.AudioSensorManager(activity, audioController);
        audioSensorManager.initSensor();
        referenceData = new ReferenceData(userId, group, "", "", null);
        videoMsgListener = new  VideoMsgListener(activity, null);
    }

    /**
     * Clears the flow first, because a recycled holder would otherwise keep another record's
     * reactions. The flow becomes visible only when grouping returns at least one group. Each
     * group gets its own view, created with its index and the whole grouped list.
     */
    private void bindQuickExprs(BaseMsgViewHolder holder, ChatRecord msg) {
        holder.quickExprFlow.setVisibility(View.GONE);
        holder.quickExprFlow.removeAllViews();
        if (msg.quickExprs != null && msg.quickExprs.size() > 0) {
            List<Pair<String, List<PersonDetail>>> groupedExprs = QuickExprUIHelper.groupQuickExprs(msg.quickExprs, personDetails);
            if (groupedExprs != null && groupedExprs.size() > 0) {
                holder.quickExprFlow.setVisibility(View.VISIBLE);
                for (int i = 0; i < groupedExprs.size(); i++) {
                    View exprView = QuickExprUIHelper.createQuickExprView(activity, null, holder.quickExprFlow, 3, i, groupedExprs.get(i), null, groupedExprs, null, true, true);

                    holder.quickExprFlow.addView(exprView);
                }
            }
        }
    }

    @Nullable
    private RecMessageItem toAiMultiMsgEntity(ChatRecord record) {
        if (record == null || TextUtils.isEmpty(record.mediaJson)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(record.mediaJson);
           String param =  jsonObject.optString("desc");
           if(TextUtils.isEmpty(param)) {
               param = jsonObject.optString("param");
           }
            RecMessageItem recMessageItem = new RecMessageItem();
            recMessageItem.groupId = record.groupId;
            recMessageItem.msgId = record.sourceId;
            recMessageItem.fromUserId = record.personId;
            recMessageItem.msgType = 30;
            recMessageItem.paramJson = param;
            // sendTime is copied only when media exists and has a non-empty sendTime; otherwise
            // the item keeps its default.
            if(record.media != null && !TextUtils.isEmpty(record.media.sendTime)) {
                recMessageItem.sendTime = record.media.sendTime;
            }

           return RecMessageItemTransformer.transMsg(recMessageItem);
        } catch (Exception e) {
            YZJLog.error("MergeMsgAdapter", "changeAiMultiMsgEntity error " + e.getMessage());
            return null;
        }
    }

    /**
     * Turns a record's mediaJson fields "text", "type" and "desc" into the entity that the AI and
     * rich markdown holders bind. AI markdown, card, FAQ, stream and rich markdown results from
     * the transformer are returned as they are. Any other result is wrapped in a new
     * TextMsgEntity. Any exception, such as from malformed mediaJson, yields null, and callers
     * pass that result straight to bindView.
     */
    private TextMsgEntity toTextMsgEntity(ChatRecord chatRecord) {
        TextMsgEntity result = null;
        try {
            String mediaJson = chatRecord.mediaJson;
            JSONObject jsonObject = new JSONObject(mediaJson);
            String content = jsonObject.optString("text");
            int msgType = jsonObject.optInt("type");
            String param = jsonObject.optString("desc");

            RecMessageItem recMessageItem = new RecMessageItem();
            recMessageItem.content = content;
            recMessageItem.groupId = chatRecord.groupId;
            recMessageItem.msgId = chatRecord.sourceId;
            recMessageItem.fromUserId = chatRecord.personId;
            recMessageItem.msgType = msgType;
            recMessageItem.paramJson = param;

            RecMessageItem recMessageItem1 = RecMessageItemTransformer.transMsg(recMessageItem);
            if (recMessageItem1 instanceof AIMarkdownMsgEntity) {
                result = (AIMarkdownMsgEntity)recMessageItem1;
            } else if(recMessageItem1 instanceof  AICardMsgEntity) {
                result = (AICardMsgEntity)recMessageItem1;
            } else if(recMessageItem1 instanceof  AIFaqMsgEntity) {
              result = (AIFaqMsgEntity)recMessageItem1;
            } else if(recMessageItem1 instanceof  AIStreamMsgEntity) {
                result = (AIStreamMsgEntity)recMessageItem1;
            } else if(recMessageItem1 instanceof RichMarkdownMsgEntity) {
                result = (RichMarkdownMsgEntity)recMessageItem1;
            }
            else {
                result = new TextMsgEntity(recMessageItem1);
            }

         return result;
        } catch (Exception e) {
            YZJLog.error("MergeMsgAdapter", "changeTextMsgEntity error " + e.getMessage());
            return null;
        }
    }

    /**
     * 创建左侧气泡容器
     */
    private MsgProvider.FrameHolder createFrameHolder(LayoutInflater inflater, ViewGroup parent, ContentHolder contentHolder) {
        return new MsgProvider.FrameHolder(activity, inflater
                .inflate(R.layout.message_left_frame, parent, false), contentHolder, -1);
    }


    /**
     * Every holder gets this same instance, so a groupId written by setRecords is seen by all of
     * them.
     */
    private ReferenceData getReferenceData() {

        return referenceData;
    }

    /**
     * Reads the stream type of a type 29 row. The "desc" field of mediaJson is itself a JSON
     * string, and its "streamType" is returned; for example, a desc of {"streamType":5} returns 5.
     * A missing or non-JSON desc, a null list or an out-of-range position all land in the catch
     * and give 0. createViewHolder calls this up to five times per row, parsing each time.
     */
    private int getAiStreamType(int position) {
        int type = 0;
        try {
            JSONObject jsonObject = new JSONObject(records.get(position).mediaJson);
            String desc = jsonObject.optString("desc");
            JSONObject jsonObject1 = new JSONObject(desc);
            type = jsonObject1.optInt("streamType");
        } catch (Throwable throwable) {
            type = 0;
        }
        return type;
    }

    /**
     * Opens a record only when its media type is 3; a null record, null media or any other type
     * returns without action. The file, card and app share rows all show type 3 media, so their
     * clicks pass this check.
     */
    private void onMergeAppClick(@Nullable ChatRecord record) {
        if (record == null || record.media == null || record.media.type != 3) {
            return;
        }
        TrackUtil.logReport("merge_chatlog_open_app");
        this.openRecord(record);
    }

    /**
     * A record without fileInfo counts as valid. With fileInfo, the method returns
     * FileValidHelper.isFileNotValid on media.expireDate, and callers show the normal content when
     * the result is true. record.media must be non-null in that case.
     */
    private boolean isFileValid(ChatRecord record) {
        if (record.fileInfo != null) {
            AndroidUtils.parseLongSafe(GFTimeLocale.parseToMillis(record.media.sendTime));
            return FileValidHelper.isFileNotValid(record.media.expireDate);
        }
        return true;
    }


    /**
     * Handling order. A record consumed by the TT extension stops here. A gardavex scheme with a
     * "BOT"-prefixed ext user id opens the robot. A record with fileInfo opens the file. Anything
     * else follows the media jump uri.
     */
    private void openRecord(ChatRecord record) {
        // setJson stores the JSON again and parses the tt extension that consumeTTExt reads. A
        // JSONException while reading appId skips the extension check entirely.
        TTH5Detail detail = new TTH5Detail();
        try {
            String appId = new JSONObject(record.mediaJson).optString("appId");
            detail.setJson(detail.json = record.mediaJson);
            if(TTH5Entity.consumeTTExt(detail, activity, appId, null)) {
                return;
            }
        } catch (JSONException e) {
            // not a TT H5 record, fall through to the default handling
        }

        // Bot shortcut: the media uri must use the gardavex scheme and the ext user id must start
        // with "BOT". A robot cached for this group opens its detail page; otherwise the robot
        // mini app opens by id.
        if (record != null && record.media != null && SchemeUtil.isGardavexScheme(record.media.uri)
                && !TextUtils.isEmpty(record.media.getExtUserId())
                && record.media.getExtUserId().startsWith("BOT")) {
            RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(record.groupId, record.media.getExtUserId());
            if (robotCtoModel != null) {
                ChatFragment.openRobotDetail(activity, robotCtoModel,
                        record.groupId, null);
            } else {
                ChatFragment.openRobotMiniApp(activity,  record.media.getExtUserId(),
                        record.groupId, null);
            }
            return;
        }

        // Records carrying fileInfo open through FilePresent; all others go through
        // ChatRecord.checkJumpUri with their media.
        if(record.fileInfo != null) {
            filePresent.openFile(getActivity(), record.fileInfo);
        } else {
            ChatRecord.checkJumpUri(activity, record.media);
        }


    }

    /**
     * Nested merge messages are opened by the host through onSubMergeMsgClick; with no callback
     * set, the click is dropped.
     */
    private void onMergeMsgClick(MergeMsg mergeMsg, View view) {

        if (textMsgCallBack != null) {
            textMsgCallBack.onSubMergeMsgClick(mergeMsg);
        }
    }

    /**
     * 加载联系人
     *
     * @param record
     * @param emitter
     */
    private static void loadPersonDetail(ChatRecord record, ObservableEmitter emitter) throws Exception {
        // Emits the record's person detail. It emits an error when the detail is null or
        // initPersonDetail throws. The finally block then calls onComplete on both paths,
        // including after onError.
        try{
            PersonDetail detail = record.initPersonDetail();
            if (detail != null) {
                emitter.onNext(detail);
            }else {
                emitter.onError(new Throwable("person detail is null"));
            }
        }catch (Exception e){
            emitter.onError(e);
        }finally {
            emitter.onComplete();
        }

    }

    private void setImageSize(MsgViewHolder holder, int[] imgSizes) {
        // Applies the computed width and height in pixels, then zeroes the view's current bounds,
        // so it holds no stale size until the next layout pass sizes it from the new params.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = imgSizes[0];
        params.height = imgSizes[1];

        holder.imageView.setLayoutParams(params);

        holder.imageView.layout(0, 0, 0, 0);
    }

    /**
     * 加载头像
     *
     * @param holder
     * @param record
     */
    private void loadAvatar(BaseMsgViewHolder holder, ChatRecord record) {
        // Picks the avatar source in this order: no comUserIds uses record.headUrl, the current
        // user uses the logged-in header photo, and a bot-prefixed personId uses headUrl with the
        // robot placeholder. A cached person detail is used only when its id equals personId.
        ComUserIds userIds = record.comUserIds;
        if (userIds == null) {
            ImageLoaderUtils.loadPeopleAvatarActivity(activity, record.headUrl, holder.avatarView);
        } else {
            if (Me.get().isCurrentMe(userIds.getPersonId())) {
                HeaderController.Header me = Me.get().getMe();
                ImageLoaderUtils.loadPeopleAvatarActivity(activity, me.photoUrl, holder.avatarView);
            } else {
                if (MessageConstantCopy.isBotPrefixed(record.personId)) {
                    ImageLoaderUtils.loadAvatarActivity(activity, record.headUrl, holder.avatarView,
                            R.drawable.robot_default_head_img);
                } else {
                    if (record.getPersonDetail() != null && record.getPersonDetail().id.equals(record.personId)) {
                        ImageLoaderUtils
                                .loadPeopleAvatarActivity(activity, record.getPersonDetail().photoUrl, holder.avatarView);
                    } else {
                        // Otherwise the detail is loaded on the database executor. onNext shows
                        // its photo and onError falls back to headUrl. The subscription joins
                        // disposables so release() can cancel it.
                        RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<PersonDetail>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<PersonDetail> emitter) throws Exception {
                                loadPersonDetail(record,emitter);
                            }
                        }, new Observer<PersonDetail>() {
                            @Override
                            public void onSubscribe(@NotNull Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(@NotNull PersonDetail personDetail) {
                                ImageLoaderUtils.loadPeopleAvatarActivity(activity, personDetail.photoUrl, holder.avatarView);
                            }

                            @Override
                            public void onError(@NotNull Throwable e) {
                                ImageLoaderUtils.loadPeopleAvatarActivity(activity, record.headUrl, holder.avatarView);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }, OCDThreadUtils.INSTANCE.getDbExecutorService());

                    }
                }
            }
        }
    }

    /**
     * Fills the shared header. The name prefers the person detail's display name, then a non-empty
     * title, and is hidden when neither exists.
     */
    private void bindHeader(BaseMsgViewHolder holder, ChatRecord record) {
        loadAvatar(holder, record);


        if (record.getPersonDetail() != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(record.getPersonDetail().getDisplayName());
        } else {
            if (!StringHelper.isEmpty(record.title)) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(record.title);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }
        }

        String relativeDay = DateUtils.formatRelativeDay(DateUtils.formatMillis(record.updateTime));
        String today = FlutterMultiLangModel.getFormattedText("common_util_today_text", null);
        // An empty relative day becomes the localized "unknown" text. When the relative day equals
        // the localized "today" label, the clock time is shown instead. For example, a record
        // updated today shows its time of day, while one from an earlier day keeps the relative
        // text. The time swap is skipped when the "today" label is empty.
        if (TextUtils.isEmpty(relativeDay)) {
            relativeDay = FlutterMultiLangModel.getFormattedText("todonotice_title_unknow", null);
        } else if (!TextUtils.isEmpty(today) && today.equals(relativeDay)) {
            relativeDay = DateUtils.formatTime(DateUtils.formatMillis(record.updateTime));
        }
        holder.timeView.setText(relativeDay);

        // Avatar taps report this record through onRecordClick; the listener is replaced on every
        // bind.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textMsgCallBack != null) {
                    textMsgCallBack.onRecordClick(record);
                }
            }
        });
    }

    /**
     * Rebuilds the voice entity from media and pushes it to the registered holder. Nothing happens
     * when no holder was registered for the msgId, or when that holder now shows another message.
     * record.media must be non-null.
     */
    private void updateVoiceHolder(ChatRecord record) {
        MergeVoiceMsgHolder voiceMsgHolder = voiceHolders.get(record.media.msgId);
        if (voiceMsgHolder != null && voiceMsgHolder.voiceContainer.getTag() instanceof VoiceMsgEntity
                && record.media.msgId.equals(((VoiceMsgEntity) voiceMsgHolder.voiceContainer.getTag()).msgId)) {
            // Rebuilt with the same fields and msgType 3 that MergeVoiceMsgHolder.bindData copies,
            // so both paths show the same state. -1 is passed as the instance index.
            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity();
            voiceMsgEntity.msgLen = record.media.length;
            voiceMsgEntity.curPositionTime = record.media.curPositionTime;
            voiceMsgEntity.durationTime = record.media.durationTime;
            voiceMsgEntity.status = record.media.status;
            voiceMsgEntity.msgId = record.media.msgId;
            voiceMsgEntity.msgType = 3;
            voiceMsgEntity.recognizedText = record.media.voiceText;
            voiceMsgHolder.updateProgress(voiceMsgEntity, -1);
        }
    }

    /**
     * Used only for view type 6, where getItemViewType has already checked that media is non-null.
     * A null mergeMsg leaves the title, content and click listener as they were.
     */
    private void bindMergeMsg(MergeMsgViewHolder holder, ChatRecord record) {
        bindHeader(holder, record);
        MergeMsg mergeMsg = record.media.mergeMsg;
        if (mergeMsg != null) {
            holder.titleText.setText(mergeMsg.getTitle());
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(mergeMsg.getContent());

            holder.fagContainer.setOnClickListener(v -> onMergeMsgClick(mergeMsg, v));
        }
    }

    /**
     * Binds MsgViewHolder rows: types 1, 2, 5, -1 and any type createViewHolder falls through on.
     * Each type shows one area: image for type 2, app card for type 3, legacy voice row for type
     * 4, or text otherwise. Play animation state is set first, then the header, then the per-type
     * content, and finally the click listeners.
     */
    private void bindMsgContent(int index, MsgViewHolder holder, ChatRecord record) {

        // Reset to the static play frame, because before recycling the holder may have shown a
        // playing message.
        holder.voicePlayView.setBackgroundResource(R.drawable.message_voice_play_left_3);

        // 当前正在播放的哪一条
        String msgId = VoicePlayer.getCurrentMsgId();
        // Only the message that VoicePlayer reports as current gets the animation. The animation
        // is started after the background is set, because getBackground then returns the new
        // AnimationDrawable.
        if (msgId != null && record.media != null && msgId.equals(record.media.msgId)) {
            holder.voicePlayView.setBackgroundResource(R.drawable.animation_merge_voice_play);
            if (holder.voicePlayView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) holder.voicePlayView.getBackground()).start();
            }
        } else {
            // For any other message, a still-running animation is stopped on frame 2.
            if (holder.voicePlayView.getBackground() instanceof AnimationDrawable) {
                if (((AnimationDrawable) holder.voicePlayView.getBackground()).isRunning()) {
                    if (holder.voicePlayView.getBackground() instanceof AnimationDrawable) {
                        ((AnimationDrawable) holder.voicePlayView.getBackground()).selectDrawable(2);
                        ((AnimationDrawable) holder.voicePlayView.getBackground()).stop();
                    }
                }
            }
        }

        bindHeader(holder, record);
        if (record.media != null) {
            // Visibility is decided from the type before the switch. Text and translation are
            // shown by default, and each case hides what it does not use.
            holder.imageView.setVisibility(
                    (record.media.type == 2) ? View.VISIBLE
                            : View.GONE);
            holder.appView
                    .setVisibility((record.media.type == 3) ? View.VISIBLE
                            : View.GONE);
            holder.voiceRow.setVisibility(record.media.type == 4 ? View.VISIBLE
                    : View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.showTranslation();
            // Drops a click listener left by the previous binding of this holder.
            holder.contentText.setOnClickListener(null);
            switch (record.media.type) {
                case 4: {
                    // Registers this holder so VoiceOnClickListener.play can find it by msgId.
                    // voiceMsgId lets the listener confirm that the holder still shows this
                    // message.
                    holder.voiceMsgId = record.media.msgId;
                    msgViewHolders.put(record.media.msgId, holder);
                    holder.contentText.setVisibility(View.GONE);
                    holder.hideTranslation();
                    holder.durationText.setText(record.media.length + "\"");

                    // Width rises with length up to about 61 seconds and then falls: maxVoiceWidth
                    // * (122 - length) * length / 3660. With maxVoiceWidth 450 px, 10 s gives
                    // 450*112*10/3660 = 137 and 61 s gives 457. Lengths of 122 s or more give zero
                    // or less. Results below minVoiceWidth are raised to it, and then a raw 80 px
                    // is added.
                    int voicePadding = 122;
                    int width = maxVoiceWidth * (voicePadding - record.media.length) * record.media.length / 3660;
                    if (width < minVoiceWidth) {
                        width = minVoiceWidth;
                    }
                    int padding = 160 / 2;

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.voiceBubble.getLayoutParams();
                    params.width = width + padding;
                    holder.voiceBubble.setLayoutParams(params);
                    // onClick in VoiceOnClickListener reads this record tag to find the msgId.
                    holder.voiceBubble.setTag(record);
                    holder.voiceBubble.setOnClickListener(voiceClickListener);
                    break;
                }
                case 2: {
                    holder.contentText.setVisibility(View.GONE);
                    holder.hideTranslation();
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Without picture permission, a 184x184 slot shows a generated no-permission
                    // bitmap instead of the image.
                    boolean hasPicture = UPMPermUtil.hasPicture();
                    if (hasPicture) {
                        // The returned array holds width and height. It may also hold a long-image
                        // flag at index 2 (1 means long) and a crop flag at index 3 (0 switches to
                        // CENTER_CROP). The length checks keep shorter arrays from throwing.
                        int[] imgSizeInfo = TTImageUtils.INSTANCE.computeImageSizeInfo(activity,
                                record.media.picWidth, record.media.picHeight);
                        boolean longImage = imgSizeInfo.length > 2 && imgSizeInfo[2] == 1;
                        if (imgSizeInfo.length > 3 && imgSizeInfo[3] == 0) {
                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        setImageSize(holder, imgSizeInfo);
                        // The url gets a W280 download suffix that also depends on longImage.
                        // Glide loads it with full disk caching, and the skinned placeholder
                        // doubles as the error image.
                        String pictureUrl = YzjRemoteUrlAssembler.appendDownloadSuffix(
                                record.media.imgUrl,
                                YzjRemoteUrlAssembler.DownloadType.W280,
                                longImage
                        );
                        int placeholderResId = SkinManager.INSTANCE.resolveResourceId(R.drawable.placehoimg);
                        Glide.with(holder.imageView)
                                .load(UrlUtils.toGlideUrl(pictureUrl))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(placeholderResId)
                                .error(placeholderResId)
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                                        holder.imageView.setLongImage(longImage);
                                        return false;
                                    }
                                })
                                .into(holder.imageView);
                    } else {
                        int[] imgSizeInfo = TTImageUtils.INSTANCE.computeImageSizeInfo(activity, 184, 184);
                        setImageSize(holder, imgSizeInfo);
                        holder.imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(holder.imageView.getContext()));
                    }

                    break;
                }
                case 3: {
                    holder.contentText.setVisibility(View.GONE);
                    holder.hideTranslation();
                    holder.appTitle.setText(record.media.header);
                    holder.appDescription.setText(record.media.text);

                    if (!TextUtils.isEmpty(record.media.icon)) {
                        if (record.media.icon.startsWith("drawable://")) {
                            int drawableId = Integer.parseInt(record.media.icon.substring("drawable://".length()));
                            ImageLoaderUtils.loadResourceImage(activity, drawableId, holder.appIcon, com.ocrm.im.R.drawable.mark_tip_link, true);
                        } else if (!record.media.icon.startsWith("http")) {
                            holder.appIcon.setImageResource(ImageUitls.getFileIcon(
                                    record.media.icon, false));
                            String fileSize = StringUtils.extractFileSize(record.media.text);
                            final boolean hasPermission = FilePreviewDelegate.hasPreviewPermission(
                                    ChatRecord.getKdFileInfoFromUri(record.media.uri));
                            if (hasPermission) {
                                if (TextUtils.isEmpty(fileSize)) {
                                    holder.appDescription.setVisibility(View.GONE);
                                } else {
                                    holder.appDescription.setVisibility(View.VISIBLE);
                                    holder.appDescription.setText(fileSize);
                                }
                            } else {
                                holder.appDescription.setText(FlutterMultiLangModel.getFormattedText("fm_file_no_read_perm", null));
                            }

                        } else {
                            ImageLoaderUtils.loadImageFade(activity, record.media.icon, holder.appIcon, R.drawable.mark_tip_link, R.drawable.mark_tip_link, true);
                        }
                    } else {
                        // An empty icon still goes through loadImageFade, so the link placeholder
                        // is what appears.
                        ImageLoaderUtils.loadImageFade(activity, record.media.icon, holder.appIcon, R.drawable.mark_tip_link, R.drawable.mark_tip_link, true);
                    }

                    break;
                }
                case 1:
                case 5: {
                    List<MarkBlock> markBlockList = null;
                    // markBlockList stays null if cloning throws, which later makes textMark true.
                    try {
                        markBlockList = MarkBlockHelper.cloneMarkBlocks(record.media.markBlocks);
                    } catch (CloneNotSupportedException e) {
                        // mark blocks stay null when they cannot be cloned
                    }
                    List<MarkTextStyle> markTextStyles = MarkBlockHelper.cloneMarkTextStyles(record.media.markTextStyles);
                    SpannableString text = ImExpressionUtilCore.makeExpressionText(activity, holder.contentText, record.media.text,
                            markBlockList, false, null, markTextStyles);
                    // The item container is measured at exact screen size so its width is known
                    // during binding. The text area is that width minus 120dp; for example, 1080
                    // px at density 3 leaves 720 px. bindTranslation later reuses this measured
                    // width.
                    int[] widthHeights = ImUtils.getScreenMeasureSpecs(activity,
                            View.MeasureSpec.EXACTLY);

                    holder.itemContainer.measure(widthHeights[0], widthHeights[1]);
                    int contentWidth = holder.itemContainer.getMeasuredWidth() - DensityUtil.dip2px(activity, 60f
                            * 2);
                    int color = SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3);
                    // A minimal entity carrying only msgId and mark data, which is what
                    // applyMarkBlocks reads to build spans.
                    TextMsgEntity testMsg = new TextMsgEntity();
                    testMsg.msgId = record.sourceId;
                    testMsg.markBlocks = markBlockList;
                    testMsg.markBlockStyles = markTextStyles;
                    holder.contentText.setTag(record.sourceId);

                    SpannableString text2 = TextMsgHolder.applyMarkBlocks(activity, testMsg, text,
                            color, holder.contentText, contentWidth, textMsgCallBack, true,
                            markBlockList, false, markTextStyles);

                    boolean textMark = (markBlockList == null);

                    // Listeners are passed in constructor order. The first sends marked text
                    // through sendTextMsg, and the one after maskRegex does nothing. Then come
                    // handleAtMention, showCallDialog and the link handler.
                    HighLightParam param = new HighLightParam(
                            activity,
                            holder.contentText,
                            text2,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.sendTextMsg(marks);
                                    }
                                }
                            },
                            ActivityUtils.maskRegex,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String marks) {
                                    // no action for this span
                                }
                            },
                            color, textMark,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.handleAtMention(marks, null);
                                    }
                                }
                            },
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.showCallDialog(marks);
                                    }
                                }
                            },
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(final String url) {
                                    SchemeUtil.handleScheme(activity, url, new SchemeUtil.SchemeListener() {
                                                @Override
                                                public void onScheme(String targetUrl, String data, String ticket) {
                                                    // Targets for which URLSafeChecker.containsYzjDomain
                                                    // is true open directly in the light app web view.
                                                    // Any other target first shows a confirmation
                                                    // dialog, and confirming opens the original url
                                                    // rather than targetUrl.
                                                    if (URLSafeChecker.containsYzjDomain(targetUrl)) {
                                                        LightAppUIHelper.startWebByUrl(activity, targetUrl);
                                                        return;
                                                    }
                                                    DialogFactory.createNormalDialogWithTitle(activity, targetUrl, FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                                                            FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("sure", null),
                                                            new MyDialogBase.onBtnClickListener() {

                                                                @Override
                                                                public void onBtnClick(View v) {
                                                                    LightAppUIHelper.startWebByUrl(activity, url);
                                                                }
                                                            });

                                                }
                                            }
                                    );

                                }
                            });
                    // Entries and the wiki click listener go onto the param before
                    // highlightFromParam runs.
                    param.markBlocks = markBlockList;
                    param.paramEntries = record.media.entries;
                    param.entryClickListener =

                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.onWikiClick(marks);
                                    }
                                }
                            };
                    ActivityUtils.highlightFromParam(param);

                    holder.contentText.setTag(record.sourceId);

                    // Translation is bound only for text rows; every other case hides it.
                    bindTranslation(holder, record);
                    break;
                }
                default:
                    // Unknown types show a localized unsupported-type label, styled with the
                    // record's own mark blocks and text styles.
                    holder.imageView.setVisibility(View.GONE);
                    holder.appView.setVisibility(View.GONE);
                    holder.hideTranslation();
                    String unknown = FlutterMultiLangModel.getFormattedText("chat_message_type_unkonw1", null);
                    SpannableString text = ImExpressionUtilCore.makeExpressionText(activity, holder.contentText,
                            unknown, record.media.markBlocks, false, null, record.media.markTextStyles);
                    ActivityUtils.setHighlightTextLinked(activity, holder.contentText,
                            text, null, null, null, SkinManager.INSTANCE.resolveResourceId(R.color.green_common_2), SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_2),SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_2),
                            false);
                    break;
            }
        } else {
            // Without media, the text, image, app card and translation areas are hidden, leaving
            // the header.
            holder.contentText.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.appView.setVisibility(View.GONE);
            holder.hideTranslation();
        }


        // Set for every row; onMergeAppClick ignores records whose media type is not 3.
        holder.appView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMergeAppClick(record);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty image url is ignored; otherwise the host receives the record and its
                // sourceId.
                if (TextUtils.isEmpty(record.media.imgUrl)){
                    return;
                }
                textMsgCallBack.onRichImageSpanClick(record, record.sourceId );
            }
        });

        holder.ringIcon.setVisibility(View.GONE);
    }

    private void bindTranslation(MsgViewHolder holder, ChatRecord record) {
        // Shows translation by status. Statuses 0, 3 and 4 hide it. Status 1 shows every
        // translation view with the in-progress label, and status 2 shows the translated text. Any
        // other value leaves the views as bindMsgContent set them, which is fully shown.
        switch (record.media.translationStatus) {
            case 0:
            case 3:
            case 4:
                holder.hideTranslation();
                break;
            case 1:
                holder.showTranslation();
                holder.translationStatusText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation_ing", null));
                break;
            case 2:
                List<MarkBlock> markBlockList = record.media.translationMarkBlocks;
                boolean textMark = (markBlockList == null);

                holder.translationDivider.setVisibility(View.VISIBLE);
                holder.translationText.setVisibility(View.VISIBLE);
                holder.translationStatusText.setVisibility(View.VISIBLE);

                SpannableString text;

                TextMsgEntity testMsg = new TextMsgEntity();
                // Without mark blocks the translation gets only emotion text. With mark blocks it
                // goes through the same span pipeline as the message body, using the width
                // measured in bindMsgContent minus 24dp.
                if (markBlockList == null || markBlockList.size() == 0) {
                    text = ExpressionUtilCore.buildEmotionText(holder.translationText.getContext(), holder.translationText, record.media.translationText, false);
                    holder.translationText.setText(text);
                } else {
                    text = ImExpressionUtilCore.makeExpressionText(activity, holder.translationText,
                            record.media.translationText, markBlockList, false, null, null);
                    int contentWidth = holder.itemContainer.getMeasuredWidth() - DensityUtil.dip2px(activity, 12f) * 2;

                    int color = SkinManager.INSTANCE.resolveResourceId(R.color.blue_common_3);
                    testMsg.msgId = record.sourceId;
                    testMsg.markBlocks = markBlockList;
                    // Besides the blocks, the entity carries them as JSON along with the
                    // translated text.
                    testMsg.translationExtra = GsonTools.toJson(markBlockList);
                    testMsg.translation = record.media.translationText;

                    SpannableString text2 = TextMsgHolder.applyMarkBlocks(activity, testMsg, text,
                            color, holder.translationText, contentWidth, textMsgCallBack, true,
                            markBlockList, false, null);

                    HighLightParam param = new HighLightParam(
                            activity,
                            holder.translationText,
                            text2,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.sendTextMsg(marks);
                                    }
                                }
                            },
                            ActivityUtils.maskRegex,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                @Override
                                public void onClick(String marks) {
                                    // no action for this span
                                }
                            },
                            color, textMark,
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.handleAtMention(marks, null);
                                    }
                                }
                            },
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.showCallDialog(marks);
                                    }
                                }
                            },
                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(final String url) {
                                    SchemeUtil.handleScheme(activity, url, new SchemeUtil.SchemeListener() {
                                                @Override
                                                public void onScheme(String targetUrl, String data, String ticket) {
                                                    if (URLSafeChecker.containsYzjDomain(targetUrl)) {
                                                        LightAppUIHelper.startWebByUrl(activity, targetUrl);
                                                        return;
                                                    }

                                                    DialogFactory.createNormalDialogWithTitle(activity, targetUrl, FlutterMultiLangModel.getFormattedText("open_outter_url_tips", null),
                                                            FlutterMultiLangModel.getFormattedText("cancel", null), null, FlutterMultiLangModel.getFormattedText("sure", null),
                                                            new MyDialogBase.onBtnClickListener() {

                                                                @Override
                                                                public void onBtnClick(View v) {
                                                                    LightAppUIHelper.startWebByUrl(activity, url);
                                                                }
                                                            });

                                                }
                                            }
                                    );
                                }
                            });
                    param.markBlocks = markBlockList;
                    param.paramEntries = record.media.entries;
                    param.entryClickListener =

                            new HightLightTaskClickSpan.HightLightTaskClickListener() {

                                @Override
                                public void onClick(String marks) {
                                    if (textMsgCallBack != null) {
                                        textMsgCallBack.onWikiClick(marks);
                                    }
                                }
                            };
                    ActivityUtils.highlightFromParam(param);
                    holder.translationText.setTag(record.sourceId);
                }
                // The appraise click goes through appraiseListener, which may be null.
                if (holder.appraiseView != null) {
                    holder.appraiseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (appraiseListener != null) {
                                appraiseListener.onAppraise(record);
                            }
                        }
                    });
                }
                // Once translated, the status label and its container are shown and the loading
                // animation is hidden.
                holder.translationStatusText.setText(FlutterMultiLangModel.getFormattedText("xiaoyun_translation", null));
                holder.translationStatusContainer.setVisibility(View.VISIBLE);
                holder.translatingAnim.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void release() {
        // Runs in order: cancels avatar lookups, stops the sensor, forgets every registered holder
        // and releases the AudioController.
        disposables.dispose();
        audioSensorManager.stopListening();
        msgViewHolders.clear();
        voiceHolders.clear();
        audioController.release();
    }

    public void setPersonDetails(Map<String, PersonDetail> personDetails) {
        // Takes effect on the next bind; it does not refresh the list.
        this.personDetails = personDetails;
    }

    public void setRecords(List<ChatRecord> records, int mergeLevelLimit,
                           TextMsgListenerForMergeMsg.TextMsgCallBack textMsgCallBack) {
        // Replaces the list and callback without calling notifyDataSetChanged. groupId changes
        // only for a non-empty list, so a null or empty list keeps the previous group. AI holders
        // already built keep the textMsgCallBack they received when they were created.
        this.records = records;
        this.mergeLevelLimit = mergeLevelLimit;
        this.textMsgCallBack = textMsgCallBack;
        if (records != null && !records.isEmpty()) {
            referenceData.groupId = records.get(0).groupId;
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    @Override
    public String getGroupId() {
        return referenceData.groupId;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; an out-of-range position throws from List.get.
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 for no list or no media, which equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView
        // does not recycle those rows. For media type 3: customStyle 3 gives 8, a gardavex
        // filepreview uri gives 9, and anything else gives 7. Every other media type is returned
        // as its own value.
        if (records == null) {
            return -1;
        }
        MarkMedia media = records.get(position).media;
        if (media == null) {
            return -1;
        }
        if (media.type == 3) {
            if (media.customStyle == 3) {
                return 8;
            } else {
                // 如果是云空间文件消息，使用文件样式
                if (!TextUtils.isEmpty(media.uri)
                        && media.uri.startsWith("gardavex://filepreview")) {
                    return 9;
                }
                return 7;
            }
        } else if (media.type == 6) {
            // A type 6 message whose mergeLevel is at or below mergeLevelLimit is rewritten in
            // place into a type 1 text carrying the over-limit notice. For example, limit 3 with
            // level 2 converts, while limit 1 with level 2 stays type 6. The change stays on the
            // record, so later calls return 1.
            if (mergeLevelLimit >= media.mergeLevel) {
                media.type = 1;
                media.text = FlutterMultiLangModel.getFormattedText("over_max_merge_msg_level", null);
            }
        }
        return records.get(position).media.type;
    }

    @Override
    public String getPublicId() {
        return "";
    }

    @Override
    public List<RecMessageItem> getUiMsgs() {
        // Builds one item per record in list order, so indices match positions. Each item copies
        // the voice playback fields and is marked msgType 3, whatever the record's type. Every
        // record must have media.
        List<RecMessageItem> uiMsgs = new ArrayList<>();
            for (int index = 0; index < records.size(); index++) {
                RecMessageItem voiceItem = new RecMessageItem();
                MarkMedia recordTemp = records.get(index).media;
                voiceItem.msgId = recordTemp.msgId;
                voiceItem.msgLen = recordTemp.length;
                voiceItem.status = recordTemp.status;
                voiceItem.curPositionTime = recordTemp.curPositionTime;
                voiceItem.durationTime = recordTemp.durationTime;
                voiceItem.msgType = 3;
                uiMsgs.add(voiceItem);
            }
        return uiMsgs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatRecord record = null;
        // A holder is built for a fresh view, from the type of this position. A recycled
        // convertView keeps the holder class it was created with. ListView only passes back a view
        // of the same view type; types 29 and 30 pick the holder class from the record content, so
        // they always get a fresh view.
        int viewType = getItemViewType(position);
        if (convertView == null || viewType == 29 || viewType == 30) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            // A fresh row inflates the shared base item. The holder built next adds its own
            // content into merge_msg_container and is stored as the row tag.
            convertView = DataBindingUtil.inflate(inflater, R.layout.base_merge_msg_item,
                   parent, false).getRoot();
            BaseMsgViewHolder baseMsgViewHolder = createViewHolder(viewType, convertView, inflater,position);

            convertView.setTag(baseMsgViewHolder);
        }

        BaseMsgViewHolder holder = (BaseMsgViewHolder) convertView.getTag();
        record = records.get(position);
        // Quick reactions bind after bindData, so hasExpr still reports the previous record's
        // reactions while bindData runs.
        holder.bindData(position, record);

        bindQuickExprs(holder,record);

        return convertView;
    }

    private BaseMsgViewHolder createViewHolder(int viewType, View convertView, LayoutInflater inflater, int index) {
        // Types 1, 2, 5 and -1 share MsgViewHolder, and 4, 6, 7, 8, 9 and 10 have dedicated
        // holders. Type 29 splits by stream type: markdown, markdown image and markdown video go
        // to AIMarkdownViewHolder, FAQ goes to AIFaqMsgViewHolder, and rich markdown goes to
        // RichMarkdownViewHolder. Any other stream type falls through to the final MsgViewHolder.
        // Type 30 uses the multi image holder for an image entity and the multi file holder
        // otherwise, including a null conversion.
        if (viewType == 1 || viewType == 2 || viewType == 5 || viewType == -1) {
            return new MsgViewHolder(activity, convertView, inflater);
        } else if (viewType == 4) {
            return new MergeVoiceMsgHolder(activity, convertView, inflater, audioController);
        } else if (viewType == 6) {
            return new MergeMsgViewHolder(activity, convertView, inflater);
        } else if (viewType == 7) {
            return new AppShareMsgViewHolder(activity, convertView, inflater);
        } else if (viewType == 8) {
            return new BusinessCardMsgHolder(activity, convertView, inflater);
        } else if (viewType == 9) {
            return new MergeFileViewHolder(activity, convertView, inflater);
        } else if (viewType == 10) {
            return new VideoFileViewHolder(activity, convertView, inflater);
        } else if (viewType == 29) {
            if(getAiStreamType(index) == AIStreamType.MSG_MARKDOWN.getValue() ||
                getAiStreamType(index) == AIStreamType.MSG_MD_IMAGE.getValue() ||
                    getAiStreamType(index) == AIStreamType.MSG_MD_VIDEO.getValue()) {
                // 普通MD
                return new AIMarkdownViewHolder(activity, convertView, inflater);
            } else if(getAiStreamType(index) == AIStreamType.MSG_FAQ.getValue()) {
                // 问答卡
                return  new AIFaqMsgViewHolder(activity, convertView, inflater);
            } else if(getAiStreamType(index) == AIStreamType.MSG_RICH_MARKDOWN.getValue()) {
                 return new RichMarkdownViewHolder(activity, convertView, inflater);
            }

        } else if (viewType == 30) {
            RecMessageItem msgItem = toAiMultiMsgEntity( records.get(index));
            if(msgItem instanceof VoiceAssistantAiMultiImageMsgEntity){
                return  new MergeAiMultiImageViewHolder(activity, convertView, inflater);
            }else{
                return new MergeAiMultiFileViewHolder(activity, convertView, inflater);
            }
        }

        return new MsgViewHolder(activity, convertView, inflater);
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycle bins from this value, so every non-negative type from
        // getItemViewType must stay below 100.
        return 100;
    }

    @Override
    public void registerSensorListener() {
        // Starts the listening that release() stops.
        audioSensorManager.startListening();
    }

    @Override
    public void setVoiceMsgProgress(int status, long curPositionTime, long durationTime, String msgId) {
        // Ignored while the activity is missing or finishing, or when there are no records or no
        // msgId. Every record whose media msgId matches gets the new status and times, so
        // duplicates of one message all update, and each is pushed to its registered holder.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (null == records || records.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        for (int index = 0; index < records.size(); index++) {
            ChatRecord itemChatRecord = records.get(index);
            if (itemChatRecord.media != null && itemChatRecord.media.msgId.equals(msgId)) {
                itemChatRecord.media.status = status;
                itemChatRecord.media.curPositionTime = curPositionTime;
                itemChatRecord.media.durationTime = durationTime;
                updateVoiceHolder(itemChatRecord);
            }
        }
    }

    @Override
    public void setVoiceMsgStatus(int status, String msgId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        // Same matching as setVoiceMsgProgress, but only the status changes before the push to the
        // holder.
        for (int index = 0; index < records.size(); index++) {
            ChatRecord itemChatRecord = records.get(index);
            if (itemChatRecord.media.msgId.equals(msgId)) {
                itemChatRecord.media.status = status;
                updateVoiceHolder(itemChatRecord);
            }
        }
    }

    /**
     * Plays legacy voice rows held in msgViewHolders. playingItem is set in onPrepare, and the
     * later callbacks rely on it. Status values written here: 2 while loading, 1 once loaded or
     * reset, 4 while playing.
     */
    public class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener {
        /**
         * Set in onPrepare and read by every later callback. onDownloadStart, onPlayerReady,
         * onCancel and onDownloadComplete dereference it, so they rely on onPrepare having run
         * first.
         */
        private RecMessageItem playingItem = null;
        /**
         * Looked up in msgViewHolders when playback is prepared. Recycling can move it to another
         * message, which isPlayingHolderBound detects.
         */
        private MsgViewHolder playingHolder = null;

        private boolean isPlayingHolderBound() {
            // True only when both are set and the holder's voiceMsgId still equals the playing
            // msgId.
            if (playingItem != null && playingHolder != null) {
                return playingItem.msgId.equals(playingHolder.voiceMsgId);
            }
            return false;
        }

        private void resetPlayState() {
            // A playing status of 4 drops back to 1. The animation stops and the static icon
            // returns only if the holder still shows this message.
            if (playingItem.status == 4) {
                playingItem.status = 1;
            }
            if (!isPlayingHolderBound()) {
                return;
            }
            if (playingHolder.voicePlayView.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) playingHolder.voicePlayView.getBackground()).stop();
            }
            playingHolder.voicePlayView.setBackgroundResource(R.drawable.message_voice_play_left_3);
        }

        /**
         * Stops playback and resets state before searching. The scan runs from the end of the list
         * back to the current item, so nextRecord ends as the nearest type 4 record after it.
         */
        private void playNext() {
            restoreSpeaker();
            VoicePlayer.stopPlayback();
            resetPlayState();
            ChatRecord nextRecord = null;
            // walk back to the current item, remembering the closest candidate after it
            for (int index = records.size() - 1; index >= 0; index--) {
                ChatRecord record = records.get(index);
                if (record.media != null && record.media.msgId.equals(playingItem.msgId)) {
                    break;
                }
                if (record.media != null && record.media.type == 4) {
                    nextRecord = record;
                }
            }
            // Only msgId is filled; play() uses it to find the registered holder.
            if (nextRecord != null && nextRecord.media != null && nextRecord.media.type == 4) {
                RecMessageItem item = new RecMessageItem();
                item.msgId = nextRecord.media.msgId;
                play(item);
                return;
            }
            VoicePlayer.OtherPlayerManagerImpl.getInstance(activity).abandonAudioFocus();
        }

        private void switchAudioRoute() {
            // Switches to the earpiece only when headphone mode is enabled in Cache, no Bluetooth
            // A2DP or wired headset is active, and the speakerphone is on. Otherwise the
            // speakerphone is forced on. "audio" is the value of Context.AUDIO_SERVICE.
            AudioManager audioManager = (AudioManager) AndroidUtils.getAppContext().getSystemService("audio");
            if (Cache.isHeadphoneModeEnabled() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn()
                    && audioManager.isSpeakerphoneOn()) {
                // play through the earpiece
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(0, 1, -1);
                // Stream 0 is STREAM_VOICE_CALL and mode 2 is MODE_IN_CALL; the else branch uses
                // stream 3, STREAM_MUSIC. restoreSpeaker undoes the earpiece setup.
                activity.setVolumeControlStream(0);
                audioManager.setMode(2);
            } else {
                audioManager.setSpeakerphoneOn(true);
                activity.setVolumeControlStream(3);
            }
        }

        private void play(RecMessageItem item) {
            // Plays only when a holder is registered for the msgId and still shows it; otherwise
            // nothing happens. Audio focus is requested before VoicePlayer starts, and this
            // listener receives the callbacks.
            MsgViewHolder holder = msgViewHolders.get(item.msgId);
            if (holder != null && holder.voiceMsgId.equals(item.msgId)) {
                VoicePlayer.OtherPlayerManagerImpl.getInstance(activity).requestAudioFocus();
                VoicePlayer.play(item, this, activity);
            }
        }

        private void restoreSpeaker() {
            // Acts only when the earpiece route may be active: headphone mode is on, no Bluetooth
            // A2DP or wired headset is active, and the speakerphone is off.
            AudioManager audioManager = (AudioManager) AndroidUtils.getAppContext().getSystemService("audio");
            if (Cache.isHeadphoneModeEnabled() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn()
                    && !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                // MODE_NORMAL, undoing the MODE_IN_CALL set by switchAudioRoute.
                audioManager.setMode(0);
                activity.setVolumeControlStream(3);
            }
        }

        @Override
        public void onPrepare(RecMessageItem item) {
            // First callback of a playback; it records the item and holder that the later
            // callbacks update.
            playingItem = item;
            playingHolder = msgViewHolders.get(item.msgId);
        }

        @Override
        public String getPublicId() {
            return "";
        }

        @Override
        public void onDownloadStart() {
            // Status 2 marks loading; the spinner appears only if the holder still shows this
            // message.
            playingItem.status = 2;
            if (!isPlayingHolderBound()) {
                return;
            }
            playingHolder.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayerReady(MediaPlayer player) {
            // Routes audio, marks the item playing (4), then starts the animation and takes a wake
            // lock, which onCompletion, onCancel and onError release. The application context must
            // be a MelvenixApplication.
            switchAudioRoute();
            playingItem.status = 4;
            if (!isPlayingHolderBound()) {
                return;
            }
            playingHolder.voicePlayView.setBackgroundResource(R.drawable.animation_merge_voice_play);
            ((AnimationDrawable) playingHolder.voicePlayView.getBackground()).start();
            ((MelvenixApplication) activity.getApplicationContext()).acquireWakeLock();
        }

        @Override
        public void onCancel() {
            ((MelvenixApplication) activity.getApplicationContext()).releaseWakeLock();
            restoreSpeaker();
            VoicePlayer.stopPlayback();
            resetPlayState();
        }

        @Override
        public void onClick(View view) {
            // Reads the ChatRecord tag that bindMsgContent set on voice bubbles; a view without
            // one is ignored.
            ChatRecord record = (ChatRecord) view.getTag();
            if (record == null) {
                return;
            }
            RecMessageItem item = new RecMessageItem();
            item.msgId = record.media.msgId;
            play(item);
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            ((MelvenixApplication) activity.getApplicationContext()).releaseWakeLock();
            playNext();
        }

        @Override
        public void onError() {
            // Restores the speaker and releases the lock and focus; status and animation are left
            // as they were.
            restoreSpeaker();
            ((MelvenixApplication) activity.getApplicationContext()).releaseWakeLock();
            VoicePlayer.OtherPlayerManagerImpl.getInstance(activity).abandonAudioFocus();
            VoicePlayer.stopPlayback();
        }

        @Override
        public void onDownloadComplete() {
            // Loading ends with status 1, and the spinner is hidden only when the holder is still
            // bound.
            playingItem.status = 1;
            if (!isPlayingHolderBound()) {
                return;
            }
            playingHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host and passed to the constructor. Its one call comes from the appraise
     * view of a row whose translation status is 2.
     */
    public interface ITranslationAppraiseListener {
        /**
         * 用户评价翻译完成的消息。
         */
        void onAppraise(ChatRecord record);
    }

    /**
     * Minimal TTH5DetailEntity that openRecord feeds to TTH5Entity.consumeTTExt. setJson keeps the
     * raw JSON and lets parseAndSetTtExt fill ttExt; malformed JSON leaves ttExt unchanged.
     */
    class TTH5Detail implements TTH5DetailEntity {
        public String json;
        private TTH5DetailEntity.TtExt ttExt;

        @Override
        public TTH5DetailEntity.TtExt getTTExt() {
            return this.ttExt;
        }

        public void setJson(String json) {
            this.json = json;
            try {
                JSONObject allObj = new JSONObject(json);
                TTH5Entity.parseAndSetTtExt(this, allObj);
            } catch (JSONException e) {
                // ignore malformed json
            }
        }

        @Override
        public void setTTExt(TtExt ttExt) {
            this.ttExt = ttExt;
        }
    }

    /**
     * Base for every row holder: it finds the header views in the base item and asks the subclass
     * for a content view to add into merge_msg_container. createContentView runs inside this
     * constructor, before the subclass constructor body and field initializers. Fields it assigns
     * must therefore have no initializer, and values set in a subclass constructor are not yet
     * available to it.
     */
    public abstract static class BaseMsgViewHolder implements MsgBubble {
        protected Activity activity;
        @Nullable
        protected View contentContainer;
        protected View itemView;
        protected ImageView avatarView;
        protected TextView nameView;
        protected TextView timeView;
        private FlowLayout1 quickExprFlow;


        public BaseMsgViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            // Assigned before createContentView runs, so subclasses may read activity there; the
            // AI holders do.
            this.activity = activity;
            itemView = baseView.findViewById(R.id.line);
            avatarView = (ImageView) baseView.findViewById(R.id.tag_list_item_avatar);
            nameView = (TextView) baseView.findViewById(R.id.tag_list_item_tv_owner);
            timeView = (TextView) baseView.findViewById(R.id.tag_list_item_tv_time);
            ViewGroup container = (FrameLayout) baseView.findViewById(R.id.merge_msg_container);
            contentContainer = createContentView(inflater, container);
            quickExprFlow = (FlowLayout1) baseView.findViewById(R.id.flow_quick_expr);

            // A null content view, as returned for a null inflater, leaves the container empty.
            if (contentContainer != null) {
                // ViewGroup.addView throws IllegalStateException for a view that already has a
                // parent, so the view is detached first.
                if (contentContainer.getParent() != null) {
                    ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
                }

                container.addView(contentContainer);
            }

        }

        /**
         * getView calls this on every display of a row, fresh or recycled, so it must reset
         * whatever the previous record left.
         */
        protected abstract void bindData(int position, ChatRecord record);

        protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

        @Override
        public boolean isLeft() {
            // Every merged row uses the left-side bubble.
            return true;
        }

        @Override
        public boolean hasExpr() {
            // Reflects the visibility that bindQuickExprs set.
            return quickExprFlow != null && quickExprFlow.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Generic holder for text, image, legacy voice, app card and unknown rows; bindMsgContent
     * decides which parts each type shows.
     */
    protected class MsgViewHolder extends BaseMsgViewHolder {
        private View itemContainer;
        private YZJTextView contentText;
        private FrameLayout translationContainer;//翻译整体容器
        private YZJTextView translationText;//翻译
        private View translationDivider;//翻译分割线
        private View translationDivider2;//翻译分割线
        private View translationStatusContainer;//翻译状态容器
        private TextView translationStatusText;//翻译状态
        private View appraiseView;//翻译星级评价
        private View translatingAnim;//翻译中动画
        private TextImageView imageView;
        private View appView;
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appDescription;
        private ImageView ringIcon;
        private View voiceRow;
        private View voicePlayView;
        private ProgressBar progressBar;
        private TextView durationText;
        private View voiceBubble;
        /**
         * msgId of the last voice record bound here. play and isPlayingHolderBound compare it to
         * tell whether the holder still shows that message.
         */
        private String voiceMsgId;

        MsgViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            bindMsgContent(position, this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            // With no inflater there is no content view, and every field stays null.
            if (inflater == null)
                return null;
            View root = DataBindingUtil.inflate(inflater, R.layout.merge_msg_item,
                    parent, false).getRoot();

            itemContainer = root.findViewById(R.id.tag_list_item_container);
            contentText = (YZJTextView) root
                    .findViewById(R.id.tag_list_item_tv_content);
            imageView = (TextImageView) root
                    .findViewById(R.id.tag_list_item_image);
            appView = root.findViewById(R.id.tag_list_item_app_view);
            appIcon = (ImageView) root
                    .findViewById(R.id.tag_list_item_app_icon);
            appTitle = (TextView) root
                    .findViewById(R.id.tag_list_item_app_title);
            appDescription = (TextView) root
                    .findViewById(R.id.tag_list_item_app_description);

            ringIcon = (ImageView) root.findViewById(R.id.tag_list_item_iv_ring);

            voiceRow = root.findViewById(R.id.chatting_msg_item_voice);
            voicePlayView = root.findViewById(R.id.chatting_msg_item_voice_pic);
            progressBar = (ProgressBar) root.findViewById(R.id.chatting_msg_item_loading);
            durationText = (TextView) root.findViewById(R.id.chatting_msg_item_voice_seconds);
            voiceBubble = root.findViewById(R.id.voice_bubble);

            // Recomputed for each new holder, writing adapter-wide pixel bounds that all legacy
            // voice rows use.
            maxVoiceWidth = DensityUtil.dip2px(MergeMsgAdapter.this.activity, 150f);
            minVoiceWidth = DensityUtil.dip2px(MergeMsgAdapter.this.activity, 40f);
            translationContainer = (FrameLayout) root.findViewById(R.id.fl_translation);
            translationText = (YZJTextView) root.findViewById(R.id.tv_translation);
            translationDivider = root.findViewById(R.id.divider_translation);
            translationDivider2 = root.findViewById(R.id.divider_translation_2);
            translationStatusContainer = root.findViewById(R.id.ll_translation_status_container);
            translatingAnim = root.findViewById(R.id.lt_translating_anim);
            translationStatusText = (TextView) root.findViewById(R.id.tv_translation_status);
            appraiseView = root.findViewById(R.id.tv_translation_appraise);
            return root;

        }

        void hideTranslation() {
            // Hides every translation view, including translationDivider2, which showTranslation
            // never makes visible.
            translationDivider.setVisibility(View.GONE);
            translationText.setVisibility(View.GONE);
            translationDivider2.setVisibility(View.GONE);
            translationStatusText.setVisibility(View.GONE);
            translationStatusContainer.setVisibility(View.GONE);
            translatingAnim.setVisibility(View.GONE);
            translationContainer.setVisibility(View.GONE);
            appraiseView.setVisibility(View.GONE);
        }

        void showTranslation() {
            // Shows everything, including the loading animation; bindTranslation then narrows it
            // by status.
            translationDivider.setVisibility(View.VISIBLE);
            translationText.setVisibility(View.VISIBLE);
            translationStatusText.setVisibility(View.VISIBLE);
            translationStatusContainer.setVisibility(View.VISIBLE);
            translatingAnim.setVisibility(View.VISIBLE);
            translationContainer.setVisibility(View.VISIBLE);
            appraiseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row for nested merge messages (type 6); the border bubble background is applied after
     * binding.
     */
    protected class MergeMsgViewHolder extends BaseMsgViewHolder {

        private EllipsizedMultilineTextView contentText;
        private View fagContainer;
        private TextView titleText;


        public MergeMsgViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            bindMergeMsg(this, record);
            setBubbleBackground(fagContainer, MsgBubbleConfig.borderConfig());
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            if (inflater == null) {
                return null;
            }
            View root = inflater.inflate(R.layout.message_merge_item, parent, false);

            fagContainer = root.findViewById(R.id.fag_chatting_msg_item_mergemsg);
            contentText = (EllipsizedMultilineTextView) root
                    .findViewById(R.id.mergeMsgContent);
            titleText = (TextView) root
                    .findViewById(R.id.mergeMsgTitle);
            return root;
        }
    }

    /**
     * App share row (type 7). Any binding error is caught and logged, so a bad record does not
     * break getView.
     */
    protected class AppShareMsgViewHolder extends BaseMsgViewHolder {
        private View shareContainer;
        private ImageView appImage;
        private TextView titleText;
        private TextView contentText;
        private View footerLayout;
        private TextView footerText;
        private ImageView footerLogo;

        AppShareMsgViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        @Override
        protected void bindData(int position, final ChatRecord record) {
            try {
                bindHeader(this, record);
                MarkMedia media = record.media;
                if (media != null) {
                    titleText.setText(media.header);

                    // An expired file shows the localized expired text instead of the media text.
                    if (isFileValid(record)) {
                        contentText.setText(media.text);
                    } else {
                        contentText.setText(activity.getString(R.string.file_expired));
                    }

                    // Both images are cleared first so the previous record's icons are not left
                    // behind on a recycled row.
                    footerLogo.setImageDrawable(null);
                    appImage.setImageDrawable(null);
                    if (!TextUtils.isEmpty(media.appName)) {
                        footerLayout.setVisibility(View.VISIBLE);
                        footerText.setVisibility(View.VISIBLE);
                        footerText.setText(media.appName);
                        footerLogo.setVisibility(View.VISIBLE);
                        // For the meetType checked here with a start time, a 24-hour window
                        // applies (86,400,000 ms). A start 23 hours ago gives 82,800,000 ms and
                        // the active icon. Older starts get the disabled icon and a hidden-state
                        // footer logo. A future start gives a negative difference and also counts
                        // as active. Other records load media.icon as base64 or url.
                        if (!StringUtils.isBlank(media.startTime) && "breenoMeet".equals(media.meetType)) {
                            long date2Time = DateUtil.getDate2Time(media.startTime);
                            if (System.currentTimeMillis() - date2Time <= (long) 24 * 60 * 60 * 1000) {
                                appImage.setImageResource(R.drawable.breeno_card_icon);
                            } else {
                                appImage.setImageResource(R.drawable.breeno_card_icon_unable);
                                footerLogo.setImageResource(R.drawable.breeno_invilible_icon);
                            }
                        } else {
                            ImageLoaderUtils.loadBase64OrUrl(activity, media.icon, appImage, 0);
                        }
                        // The footer logo follows meetType. For the first meeting kind, the valid
                        // logo is used only if the expired branch set none. Unknown kinds hide the
                        // logo.
                        if("breenoMeet".equals(media.meetType)){
                            if (footerLogo.getDrawable() == null) {
                                footerLogo.setImageResource(R.drawable.breeno_valible_icon);
                            }
                        }else if("zoomMeeting".equals(media.meetType)){
                            footerLogo.setImageResource(R.drawable.zoom_small_icon);
                        }else if("tencentMeet".equals(media.meetType)){
                            footerLogo.setImageResource(R.drawable.tencent_create_icon);
                        } else {
                            footerLogo.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty appName hides the footer; the logo's visibility is not changed
                        // here.
                        footerLayout.setVisibility(View.GONE);
                        footerText.setVisibility(View.GONE);
                    }
                    if (contentContainer != null) {
                        contentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMergeAppClick(record);
                            }
                        });
                    }


                    if (shareContainer != null) {
                        setBubbleBackground(shareContainer, MsgBubbleConfig.borderConfig());
                    }

                }
            } catch (Throwable e) {
                YZJLog.error("merge_msg", "AppShareMsgViewHolder, onBindData: " + android.util.Log.getStackTraceString(e));
            }
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            if (inflater == null) {
                return null;
            }
            View root = inflater.inflate(R.layout.message_share_msg_item, parent, false);
            shareContainer = root.findViewById(R.id.chatcontent_share_app);
            appImage = (ImageView) root.findViewById(R.id.share_app_img);
            titleText = (TextView) root.findViewById(R.id.share_title);
            contentText = (TextView) root.findViewById(R.id.share_content);
            footerLayout = root.findViewById(R.id.chatting_share_footer_layout);
            footerText = (TextView) root.findViewById(R.id.chatting_share_footer_text);
            footerLogo = (ImageView) root.findViewById(R.id.chatting_share_footer_logo_1);
            return root;
        }
    }

    /**
     * Business card row (type 8). A cached person detail fills it at once; otherwise media.icon
     * shows while the detail loads in the background.
     */
    protected class BusinessCardMsgHolder extends BaseMsgViewHolder {
        private ImageView personIcon;
        private TextView personName;
        private TextView footerText;
        /**
         * Lookup from the last bind. It is disposed at the start of the next bind so an older card
         * cannot overwrite this one.
         */
        private Disposable loadDisposable;

        BusinessCardMsgHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        /**
         * Emits the detail only when one is found; otherwise the lookup completes and the bound
         * icon stays. Errors are only logged.
         */
        private void loadPersonInfo(@Nullable final MarkMedia media) {
            if (media != null) {
                loadDisposable = RxUtils.subscribeWithError(new ObservableOnSubscribe<PersonDetail>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<PersonDetail> emitter) throws Exception {
                        PersonDetail personDetail = media.initPersonDetail();
                        if (personDetail != null) {
                            emitter.onNext(personDetail);
                        }
                        emitter.onComplete();
                    }
                }, new Consumer<PersonDetail>() {
                    @Override
                    public void accept(PersonDetail personContact) throws Exception {
                        ImageLoaderUtils.loadBase64OrUrl(activity, personContact.photoUrl, personIcon, 0);
                        personName.setText(personContact.name);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        YZJLog.error("mergeCardMsg", "MergeMsgAdapter, updateHeaderImg");
                    }
                });
            }
        }

        @Override
        protected void bindData(int position, final ChatRecord record) {
            try {
                // The previous lookup is disposed before anything else. The header and card are
                // bound next, and the click and border go on the content container.
                if (loadDisposable != null && !loadDisposable.isDisposed()) {
                    loadDisposable.dispose();
                }
                bindHeader(this, record);
                MarkMedia media = record.media;
                if (media != null) {
                    PersonDetail personDetail = media.getPersonDetail();
                    if (personDetail != null) {
                        ImageLoaderUtils.loadBase64OrUrl(activity, personDetail.photoUrl, personIcon, 0);
                        personName.setText(personDetail.name);
                    } else {
                        ImageLoaderUtils.loadBase64OrUrl(activity, record.media.icon, personIcon, 0);
                        loadPersonInfo(media);
                    }
                    footerText.setText(record.media.appName);
                }
                if (contentContainer != null) {
                    contentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMergeAppClick(record);
                        }
                    });
                    setBubbleBackground(contentContainer, MsgBubbleConfig.borderConfig());
                }
            } catch (Throwable e) {
                YZJLog.error("merge_msg", "AppShareMsgViewHolder, onBindData: " + android.util.Log.getStackTraceString(e));
            }
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            if (inflater == null) {
                return null;
            }
            View root = inflater.inflate(R.layout.message_business_card_item, parent, false);
            personIcon = (ImageView) root.findViewById(R.id.person_icon);
            personName = (TextView) root.findViewById(R.id.person_name);
            footerText = (TextView) root.findViewById(R.id.chatting_share_footer_text);
            return root;
        }
    }

    /**
     * Voice row (type 4) driven by AudioController. bindVoiceEntity sets up the time bar, the
     * play, pause and container clicks, and the optional speech text. updateProgress refreshes the
     * time bar and icons when playback state changes.
     */
    public class MergeVoiceMsgHolder extends BaseMsgViewHolder {
        private Activity hostActivity;
        private View voiceLine;
        private LinearLayout recognizeContainer;
        private YZJTextView transferText;
        private LottieAnimationView recognizeAnim;
        private TextView recognizeStatus;
        private View voiceContainer;
        private ImageView playIcon;
        private ImageView pauseIcon;
        private DefaultTimeBarV3 timeBar;
        private TextView durationText;
        private AudioController audioController;
        private int textSpacing;
        private int bubbleWidth;
        private int contentWidth;
        /**
         * Read once when the holder is created, so a preference change affects only holders built
         * afterwards.
         */
        private boolean recognizeEnabled;
        private int fixedPadding;
        private int bubbleHeight;

        public MergeVoiceMsgHolder(Activity activity, View baseView, LayoutInflater inflater, AudioController audioController) {
            super(activity, baseView, inflater);
            hostActivity = activity;
            this.audioController = audioController;
            textSpacing = DensityUtil.sp2px(activity, 13.0f);
            if (FoldUtils.isHomeActivity(activity)) {
                bubbleWidth = DensityUtil.dip2px(activity, 150.0f);
                bubbleHeight = DensityUtil.dip2px(activity, 150.0f);
            } else {
                bubbleWidth = DensityUtil.dip2px(activity, 200.0f);
                bubbleHeight = DensityUtil.dip2px(activity, 200.0f);
            }

            // Added to the measured speech text width when contentWidth is computed.
            fixedPadding = DensityUtil.dip2px(activity, 24.0f);
            recognizeEnabled = UserPrefs.isVoiceTransferEnabled();
        }

        public void bindVoiceEntity(VoiceMsgEntity entity, ReferenceData data) {
            // Rebinding the message this holder already shows only refreshes progress and keeps
            // the existing listeners. Otherwise the holder is registered in voiceHolders, tagged
            // with the entity and fully bound. The listeners below read this entity.
            if ((this.voiceContainer.getTag() instanceof VoiceMsgEntity)
                    && ((VoiceMsgEntity) this.voiceContainer.getTag()).msgId.equals(entity.msgId)) {

                this.updateProgress(entity, -1);
                return;
            }
            voiceHolders.put(entity.msgId, this);

            this.voiceContainer.setTag(entity);
            this.bindRecognizeText(entity, data);
            ViewGroup.LayoutParams params = this.voiceContainer.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            this.voiceContainer.setLayoutParams(params);
            // Stored progress is used only when both position and duration are non-zero. For
            // example, 4,500 ms on a 10 s message shows 4"; a position past msgLen seconds leaves
            // the label as it was. Without progress, the bar starts at 0 with msgLen seconds as
            // its duration.
            if (entity.curPositionTime != 0
                    && entity.durationTime != 0) {
                this.timeBar.setPosition(entity.curPositionTime);
                this.timeBar.setDuration(entity.durationTime);

                int durationSec = (int) entity.curPositionTime / 1000;
                if (durationSec <= entity.msgLen) {
                    this.durationText.setText(durationSec + "\"");
                }
            } else {
                this.timeBar.setPosition(0);
                this.timeBar.setDuration(entity.msgLen * 1000);
                this.durationText.setText(entity.msgLen + "\"");
            }

            this.timeBar.setListener(new TimeBar.OnScrubListener() {
                @Override
                public void onScrubMove(TimeBar timeBar, long position) {
                    YZJLog.debugDefault("DefaultTimeBarV2: onScrubMove = " + position);
                    if (durationText == null) {
                        return;
                    }
                    // While this message is not playing, the label follows the thumb. Scrubbing
                    // any row pauses playback when the controller holds a different message.
                    if (entity.status != 4) {
                        int durationSec = (int) position / 1000;
                        if (durationSec <= entity.msgLen) {
                            durationText.setText(durationSec + "\"");
                        }
                    }

                    if (audioController != null && !entity.msgId.equals(audioController.getMsgIdValue())) {
                        audioController.pause();
                    }
                }

                @Override
                public void onScrubStart(TimeBar timeBar, long position) {
                    YZJLog.debugDefault("DefaultTimeBarV2: onScrubStart ---- " + position);
                }

                @Override
                public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                    YZJLog.debugDefault("DefaultTimeBarV2: onScrubStop ---- " + position);
                    // Releasing the thumb seeks within the controller's current message. For any
                    // other message, it stores the seek position and starts that message.
                    if (audioController != null) {
                        if (entity.msgId.equals(audioController.getMsgIdValue())) {
                            timeBar.setPosition(position);
                            audioController.seekTo3(position);
                        } else {
                            audioController.setSeekState(entity.msgId, position);
                            audioController.playVoice(entity);
                        }
                    }
                }
            });


            // Status 4 means playing, and only the matching icon is visible.
            boolean playing = (entity.status == 4) ? true : false;

            this.playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
            this.pauseIcon.setVisibility(playing ? View.VISIBLE : View.GONE);

            this.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickTrack("播放");
                    if (audioController != null) {
                        audioController.playVoice(entity);
                    }
                }
            });

            this.pauseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pause acts only on the message the controller currently holds.
                    if (audioController != null && !entity.msgId.equals(audioController.getMsgIdValue())) {
                        return;
                    }
                    if (audioController != null) {
                        audioController.pause();
                    }
                }
            });

            this.voiceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioController == null) {
                        return;
                    }
                    // The container toggles: a playing entity pauses if it is the controller's
                    // message, and anything else starts playing.
                    if (entity.status == 4) {
                        if (entity.msgId.equals(audioController.getMsgIdValue())) {
                            audioController.pause();
                        }
                    } else {
                        sendClickTrack("播放");
                        if (audioController != null) {
                            audioController.playVoice(entity);
                        }
                    }
                }
            });

            this.voiceContainer.setBackgroundResource(R.drawable.v10_msg_card_bg);
        }

        private void bindRecognizeText(VoiceMsgEntity entity, ReferenceData data) {
            // Speech text is bound only when the preference was on at holder creation; when it is
            // off, the recognize views are left untouched.
            if (entity == null || data == null) {
                return;
            }

            if (recognizeEnabled) {
                bindRecognizeContent(entity, data);
            }
        }

        private void hideRecognizeText() {
            voiceLine.setVisibility(View.GONE);
            recognizeContainer.setVisibility(View.GONE);
            transferText.setVisibility(View.GONE);
            // contentWidth 0 marks a row with no speech text.
            contentWidth = 0;
        }

        private void bindRecognizeContent(VoiceMsgEntity entity, ReferenceData data) {

            if (!TextUtils.isEmpty(entity.recognizedText)) {
                voiceLine.setVisibility(View.VISIBLE);
                transferText.setVisibility(View.VISIBLE);
                transferText.setText(entity.recognizedText);

                recognizeContainer.setVisibility(View.VISIBLE);
                recognizeAnim.setVisibility(View.GONE);
                recognizeStatus.setText(FlutterMultiLangModel.getFormattedText("oppo_voice", null));

                // The double-click handler reads this entity tag back.
                transferText.setTag(entity);
                transferText.setOnLongClickListener(data == null ? null : data.longClickListener);
                transferText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioController != null) {
                            if (entity.status == 4) {
                                if (entity.msgId.equals(audioController.getMsgIdValue())) {
                                    audioController.pause();
                                }
                            } else {
                                audioController.playVoice(entity);
                            }
                        }
                    }
                });

                // The correction link appears only for entities not shown on the left that can be
                // corrected, whose status is not 5, and whose reference data is not muted.
                if (!entity.isLeftShow() && entity.isCanFix()
                        && entity.status != 5 && data != null && !data.isMuted) {

                    String modifyText = FlutterMultiLangModel.getFormattedText("fix_voice_transfer", null) + " ";
                    SpannableString transferStr = new SpannableString(entity.recognizedText
                            + modifyText);
                    // The span covers the appended label but not its trailing space. For
                    // recognized text "hello" (5 chars) and label "Edit " (5 chars), the total is
                    // 10 and the span runs from 5 to 9. Taps are ignored at status 5 or 3;
                    // otherwise FixVoiceMsgActivity starts with the entity and request code 18.
                    transferStr.setSpan(new HightLightTaskClickSpan(modifyText, SkinManager.INSTANCE.getColor(R.color.blue_common_3),
                                    new HightLightTaskClickSpan.HightLightTaskClickListener() {
                                        @Override
                                        public void onClick(String marks) {
                                            if (entity.status == 5
                                                    || entity.status == 3) {
                                                return;
                                            }
                                            TrackUtil.logReport("voitransfer_correct");
                                            Intent intent = new Intent(hostActivity, FixVoiceMsgActivity.class);
                                            intent.putExtra("msg", entity);
                                            hostActivity.startActivityForResult(intent, 18);
                                        }
                                    }, false,
                                    textSpacing, false),
                            entity.recognizedText.length(),
                            transferStr.length() - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    transferText.setText(transferStr);
                    transferText.requestLayout();
                }

                transferText.setYZJMovementMethod(YZJTextView.LocalLinkMovementMethod.sharedInstance());
                transferText.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
                    @Override
                    public void onDoubleClick(View v) {
                        VoiceMsgEntity e = (VoiceMsgEntity) v.getTag();
                        if (TextUtils.isEmpty(e.recognizedText)) {
                            return;
                        }

                        if (audioController != null) {
                            audioController.showInChatFragment(e);
                        }
                    }
                });


                // Measured width of the shown text plus fixedPadding.
                this.contentWidth = (int) this.transferText.getPaint()
                        .measureText(transferText.getText().toString()) + fixedPadding;
            } else {
                this.hideRecognizeText();
            }
        }

        private void sendClickTrack(String funName) {
            // Tracking is sent only when the host is a chat context.
            if (FoldUtils.isChatContext(hostActivity)) {
                SensorsManager.MessageClick.trackMessageClick("语音", funName);
            }
        }

        public void updateProgress(VoiceMsgEntity entity, int instanceIndex) {
            // Without a time bar, as when no content view was built, nothing is updated.
            if (timeBar == null) {
                return;
            }

            if (entity.curPositionTime != 0
                    && entity.durationTime != 0) {
                this.timeBar.setPosition(entity.curPositionTime);
                this.timeBar.setDuration(entity.durationTime);

                int durationSec = (int) entity.curPositionTime / 1000;
                if (durationSec <= entity.msgLen) {
                    this.durationText.setText(durationSec + "\"");
                }
            } else {
                this.timeBar.setPosition(0);
                this.timeBar.setDuration(entity.msgLen * 1000);
                this.durationText.setText(entity.msgLen + "\"");
            }

            boolean playing = (entity.status == 4) ? true : false;

            this.playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
            this.pauseIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        }


        @Override
        protected void bindData(int position, ChatRecord record) {
            // Copies the playback fields from media into a fresh entity and binds it with a new
            // empty ReferenceData, not the adapter's shared one. Media must be non-null, which
            // type 4 implies.
            VoiceMsgEntity entity = new VoiceMsgEntity();
            ReferenceData data = new ReferenceData();
            entity.msgLen = record.media.length;
            entity.curPositionTime = record.media.curPositionTime;
            entity.durationTime = record.media.durationTime;
            entity.status = record.media.status;
            entity.msgId = record.media.msgId;
            entity.msgType = 3;
            entity.recognizedText = record.media.voiceText;
            bindVoiceEntity(entity, data);
            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            if (inflater == null) {
                return null;
            }

            View root = inflater.inflate(R.layout.message_voice_item, parent, false);

            voiceContainer = root.findViewById(R.id.chatting_msg_item_voice);
            playIcon = (ImageView) root.findViewById(R.id.voice_play);
            pauseIcon = (ImageView) root.findViewById(R.id.voice_pause);
            timeBar = (DefaultTimeBarV3) root.findViewById(R.id.exo_progress);
            durationText = (TextView) root.findViewById(R.id.voice_duration);

            voiceLine = root.findViewById(R.id.chatting_msg_item_voice_line);
            recognizeContainer = (LinearLayout) root.findViewById(R.id.ll_voice_recognize_content_container);
            transferText = (YZJTextView) root.findViewById(R.id.transfer_content);
            recognizeAnim = (LottieAnimationView) root.findViewById(R.id.lt_voice_recognize_anim);
            recognizeStatus = (TextView) root.findViewById(R.id.tv_voice_recognize_status);

            return root;
        }
    }

    /**
     * Video row (type 10). The raw mediaJson becomes the VideoMsgEntity's param JSON, which
     * parseVideoParam reads before the entity is bound to a VideoMsgHolder.
     */
    public class VideoFileViewHolder extends BaseMsgViewHolder {
        VideoMsgHolder videoHolder;

        public VideoFileViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);

        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            RecMessageItem item = new RecMessageItem();
            item.paramJson = record.mediaJson;
            item.fromUserId = record.personId;
            item.direction = 0;
            item.msgId = record.media.msgId;
            item.groupId = record.groupId;

            VideoMsgEntity videoMessage = new VideoMsgEntity(item);
            videoMessage.eid = record.media.eid;
            videoMessage.parseVideoParam();
            videoHolder.bind(videoMessage, 0);
            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            View root = inflater.inflate(com.ocrm.im.R.layout.message_video_item, parent, false);
            // videoMsgListener is built in the adapter constructor, so it exists by the time any
            // holder is created.
            videoHolder = new VideoMsgHolder(activity, root, videoMsgListener.getVideoMsgCallBack());
            return root;
        }
    }

    /**
     * File row (type 9), used for type 3 media whose uri is a gardavex filepreview link.
     */
    public class MergeFileViewHolder extends BaseMsgViewHolder {
        private EllipsizedMultilineTextView fileName;
        private TextView fileSize;
        private TextView fromWhere;
        private TextView fileStatus;
        private ImageView fileIcon;

        public MergeFileViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);

        }

        private void dimFile() {
            // Expired look: size hidden, status shown, and icon, name and status at 60% opacity.
            fileSize.setVisibility(View.GONE);
            fileStatus.setVisibility(View.VISIBLE);

            fileIcon.setAlpha(0.6f);
            fileName.setAlpha(0.6f);
            fileStatus.setAlpha(0.6f);
        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            try {
                bindHeader(this, record);
                MarkMedia media = record.media;
                if (media != null) {
                    fileName.setText(media.header);

                    this.fileIcon.setImageResource(ImageUitls.getFileIcon(
                            media.icon, false));
                    String fileSize = StringUtils.extractFileSize(media.text);
                    this.fileSize.setText(fileSize);
                    this.fileSize.setVisibility(View.VISIBLE);
                    fileStatus.setVisibility(View.GONE);
                    // Opacity and visibility are restored on every bind, because a recycled row
                    // may have been dimmed.
                    fileIcon.setAlpha(1f);
                    fileName.setAlpha(1f);
                    fileStatus.setAlpha(1f);
                    fromWhere.setVisibility(View.GONE);

                    // 如果eid为空，不显示
                    if (!TextUtils.isEmpty(media.eid) && !TextUtils.equals(Me.get().open_eid, media.eid)) {
                        // The source label appears only for a non-empty eid that differs from the
                        // current user's open_eid, and it names that eid's group.
                        String s1 = fromWhere.getContext().getString(R.string.file_source_tip);
                        String s2 = CooperationHelper.getGroupName(media.eid);
                        s1 += s2;
                        fromWhere.setText(s1);
                        fromWhere.setVisibility(View.VISIBLE);
                    }

                    // Expired files are dimmed and lose the source label; valid ones set it again
                    // under the same condition.
                    if (!isFileValid(record)) {
                        dimFile();
                        fromWhere.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(media.eid) && !TextUtils.equals(Me.get().open_eid, media.eid)) {
                        String s1 = fromWhere.getContext().getString(R.string.file_source_tip);
                        String s2 = CooperationHelper.getGroupName(media.eid);
                        s1 += s2;
                        fromWhere.setText(s1);
                        fromWhere.setVisibility(View.VISIBLE);
                    }

                    if (contentContainer != null) {
                        contentContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMergeAppClick(record);
                            }
                        });
                        setBubbleBackground(contentContainer, MsgBubbleConfig.borderConfig());
                    }
                }
            } catch (Throwable e) {
                YZJLog.error("merge_msg", "AppShareMsgViewHolder, onBindData: " + Log.getStackTraceString(e));
            }
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            if (inflater == null) {
                return null;
            }
            View root = inflater.inflate(R.layout.message_file_item, parent, false);
            fileName = (EllipsizedMultilineTextView) root.findViewById(R.id.fileName);
            fileSize = (TextView) root.findViewById(R.id.fileSize);
            fileIcon = (ImageView) root.findViewById(R.id.fileIcon);
            fileStatus = (TextView) root.findViewById(R.id.file_status);
            fromWhere = (TextView) root.findViewById(R.id.file_from_where);
            // Long names keep up to four lines and are cut in the middle.
            fileName.setMaxLines(4);
            fileName.setTruncateAt(TextUtils.TruncateAt.MIDDLE);
            return root;
        }
    }

    /**
     * Row for markdown, markdown image and markdown video stream messages (type 29). The record
     * goes through toTextMsgEntity and is bound with the shared reference data.
     */
    public class AIMarkdownViewHolder extends BaseMsgViewHolder {
        AIMarkdownMsgHolder markdownHolder;

        public AIMarkdownViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);

        }

        @Override
        protected void bindData(int position, ChatRecord record) {
           TextMsgEntity textMsgEntity = toTextMsgEntity( record);
            markdownHolder.bindView(markdownHolder, textMsgEntity, getReferenceData(), false, position);
            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            // Runs during the super constructor, but the enclosing adapter reference is already
            // set, so the adapter's listenerManager and textMsgCallBack can be read. The manager
            // is created once and shared.
            if(listenerManager == null) {
                listenerManager = new MsgListenerManager(MergeMsgAdapter.this.activity, getReferenceData());
            }

            View contentView = inflater.inflate(R.layout.message_ai_markdown_item, parent, false);
            // Built with the callback current at creation time; a later setRecords does not reach
            // this holder.
            markdownHolder = new AIMarkdownMsgHolder(MergeMsgAdapter.this.activity, null, contentView, textMsgCallBack, -1, listenerManager);
            MsgProvider.FrameHolder bubbleHolder = createFrameHolder(inflater, parent, markdownHolder);
            bubbleHolder.updateBubbleWidth();
            markdownHolder.setFrameHolder(bubbleHolder);
            return contentView;
        }
    }

    /**
     * FAQ card row (type 29); its content holder gets no callback and no listener manager.
     */
    public class AIFaqMsgViewHolder extends BaseMsgViewHolder {
        AIFaqMsgHolder faqHolder;

        public AIFaqMsgViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            TextMsgEntity textMsgEntity = toTextMsgEntity(record);
            faqHolder.bindView(faqHolder, textMsgEntity, getReferenceData(), false, position);
            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {

            View contentView = inflater.inflate(R.layout.message_ai_faq_item, parent, false);
            // activity here is BaseMsgViewHolder's field, already set by the super constructor.
            faqHolder = new AIFaqMsgHolder(activity, null, contentView, null, -1, null);
            MsgProvider.FrameHolder bubbleHolder = createFrameHolder(inflater, parent, faqHolder);
            bubbleHolder.updateBubbleWidth();
            faqHolder.setFrameHolder(bubbleHolder);
            return contentView;
        }
    }

    /**
     * Rich markdown row (type 29). It works like the markdown row but uses the left text item
     * layout and skips updateBubbleWidth.
     */
    public class RichMarkdownViewHolder extends BaseMsgViewHolder {

        RichMarkdownHolder richHolder;

        public RichMarkdownViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);

        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            TextMsgEntity textMsgEntity = toTextMsgEntity(record);
            richHolder.bindView(richHolder, textMsgEntity, getReferenceData(), false, position);
            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            if (listenerManager == null) {
                listenerManager = new MsgListenerManager(MergeMsgAdapter.this.activity, getReferenceData());
            }

            View contentView = inflater.inflate(R.layout.message_text_item_left, parent, false);
            richHolder = new RichMarkdownHolder(MergeMsgAdapter.this.activity, null, contentView, textMsgCallBack, -1, listenerManager);
            MsgProvider.FrameHolder bubbleHolder = createFrameHolder(inflater, parent, richHolder);
            richHolder.setFrameHolder(bubbleHolder);
            return contentView;
        }
    }

    /**
     * Multi image row (type 30). It binds content only when conversion yields an image entity;
     * otherwise just the header is filled.
     */
    public class MergeAiMultiImageViewHolder extends BaseMsgViewHolder {


        private VoiceAssistantAiMultiImageMsgViewHolder multiImageHolder;

        public MergeAiMultiImageViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            RecMessageItem item = toAiMultiMsgEntity(record);
            if (item instanceof VoiceAssistantAiMultiImageMsgEntity) {
                multiImageHolder.bindEntity((VoiceAssistantAiMultiImageMsgEntity) item, getReferenceData(), null);
            }

            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            View contentView = inflater.inflate(R.layout.item_assistant_multi_images, parent, false);
            multiImageHolder = new VoiceAssistantAiMultiImageMsgViewHolder(MergeMsgAdapter.this.activity, contentView);
            return contentView;
        }
    }

    /**
     * Multi file row (type 30). It follows the same pattern for file entities and inflates the
     * right-side multi file layout.
     */
    public class MergeAiMultiFileViewHolder extends BaseMsgViewHolder {


        private VoiceAssistantAiMultiFileMsgViewHolder multiFileHolder;

        public MergeAiMultiFileViewHolder(Activity activity, View baseView, LayoutInflater inflater) {
            super(activity, baseView, inflater);
        }

        @Override
        protected void bindData(int position, ChatRecord record) {
            RecMessageItem item = toAiMultiMsgEntity(record);
            if (item instanceof VoiceAssistantAiMultiFileMsgEntity) {
                multiFileHolder.bindEntity((VoiceAssistantAiMultiFileMsgEntity) item, getReferenceData(), null);
            }
            bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
            View contentView = inflater.inflate(R.layout.item_assistant_multi_files_right, parent, false);
            multiFileHolder = new VoiceAssistantAiMultiFileMsgViewHolder(MergeMsgAdapter.this.activity, contentView);
            return contentView;
        }
    }

    /**
     * Card holder that binds through its adapter field instead of the enclosing instance; its
     * constructor passes nulls to the base constructor.
     */
    public class AIInteractiveCardMsgViewHolder extends BaseMsgViewHolder {
        AICardMsgHolder cardHolder;
        MergeMsgAdapter adapter;

        @Override
        protected void bindData(int position, ChatRecord record) {
            // toTextMsgEntity may return null, and that value is passed on unchanged.
            TextMsgEntity textMsgEntity = adapter.toTextMsgEntity(record);

            cardHolder.bindView(cardHolder, textMsgEntity, adapter.getReferenceData(), false, position);
            adapter.bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {

            View contentView = inflater.inflate(com.ocrm.im.R.layout.message_ai_interactive_card_item, parent, false);
            cardHolder = new AICardMsgHolder(activity,null, contentView, null, -1, null);
            MsgProvider.FrameHolder bubbleHolder = adapter.createFrameHolder(inflater, parent, cardHolder);
            cardHolder.setFrameHolder(bubbleHolder);
            return contentView;
        }

        protected AIInteractiveCardMsgViewHolder() {
            super(null, null, null);
        }
    }

    /**
     * Stream holder following the card holder's pattern; its content holder is built without a
     * listener manager argument.
     */
    public class AIStreamMsgViewHolder extends BaseMsgViewHolder {
        AIStreamMsgHolder streamHolder;
        MergeMsgAdapter adapter;

        @Override
        protected void bindData(int position, ChatRecord record) {
            TextMsgEntity textMsgEntity = adapter.toTextMsgEntity(record);

            streamHolder.bindView(streamHolder, textMsgEntity, adapter.getReferenceData(), false, position);
            adapter.bindHeader(this, record);
        }

        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup parent) {

            View contentView =  inflater.inflate(com.ocrm.im.R.layout.message_ai_stream_item, parent, false);

            streamHolder = new AIStreamMsgHolder(activity, null, contentView, null, -1);
            MsgProvider.FrameHolder bubbleHolder = adapter.createFrameHolder(inflater, parent, streamHolder);
            streamHolder.setFrameHolder(bubbleHolder);
            return contentView;
        }

        protected AIStreamMsgViewHolder() {
            super(null, null, null);
        }
    }
}
