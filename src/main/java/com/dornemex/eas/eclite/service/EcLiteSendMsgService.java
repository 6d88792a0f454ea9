/*
 * Sends chat messages, choosing a path by message type. Direct sends go through HttpRemoter and
 * report back via postResult with code 6. Local files and videos are first uploaded through
 * NetManager as a SendShareLocalFileRequest. The upload result is turned into one SendMessageItem
 * per uploaded file, or a single item for a video, and each is then sent by its own request. A
 * failed upload posts the original item's response with code 6 instead, so the caller hears about
 * every message on that one result code.
 */
package com.dornemex.eas.eclite.service;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.SendFileMessageRequest;
import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.T;
import com.ocrm.im.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.YZJFileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class EcLiteSendMsgService extends EcLiteBaseService {

    /**
     * Makes one share item per uploaded file info, copying the caller's item through
     * fromFileForShare and stamping the same three destination fields on each; a null list gives
     * null and an empty list gives an empty one.
     */
    private List<SendMessageItem> createSendItems(List<KdFileInfo> fileInfos, String publicId, String groupId,
                                                  String toUserId, SendMessageItem item) {
        if (fileInfos == null) {
            return null;
        }
        List<SendMessageItem> items = new ArrayList<SendMessageItem>();
        for (int i = 0; i < fileInfos.size(); i++) {
            SendMessageItem subItem = SendMessageItem.fromFileForShare(fileInfos.get(i), item);
            subItem.publicId = publicId;
            subItem.groupId = groupId;
            subItem.toUserId = toUserId;
            items.add(subItem);
        }
        return items;
    }

    /**
     * Performs a blocking HTTP send for one item, then attaches the item to the response so the
     * result handler can tell which message it belongs to.
     */
    private void sendSingleItem(SendMessageItem item) {
        SendRequest request = new SendRequest();
        request.setMessageItem(item);
        SendResponse response = new SendResponse();
        HttpRemoter.request(request, response);

        response.setSendMessageItem(item);

        postResult(6, response);
    }

    @Override
    void handleServiceMessage(EcLiteServiceMessage msg) {
        // Only code 6 is handled; it is the same code every send result is posted with.
        switch (msg.what) {
            case 6:
                processSendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the files, then emits each resulting share item separately; on failure it emits
     * nothing and instead reports the original item.
     */
    public Observable<SendMessageItem> sendShareFile(SendShareLocalFileRequest request, String publicId, String groupId, final String toUserId, final SendMessageItem item) {
        return NetManager.getInstance()
                .observe(request)
                .flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
                    @Override
                    public ObservableSource<SendMessageItem> apply(Response kdFileInfos) throws Exception {
                        List<SendMessageItem> items = new ArrayList<>();
                        if (kdFileInfos != null && kdFileInfos.isSuccess()) {
                            List<KdFileInfo> infos = (List<KdFileInfo>) kdFileInfos.getResult();
                            items = createSendItems(infos, publicId, groupId, toUserId, item);
                        } else {
                            // Failure path: the destination is written onto the caller's item
                            // itself, which is posted as the result so listeners see which message
                            // failed.
                            SendResponse response = new SendResponse();

                            item.publicId = publicId;
                            item.groupId = groupId;
                            item.toUserId = toUserId;

                            response.setSendMessageItem(item);
                            response.setGroupId(groupId);
                            response.setSendMessageItem(item);
                            postResult(6, response);
                        }
                        // On failure the list is still empty here, so the stream completes without
                        // items and the subscriber sends nothing more.
                        return Observable.fromIterable(items);
                    }
                });
    }

    /**
     * Like sendShareFile but emits a single list that holds at most one video item built from the
     * upload result.
     */
    public Observable<List<SendMessageItem>> sendShareVideo(SendShareLocalFileRequest request, String publicId, String groupId, final String toUserId, final SendMessageItem item) {
        return NetManager.getInstance()
                .observe(request)
                .flatMap(new Function<Response, ObservableSource<List<SendMessageItem>>>() {
                    @Override
                    public ObservableSource<List<SendMessageItem>> apply(Response kdFileInfos) throws Exception {
                        List<SendMessageItem> items = new ArrayList<>();
                        if (kdFileInfos != null && kdFileInfos.isSuccess()) {
                            List<KdFileInfo> infos = (List<KdFileInfo>) kdFileInfos.getResult();
                            // Needs at least two returned infos: index 1 supplies the video file
                            // and index 0 only supplies a file id to fromVideoForShare. With fewer
                            // than two, the list stays empty and no result is posted.
                            if (infos.size() > 1) {
                                String localPath = YZJFileUtils.getUserCacheDir();
                                KdFileInfo kdFileInfo = infos.get(1);
                                // Records the local cache path for the uploaded file under its
                                // name in the file directory; for a name "a.mp4" the key is
                                // getFileDir() + "a.mp4".
                                FilePathUtils.putPath(YZJFileUtils.getFileDir() + kdFileInfo.getFileName(), YZJFileUtils.getFilePathByInfo(localPath, kdFileInfo));

                                SendMessageItem subItem = SendMessageItem.fromVideoForShare(infos.get(1), infos.get(0).getFileId(), 3, item);
                                subItem.publicId = publicId;
                                subItem.groupId = groupId;
                                subItem.toUserId = toUserId;
                                items.add(subItem);
                            }
                        } else {
                            SendResponse response = new SendResponse();

                            item.publicId = publicId;
                            item.groupId = groupId;
                            item.toUserId = toUserId;

                            response.setSendMessageItem(item);
                            response.setGroupId(groupId);
                            response.setSendMessageItem(item);
                            postResult(6, response);
                        }
                        // Unlike the file variant, one list is always emitted, possibly empty, so
                        // the subscriber must check its size.
                        return Observable.just(items);
                    }
                });
    }

    /**
     * 发送共享文件
     *
     * @param paths 文件地址
     */
    public void sendLocalFiles(List<String> paths, final String publicId, final String groupId, final String toUserId, boolean isVideo, final SendMessageItem item) {
        // The same request object carries every path, so all files go up in one upload call.
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setFilePaths(paths);
        if (isVideo) {
            sendShareVideo(request, publicId, groupId, toUserId, item)
                    .subscribe(new Consumer<List<SendMessageItem>>() {
                        @Override
                        public void accept(List<SendMessageItem> items) throws Exception {
                            if (items != null && items.size() > 0) {
                                // For videos the destination check uses the caller's item, whose
                                // three fields match the values copied into each sub-item.
                                if (!StringUtils.isBlank(item.groupId) || !StringUtils.isBlank(item.toUserId) || !StringUtils.isBlank(item.publicId)) {
                                    for (int i = 0; i < items.size(); i++) {
                                        sendSingleItem(items.get(i));
                                    }
                                }
                            }
                        }
                    });
        } else {
            sendShareFile(request, publicId, groupId, toUserId, item)
                    .subscribe(new Consumer<SendMessageItem>() {
                        @Override
                        public void accept(SendMessageItem msgItem) throws Exception {
                            if (msgItem == null) {
                                return;
                            }
                            // Each emitted item is sent only if at least one of group, user or
                            // public id is non-blank; otherwise it is dropped silently.
                            if (!StringUtils.isBlank(msgItem.groupId) || !StringUtils.isBlank(msgItem.toUserId) || !StringUtils.isBlank(msgItem.publicId)) {
                                sendSingleItem(msgItem);
                            }
                        }
                    });
        }
    }

    /**
     * Reads the item from the "SendMsg" extra and dispatches on msgType. Branches that upload
     * first return early, because their results are posted later by sendSingleItem or the upload
     * failure path.
     */
    public void processSendMessage(EcLiteServiceMessage msg) {
        SendMessageItem item = (SendMessageItem) msg.getExtra("SendMsg");
        if (item == null) {
            return;
        }
        SendResponse response = new SendResponse();

        if (item.msgType == 3) {// 语音
            SendFileMessageRequest request = new SendFileMessageRequest(item, item.getBundle()
                    .getString("Voice"));
            HttpRemoter.request(request, response);
        } else if (item.msgType == 4) {
            // 重组item的filePath
            String sourcePath = item.localPath;
            // The single local path is wrapped in a list and stored on the item, so the item's
            // filePath matches what is uploaded.
            List<String> filePaths = new ArrayList<String>();
            filePaths.add(sourcePath);
            item.filePath = filePaths;
            sendLocalFiles(filePaths, item.publicId, item.groupId, item.toUserId, false, item);
            // Returns before the final post because that result arrives asynchronously per
            // uploaded file.
            return;
        } else if (item.msgType == 14 && item.isTracelessImage()) {
            SendFileMessageRequest request = new SendFileMessageRequest(item, item.localPath);
            HttpRemoter.request(request, response);
        } else if (item.msgType == 8 && item.isVideo) {
            // Sent as a video upload; only msgType 8 items with isVideo set reach this branch.
            sendLocalFiles(item.filePath, item.publicId, item.groupId, item.toUserId, item.isVideo, item);
            return;
        } else {
            // At least one destination id must be non-blank; with all three blank no request is
            // made and a toast is shown instead.
            if (!StringUtils.isBlank(item.groupId) || !StringUtils.isBlank(item.toUserId) || !StringUtils.isBlank(item.publicId)) {
                SendRequest request = new SendRequest();
                request.setMessageItem(item);
                HttpRemoter.request(request, response);
            } else {
                T.showToast(EContactApplication.getInstance()
                        .getApplicationContext(), AndroidUtils.getStringRes(R.string.ext_272));
            }
        }
        // Reached by the voice, traceless-image and plain branches, including the toast case, so
        // an unsent item still produces a result, with an empty response.
        response.setSendMessageItem(item);

        postResult(6, response);
    }
}
