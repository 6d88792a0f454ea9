/*
 * Builds the options for face enrollment and launches FaceEnrollActivity for a result. Call
 * create, then the setters, then start; each builder owns its own FaceEnrollConfig.
 */
package com.galvonex.face.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.biz.facerecognize.R;
import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.ui.FaceEnrollActivity;

/**
 * Description：用于人脸报名
 */
public class FaceEnrollBuilder implements IFaceRequestBuilder {
    private Activity activity;
    private FaceEnrollConfig config;

    /**
     * Private, so instances come only from create.
     */
    private FaceEnrollBuilder(Activity activity) {
        this.activity = activity;
        config = new FaceEnrollConfig();
    }

    public static FaceEnrollBuilder create(Activity activity) {
        return new FaceEnrollBuilder(activity);
    }

    public FaceEnrollBuilder setShowGuide(boolean isShowGuide) {
        config.showGuide = isShowGuide;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, FaceEnrollActivity.class);
        intent.putExtra("EXTRA_FACE_ENROLL_CONFIG", config);
        activity.startActivityForResult(intent, requestCode);
        // overridePendingTransition must come right after startActivityForResult to apply the
        // bottom-to-top animation to that launch.
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }
}
