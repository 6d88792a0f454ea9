/*
 * Holds the state of an avatar-editing screen and sends new group avatars to the server.
 * loadFromIntent copies the group id, name, color, header URLs and local image path from the
 * starting intent. The bitmap being edited is kept in LiveData for the screen to observe.
 * auditAndUploadAvatar first has the image checked through AvatarManager, then passes the returned
 * URL to uploadGroupHeader, which queues an UpdateGroupHeaderRequest. Both report a single result
 * through UploadAvatarListener.
 */
package com.galvonex.im.group.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.avatar.AvatarManager;
import com.galvonex.request.UpdateGroupHeaderRequest;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class UpdateAvatarViewModel extends ViewModel {

    private final MutableLiveData<Bitmap> avatarBitmap = new MutableLiveData<>();
    private String groupId;
    private String photoName;
    private String photoColor;
    private String initHeaderUrl;
    private ArrayList<String> headerUrls;
    private String localImagePath;

    public MutableLiveData<Bitmap> getAvatarBitmap() {
        return avatarBitmap;
    }

    public String getGroupId() {
        return groupId;
    }

    public ArrayList<String> getHeaderUrls() {
        return headerUrls;
    }

    public String getInitHeaderUrl() {
        return initHeaderUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getPhotoColor() {
        return photoColor;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void loadFromIntent(Intent intent) {
        // A null intent leaves earlier values untouched; absent extras become null.
        if (intent == null) return;
        groupId = intent.getStringExtra("group_id_intent_key");
        photoName = intent.getStringExtra("group_photo_name_intent_key");
        photoColor = intent.getStringExtra("group_photo_color_intent_key");
        initHeaderUrl = intent.getStringExtra("init_header_url_intent_key");
        localImagePath = intent.getStringExtra("local_image_path_intent_key");
        headerUrls = intent.getStringArrayListExtra("header_urls_intent_key");
    }

    public void setAvatarBitmap(Bitmap value) {
        // setValue is the main-thread LiveData setter, so call this from the UI thread.
        this.avatarBitmap.setValue(value);
    }

    public void uploadGroupHeader(final String groupId, final String photo,
                                  final String photoName, final String photoColor,
                                  final UploadAvatarListener listener) {
        UpdateGroupHeaderRequest request = new UpdateGroupHeaderRequest(groupId, photo, photoName, photoColor, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // Success needs a non-empty headerUrl in the reply, and the URL is passed in the
                // errorInfo slot. A null reply or a missing URL reports failure with an empty
                // string.
                if (null != result) {
                    String headerUrl = result.optString("headerUrl", "");
                    if (!TextUtils.isEmpty(headerUrl)) {
                        if (null != listener) {
                            listener.onUploadResult(true, headerUrl);
                        }
                        return;
                    }
                }
                if (null != listener) {
                    listener.onUploadResult(false, "");
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (null != listener) {
                    // Failures carry the network error's message.
                    listener.onUploadResult(false, exception.getErrorMessage());
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    public void auditAndUploadAvatar(final String avatarPath, final String photoName,
                                     final String photoColor, final UploadAvatarListener listener) {
        AvatarManager.getSharedInstance().requestAvatarAudit(avatarPath, "gavatar", new AvatarManager.AvatarAuditCallback() {
            @Override
            public void onSuccess(@Nullable String savedUrl) {
                // Uploads with the groupId field, not a parameter, so loadFromIntent must have run
                // first to set it.
                uploadGroupHeader(groupId, savedUrl, photoName, photoColor, listener);
            }

            @Override
            public void onError(@Nullable String savedUrl) {
                if (null != listener) {
                    // On an audit error, the callback's string is passed as the failure info.
                    listener.onUploadResult(false, savedUrl);
                }
            }
        });
    }

    public interface UploadAvatarListener {
        /**
         * success tells whether the upload went through. errorInfo holds the new header URL on
         * success; otherwise it holds an error message, an empty string or the audit callback's
         * value.
         */
        void onUploadResult(boolean success, String errorInfo);
    }
}
