/*
 * Renders a chat text message that carries exactly one document link as a card below the text,
 * with a preview image and the permission on that document, and wires selection, copy and forward
 * actions on the message text. On each bind the card is drawn at once from whatever response the
 * message entity already holds. A ShimoRun is then posted on the shared handler, keyed by message
 * id in the shared runnable map, and fetches a fresh permission response on a background executor.
 * The card is redrawn only if the preview view still carries that message id. Responses are cached
 * on disk under the MD5 hex of the request URL, for a lifetime taken from the server's expire
 * value. Senders can change the permission through a bottom dialog, which pushes the new role to
 * the server and then refetches with the cache bypassed.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleObserver;

import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.service.AddCollaboratorsBatchHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.tencent.mmkv.MMKV;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.dialog.ShimoPermissionDialog;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.PartSelectionInfo;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.HyperLinkParseUtils;
import com.galvonex.im.chat.utils.PartSelectableTextHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.ACache;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GetShimoFileRoleRequest;
import com.galvonex.request.contact.GetUserDetailByEidAndOpenId;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;
import com.galvonex.utils.CopyUtils;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.MarkBlock;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带文档卡片的文本消息
 */
public class ShimoInfoTextMsgViewHolder extends TextMsgHolder implements LifecycleObserver {
    /**
     * Tells whose permission the card describes: a fixed members label on received messages, and
     * the group label or the peer's name on sent ones.
     */
    private TextView tipText;
    /**
     * Holds the role text; on sent messages a tap on it opens the permission dialog.
     */
    private TextView permissionText;
    private ImageView previewImage;
    private ImageView emptyImage;
    private TextView emptyDescription;
    private LinearLayout shimoLayout;
    private ConstraintLayout emptyLayout;
    private ViewGroup bottomLayout;
    /**
     * Shown only when a received message's role is none of reader, editor or commentator;
     * showShimoCard also uses its visibility to decide whether the no-permission placeholder
     * replaces the preview.
     */
    private TextView applyText;
    /**
     * Rebuilt on every bind in setupTextSelection; the long-click handlers and the menu copy
     * callback use whichever instance is current.
     */
    private PartSelectableTextHelper textHelper;
    private Handler handler;
    /**
     * Supplied by the caller, so it can be shared with other holders; it maps a message id to the
     * ShimoRun posted on handler for it, which lets a rebind find, cancel or reuse that pending
     * fetch.
     */
    private Map<String, Runnable> runnableMap;
    private ImageView copyImage;
    /**
     * Used for resources, dialogs and the clipboard; copyShareLink does nothing when it is null.
     */
    private Activity activity;
    /**
     * Message item that menus and forwarding copy; set from view tags in setupTextSelection and
     * left unchanged when no tag holds one.
     */
    private RecMessageItem currentItem = null;

    /**
     * Shows the message popup menu for showItemActions.
     */
    MsgListenerManager msgListenerManager;

    /**
     * Only caches the card's child views; content and listeners are set in bindView so they can be
     * reset on each bind.
     */
    public ShimoInfoTextMsgViewHolder(Handler handler, Map<String, Runnable> runnableMap, Activity activity, BaseFragment fragment, View convertView,
                                      TextMsgListener.TextMsgCallBack callBack, int pos, MsgListenerManager msgListenerManager) {
        super(activity, fragment, convertView, callBack, pos);
        this.handler = handler;
        this.runnableMap = runnableMap;
        this.activity = activity;
        shimoLayout = convertView.findViewById(R.id.ll_shimo);
        bottomLayout = convertView.findViewById(R.id.ll_chat_shimo_bottom);
        previewImage = convertView.findViewById(R.id.iv_shimo_image);
        emptyLayout = convertView.findViewById(R.id.cl_shimo_empty_img);
        emptyImage = convertView.findViewById(R.id.iv_shimo_empty_img);
        emptyDescription = convertView.findViewById(R.id.tv_shimo_empty_description);
        tipText = convertView.findViewById(R.id.tv_chat_shimo_card_tip);
        permissionText = convertView.findViewById(R.id.tv_chat_shimo_card_permission);
        applyText = convertView.findViewById(R.id.tv_chat_shimo_card_apply);
        copyImage = convertView.findViewById(R.id.tv_chat_shimo_card_copy);
        this.msgListenerManager = msgListenerManager;
    }

    @Override
    public void bindView(TextMsgHolder holder, TextMsgEntity entity, ReferenceData referenceData, boolean isSecret, int pos) {
        // The base class binds the text first; the card and the selection helper are then rebuilt
        // on every bind, so listeners installed here replace those of the previous message.
        super.bindView(holder, entity, referenceData, isSecret, pos);


        bindShimoCard(holder, entity, referenceData, pos);

        setupTextSelection(entity, referenceData);

    }


    /**
     * 尝试绑定文档卡片（文档预览）
     *
     * @param holder    item
     * @param entity    数据
     * @param pos       位置
     */
    private void bindShimoCard(TextMsgHolder holder, TextMsgEntity entity, ReferenceData referenceData, int pos) {
        // The card needs block data and a ChatFragment, whose group and personDetail later pick
        // the request type and the labels; without either the card is hidden.
        if (entity.markBlocks == null || entity.markBlocks.isEmpty() || !(this.fragment instanceof ChatFragment)) {
            shimoLayout.setVisibility(View.GONE);
            return;
        }
        int shimoCount = 0;
        MarkBlock shimoBlock = null;
        // Any image block cancels the card; otherwise the card is shown only when exactly one
        // document link block exists. For example, a doc link plus a text block gives count 1 and
        // shows the card, two doc links give 2 and hide it, and a doc link plus an image gives 0.
        for (MarkBlock markBlock : entity.markBlocks) {
            if ("image".equals(markBlock.getType())) {
                shimoCount = 0;
                break;
            } else if ("linkindentify".equals(markBlock.getType()) && markBlock.isShimo()) {
                shimoCount++;
                shimoBlock = markBlock;
            }
        }
        if (shimoCount != 1) {
            shimoLayout.setVisibility(View.GONE);
            return;
        }
        // The guid is read from the shimo link block found above. If that guid is empty, the card is
        // hidden.
        MarkBlock markBlock = shimoBlock;
        if (TextUtils.isEmpty(markBlock.getGuid())) {
            shimoLayout.setVisibility(View.GONE);
            return;
        }
        //布局
        float dimen12dp = DensityUtil.dip2px(MelvenixApplication.getContext(), 12);
        // Card width follows the bubble: bubble width minus 12dp on each side, but at least 200dp,
        // with height kept at the 200:110 ratio. Example where 1dp is 2px: a 600px bubble gives
        // max(600-48, 400)=552 and height 552*220/400=303.6; the preview then gets 520 by 271
        // (303-32) and the card layout 548.
        float dimen200dp = MelvenixApplication.getContext().getResources().getDimension(R.dimen.dimen_200_dp);
        float dimen200dpAtRatio = Math.max(getFrameHolder().bubbleWidth - dimen12dp * 2, dimen200dp);
        float dimen110dp = MelvenixApplication.getContext().getResources().getDimension(R.dimen.dimen_110_dp);
        float dimen110dpAtRatio = dimen200dpAtRatio * dimen110dp / dimen200dp;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
        // Layout params are written only when the computed width differs, so a rebind at the same
        // bubble width does not reset them.
        if (layoutParams.width != ((int) dimen200dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 16))) {
            layoutParams.width = (int) dimen200dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 16);
            layoutParams.height = (int) dimen110dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 16);
            previewImage.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) shimoLayout.getLayoutParams();
            layoutParams1.width = (int) dimen200dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 2);
            shimoLayout.setLayoutParams(layoutParams1);
        }
        // The placeholder gets the same size as the preview, so the card keeps its size whichever
        // of the two is shown.
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) emptyLayout.getLayoutParams();
        if (l.width != (int) dimen200dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 16)) {
            l.width = (int) dimen200dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 16);
            l.height = (int) dimen110dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 16);
            emptyLayout.setLayoutParams(l);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) shimoLayout.getLayoutParams();
            layoutParams2.width = (int) dimen200dpAtRatio - DensityUtil.dip2px(MelvenixApplication.getContext(), 2);
            shimoLayout.setLayoutParams(layoutParams2);
        }
        shimoLayout.setVisibility(View.VISIBLE);

        // Marks which message this holder currently shows; the async result in syncShimoCard
        // compares against this tag before redrawing.
        previewImage.setTag(entity.msgId);

        //通过本地缓存先快速更新
        showShimoCard(entity, false, pos);
        //然后重新查询并更新，并缓存
        Runnable runnable = runnableMap.get(entity.msgId);
        // A pending ShimoRun for this message created by another holder would redraw that holder's
        // views, so it is cancelled and replaced by one bound to this holder.
        if (runnable instanceof ShimoRun && !((ShimoRun) runnable).isOwnedBy(this)) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        // When the map holds a runnable for this id that is not a ShimoRun, it is left in place
        // and no fetch is posted below.
        if (runnable == null) {
            runnable = new ShimoRun();
            YZJLog.debug("ShimoInfoViewHolder", "create ShimoRun pos " + pos);
            runnableMap.put(entity.msgId, runnable);
        }
        // Parameters are refreshed and any earlier post cancelled, so repeated binds of the same
        // message leave one pending fetch. A message that already has a response body fetches at
        // once; one without waits 500 ms.
        if (runnable instanceof ShimoRun) {
            YZJLog.debug("ShimoInfoViewHolder", "new ShimoRun pos " + pos);
            ShimoRun shimoRun = (ShimoRun) runnable;
            shimoRun.setParams(holder, entity, markBlock, false, pos);
            handler.removeCallbacks(shimoRun);
            handler.postDelayed(shimoRun, (entity.shimoResponseBody != null && !TextUtils.isEmpty(entity.shimoResponseBody.jsonResult))
                    ? 0 : 500);
        }

        // Each listener captures this bind's block and data, so every rebind replaces them.
        if (null != applyText) {
            applyText.setOnClickListener(v -> {
                onBlockClicked(markBlock, v);
            });
        }
        if (null != emptyLayout) {
            emptyLayout.setOnClickListener(v -> {
                onEmptyLayoutClicked(markBlock, v);
            });
            emptyLayout.setOnLongClickListener(v -> {
                return onEmptyLayoutLongClicked(referenceData,v);
            });
        }
        if (null != previewImage) {
            previewImage.setOnClickListener(v -> {
                onImageClicked(markBlock, v);
            });
            previewImage.setOnLongClickListener(v -> {
                return onImageLongClicked(referenceData,v);
            });
        }
        // Received messages ignore this tap; see showPermissionDialog.
        permissionText.setOnClickListener(v -> {
            showPermissionDialog(entity, holder, markBlock, pos, v);
        });


        /**
         * 复制分享链接
         */
        copyImage.setOnClickListener(v -> {
            copyShareLink(markBlock, v);
        });
    }

    /**
     * Opens the document through the callback, the same way the apply text and placeholder taps
     * do; nothing happens without a callback.
     */
    private void onImageClicked(MarkBlock mMb, View v) {
        if(callBack != null) {
            callBack.onMarkBlockClick(mMb.getType(), mMb, mMb.getOriginUrl(), false);
        }
    }

    /**
     * Forwards the long press to the message-level listener in ReferenceData when there is one,
     * and always reports it as consumed so no click follows.
     */
    private static boolean onImageLongClicked(ReferenceData corrResId, View v) {
        if (corrResId != null && corrResId.longClickListener != null) {
            View.OnLongClickListener longClickListener = corrResId.longClickListener;
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
        }
        return true;
    }

    /**
     * 显示文档卡片内容（权限等）
     */
    private void showShimoCard(TextMsgEntity entity, boolean isSecret, int pos) {
        // Draws the card only from entity.shimoResponseBody; here isSecret just adds logging. The
        // bottom row starts invisible and the apply text hidden, so a message without a response
        // shows no role left from a previous bind.
        YZJLog.debug("ShimoInfoViewHolder", "showShimo pos " + pos);
        if (isSecret) {
            YZJLog.debug("ShimoInfoViewHolder", "showShimo update");
        }
        bottomLayout.setVisibility(View.INVISIBLE);
        if (null != applyText) {
            applyText.setVisibility(View.GONE);
        }
        // Without a JSON result nothing is known yet: the preview is cleared and the bottom row
        // stays invisible until syncShimoCard delivers a body.
        if (entity.shimoResponseBody == null || TextUtils.isEmpty(entity.shimoResponseBody.jsonResult)) {
            previewImage.setImageDrawable(null);
            return;
        }
        String tip;
        // Received messages describe the viewer's own role; any other role, including null, counts
        // as no permission and shows the apply link.
        if (entity.isLeftShow()) {
            //别人发的消息，自己的权限
            tipText.setText(activity.getResources().getString(R.string.chat_shimo_card_members_in_this_chat_recever));
            if ("reader".equals(entity.shimoResponseBody.role)) {
                tip = activity.getResources().getString(R.string.chat_shimo_card_you_can_read);
            } else if ("editor".equals(entity.shimoResponseBody.role)) {
                tip = activity.getResources().getString(R.string.chat_shimo_card_you_can_edit);
            } else if ("commentator".equals(entity.shimoResponseBody.role)) {
                tip = activity.getResources().getString(R.string.chat_shimo_card_you_can_comment);
            } else {
                tip = activity.getResources().getString(R.string.no_permission_now) + ", ";
                if (null != applyText) {
                    applyText.setVisibility(View.VISIBLE);
                }
            }
            if (isSecret) {
                YZJLog.debug("ShimoInfoViewHolder", "showShimo isLeftShow [tip]" + tip);
            }
            permissionText.setText(tip);
        } else {
            // Sent messages describe what the recipients can do; groupType 2 is treated as group
            // chat here and in the requests, and a single chat shows the peer's name, or an empty
            // label when personDetail is null.
            if (((ChatFragment) this.fragment).group.groupType == 2) {
                //群聊卡片
                tipText.setText(activity.getResources().getString(R.string.chat_shimo_card_members_in_this_chat));
            } else {
                //单聊卡片
                tipText.setText(((ChatFragment) this.fragment).personDetail == null ? "" : ((ChatFragment) this.fragment).personDetail.name);
            }
            if ("reader".equals(entity.shimoResponseBody.role)) {
                tip = activity.getResources().getString(R.string.chat_shimo_card_read_only);
            } else if ("editor".equals(entity.shimoResponseBody.role)) {
                tip = activity.getResources().getString(R.string.chat_shimo_card_can_edit);
            } else if ("commentator".equals(entity.shimoResponseBody.role)) {
                tip = activity.getResources().getString(R.string.chat_shimo_card_comment_only);
            } else {
                tip = activity.getResources().getString(R.string.no_permission_now);
            }
            if (isSecret) {
                YZJLog.debug("ShimoInfoViewHolder", "showShimo [tip]" + tip);
            }
            permissionText.setText(tip);
        }
        // Default placeholder text, kept if the preview later fails to load.
        emptyDescription.setText(activity.getResources().getString(R.string.chat_shimo_card_nodata_temporary));
        bottomLayout.setVisibility(View.VISIBLE);
        // When the viewer has no permission the preview is not loaded at all, and the
        // no-permission placeholder takes its place.
        if (null != applyText && applyText.getVisibility() == View.VISIBLE) {
            emptyDescription.setText(activity.getResources().getString(R.string.fm_no_perm_view));
            emptyLayout.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            return;
        }
        // Loads by message id. On failure the placeholder with a load-failed text replaces the
        // preview; on success the preview is shown and the placeholder hidden.
        ImageLoaderUtils.loadPreviewImage(fragment, entity.msgId, entity.shimoResponseBody.imageUrl, previewImage, new ImageLoaderUtils.SimpleLoadProgressListener() {
            @Override
            public void onLoadFailed() {
                super.onLoadFailed();
                previewImage.setImageDrawable(null);
                emptyDescription.setText(activity.getResources().getString(R.string.chat_shimo_card_failed_to_load_preview));
                previewImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                super.onResourceReady(bitmap, transition);
                previewImage.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 带缓存的 同步请求 卡片 数据
     */
    private synchronized GetShimoFileRoleRequest.ShimoResponseBody requestShimoResponse(TextMsgEntity entity, boolean isSecret, Request<GetShimoFileRoleRequest.ShimoResponseBody> request) throws JSONException {
        /**
         * 如果未强制更新，加一层缓存
         */
        if (isSecret) {
            // Blocks on the network and runs on the background executor. It is synchronized on
            // this holder, so fetches from the same holder run one at a time. isSecret forces a
            // refresh by dropping the cached entry first, as done after a role change.
            clearShimoCache(request.getUrl());
        }
        // An empty string and a missing entry both count as a miss.
        String shimo = readShimoCache(request.getUrl());
        GetShimoFileRoleRequest.ShimoResponseBody responseBody;
        if (TextUtils.isEmpty(shimo)) {
            Response<GetShimoFileRoleRequest.ShimoResponseBody> response = NetManager.getInstance().executeSync(request);
            if (response.isSuccess()) {
                responseBody = response.getResult();
                try {
                    // The server's expire value is stored before caching, so this response is
                    // already cached for it. Example: expire "60" caches for 60 seconds; a value
                    // that does not parse leaves the earlier stored value in place.
                    int expire = Integer.parseInt(responseBody.expire);
                    MMKV.defaultMMKV().encode("shimoExpire", expire);
                } catch (Exception ignored) {
                }
                cacheShimoResponse(request.getUrl(), responseBody.jsonResult);
            } else {
                // On failure an unfilled body is returned and nothing is cached, so the next fetch
                // tries the network again.
                responseBody = new GetShimoFileRoleRequest.ShimoResponseBody();
            }
        } else {
            // A cache hit is parsed the same way as a network result, and jsonResult is set so
            // showShimoCard treats it as a loaded response.
            responseBody = new GetShimoFileRoleRequest.ShimoResponseBody();
            GetShimoFileRoleRequest.parseResponseBody(responseBody, new JSONObject(shimo), entity.msgId, entity);
            responseBody.jsonResult = shimo;
        }
        return responseBody;
    }

    /**
     * 开始请求 同步，更新数据、UI等
     */
    private void syncShimoCard(TextMsgHolder holder, TextMsgEntity entity, MarkBlock url, boolean isSecret, int pos) {
        // Fetches the role for the card's document and stores it on the entity. The work runs on
        // AddCollaboratorsBatchHelper.EXECUTOR, and its subscription is added to the fragment's
        // composite disposable along with the fragment's other work.
        YZJLog.debug("ShimoInfoViewHolder", "syncShimoCard pos " + pos);
        if (isSecret) {
            YZJLog.debug("ShimoInfoViewHolder", "syncShimoCard update");
        }
        // Nothing is fetched once the activity is finishing or the fragment is not a chat screen.
        if (!(this.fragment instanceof ChatFragment) || this.fragment.isActivityFinish()) {
            return;
        }
        this.fragment.getCompositeDisposable().add(Observable.<GetShimoFileRoleRequest.ShimoResponseBody>create(emitter -> {
            try {
                // In a group chat the collaborator is the group id. Received messages ask for the
                // file role, sent ones for the collaborator role.
                if (((ChatFragment) this.fragment).group.groupType == 2) {
                    //群聊
                    GetShimoFileRoleRequest.ShimoRequestBody shimoRequestBody = new GetShimoFileRoleRequest.ShimoRequestBody();
                    shimoRequestBody.collaborator = ((ChatFragment) this.fragment).group.groupId;
                    shimoRequestBody.collaborator_type = "group";
                    shimoRequestBody.guidList.add(url.getGuid());
                    emitter.onNext(requestShimoResponse(entity, isSecret, entity.isLeftShow() ? new GetShimoFileRoleRequest.GetFileRoleRequest(null,
                            entity.msgId, entity, shimoRequestBody) : new GetShimoFileRoleRequest.GetCollaboratorRoleRequest(null,
                            entity.msgId, entity, shimoRequestBody)));
                } else if (((ChatFragment) this.fragment).personDetail != null) {
                    //单聊
                    boolean needUpdateDbRecord = true;
                    // In a single chat the collaborator is the peer's jobNo. The stored person
                    // record is preferred; when none is found the fragment's personDetail is used
                    // and, not being in the store, is not written back.
                    PersonDetail detail = XTPersonDataHelper.getInstance().findByComUserIds(((ChatFragment) this.fragment).personDetail.getComUserIds());
                    YZJLog.debug("ShimoInfoViewHolder", Thread.currentThread().getName() + " showShimoCard 这里要发起网络请求 ");
                    if (detail == null) {
                        detail = ((ChatFragment) this.fragment).personDetail;
                        needUpdateDbRecord = false;
                    }
                    // A missing jobNo is fetched by eid and openId; on failure it stays empty and
                    // the check below skips the role request.
                    if (TextUtils.isEmpty(detail.jobNo)) {
                        GetUserDetailByEidAndOpenId request = new GetUserDetailByEidAndOpenId(null);
                        request.setParam(detail.eid, detail.getOpenId());
                        Response<JSONObject> response = NetManager.getInstance().executeSync(request);
                        if (response.isSuccess()) {
                            detail.jobNo = response.getResult().optString("jobNo");
                            if (needUpdateDbRecord) {
                                XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                            }
                        }
                    }
                    // Without a jobNo nothing is emitted and the stream just completes, leaving
                    // the card as showShimoCard last drew it.
                    if (!TextUtils.isEmpty(detail.jobNo)) {
                        GetShimoFileRoleRequest.ShimoRequestBody shimoRequestBody = new GetShimoFileRoleRequest.ShimoRequestBody();
                        shimoRequestBody.collaborator = detail.jobNo;
                        shimoRequestBody.collaborator_type = "user";
                        shimoRequestBody.guidList.add(url.getGuid());
                        emitter.onNext(requestShimoResponse(entity, isSecret, entity.isLeftShow() ? new GetShimoFileRoleRequest.GetFileRoleRequest(null,
                                entity.msgId, entity, shimoRequestBody) : new GetShimoFileRoleRequest.GetCollaboratorRoleRequest(null,
                                entity.msgId, entity, shimoRequestBody)));
                    }
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(AddCollaboratorsBatchHelper.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shimoResponseBody -> {
                    if (isSecret) {
                        YZJLog.debug("ShimoInfoViewHolder", Thread.currentThread().getName() + " syncShimoCard update success " + shimoResponseBody.toString());
                    }
                    entity.shimoResponseBody = shimoResponseBody;
                    // The entity keeps the result even when this holder has been rebound to
                    // another message, so the next bind of this message draws from it at once. The
                    // card is redrawn only if the preview still carries this message id.
                    if (entity.msgId != null && entity.msgId.equals(previewImage.getTag())) {
                        showShimoCard(entity, isSecret, pos);
                    }
                }, throwable -> YZJLog.errorWithThrowable("ShimoInfoViewHolder", "syncShimoCard failed", throwable)));
    }

    /**
     * 显示权限对话框
     *
     * @param entity leftShow
     */
    private void showPermissionDialog(TextMsgEntity entity, TextMsgHolder holder, MarkBlock block, int pos, View v) {
        // Only the sender's side can change permissions; on received messages the permission text
        // stays read-only.
        if (entity.isLeftShow()) {
            return;
        }
        AbsCommActionBottomDialog dialog = new ShimoPermissionDialog();
        dialog.setSelectListener(model -> onPermissionSelected(holder, entity, block, pos, model));
        // The dialog needs a support fragment manager, so nothing shows for an activity that is
        // not an AppCompatActivity.
        if (activity instanceof AppCompatActivity) {
            dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "ShimoPermissionDialog");
        }
    }

    /**
     * The chosen model's source is the role string. desc only labels the tracking event; it stays
     * null for any other role, which is still sent to the server.
     */
    private void onPermissionSelected(TextMsgHolder holder, TextMsgEntity entity, MarkBlock markBlock, int pos, CommActionModel model) {
        String role = (String) model.getSource();
        String desc = null;
        if ("reader".equals(role)) {
            desc = "你可阅读";
        } else if ("editor".equals(role)) {
            desc = "你可编辑";
        } else if ("commentator".equals(role)) {
            desc = "你可评论";
        }
        updatePermission(holder, entity, markBlock, role, pos);
        if (this.fragment instanceof ChatFragment) {
            SensorsManager.ShimoCard.trackPermissionChange(desc, ((ChatFragment) this.fragment).group.groupType == 2 ? "群聊" : "单聊");
        }
    }


    /**
     * 更新权限到服务端
     *
     * @param entity  item数据
     * @param newRole 新的权限
     */
    private void updatePermission(TextMsgHolder holder, TextMsgEntity entity, MarkBlock markBlock, String newRole, int pos) {
        // Two stages on the IO scheduler: first resolve the collaborator list (the group id, or
        // the peer's jobNo fetched if needed), then send the role update for the card's guid. On
        // success the card is refetched with the cache bypassed so the new role shows.
        if (!(this.fragment instanceof ChatFragment) || this.fragment.isActivityFinish()) {
            return;
        }
        Observable.<List<String>>create(emitter -> {
            try {
                if (((ChatFragment) this.fragment).group.groupType == 2) {
                    //群聊
                    emitter.onNext(Collections.singletonList(((ChatFragment) this.fragment).group.groupId));
                } else {
                    //单聊
                    String errorMessage = "";
                    String jobNo = "";
                    if (((ChatFragment) this.fragment).personDetail != null) {
                        PersonDetail detail = XTPersonDataHelper.getInstance().findByComUserIds(((ChatFragment) this.fragment).personDetail.getComUserIds());
                        YZJLog.debug("ShimoInfoViewHolder", Thread.currentThread().getName() + " updateShimoCardPermission 这里要发起网络请求 ");
                        boolean needUpdateDbRecord = detail != null;
                        if (detail == null) {
                            detail = ((ChatFragment) this.fragment).personDetail;
                        }
                        if (TextUtils.isEmpty(detail.jobNo)) {
                            GetUserDetailByEidAndOpenId request = new GetUserDetailByEidAndOpenId(null);
                            request.setParam(detail.eid, detail.getOpenId());
                            Response<JSONObject> response = NetManager.getInstance().executeSync(request);
                            if (!response.isSuccess()) {
                                errorMessage = response.getError().getErrorMessage();
                            } else {
                                detail.jobNo = response.getResult().optString("jobNo");
                                // As in syncShimoCard, the fetched jobNo is written back only
                                // to a person found in the store.
                                if (needUpdateDbRecord) {
                                    XTPersonDataHelper.getInstance().insertOrUpdate(detail);
                                }
                                jobNo = detail.jobNo;
                            }
                        } else {
                            jobNo = detail.jobNo;
                        }
                    }
                    // An empty jobNo ends the chain with an error carrying the lookup's message,
                    // if any, which onError shows as a toast.
                    if (TextUtils.isEmpty(jobNo)) {
                        emitter.onError(new RuntimeException(errorMessage));
                    } else {
                        emitter.onNext(Collections.singletonList(jobNo));
                    }
                }
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        }).map(list -> {
            // Runs on the same IO thread as the lookup and blocks on the update request; the type
            // string matches the collaborator kind chosen in the first stage.
            GetShimoFileRoleRequest.UpdateCollaboratorsRequest request;
            if (((ChatFragment) this.fragment).group.groupType == 2) {
                //群聊
                request = new GetShimoFileRoleRequest.UpdateCollaboratorsRequest(null, entity.msgId, entity, markBlock.getGuid(), newRole, list, "group");
            } else {
                //单聊
                request = new GetShimoFileRoleRequest.UpdateCollaboratorsRequest(null, entity.msgId, entity, markBlock.getGuid(), newRole, list, "user");
            }
            return NetManager.getInstance().executeSync(request);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<GetShimoFileRoleRequest.ShimoResponseBody>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the fragment's composite disposable, like the fetch in
                        // syncShimoCard.
                        fragment.getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShortToastText(MelvenixApplication.getContext(), e.getMessage());
                    }

                    @Override
                    public void onNext(Response<GetShimoFileRoleRequest.ShimoResponseBody> response) {
                        if (response.isSuccess()) {
                            YZJLog.debug("ShimoInfoViewHolder", "updateShimoCardPermission success " + response.getResult());
                            // Passing true clears the cached role for this request before
                            // refetching, so the old role is not read back from the cache.
                            syncShimoCard(holder, entity, markBlock, true, pos);
                        } else {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A tap on the apply text opens the document through the callback, like a tap on the preview.
     */
    private void onBlockClicked(MarkBlock mMb, View v) {
        if(callBack != null) {
            callBack.onMarkBlockClick(mMb.getType(), mMb, mMb.getOriginUrl(), false);
        }
    }

    /**
     * A tap on the placeholder opens the document the same way, so a card whose preview failed or
     * was denied still leads to the document.
     */
    private void onEmptyLayoutClicked(MarkBlock mMb, View v) {
        if(callBack != null) {
            callBack.onMarkBlockClick(mMb.getType(), mMb, mMb.getOriginUrl(), false);
        }
    }

    /**
     * Same as onImageLongClicked, for the placeholder.
     */
    private static boolean onEmptyLayoutLongClicked(ReferenceData corrResId, View v) {
        if (corrResId != null && corrResId.longClickListener != null) {
            View.OnLongClickListener longClickListener= corrResId.longClickListener;
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
            }
        }
        return true;
    }

    /**
     * 复制分享链接
     */
    private void copyShareLink(MarkBlock url, View v) {
        // Copies the block's urlmb; when the block has a non-blank password, a localized password
        // label and the password follow it. Example: link U with password 1234 is copied as U,
        // then the label, then 1234.
        if (activity == null) {
            return;
        }
        String pwd = "";
        if (!StringUtils.isBlank(url.getPassword())) {
            pwd = activity.getString(R.string.search_shimo_access_password) + url.getPassword();
        }
        CopyUtils.copyWithToast(activity, url.getUrlmb() + pwd, activity.getResources().getString(R.string.copy_success));
        // Tracking records whether the copy came from a group or a single chat.
        if (this.fragment instanceof ChatFragment) {
            SensorsManager.ShimoCard.trackCopyLink(((ChatFragment) this.fragment).group.groupType == 2 ? "群聊" : "单聊");
        }

    }

    /**
     * 开始设置文本选择
     */
    private void setupTextSelection(TextMsgEntity entity, ReferenceData mData) {
        // The message item comes from the text view's tag, else from the tag of the enclosing
        // message_content view; if neither holds a RecMessageItem, currentItem keeps the item from
        // the previous bind.
        Object tempTag = contentText.getTag();
        if (tempTag instanceof RecMessageItem) {
            currentItem = (RecMessageItem) tempTag;
        } else {
            View pv = ShareChatMsgUtil.findParentViewById(contentText, R.id.message_content);
            if (pv != null) {
                tempTag = pv.getTag();
                if (tempTag instanceof RecMessageItem) {
                    currentItem = (RecMessageItem) tempTag;
                }
            }
        }

        // The group comes from ReferenceData and may be null; it is passed to every menu opened
        // from the text.
        Group group = mData != null ? mData.group : null;
        textHelper = new PartSelectableTextHelper
                .Builder(contentText)
                .setCursorColor(activity.getResources().getColor(R.color.black_green_common_2))//游标颜色
                .setHandleSizeDp(20f)//游标宽度 单位dp
                .setHighlightColor(activity.getResources().getColor(R.color.black_green_common_2))//文本选中颜色
                .build();
        // For msgType 23 no long-click handlers are set here, so the text and bubble keep the
        // handlers they already have.
        if (entity.msgType != 23) {
            contentText.setOnLongClickListener(v -> onTextLongClicked(group, v));
            bubbleView.setOnLongClickListener(v -> onLayoutLongClicked(group, v));
        }

        textHelper.setOnSelectListener(new PartSelectableTextHelper.OnSelectListener() {
            @Override
            public void onTextSelected(String selectedText) {
                // Selecting the whole text opens the message menu and clears the selection; any
                // other selection only hides global dialogs.
                if (selectedText == null) {
                    return;
                }
                if (!selectedText.equals(contentText.getText().toString())) {
                    //隐藏弹框
                    GloabDialogHelp.getInstance().hideAllDialog();
                    return;
                }
                showItemActions(new RecMessageItem(currentItem), 0, group, contentText);
                textHelper.clearSelection();
            }

            @Override
            public void onCopy(PartSelectionInfo info) {
                // Link labels are mapped back to URLs: each label followed by a block's title is
                // replaced with that block's origin URL. Example: label L followed by title Plan
                // becomes the origin URL of the Plan block, and the result then passes through
                // unwrapLinks before it is copied.
                String linkUrl = info.selectedText;
                for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                    String expression = activity.getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                    if (!TextUtils.isEmpty(linkUrl) && linkUrl.contains(expression)) {
                        if (entity != null && entity.markBlocks != null && entity.markBlocks.size() > 0) {
                            for (MarkBlock mb : entity.markBlocks) {
                                if (linkUrl.contains(expression + mb.getTitle())) {
                                    linkUrl = linkUrl.replace(expression + mb.getTitle(), mb.getOriginUrl());
                                }
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(linkUrl)) {
                    //解析linkUrl
                    linkUrl = HyperLinkParseUtils.unwrapLinks(linkUrl);
                }
                if (linkUrl != null) {
                    ActivityUtils.copyToClipboard(activity, linkUrl);
                }
            }

            @Override
            public void onForward(PartSelectionInfo info) {
                // isOuterGroup is true only for a non-null group that is not an ext group, and is
                // passed as is to the forward screen.
                Group group = mData != null ? mData.group : null;
                boolean isOuterGroup = (group != null && !group.isExtGroup());
                RecMessageItem finalMsg = new RecMessageItem(currentItem);
                String finalContent = "";
                if (!TextUtils.isEmpty(info.selectedText)) {
                    finalContent = info.selectedText.trim();
                }
                // Only desc entries whose urlmb equals a replaced block's origin URL are kept,
                // with positions in the new content; if none match, paramJson is cleared so the
                // forward carries no link data.
                if (entity != null && entity.markBlocks != null && entity.markBlocks.size() > 0) {
                    JSONObject param;
                    JSONArray informationArray;
                    List<JSONObject> fileJsonArray = new ArrayList<>();
                    for (int i = 0; i < ExpressionUtilCore.linkLabelIds.length; i++) {
                        String expression = activity.getResources().getString(ExpressionUtilCore.linkLabelIds[i]);
                        // The forwarded content replaces each expression plus title with the
                        // block's origin URL. The matching desc entry gets its start and length
                        // rewritten. For example, if an expression starts at index 2 and the
                        // origin URL has 20 characters, that entry gets start 2 and length 20.
                        // startIndex is the first occurrence of the expression plus the block's
                        // title and is taken before the replace.
                        if (finalContent.contains(expression)) {
                            for (MarkBlock mb : entity.markBlocks) {
                                if (finalContent.contains(expression + mb.getTitle().trim())) {
                                    int startIndex = finalContent.indexOf(expression + mb.getTitle().trim());
                                    String url = mb.getOriginUrl().trim();
                                    finalContent = finalContent.replace(expression + mb.getTitle().trim(), mb.getOriginUrl().trim());
                                    finalMsg.content = finalContent;
                                    finalMsg.msgLen = finalContent.length();
                                    try {
                                        param = new JSONObject(finalMsg.paramJson);
                                        if (param.has("desc")) {
                                            informationArray = param.optJSONArray("desc");
                                            if (null != informationArray && informationArray.length() != 0) {
                                                for (int j = 0; j < informationArray.length(); j++) {
                                                    JSONObject jsonObject = informationArray.getJSONObject(j);
                                                    if (url.equals(jsonObject.optString("urlmb"))) {
                                                        jsonObject.put("start", startIndex);
                                                        jsonObject.put("length", mb.getOriginUrl().trim().length());
                                                        fileJsonArray.add(jsonObject);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // A missing or empty desc array stops checking
                                                // further blocks for this label.
                                                break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // An unparsable paramJson skips only this block; the
                                        // replacement already made in the content stays.
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    // Kept entries replace the whole desc array; if that rebuild throws, paramJson
                    // keeps its original value.
                    if (fileJsonArray.size() > 0) {
                        try {
                            param = new JSONObject(finalMsg.paramJson);
                            informationArray = new JSONArray();
                            for (int k = 0; k < fileJsonArray.size(); k++) {
                                informationArray.put(fileJsonArray.get(k));
                            }
                            param.put("desc", informationArray);
                            finalMsg.paramJson = param.toString();
                        } catch (Exception e) {

                        }
                    } else {
                        finalMsg.paramJson = "";
                    }
                    finalMsg.content = finalContent;
                } else {
                    finalMsg.content = finalContent;
                }
                YZJLog.debug("ShimoInfoViewHolder", "finalMsg.content:" + finalMsg.content);
                YZJLog.debug("ShimoInfoViewHolder", "finalMsg.paramJson:" + finalMsg.paramJson);
                // Opens the target picker with the rebuilt message at position 0.
                ActivityIntentTools.forwardRecMessageToSelect(activity, finalMsg, 0, mData != null ? mData.group : null, isOuterGroup, "operation_from_message");
            }

            @Override
            public void onSelectAll() {
                // Select-all is handled like a long press on the whole message: the menu opens and
                // the selection is cleared.
                showItemActions(new RecMessageItem(currentItem), 0, group, contentText);
                textHelper.clearSelection();
            }
        });
    }

    /**
     * A long press whose range is empty or covers the whole trimmed text opens the message menu;
     * any other range is selected. Example: for the text hello, [0,5] or [0,0] opens the menu and
     * [1,3] selects el. Failures are logged and the press is still consumed.
     */
    private boolean onTextLongClicked(Group mGroup, View v) {
        try {
            int[] index = contentText.getPartSelectedTextIndex();
            int start = index[0];
            int end = index[1];
            YZJLog.error("ShimoInfoViewHolder", "ShimoInfoTextMsgViewHolder start:" + start + ",end:" + end + ",text.length:" + contentText.getText().toString().trim().length());
            if (start == 0 && (end == 0 || contentText.getText().toString().trim().length() == end)) {
                showItemActions(new RecMessageItem(currentItem), 0, mGroup, contentText);
                textHelper.clearSelection();
            } else {
                textHelper.selectRange(start, end);
            }
        } catch (Exception e) {
            YZJLog.errorWithException("ShimoInfoViewHolder", e);
        }
        return true;
    }


    /**
     * A long press on the bubble outside the text always opens the menu for the whole message.
     */
    private boolean onLayoutLongClicked(Group mGroup, View v) {
        showItemActions(new RecMessageItem(currentItem), 0, mGroup, contentText);
        textHelper.clearSelection();
        return true;
    }

    /**
     * 显示item menu
     */
    private void showItemActions(RecMessageItem msgItem, int itemPosition, Group mGroup,
                                 View v) {
        // Copying from the menu also removes the selection handles.
        msgListenerManager.showPopupMenu(msgItem, mGroup, false, false, itemPosition, v, new PartSelectableTextHelper.PartSelectCopyCallBack() {
            @Override
            public void onCopied() {
                YZJLog.error("ShimoInfoViewHolder", "dismissSelectView");
                textHelper.clearSelection();
            }
        });
    }


    /**
     * 设置缓存
     *
     * @param url           key
     * @param permissionstr 文档权限字符串
     */
    public static void cacheShimoResponse(String url, String permissionstr) {
        // Entries live for the server-given expire stored in MMKV; zero, negative or never-stored
        // values fall back to 30 seconds. Example: stored 0 caches for 30 seconds, stored 120 for
        // 120. The key is the MD5 hex of the URL, the same key the other two cache methods
        // compute.
        int cacheSeconds = MMKV.defaultMMKV().decodeInt("shimoExpire", 30);
        cacheSeconds = cacheSeconds > 0 ? cacheSeconds : 30;
        ACache.get(MelvenixApplication.getContext()).put(ByteString.encodeUtf8(url).md5().hex(), permissionstr, cacheSeconds);
    }

    /**
     * Used to force a refresh; removes only this URL's entry.
     */
    public static void clearShimoCache(String url) {
        ACache.get(MelvenixApplication.getContext()).remove(ByteString.encodeUtf8(url).md5().hex());
    }

    /**
     * 读取缓存
     *
     * @param url key
     * @return 返回缓存的Json字符串
     */
    public static String readShimoCache(String url) {
        // Returns whatever ACache holds for the URL's key; requestShimoResponse treats an empty
        // result as a miss.
        return ACache.get(MelvenixApplication.getContext()).getAsString(ByteString.encodeUtf8(url).md5().hex());
    }

    /**
     * One instance per message id lives in the shared runnableMap and is reposted on each bind; it
     * calls back into the holder that created it.
     */
    private class ShimoRun implements Runnable {
        private TextMsgHolder holder;
        private TextMsgEntity entity;
        private MarkBlock url;
        private boolean isSecret;
        private int pos;

        /**
         * Compares the enclosing holder, so bindShimoCard can spot a run left by another holder.
         */
        boolean isOwnedBy(ShimoInfoTextMsgViewHolder owner) {
            return ShimoInfoTextMsgViewHolder.this == owner;
        }

        /**
         * Overwritten before every post, so the run always fetches for the latest bind.
         */
        public void setParams(TextMsgHolder holder, TextMsgEntity entity, MarkBlock url, boolean isSecret, int pos) {
            this.holder = holder;
            this.entity = entity;
            this.url = url;
            this.isSecret = isSecret;
            this.pos = pos;
        }

        /**
         * Runs on the handler's thread, while syncShimoCard moves the network work to its
         * executor; bindShimoCard always sets isSecret to false here, so the cache is used.
         */
        @Override
        public void run() {
            syncShimoCard(holder, entity, url, isSecret, pos);
        }
    }

}
