/*
 * Shows a group's pinned messages. onCreate keeps the Group passed by startActivity in a
 * PinViewModel and adds the list fragment into R.id.fl_fg; enterSearch stacks a search fragment on
 * top with a back-stack entry. Image taps arrive as ImageClickEvent through the bus, which is
 * registered in onCreate and unregistered in onDestroy. PIN_LIST events pass the checks in
 * gotoPicViewerActivity, then showImageGallery collects the images on a background executor and
 * opens MultiImagesFrameActivity on the UI thread. The view model's group is the shared state that
 * the group-reading methods depend on, so initView must run first.
 */
package com.galvonex.pin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.ImageClickEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.viewmodel.wiki.WikiDataHelper;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.databinding.FagPinBinding;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.AIStreamType;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.alnedex.im.markdown.MarkdownActType;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.pin.viewmodel.PinViewModel;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.TTImageUtils;

import io.noties.markwon.plugin.image.ImageUriParams;
import io.noties.markwon.plugin.image.ImageUriParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Description: 置顶列表页
 */
public class PinListActivity extends SwipeBackActivity {
    /**
     * Both tags are exposed by the getters below, so other code can find the fragments by tag.
     */
    private final String listFragmentTag = "pinListFragmentTag";
    private final String searchFragmentTag = "pinSearchFragmentTag";
    /**
     * Created in onCreate; it holds the group that createGroupBundle, collectMessageImages and
     * jumpWikiPage read.
     */
    private PinViewModel pinViewModel;

    /**
     * Returns the index of the image with the same fileId, appending it when absent;
     * -1 when the image has no fileId.
     */
    private int addImageIfAbsent(List<ImageInfo> imageInfoList, ImageInfo imageInfo) {
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.fileId)) {
            return -1;
        }
        // Entries are matched by fileId. With fileIds [a, b], adding b returns 1 and leaves the
        // list unchanged; adding c appends it and returns 2.
        for (int i = 0; i < imageInfoList.size(); i++) {
            if (TextUtils.equals(imageInfoList.get(i).fileId, imageInfo.fileId)) {
                return i;
            }
        }
        imageInfoList.add(imageInfo);
        return imageInfoList.size() - 1;
    }

    /**
     * Returns currentIndex unchanged unless the item, passed to
     * GeneralMsgChgStore.getAndAttachToMsgList as a one-element list, comes back as a single
     * AIStreamMsgEntity with a stream status.
     */
    private int findAiStreamImageIndex(String targetMsgId, String targetImageUrl,
                                       RecMessageItem sourceItem, List<ImageInfo> imageInfos, int currentIndex) {
        Group group = pinViewModel.getGroup();
        // Falls back to an empty groupId when the view model holds no group.
        String groupId = group != null ? group.groupId : "";
        List<RecMessageItem> list = new ArrayList<>();
        list.add(sourceItem);
        GeneralMsgChgStore.getAndAttachToMsgList(groupId, list);
        if (list.size() != 1 || !(list.get(0) instanceof AIStreamMsgEntity)) {
            return currentIndex;
        }
        AIStreamMsgEntity streamMsg = (AIStreamMsgEntity) list.get(0);
        if (streamMsg.getStreamStatus() == null) {
            return currentIndex;
        }
        // Only end, error, endByPeople and charsTooLong add images; any other status leaves
        // currentIndex as it was.
        switch (streamMsg.getStreamStatus()) {
            case end:
            case error:
            case endByPeople:
            case charsTooLong:
                // Each image URL in the content is parsed, URLs without a fileId are skipped, and
                // the fileId serves as both idOnServer and fileId.
                List<String> imageUrls = TTImageUtils.INSTANCE.extractImageUrls(streamMsg.content);
                for (String imageUrl : imageUrls) {
                    ImageUriParams params = ImageUriParseUtils.INSTANCE.parseUrl(imageUrl);
                    if (params == null || TextUtils.isEmpty(params.getFileId())) {
                        continue;
                    }
                    String fileId = params.getFileId();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = fileId;
                    imageInfo.fileId = fileId;
                    imageInfo.msgId = sourceItem.msgId;
                    imageInfo.ext = "jpg";
                    imageInfo.hideShouCang = true;
                    imageInfo.setGroupId(groupId);
                    imageInfo.fromServer = 1;
                    // expireDate comes from the URL's parameters. When it is absent,
                    // requireNonNull throws; as with a non-numeric value, the catch then leaves
                    // the field unset.
                    try {
                        String expireDate = params.getParams().get("expireDate");
                        imageInfo.expireDate = Long.parseLong(Objects.requireNonNull(expireDate));
                    } catch (Exception ignored) {
                    }

                    // If an earlier message already added the same fileId, that entry is reused,
                    // so the index can point at an earlier entry.
                    int index = addImageIfAbsent(imageInfos, imageInfo);
                    // The target is found by comparing targetImageUrl with the fileId, not with
                    // the full URL; a later match replaces an earlier one.
                    if (TextUtils.equals(targetMsgId, streamMsg.msgId) && TextUtils.equals(targetImageUrl, fileId)) {
                        currentIndex = index;
                    }
                }
                break;
            default:
                break;
        }
        return currentIndex;
    }

    /**
     * Requires a non-null group in the view model; only its groupId is passed to the search
     * fragment.
     */
    private Bundle createGroupBundle() {
        Bundle args = new Bundle();
        args.putString("groupId", pinViewModel.getGroup().groupId);
        return args;
    }

    /**
     * Appends gallery entries for messageItems to imageInfos. It returns the index of the entry
     * for targetMsgId (for markdown images, also matched on targetImageUrl), or -1 when nothing
     * matches; showImageGallery then opens nothing.
     */
    private int collectMessageImages(String targetMsgId, String targetImageUrl,
                                     List<RecMessageItem> messageItems, List<ImageInfo> imageInfos) {
        Group group = pinViewModel.getGroup();
        int currentIndex = -1;
        for (int i = 0; i < messageItems.size(); i++) {
            RecMessageItem item = messageItems.get(i);
            // Messages of these four types give one entry each. Type 4 keeps msgId as idOnServer
            // and sets fromServer to 0; the other three set fromServer to 1.
            if (item.msgType == 4
                    || item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = fileMsgEntity.msgId;
                // parseParam runs only when paramJson exists, and a size that is not a number
                // leaves mSize unset.
                if (fileMsgEntity.paramJson != null) {
                    fileMsgEntity.parseParam();
                    try {
                        imageInfo.mSize = Long.valueOf(fileMsgEntity.size);
                    } catch (NumberFormatException ignored) {
                    }
                    // For types 8 and 15, non-image extensions and original emoji are dropped
                    // entirely, and the server id becomes fileId.
                    if (fileMsgEntity.msgType == 8
                            || fileMsgEntity.msgType == 15) {
                        if (!ImageUitls.isImageFile(fileMsgEntity.ext) || fileMsgEntity.isOriginalEmoji()) {
                            continue;
                        }
                        imageInfo.idOnServer = fileMsgEntity.fileId;
                    }
                }
                imageInfo.setMsgId(fileMsgEntity.msgId);
                // group is read without a null check here, so the view model's group must already
                // be set.
                imageInfo.setGroupId(group.groupId);
                imageInfo.isGifType = fileMsgEntity.isGif;
                // An ext of "gif" sets the GIF flag to 1, whatever isGif held.
                if (TextUtils.equals(fileMsgEntity.ext, "gif")) {
                    imageInfo.isGifType = 1;
                }
                imageInfo.fromServer = fileMsgEntity.msgType == 4 ? 0 : 1;
                imageInfo.isSecFile = fileMsgEntity.msgType == 15;
                // Items with status 3 or 5 are kept only when they have a local path; items with
                // other statuses need none.
                if (item.status == 3
                        || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) {
                        continue;
                    }
                    imageInfo.localPath = item.localPath;
                }
                imageInfo.expireDate = fileMsgEntity.expireDate;
                // localPath is used only when it names an existing file. A SecurityException from
                // that check is ignored and leaves localPath as it was.
                try {
                    if (!TextUtils.isEmpty(item.localPath) && new File(item.localPath).isFile()) {
                        imageInfo.localPath = item.localPath;
                    }
                } catch (SecurityException ignored) {
                }
                imageInfos.add(imageInfo);
                // File entries are appended without deduplication, so the last entry with the
                // target msgId wins.
                if (TextUtils.equals(targetMsgId, fileMsgEntity.msgId)) {
                    currentIndex = imageInfos.size() - 1;
                }
            } else if (item.msgType == 23 || isAiMarkdownMessage(item)) {
                TextMsgEntity msgEntity = new TextMsgEntity(item);
                if (msgEntity.markBlocks != null) {
                    for (MarkBlock markBlock : msgEntity.markBlocks) {
                        if (markBlock == null || !"image".equals(markBlock.getType())) {
                            continue;
                        }
                        String fileId = markBlock.getData();
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.idOnServer = fileId;
                        imageInfo.fileId = fileId;
                        imageInfo.ext = "jpg";
                        imageInfo.setGroupId(group.groupId);
                        imageInfo.fromServer = 1;
                        imageInfo.expireDate = msgEntity.expireDate;

                        int index = addImageIfAbsent(imageInfos, imageInfo);
                        if (TextUtils.equals(targetMsgId, msgEntity.msgId) && TextUtils.equals(targetImageUrl, fileId)) {
                            currentIndex = index;
                        }
                    }
                }
                if (isAiMarkdownMessage(item)) {
                    currentIndex = findAiStreamImageIndex(targetMsgId, targetImageUrl, item, imageInfos, currentIndex);
                }
            }
        }
        return currentIndex;
    }

    private void showPinListFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_fg, PinListFragment.newInstance(), listFragmentTag)
                .commitAllowingStateLoss();

    }


    /**
     * True only for the MSG_MARKDOWN, MSG_MD_IMAGE, MSG_MD_VIDEO and MSG_MD_FILE results; any
     * other result, null included, gives false.
     */
    private boolean isAiMarkdownMessage(RecMessageItem recMessageItem) {
        AIStreamType aiStreamType = AIStreamType.getAIStreamStatus(recMessageItem);
        return aiStreamType == AIStreamType.MSG_MARKDOWN || aiStreamType == AIStreamType.MSG_MD_IMAGE
                || aiStreamType == AIStreamType.MSG_MD_VIDEO || aiStreamType == AIStreamType.MSG_MD_FILE;
    }

    private void showImageGallery(RecMessageItem item, String imgUrl) {
        // Collection builds message entities and checks files on disk, so it runs on the shared
        // default executor, and the gallery is started back on the UI thread.
        OCDThreadUtils.INSTANCE.getDefaultExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Only the tapped message is collected, so the gallery shows that message's images
                // alone.
                List<RecMessageItem> temp = new ArrayList<>();
                temp.add(item);
                ArrayList<ImageInfo> pic_datas = new ArrayList<>();
                int pic_index = collectMessageImages(item.msgId, imgUrl, temp, pic_datas);

                // An index of -1 means the tapped image was not found, and no gallery opens.
                if (pic_index != -1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The group is read again on the UI thread, with an empty groupId when
                            // it is missing.
                            String groupId = pinViewModel.getGroup() != null ? pinViewModel.getGroup().groupId : "";
                            MultiImagesFrameActivity.actionShowImageGalleryWithGroupId(PinListActivity.this, "", pic_datas, pic_index, groupId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Closes the guide dialog; the clicked view is not used.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Builds the guide dialog on a transparent window background. Outside touches do not close it,
     * so the cancel icon is the way out.
     */
    private void showPinGuideDialog() {
        Dialog guideDialog = new Dialog(this);
        guideDialog.setCanceledOnTouchOutside(false);
        View view = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_pin_guide, null, false).getRoot();
        guideDialog.setContentView(view);
        guideDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageView gifIv = guideDialog.findViewById(R.id.pin_guide_gif_iv);

        // DiskCacheStrategy.DATA makes Glide cache the raw GIF data rather than decoded results.
        Glide.with(this)
                .asGif()
                .load(R.drawable.pin_guide)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(gifIv);

        ImageView cancelTv = guideDialog.findViewById(R.id.pin_guide_cancel);
        cancelTv.setOnClickListener(v -> dismissDialog(guideDialog, v));

        guideDialog.show();
    }

    private void initView() {
        // Reads the trimmed Group that startActivity puts under "group" and stores it before any
        // group-reading method runs.
        Group group = (Group) getIntent().getSerializableExtra("group");
        pinViewModel.setGroup(group);
        // The flag is cleared right after the dialog is shown, so the guide appears only on the
        // first visit.
        if (AppPrefs.isFirstEnterPinList()) {
            showPinGuideDialog();
            AppPrefs.setFirstEnterPinList(false);
        }
    }

    /**
     * Copies only groupId, groupType, status, managerIds and managerList into a new Group, so the
     * Serializable extra carries just those fields.
     */
    public static void startActivity(Context context, Group group) {
        Intent intent = new Intent(context, PinListActivity.class);
        Group data = new Group();
        data.groupId = group.groupId;
        data.groupType = group.groupType;
        data.status = group.status;
        data.managerIds = group.managerIds;
        data.managerList = group.managerList;
        intent.putExtra("group", data);
        context.startActivity(intent);
    }

    /**
     * Adds the search fragment over the list in the same container and pushes a back-stack entry,
     * so back removes it and shows the list again. commitAllowingStateLoss lets this run even
     * after state has been saved.
     */
    public void enterSearch() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_fg, PinSearchFragment.newInstance(createGroupBundle()), searchFragmentTag)
                .addToBackStack(searchFragmentTag)
                .commitAllowingStateLoss();

    }

    public String getPinListFragmentTag() {
        return listFragmentTag;
    }

    public String getPinSearchFragmentTag() {
        return searchFragmentTag;
    }

    /**
     * Entry point for image taps. A null item or an original emoji does nothing; a message that
     * fails ImUtils.isFromXtOrBotMessage shows a no-permission guide; any other message goes to
     * the gallery.
     */
    public void gotoPicViewerActivity(RecMessageItem item, String imgUrl) {
        if (item == null) {
            return;
        }
        if (item instanceof FileMsgEntity && ((FileMsgEntity) item).isOriginalEmoji()) {
            return;
        }
        if (!ImUtils.isFromXtOrBotMessage(item)) {
            ChatDialogUtils.showNoPermissionGuide(this, FlutterMultiLangModel.getFormattedText("image_no_permission", null));
            return;
        }
        showImageGallery(item, imgUrl);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title text comes from the multi-language key "longclick_menu_pin".
        mTitleBar.setTopTitle(FlutterMultiLangModel.getTextByKey("longclick_menu_pin"));
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void jumpWikiPage(String url) {
        WikiDataHelper.openWikiPage(PinListActivity.this, pinViewModel.getGroup(), url);
    }

    /**
     * Returns the view model built in onCreate; before onCreate it is null.
     */
    protected PinViewModel obtainAndObserverViewModel() {
        return pinViewModel;
    }

    @Override
    public void onBackPressed() {
        // With no back-stack entry only the list is showing, and the activity finishes; a stacked
        // search fragment is removed by popBackStack.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FagPinBinding binding = FagPinBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Built before initView, which stores the group in it; SavedStateViewModelFactory ties it
        // to this activity's saved-state registry.
        pinViewModel = new ViewModelProvider(this, new SavedStateViewModelFactory(getApplication(), this)).get(PinViewModel.class);
        initActionBar(this);
        fullMyStatusBar();
        // Runs only on a fresh start. After recreation the fragment manager restores the list
        // fragment itself, and the guide check is not repeated.
        if (savedInstanceState == null) {
            initView();
            showPinListFragment();
        }
        // Pairs with the unregister in onDestroy; ImageClickEvent reaches this activity only while
        // it is registered.
        BusProvider.register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onImageClickEvent(ImageClickEvent imageClickEvent) {
        // Events from markdown acts of any other type are ignored, so image taps elsewhere do not
        // open a gallery here.
        if (imageClickEvent == null || imageClickEvent.getMarkdownAct() == null || imageClickEvent.getMarkdownAct().getActType() != MarkdownActType.PIN_LIST) {
            return;
        }
        gotoPicViewerActivity(imageClickEvent.getMessageItem(), imageClickEvent.getImageUrl());
    }
}
