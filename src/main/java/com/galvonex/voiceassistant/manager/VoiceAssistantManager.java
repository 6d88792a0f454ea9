/*
 * Coordinates voice input. init wires a recorder whose encoded audio frames go straight to a web
 * socket, and the socket's recognition results build up in the public text field, which the wave
 * dialog shows on each one-second tick. startRecording opens the socket and starts the recorder. A
 * normal stop goes through requestStopRecording, which finishes or cancels the socket from the
 * recorder's after-stop callback, with a stopping flag to drop repeated requests. The context and
 * input controller are held weakly, so either may vanish. Static helpers add a message to the
 * knowledge library, route link clicks and check whether the assistant tab is on screen.
 */
package com.galvonex.voiceassistant.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.event.HomeChangeTabEvent;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.assistant.schema.AssistantSchemeHandler;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper;
import com.galvonex.im.chat.zhiji.ZhijiGenerateImportMaterialSizeResult;
import com.galvonex.im.chat.zhiji.ZhijiMaterialSizePolicy;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AssistantAddLibraryRequest;
import com.galvonex.voiceassistant.dialog.VoiceAssistantWaveDialog;
import com.galvonex.voiceassistant.websocket.VoiceAssistantWebSocketManager;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantAmplitudeBarView;
import com.galvonex.web.ui.LightAppUIHelper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VoiceAssistantManager {
    private static final String TAG = VoiceAssistantManager.class.getSimpleName();

    /**
     * Package-level access so helper listeners in this package log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Only init assigns these managers, so init must run before startRecording, stopRecording,
     * cancelRecording or release, all of which dereference them.
     */
    VoiceAssistantWebSocketManager webSocketManager;
    VoiceAssistantRecordManager recordManager;
    VoiceAssistantAmplitudeBarView amplitudeBarView;
    VoiceAssistantWaveDialog waveDialog;
    /**
     * Collects recognized text across results. Only clearText resets it; starting a new recording
     * does not.
     */
    public String text = "";
    /**
     * True while a stop is in flight, so repeated stop requests are ignored. finishSocket clears
     * it in a finally block, so a socket error cannot leave it stuck.
     */
    private volatile boolean stopping = false;

    /**
     * Held weakly so this manager does not keep the controller alive. getInputController returns
     * null once it is collected.
     */
    WeakReference<VoiceAssistantInputController> inputControllerRef;

    /**
     * If the controller is gone, the URLs are dropped without notice.
     */
    public void updateInputList(List<String> docUrls) {
        VoiceAssistantInputController inputController = getInputController();
        if (inputController != null) {
            inputController.appendDocUrls(docUrls);
        }
    }

    /**
     * 将消息添加到知识库
     */
    public static void addMessageToLibraryAsync(RecMessageItem message, Group group, boolean isAttFile) {
        RxTask.ofHttp()
                .fromAction(() -> addMessageToLibrary(message, group, isAttFile))
                .subscribe();
    }

    /**
     * Builds library params for this single message. It stops with a tip toast if none are usable.
     * It then checks the import size under the personal-assistant policy with a count of 1, and
     * only then enqueues the add request, whose callbacks toast success or the error.
     */
    private static void addMessageToLibrary(RecMessageItem message, Group group,
                                            boolean isAttFile) throws Exception {
        List<AssistantAddLibraryRequest.AddLibraryParam> params = AssistantZhijiRememberHelper.buildAddLibraryParams(
                Collections.singletonList(message), group, isAttFile);
        // An empty list means the helper found nothing in the message that can be added.
        if (params.isEmpty()) {
            ToastUtils.showToastText(AutoApplication.getAutoContext(),
                    FlutterMultiLangModel.getFormattedText("im_chat_add_lib_none_effective_tips", null),
                    Toast.LENGTH_SHORT);
            return;
        }

        ZhijiGenerateImportMaterialSizeResult generateImportMaterialSizeResult = AssistantZhijiRememberHelper.buildImportMaterialSizeResultWithPolicy(
                1,
                params,
                ZhijiMaterialSizePolicy.PERSONAL_ASSISTANT);
        // The oversize toast can show even when sending goes ahead; only getBlockSend decides
        // whether the request is skipped.
        if (generateImportMaterialSizeResult.getToastTextIfOversize() != null) {
            ToastUtils.showToastText(AutoApplication.getAutoContext(), generateImportMaterialSizeResult.getToastTextIfOversize(), Toast.LENGTH_SHORT);
        }
        if (generateImportMaterialSizeResult.getBlockSend()) {
            return;
        }
        AssistantAddLibraryRequest request = new AssistantAddLibraryRequest(
                new Response.Listener<AssistantAddLibraryRequest.Resp>() {
                    @Override
                    protected void onSuccess(AssistantAddLibraryRequest.Resp resp) {
                        ToastUtils.showToastText(AutoApplication.getAutoContext(),
                                FlutterMultiLangModel.getFormattedText("im_chat_ai_add_to_library_added_tips", null),
                                Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        AssistantZhijiRememberHelper.showErrorToast(AutoApplication.getAutoContext(), e);
                        YZJLog.error(getTag(), "aiAssistantAddLibrary exception " + e.getMessage());
                    }
                });
        // The request carries the whole params list and is queued on the shared NetManager rather
        // than run in this call.
        request.setParamsList(params);
        NetManager.getInstance().enqueue(request);
    }


    /**
     * Returns null if init never ran or the context has been collected.
     */
    private Context getContext() {
        WeakReference<Context> ref = this.contextRef;
        return ref != null ? ref.get() : null;
    }

    private VoiceAssistantInputController getInputController() {
        WeakReference<VoiceAssistantInputController> ref = this.inputControllerRef;
        return ref != null ? ref.get() : null;
    }

    private WeakReference<Context> contextRef;

    /**
     * A missing context counts as no permission, so callers see false before init or after the
     * context is gone.
     */
    public boolean hasRecordPermission() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call builds new recorder and socket managers and replaces both weak references.
     */
    public void init(Context context, VoiceAssistantInputController inputController) {
        contextRef = new WeakReference<>(context);
        inputControllerRef = new WeakReference<>(inputController);
        recordManager = new VoiceAssistantRecordManager();
        recordManager.setListener(new VoiceAssistantRecordManager.OnRecordStatusListener() {
            @Override
            public void onAudioData(byte[] data, int length) {
                // Each encoded frame goes to the socket as is. The length is not needed because
                // the recorder passes arrays sized exactly to the encoded data.
                webSocketManager.sendAudio(data);
            }

            @Override
            public void onDurationTick(int elapsedSeconds, int remainingSeconds) {
                if (waveDialog != null && waveDialog.isShowing()) {
                    // Ticks update the dialog only while it is showing, passing the text
                    // recognized so far.
                    waveDialog.onRecognitionUpdate(elapsedSeconds, remainingSeconds, text);
                }
            }

            @Override
            public void onRecordComplete(int totalDuration) {
                YZJLog.debug(getTag(), "record complete: " + " long: " + totalDuration + "s");
            }

            @Override
            public void onCancel() {
                YZJLog.debug(getTag(), "recording cancel");
            }


            @Override
            public void onError(@NonNull String error) {
                YZJLog.error(getTag(), "recording error: " + error);
            }
        });

        webSocketManager = new VoiceAssistantWebSocketManager();

        webSocketManager.setCallback(new VoiceAssistantWebSocketManager.WebSocketCallback() {

            @Override
            public void onResult(String text, String result_type) {
                // Every recognition result, whatever its type, is routed through
                // appendRecognizedText.
                appendRecognizedText(text, result_type);
            }

            // Socket open, close and failure events are not acted on here.
            @Override
            public void onOpen2() {
            }


            @Override
            public void onClosed2(int code, String reason) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });

    }


    /**
     * Cancels the recorder, which reports onCancel instead of onRecordComplete, then cancels the
     * socket with no stop signal. It does not touch the stopping flag.
     */
    public void cancelRecording() {
        recordManager.cancelRecord2();
        webSocketManager.cancel();
    }

    public void release() {
        recordManager.release2();
    }

    public void clearText() {
        text = "";
    }

    @SuppressLint("SetTextI18n")
    public void appendRecognizedText(String newText, String result_type) {
        if (VoiceAssistantWebSocketManager.InputType.VAD_FINAL.name().equals(result_type)) {
            text += newText;
        } else if (VoiceAssistantWebSocketManager.InputType.FINAL.name().equals(result_type)) {
            if (!StringUtils.isBlank(newText)) {
                text += newText;
            }
            if (waveDialog != null && waveDialog.getFinishCallback() != null) {
                waveDialog.getFinishCallback().onFinish();
            }
        }
    }

    public void setAmplitudeBarView(VoiceAssistantAmplitudeBarView amplitudeBarView) {
        this.amplitudeBarView = amplitudeBarView;
    }

    public void setWaveDialog(VoiceAssistantWaveDialog waveDialog) {
        this.waveDialog = waveDialog;
    }


    /**
     * The socket is connected before recording starts, and the amplitude view is handed over
     * before startRecord so the wave display can be bound at start. If startRecord returns false,
     * including when the recorder is already recording, the socket is cancelled.
     */
    public boolean startRecording() {
        webSocketManager.connect2();
        recordManager.setAmplitudeBarView(amplitudeBarView);
        if (recordManager.startRecord()) {
            return true;
        }
        webSocketManager.cancel();
        return false;
    }




    /**
     * The normal stop path, which sends the stop signal so recognition can end with a final
     * result.
     */
    public synchronized void stopRecording() {
        requestStopRecording(true);
    }


    /**
     * With sendStopSignal false, the socket is cancelled instead of told to stop. The socket step
     * runs as the recorder's after-stop callback, which runs at once when nothing is recording.
     */
    public synchronized void requestStopRecording(boolean sendStopSignal) {
        if (stopping) {
            YZJLog.debug(TAG, "stopRecord ignored: stopping in progress");
            return;
        }
        stopping = true;

        recordManager.stopRecordThen(() -> finishSocket(sendStopSignal));
    }


    /**
     * The finally block resets stopping even if the socket call throws, so later stop requests are
     * accepted again.
     */
    private void finishSocket(boolean sendStopSignal) {
        try {
            if (sendStopSignal) {
                webSocketManager.stopRecognize2();
            } else {
                webSocketManager.cancel();
            }
        } finally {
            stopping = false;
        }
    }

    public static void handleLink(String href, int position) {
        YZJLog.debug(TAG, "link: $link:" + href);
        if (StringUtils.isEmpty(href)) {
            return;
        }


        if (href.startsWith("gardavex://lightapp")) {
            try {
                Uri uri = Uri.parse(href);
                String menuValue = uri.getQueryParameter("menu");
                String fromValue = uri.getQueryParameter("from");

                if ((!StringUtils.isEmpty(fromValue)) && (!StringUtils.isEmpty(menuValue))) {
                    HomeChangeTabEvent homeTab = new HomeChangeTabEvent(menuValue);
                    EventBus.getDefault().post(homeTab);
                    return;
                }
            } catch (Exception e) {
                YZJLog.errorWithThrowable(
                        TAG,
                        "parseMarkDownUri homeTab menu parse error",
                        e
                );
            }
        } else if (AssistantSchemeHandler.isAssistantScheme(href) || href.startsWith("gardavex://assistant")) {
            if (AssistantSchemeHandler.handleAssistantUriString(
                    YzjFoundationEnv.getCurrentActivity(),
                    href
            )) {
                return;
            }
        }

        if (href.startsWith("https://") || href.startsWith("http://") || href.startsWith("www.")) {
            LightAppUIHelper.startWebWithUrlAndMode(YzjFoundationEnv.getCurrentActivity(), "", href, position);
        } else {
            SchemeUtil.handleScheme(YzjFoundationEnv.getCurrentActivity(), href, null);
        }
    }

    /**
     * Returns true only when the current activity implements IHomeMain and its current fragment
     * tag equals the assistant menu key. A missing activity or any thrown error gives false.
     */
    public static boolean isVoiceAssistantShowing() {
        try {
            Activity activity = YzjFoundationEnv.getCurrentActivity();
            if (activity == null) {
                return false;
            }
            if (activity instanceof IHomeMain) {
                String currentFragmentTag = ((IHomeMain) activity).getCurrentFragmentTag();
                return MenuType.AI_VOICE_ASSISTANT.getStaticKey().equals(currentFragmentTag);
            }
        } catch (Throwable ignore) {
        }
        return false;
    }
}
