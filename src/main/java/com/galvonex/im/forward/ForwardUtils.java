/*
 * Turns a mixed list of shared local items (content Uris, share-image beans, plain paths) into
 * uploaded files and then into chat messages for one target group. shareLocalFiles builds preview
 * send items and opens a forward dialog. Only when the user presses send does it gather paths and
 * Uris through collectFilePaths, upload them, and map the returned file infos back to messages
 * through addSendMessageItems or a short-video branch. The caller's IForwarder keeps the dialog
 * reference and upload task id between these callbacks, so that dismissing the dialog can cancel
 * the upload.
 */
package com.galvonex.im.forward;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityDelegate;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.UploadFileTransUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; each takes its state through parameters, and the only state shared across
 * callbacks is kept by the caller's IForwarder.
 */
public final class ForwardUtils {
    /**
     * Builds one send item per non-null uploaded file info and appends it to
     * out_sendMessageItemList; map2 is the path-to-size map filled by collectFilePaths and is only
     * read here.
     */
    public static void addSendMessageItems(@NonNull List<KdFileInfo> list,
                          @NonNull Map<String, Pair<Integer, Integer>> map2,
                          @NonNull List<SendMessageItem> out_sendMessageItemList) {
        for (KdFileInfo kdFileInfo : list) {
            if (kdFileInfo == null) {
                continue;
            }

            // 文件信息包含原图的信息
            SendMessageItem sendItemPic = null;
            // Only the base name of each key is compared with the uploaded file name. The loop
            // does not stop at the first hit, so if two folders hold the same name, the last
            // matching key with a size pair in the map's iteration order wins.
            for (String filePath : map2.keySet()) {
                String fileName = FilenameUtils.getName(filePath);
                if (kdFileInfo.getFileName().equals(fileName)) {
                    // 文件信息包含原图的信息
                    Pair<Integer, Integer> pair = map2.get(filePath);
                    if (pair != null) {
                        JSONObject jsonPicInfo = new JSONObject();
                        try {
                            jsonPicInfo.put("picWidth", pair.first);
                            jsonPicInfo.put("picHeight", pair.second);
                        } catch (JSONException ignore) {
                        }
                        // For key "/x/img_1.jpg" mapped to (1080, 1920) and an info named
                        // "img_1.jpg", param becomes {"picWidth":1080,"picHeight":1920} and
                        // localPath is "/x/img_1.jpg".
                        sendItemPic = new SendMessageItem();
                        sendItemPic.param = jsonPicInfo.toString();
                        sendItemPic.localPath = filePath;
                    }
                }
            }
            // sendItemPic is still null when no key matched, so the item is built without picture
            // info; a null result from fromFileForShare drops that file without notice.
            SendMessageItem sendItem = SendMessageItem.fromFileForShare(kdFileInfo, sendItemPic);
            if (sendItem != null) {
                out_sendMessageItemList.add(sendItem);
            }
        }
    }

    /*
    * out_originalWidthHeightMap: key=文件路径，value=图片宽高
    * */
    public static void collectFilePaths(Context context,
                          List<Object> dataList,
                          List<Pair<Uri, String>> out_fileUriList,
                          @NonNull List<String> out_fileStringList,
                          @NonNull Map<String, Pair<Integer, Integer>> out_originalWidthHeightMap) {
        // dataList must not be null; entries are handled in order and the output lists keep that
        // order.
        for (int i = 0; i < dataList.size(); i++) {
            Object o = dataList.get(i);
            if (o instanceof Uri) {
                // On Android 10 and above a Uri is resolved to a file first. An unresolvable Uri
                // is skipped, not added as a null path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//如果在Android10及以上
                    File uriFile = ImUtils.getFileFromUri((Uri) o, context);
                    if (uriFile == null) {
                        continue;
                    }
                    String path = uriFile.getPath();
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    boolean isUriValid = false;
                    try {
                        ContentResolver resolver = MelvenixApplication.getContext().getContentResolver();
                        // The descriptor is opened read-only only to test whether the Uri is
                        // readable, and the finally block closes it whether or not the test
                        // passed.
                        parcelFileDescriptor = resolver.openFileDescriptor((Uri) o, "r");
                        isUriValid = parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null && parcelFileDescriptor.getFileDescriptor().valid();
                    } catch (FileNotFoundException | SecurityException e) {
                        // A Uri that cannot be opened is treated like an invalid one below.
                    } finally {
                        if (parcelFileDescriptor != null) {
                            try {
                                parcelFileDescriptor.close();
                            } catch (IOException e) {
                                // 关闭文件描述符失败，无需处理
                            }
                        }
                    }
                    // A readable Uri goes to out_fileUriList paired with its resolved path.
                    // Otherwise the plain path is used only if the file exists, and if neither
                    // holds the entry is dropped.
                    if (isUriValid) {
                        out_fileUriList.add(new Pair<>((Uri) o, path));
                    } else if (new File(path).exists()) {
                        //先判断文件是否存在
                        out_fileStringList.add(path);
                    }
                } else {
                    // Below Android 10 the path from UriUtils is added with no existence check.
                    String path = UriUtils.getFilePath(context, (Uri) o, ECContextParameter.imageDir);
                    out_fileStringList.add(path);
                }
            } else if (o instanceof ShareImageBean) {
                ShareImageBean shareImageBean = (ShareImageBean) o;
                String shareImageFilePath = shareImageBean.getPath();
                // Two slots are passed to the thumbnail helper and are later read as width at
                // index 0 and height at index 1.
                int[] widthHeightBuffer = new int[2];
                String path = null;
                // GIFs and a null path skip thumbnailing, so they keep their original path and get
                // no size entry.
                if (shareImageFilePath != null && !shareImageFilePath.endsWith(".gif")) {
                    path = ImageUtils.getThumbnailPathForSizes(shareImageFilePath, widthHeightBuffer);
                }
                if (path != null) {
                    FilenameUtils.getName(path);
                    // The entry is keyed by the thumbnail path, which is the path later matched by
                    // file name in addSendMessageItems.
                    out_originalWidthHeightMap.put(path, new Pair<>(widthHeightBuffer[0], widthHeightBuffer[1]));
                    out_fileStringList.add(path);
                } else {
                    // This fallback also runs for a null bean path, which then adds null to the
                    // list.
                    out_fileStringList.add(shareImageFilePath);
                }
            } else if (o instanceof String) {
                // Plain strings are taken as file paths as given; objects of any other type are
                // ignored.
                out_fileStringList.add((String) o);
            }
        }
    }

    /**
     * 将一些转发类型需要特殊处理
     */
    public static IForwardData toGroupIfFake(IForwardData iForwardData) {
        // Only a PersonDetail that reports itself as fake is mapped. Its photoUrl becomes the
        // group's headerUrl and its id becomes groupId, while a non-fake PersonDetail and every
        // other type are returned unchanged.
        if (iForwardData instanceof PersonDetail && iForwardData.isFake()) {
            Group group = new Group();
            group.headerUrl = ((PersonDetail) iForwardData).photoUrl;
            group.groupId = ((PersonDetail) iForwardData).id;
            return group;
        }

        return iForwardData;
    }

    /**
     *
     * @param dataList 其中的对象：Uri：文件uri；ShareImageBean：图片；String：文件路径
     */
    public static void shareLocalFiles(Activity activity, ArrayList<Object> dataList,
                         Group group, boolean openChatAfterSend,
                         int dialogType,
                         IForwarder forwarder) {

        // A null or empty list returns before any dialog is created, so the forwarder is left
        // untouched.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        // Invalid entries are filtered out here; the items are only used for the dialog preview,
        // the type checks and the short-video path, while the actual upload list is rebuilt in
        // onSend.
        List<SendMessageItem> sendItems = ImUtils.buildSendItemsFromUris(dataList, activity);
        // 筛选无效数据后，无数据可以发送，直接返回
        if (sendItems.size() == 0) {
            return;
        }

        Intent intent = new Intent();
        // The whole item list travels to the dialog as one Serializable extra under this key.
        intent.putExtra("BundleShareManyMsgAlone", (Serializable) sendItems);
        List<IForwardData> list = new ArrayList<>();
        // A fake group is forwarded as a PersonDetail built from its id, name and header. This is
        // the reverse of toGroupIfFake, and the same mapping is repeated inside onSend.
        if (group.isFake) {
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = group.groupId;
            personDetail.name = group.groupName;
            personDetail.photoUrl = group.headerUrl;
            list.add(personDetail);
        } else {
            list.add(group);
        }

        // The first item's type decides the flow: type 2 is checked against the text limit and
        // gets a dialog with no send or dismiss callback here, so no upload is started from this
        // method.
        if (sendItems.get(0).msgType == 2) {
            //判断是否超过了单条文本的最大字数
            String stringSingleTextMaxValue = TeamPrefs.getTextLimit();
            // With a limit of "2000", content of 2001 characters shows the toast with the limit
            // filled in and returns before any dialog exists.
            if (sendItems.get(0).content.length() > FormatUtils.parseInt(stringSingleTextMaxValue)) {
                Toast.makeText(activity,
                        String.format(FlutterMultiLangModel.getFormattedText("single_text_cannot_exceed_2000_chars", null), stringSingleTextMaxValue),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(activity, list, intent, dialogType);
            forwarder.setForwardDialogWeakRef(new WeakReference<>(dialog));
            return;
        }

        ForwardDialog dialog = ForwardDialogFactory.createForwardDialog(activity, list, intent, dialogType);
        // The weak reference is stored before the callbacks are set, so later code reaching the
        // dialog through the forwarder does not keep it alive.
        forwarder.setForwardDialogWeakRef(new WeakReference<>(dialog));

        dialog.setSendCallBack(new ForwardDialog.ISend() {
            @Override
            public void onSend(String message) {
                // The send button and dialog buttons are disabled and progress is shown first, so
                // a second press cannot enqueue a second upload while this one runs.
                final View sendButton = dialog.getSendView();
                sendButton.setEnabled(false);
                final ProgressBar progressBar = dialog.getProgressBar();
                dialog.setButtonEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                //文件路径列表
                List<String> fileOutputStringPathList = new ArrayList<>();
                //文件Uri列表
                List<Pair<Uri, String>> fileUriList = new ArrayList<>();
                //key=文件路径，value=图片宽高
                Map<String, Pair<Integer, Integer>> originalWidthHeightMap = new HashMap<>();
                // If the first item is a short video, its own file paths are uploaded directly and
                // dataList is not scanned, so originalWidthHeightMap stays empty.
                boolean isOnlyOneShortVideo = sendItems.get(0).isVideo;
                if (isOnlyOneShortVideo) {
                    // 只有一个短视频
                    fileOutputStringPathList.addAll(sendItems.get(0).filePath);
                } else {
                    // dataList待发送文件
                    // 对图片需要特殊处理，其他文件按普通文件处理
                    collectFilePaths(activity, dataList, fileUriList, fileOutputStringPathList, originalWidthHeightMap);
                }
                // 发送文件
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
                    @Override
                    protected boolean handledBefore() {
                        // Reports whether the activity is finishing; the response listener uses it
                        // before the success or failure handlers below.
                        return ActivityUtils.isActivityFinishing(activity);
                    }

                    @Override
                    protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                        // A null or empty result counts as failure even though the request
                        // succeeded.
                        if (kdFileInfos != null && !kdFileInfos.isEmpty()) {//成功
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("share_dialog_success_tv_share_text", null));//分享成功
                            dialog.dismiss();
                            List<SendMessageItem> sendItemList = new ArrayList<>();
                            if (sendItems.get(0).isVideo) {
                                // The video branch needs at least two file infos: index 0 is used
                                // only as the preview id and index 1 as the video file. With fewer
                                // infos no message is built, yet the send manager below still runs
                                // with an empty list.
                                if (kdFileInfos.size() > 1) {
                                    KdFileInfo kdFileInfo = kdFileInfos.get(1);
                                    SendMessageItem item = SendMessageItem.copy(sendItems.get(0));
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("name", kdFileInfo.getFileName());
                                        // The extension is the text after the last dot, so
                                        // "clip.final.MOV" gives "MOV". A name that is empty or
                                        // has no dot gets "mp4".
                                        if (TextUtils.isEmpty(kdFileInfo.getFileName()) || !kdFileInfo.getFileName().contains(".")) {
                                            object.put("ext", "mp4");
                                        } else {
                                            try {
                                                String[] strings = kdFileInfo.getFileName().split("\\.");
                                                object.put("ext", strings[strings.length - 1]);
                                            } catch (Exception e) {
                                                object.put("ext", "mp4");
                                            }
                                        }
                                        // The size is written as a string while file_id,
                                        // isEncrypted and previewId keep their own types.
                                        object.put("size", String.valueOf(kdFileInfo.getFileLength()));
                                        object.put("file_id", kdFileInfo.getFileId());
                                        object.put("isEncrypted", kdFileInfo.isEncrypted());
                                        object.put("previewId", kdFileInfos.get(0).getFileId());
                                        object.put("ftype", 3);//小视频
                                        String param = item.param;
                                        if (param != null) {
                                            // Width and height are copied from the original item's
                                            // param only when both are present as Integers;
                                            // otherwise the message has no size.
                                            Object[] objs = Utils.getJsonValues(param, "picWidth", "picHeight");
                                            if (objs != null && objs.length == 2
                                                    && objs[0] instanceof Integer
                                                    && objs[1] instanceof Integer) {
                                                object.put("picWidth", objs[0]);
                                                object.put("picHeight", objs[1]);
                                            }
                                        }
                                        // msgType 8 and ftype 3 are set together for the rebuilt
                                        // short-video message; a JSONException leaves the copied
                                        // item with its old type and param.
                                        item.msgType = 8;
                                        item.param = object.toString();
                                    } catch (JSONException e) {

                                    }
                                    UploadFileTransUtil.uploadSendMessageLog(item, 1);
                                    sendItemList.add(item);
                                }
                            } else {
                                // 根据文件信息生成待发送消息，包含原图的信息
                                addSendMessageItems(kdFileInfos, originalWidthHeightMap, sendItemList);
                            }

                            //发送消息
                            ForwardSendManager mgr = new ForwardSendManager();
                            // A fresh manager is configured with the same single target, mapped
                            // again for fake groups, and given the dialog weak reference so the
                            // note text can be attached.
                            mgr.setOpenChatAfterSend(openChatAfterSend);
                            mgr.setContext(activity);
                            List<IForwardData> list = new ArrayList<>();
                            if (group.isFake) {
                                PersonDetail personDetail = new PersonDetail();
                                personDetail.id = group.groupId;
                                personDetail.name = group.groupName;
                                personDetail.photoUrl = group.headerUrl;
                                list.add(personDetail);
                            } else {
                                list.add(group);
                            }
                            mgr.setForwardDataList(list);
                            mgr.setMessagesAndSource(sendItemList, "");
                            mgr.setNoteContent(message, forwarder.getForwardDialogWeakRef());
                            mgr.startForward();
                            // After forwarding starts, these two broadcasts are sent through the
                            // application context.
                            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                            AndroidUtils.getAppContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
                        } else {
                            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("file_send_fail", null));//发送失败
                            // Only the send button is re-enabled on failure; the dialog stays open
                            // so the user can retry.
                            sendButton.setEnabled(true);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // A network failure shows the error text, dismisses the dialog and
                        // re-enables the send button.
                        ToastUtils.showShortToastText(activity, exception.getErrorMessage());
                        dialog.dismiss();
                        sendButton.setEnabled(true);
                    }
                });

                request.setProgressListener(new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Each progress value is posted to the UI thread, because the progress bar
                        // is a view and views must be updated there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                });


                // Paths and Uris are sent as two separate lists; when either output list is empty
                // its setter still receives an empty list.
                request.setFilePaths(fileOutputStringPathList);
                request.setFileUris(fileUriList);
                request.setBizType("xuntong");


                // The expiry is set to -1 only when every path is a media file; otherwise the
                // request's default applies.
                if (FileValidityDelegate.isAllMediaFiles(fileOutputStringPathList)) {
                    request.setExpires(-1);
                }

                // The returned task id is kept in the forwarder so the dismiss callback can cancel
                // exactly this upload.
                String uploadTaskId = NetManager.getInstance().enqueue(request);
                forwarder.setForwardUploadTaskId(uploadTaskId);
            }
        });

        dialog.setDismissCallBack(new ForwardDialog.IDismiss() {
            @Override
            public void onDismiss(String message) {
                // Closing the dialog cancels whatever task id the forwarder currently holds,
                // including one from an upload that has already finished.
                NetManager.getInstance().cancelRequest(forwarder.getForwardUploadTaskId());
            }
        });
    }


    /**
     * Implemented by the caller to hold the upload task id and the dialog weak reference between
     * shareLocalFiles, onSend and the dismiss callback.
     */
    public interface IForwarder{
        void setForwardUploadTaskId(String uploadTaskId);
        String getForwardUploadTaskId();
        void setForwardDialogWeakRef(WeakReference<ForwardDialog> dialogWeakRef);
        WeakReference<ForwardDialog> getForwardDialogWeakRef();
    }
}
