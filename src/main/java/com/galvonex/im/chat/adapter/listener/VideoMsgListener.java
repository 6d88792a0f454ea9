/*
 * Handles taps on video chat messages: a cached local file plays at once, otherwise the message is
 * checked for expiry and network, downloaded through NetManager with a progress circle, then
 * opened in CompleteVideoActivity. At most one download is tracked at a time through downloadId,
 * progressView and coverView, with "-1" in downloadId meaning none is stored. The progress view's
 * tag holds the fileId being fetched, so a second tap on the same message cancels instead of
 * restarting. Download callbacks are re-posted to the main thread before touching views and do
 * nothing once the activity is finishing.
 */
package com.galvonex.im.chat.adapter.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.camera.util.MediaOp;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.present.ChatFilePresent;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoMsgListener {
    ChatFilePresent filePresenter;
    private MsgListenerManager listenerManager;

    /**
     * The "-1" sentinel means no request is stored; cancelDownload skips cancelling while it holds
     * this value.
     */
    private String downloadId = "-1";
    /**
     * The progress circle of the download in flight; its tag carries the fileId being fetched and
     * is what a repeat tap is matched against.
     */
    private CircleProgressView progressView;
    private Activity activity;
    private ImageView coverView;

    public VideoMsgListener(MsgListenerManager listenerManager) {
        this.listenerManager = listenerManager;
        activity = listenerManager.activity;
        // The presenter is built from chatInfo.group, so listenerManager must already have its
        // activity and chatInfo set.
        this.filePresenter = new ChatFilePresent(listenerManager, listenerManager.chatInfo.group);
    }

    public VideoMsgCallBack callback = new VideoMsgCallBack() {

        // Refreshes the entity's localValid and localFileExist flags before asking isFileValid;
        // with a null presenter the flags keep their previous values.
        @Override
        public boolean isVideoValid(VideoMsgEntity videoMsgEntity) {
            if (filePresenter != null) {
                boolean remoteFileCanValid = filePresenter.checkFileValid(activity, videoMsgEntity, null, false);
                boolean localFileExist = ImUtils.isLocalFileExist(videoMsgEntity);
                videoMsgEntity.localValid = remoteFileCanValid;
                videoMsgEntity.localFileExist = localFileExist;
            }
            return videoMsgEntity.isFileValid();
        }

        @Override
        public void onVideoClick(final VideoMsgEntity entity, final CircleProgressView progressView,
                                 final ImageView coverView, final String msgId, final int position, FrameLayout flVideoOverdue) {
            // The same KdFileInfo is used to look up the cached file, as the download target and
            // as the player argument.
            final KdFileInfo info = new KdFileInfo();
            info.setFileId(entity.fileId);
            info.setFileName(entity.name);
            info.setFileExt(entity.ext);
            if (!TextUtils.isEmpty(entity.size)) {
                try {
                    // A size that does not parse as a long, such as "12KB", leaves the length
                    // unset, while an empty size sets it to 0.
                    info.setFileLength(Long.parseLong(entity.size));
                } catch (Exception ignored) {
                }
            } else {
                info.setFileLength(0);
            }
            // 本地已有视频文件则直接播放
            String localPath = MediaOp.getVideoPath(info);
            // An existing cached file plays without any expiry or network check.
            if (!Utils.isEmptyString(localPath)) {
                File f = new File(localPath);
                if (f.exists()) {
                    CompleteVideoActivity.startWithPlayKdFileInfo(listenerManager.activity, info, entity.msgLen + "", entity.size, msgId);
                    return;
                }
            }
            //1.判断是否正在下载，如果下载，就取消,并还原转圈状态
            //2.如果没有正在下载，判断视频是否有效：无效则提示过期，有效则下载视频
            if (VideoMsgListener.this.progressView != null && VideoMsgListener.this.progressView.getTag() != null
                    && TextUtils.equals((String) VideoMsgListener.this.progressView.getTag(), entity.fileId)) {
                // Reached when the stored circle's tag equals this message's fileId, meaning this
                // message is still downloading; the views passed now replace the stored ones
                // before being reset, so the views currently bound to the message are the ones
                // restored.
                VideoMsgListener.this.progressView = progressView;
                VideoMsgListener.this.progressView.setTag(null);
                progressView.setVisibility(View.GONE);

                VideoMsgListener.this.coverView = coverView;
                VideoMsgListener.this.coverView.setVisibility(View.VISIBLE);
                //转圈状态，直接取消下载
                NetManager.getInstance().cancelRequest(downloadId);
                // Resetting to the sentinel keeps a later cancelDownload from cancelling this id
                // again.
                downloadId = "-1";
            } else {
                //1.视频已过期则提示
                if (!isVideoValid(entity)) {
                    // The multi-language map's "video_expired" text wins when non-empty; otherwise
                    // the Android string resource is shown.
                    ToastUtils.showToastText(listenerManager.activity,
                            TextUtils.isEmpty(FlutterMultiLangModel.multiLangMap.get("video_expired")) ?
                                    AndroidUtils.getStringRes(R.string.video_expired) : FlutterMultiLangModel.multiLangMap.get("video_expired"));
                    flVideoOverdue.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    return;
                }

                //2.下载视频
                flVideoOverdue.setVisibility(View.GONE);
                // Cancels any other message's download and resets its views, keeping at most one
                // download active; this also nulls the stored view fields, which are assigned
                // again below.
                cancelDownload();
                // Checked after the cancellation, so an offline tap still stops the previous
                // download.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showShortToastById(listenerManager.activity, R.string.ext_495);
                    return;
                }
                VideoMsgListener.this.progressView = progressView;
                // This tag is what the same-message check above compares against on the next tap.
                VideoMsgListener.this.progressView.setTag(entity.fileId);
                VideoMsgListener.this.coverView = coverView;
                VideoDownloadRequest request = new VideoDownloadRequest(info, new AbsDownloadFileRequest.IDownlaodCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // 下载完之后播放视频
                        emitOnMainThread(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Runs before the activity check, so it happens even when the
                                // screen is finishing.
                                MediaOp.markDownloaded(info);
                                if (isActivityValid()) {
                                    progressView.setVisibility(View.GONE);
                                    coverView.setVisibility(View.VISIBLE);
                                    // The player opens only if the row at position is still
                                    // visible, so a download finished for a scrolled-away item
                                    // does not pop up the player.
                                    if (listenerManager != null && listenerManager.isItemVisible(position)) {
                                        CompleteVideoActivity.startWithPlayKdFileInfo(listenerManager.activity, info, entity.msgLen + "", entity.size, msgId);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                        // 接受下载进度
                        emitOnMainThread(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (isActivityValid()) {
                                    // The first progress event swaps the cover for the progress
                                    // circle; later events only update the value.
                                    if (progressView.getVisibility() == View.GONE) {
                                        progressView.setVisibility(View.VISIBLE);
                                        coverView.setVisibility(View.GONE);
                                    }
                                    progressView.setProgress(progress);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail() {
                        // 发生错误
                        emitOnMainThread(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (isActivityValid()) {
                                    // Uses the application context for the toast.
                                    ToastUtils.showShortToastById(MelvenixApplication.getContext(), R.string.loading_traceless_failed_im);
                                    progressView.setVisibility(View.GONE);
                                    coverView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
                // The id returned by enqueue is stored so a repeat tap or cancelDownload can
                // cancel this request.
                downloadId = NetManager.getInstance().enqueue(request);
            }
        }
    };

    /**
     * Contract through which video message views report validity checks and taps.
     */
    public interface VideoMsgCallBack {

        boolean isVideoValid(VideoMsgEntity videoMsgEntity);

        void onVideoClick(VideoMsgEntity videoMsgEntity, CircleProgressView progressBar, ImageView coverView,
                          String msgId, int position, FrameLayout flVideoOverdue);
    }

    /**
     * Acts only when an id is stored; the views are reset and cleared only while the activity is
     * alive, otherwise the request is cancelled and the fields are left as they are.
     */
    void cancelDownload() {
        if (!"-1".equals(downloadId)) {
            NetManager.getInstance().cancelRequest(downloadId);
            if (isActivityValid()) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    progressView = null;
                }

                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                    coverView = null;
                }
            }
        }
    }

    /**
     * False once the activity is finishing, guarding callbacks that arrive after the screen has
     * closed.
     */
    private boolean isActivityValid() {
        return listenerManager != null && listenerManager.activity != null && !listenerManager.activity.isFinishing();
    }

    /**
     * Emits one placeholder item on the computation scheduler and observes it on the main thread,
     * so the consumer runs once on the main thread whatever thread the download callback came
     * from; consumers ignore the item itself.
     */
    private void emitOnMainThread(Consumer consumer) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}
