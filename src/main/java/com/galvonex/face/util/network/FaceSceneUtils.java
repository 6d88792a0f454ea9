/*
 * Sends the face requests through NetManager's queue and turns each answer into a
 * SimpleFaceCheckAdapter callback: enrolment ends in onEnrollResult, recognition in
 * onCompareResult. Recognition chains two requests: the photo is uploaded first, and only a
 * successful upload's file id is sent for comparison. Every path through the listeners ends in
 * exactly one adapter call, from whichever step finished last.
 */
package com.galvonex.face.util.network;

import com.galvonex.face.business.FaceCheckStatus;
import com.galvonex.face.business.SimpleFaceCheckAdapter;
import com.galvonex.face.data.FaceCompareData;
import com.galvonex.face.data.FaceEnrollData;
import com.galvonex.face.request.FaceCompareRequest;
import com.galvonex.face.request.FaceEnrollRequest;
import com.galvonex.face.request.FaceFileUploadRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The face requests of the two screens: enrol a photo, or upload a photo and compare it with the
 * enrolled face.
 */
public class FaceSceneUtils {

    /** The scene a recognition photo is compared for. */
    public static final String SCENE_RECOGNIZE = "recognize";

    public static void enrollFace(String file, final SimpleFaceCheckAdapter adapter) {
        FaceEnrollRequest request = new FaceEnrollRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // A null result also counts as failure, since success needs a non-null result
                // whose success field is true; the status and its extra come from the response
                // either way.
                FaceCheckStatus status = FaceCheckStatus.fromResponse(result);
                boolean success = result != null && result.optBoolean("success");
                adapter.onEnrollResult(success, status.extra, FaceEnrollData.parse(result), status);
            }

            @Override
            protected void onFail(NetworkException netEx) {
                // A network failure carries no enrol data; the status is built from the exception.
                FaceCheckStatus status = FaceCheckStatus.fromError(netEx);
                adapter.onEnrollResult(false, status.extra, null, status);
            }
        });
        // The photo path is sent as a one-element list.
        request.setParam(Collections.singletonList(file));
        NetManager.getInstance().enqueue(request);
    }

    public static void uploadAndCompareFace(final String photo, final SimpleFaceCheckAdapter adapter) {
        FaceFileUploadRequest request = new FaceFileUploadRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                // An empty upload answer has no error to build from, so a fresh status reports the
                // failure.
                if (result == null || result.isEmpty()) {
                    adapter.onCompareResult(false, SCENE_RECOGNIZE, photo, null, new FaceCheckStatus());
                    return;
                }
                // Only the first uploaded file's id is compared; the local path travels along for
                // the callback.
                compareFace(result.get(0).getFileId(), photo, adapter);
            }

            @Override
            protected void onFail(NetworkException netEx) {
                adapter.onCompareResult(false, SCENE_RECOGNIZE, photo, null, FaceCheckStatus.fromError(netEx));
            }
        });
        request.setFilePaths(Collections.singletonList(photo));
        NetManager.getInstance().enqueue(request);
    }

    private static void compareFace(String fileId, final String photo, final SimpleFaceCheckAdapter adapter) {
        FaceCompareRequest request = new FaceCompareRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // Same success rule as enrolment; the scene is always SCENE_RECOGNIZE.
                boolean success = result != null && result.optBoolean("success");
                adapter.onCompareResult(success, SCENE_RECOGNIZE, photo, FaceCompareData.parse(result),
                        FaceCheckStatus.fromResponse(result));
            }

            @Override
            protected void onFail(NetworkException netEx) {
                adapter.onCompareResult(false, SCENE_RECOGNIZE, photo, null, FaceCheckStatus.fromError(netEx));
            }
        });
        request.setParams(fileId);
        NetManager.getInstance().enqueue(request);
    }
}
