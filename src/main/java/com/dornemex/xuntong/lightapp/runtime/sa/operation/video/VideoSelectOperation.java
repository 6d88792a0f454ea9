/*
 * Lets a script pick videos from the media picker and returns their details. execute registers
 * this object for activity results and launches the picker with request code 1. onActivityResult
 * then reads the picked files on an IO scheduler and builds one JSON entry per video with its
 * path, duration, size and thumbnail path. It delivers {"videos": [...]} to success on the main
 * thread. A cancel reports a localized user-cancel failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoSelectData;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.business.builder.MediaPicker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.utils.MediaUtils;

public class VideoSelectOperation extends BaseViewOperation<VideoSelectData, IAppInfo> implements IJsActResult {

    /**
     * Writes the thumbnail next to the video by swapping ".mp4" for ".jpg" (or appending ".jpg"
     * when the path has no ".mp4"), so /a/v.mp4 becomes
     * /a/v.jpg. Returns null only when no frame could be decoded. The path is returned even if
     * writing the file threw.
     */
    private String createThumbnail(String videoPath) {
        Bitmap bitmap = ImageUtils.getVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            String savePath = videoPath.replace(".mp4", ".jpg");
            if (savePath.equals(videoPath)) {
                savePath = videoPath + ".jpg";
            }
            try {
                FileOutputStream statement = new FileOutputStream(new File(savePath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, statement);
                statement.close();
            } catch (Exception e) {
            }
            return savePath;
        }
        return null;
    }

    @Override
    protected void execute(final VideoSelectData data, IAppInfo runtimeInfo) {
        // Registering before the launch lets the host route the picker's result to
        // onActivityResult below.
        jsActResultHost.register(this);
        // The count is clamped to 1..9, so 0 or -3 becomes 1 and 12 becomes 9. A count of 1 also
        // switches the picker into single selection.
        int maxCount = data.maxCount <= 0 ? 1 : data.maxCount;
        if (maxCount > 9) {
            maxCount = 9;
        }
        int showMode = 2;
        // The request code 1 given to launch must match the check in onActivityResult. The
        // duration limits are passed through unchecked.
        MediaPicker.newInstance(activity).setSingleType(maxCount <= 1).setMaxCount(maxCount)
                .setShowMode(showMode).setMaxVideoDuration(data.maxDuration)
                .setMinVideoDuration(data.miniDuration).setFromJs(true).launch(1);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results with other request codes are not touched, but the method still returns true for
        // them.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // Thumbnail lookup, thumbnail creation and file sizes run on the IO scheduler
                    // given to subscribeOn. success is delivered on the main thread through
                    // observeOn.
                    Observable.create(new ObservableOnSubscribe<JSONObject>() {
                        @Override
                        public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                            // The picker's serializable extra holds the selection. Only entries
                            // that are VideoFile instances become JSON entries, so other media
                            // types are skipped.
                            List<BMediaFile> pickData = (List<BMediaFile>) AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                            JSONArray array = new JSONArray();
                            for (BMediaFile bMediaFile : pickData) {
                                if (bMediaFile instanceof VideoFile) {
                                    VideoFile videoFile = (VideoFile) bMediaFile;
                                    JSONObject object = new JSONObject();
                                    // A JSON error drops only that video from the array, and the
                                    // remaining videos are still returned.
                                    try {
                                        object.put("localId", videoFile.getPath());
                                        object.put("duration", videoFile.getDuration());
                                        object.put("size", FileUtils.getFileSize(videoFile.getPath()));
                                        // The system's stored thumbnail is preferred, and a JPEG
                                        // next to the video is generated only when none is found.
                                        // If both yield null, put with a null value leaves the
                                        // thumbnailId key out of the entry.
                                        String thumbnailId = MediaUtils.getVideoThumbnailPath(activity, videoFile.getVideoThumbId());
                                        if (thumbnailId == null) {
                                            thumbnailId = createThumbnail(videoFile.getPath());
                                        }
                                        object.put("thumbnailId", thumbnailId);
                                        array.put(object);
                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                            JSONObject response = new JSONObject();
                            try {
                                response.put("videos", array);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // One response is emitted per OK result, possibly with an empty videos
                            // array.
                            e.onNext(response);
                            e.onComplete();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(OCDSchedulers.getIoScheduler()).subscribe(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject jsonObject) throws Exception {
                            success(jsonObject);
                        }
                    });
                }
                break;
                // A cancel answers with the localized user-cancel text. Other result codes send no
                // answer but still unregister.
                case Activity.RESULT_CANCELED: {
                    fail(AndroidUtils.getStringRes(R.string.user_cancel));
                }
                break;
            }
            // This runs right after subscribing, so for an OK result the background work may still
            // be pending; success is called later from the subscription.
            jsActResultHost.unregister(this);
        }
        return true;
    }
}
