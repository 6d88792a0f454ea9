/*
 * Shows a waiting screen while a free call is placed, then hands the call over to auto answer.
 * onCreate reads the phone number and receiver id from the intent and starts requestCallInfo. That
 * chain maps the call-info status into callState, a field shared across the chain, and uses it to
 * pick a path. The paths are a smart-call CallRequest, a callback request through requestCallBack,
 * or an arrears dialog. Success on either request path starts auto answer, and failure shows the
 * failure layout with a message. The screen finishes on pause, on back or cancel, and on a
 * FreeCallEvent with status 0.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.FreeCallEvent;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AutoAnswerTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.message.openserver.GetUcsCallBackRequest;
import com.dornemex.eas.eclite.message.openserver.GetUcsCallBackResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CallInfoRequest;
import com.galvonex.request.CallRequest;
import com.galvonex.response.CallResponse;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.common.ui.statusbar.StatusBarCompat;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FreeCallWaitingActivity extends KDBaseActivity implements View.OnClickListener {
    private TextView phoneText;
    private View callFailedLayout;
    private View freeCallTipLayout;//发起之前的文案展示
    private View cancelView;
    private TextView callFailedReasonText;
    private LottieAnimationView animationView;
    private ImageView yzjIcon;
    private View backView;
    private View smartCallTipLayout;//聪明电话展示文案
    private String callingPhone;
    private String receiverId;
    private String callInfoId;
    /**
     * 1 selects the smart-call request, 0 the callback request, and -1 marks arrears; the arrears
     * value also becomes the error message matched in the error consumer.
     */
    private int callState=0;

    /**
     * The extra keys must stay equal to the ones readIntentExtras reads, or both fields stay null
     * and no call is placed.
     */
    public static void actionCallingFree(Activity context, String callingPhone, String receiverId) {
        Intent intent = new Intent(context, FreeCallWaitingActivity.class);
        intent.putExtra("extra_calling_phone", callingPhone);
        intent.putExtra("extra_calling_receiverId", receiverId);
        context.startActivity(intent);
    }

    /**
     * Runs a single Rx chain: call info maps to a state, the state may switch the tip views, and
     * the state then chooses the request. The subscription is added to mCompositeDisposable.
     */
    private void requestCallInfo() {
        final CallInfoRequest callInfoRequest = new CallInfoRequest(null);
        mCompositeDisposable.add(NetManager.getInstance().observe(callInfoRequest)
                .flatMap(new Function<Response<CallInfoRequest.Response>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Response<CallInfoRequest.Response> callLandlineResponseResponse) throws Exception {
                        if (callLandlineResponseResponse.isSuccess()){
                            if (callLandlineResponseResponse.getResult() != null) {
                                CallInfoRequest.Response result = callLandlineResponseResponse.getResult();
                                callInfoId=callLandlineResponseResponse.getResult().landlineNum;
                                // Maps the server status to callState. For example, result.status
                                // 1 gives -1, the third flatMap emits an error with message "-1",
                                // and the arrears dialog appears. Status 0 gives 1, and any other
                                // status gives 0.
                                if (result.status == 0) {
                                    callState=1;
                                } else if (result.status == 1) {
                                    //欠费，暂不可拨打
                                    callState=-1;
                                } else {
                                    callState=0;
                                }
                            } else {
                                // A successful response with a null result is treated like a
                                // failure and falls back to the callback path.
                                callState=0;
                            }
                        }else {
                            callState=0;
                        }
                        return Observable.just(callState);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer integer) throws Exception {
                        // Only the smart-call state switches the tip views; states 0 and -1 leave
                        // both tip layouts as they already are.
                        if (1 == integer) {
                            switchCallTipView(true);
                        }
                        return Observable.just(integer);
                    }
                }).flatMap(new Function<Integer, ObservableSource<Response<CallResponse>>>() {
                    @Override
                    public ObservableSource<Response<CallResponse>> apply(Integer status) throws Exception {
                        // With neither a phone nor a receiver id, the empty observable completes
                        // without reaching either consumer, so no request starts and no result or
                        // error is shown.
                        if (TextUtils.isEmpty(callingPhone) && TextUtils.isEmpty(receiverId)) {
                            return Observable.empty();
                        }
                        if (status == 1) {
                            CallRequest callRequest = new CallRequest(null);
                            callRequest.setParam(callingPhone, receiverId);
                            return NetManager.getInstance().observe(callRequest);
                        } else if (status == 0) {
                            //拨打易信通获取回拨
                            requestCallBack(callingPhone, receiverId);
                            return Observable.empty();
                        } else {
                            // Reached only for callState -1. The error's message carries the state
                            // as text so the error consumer can tell arrears apart from other
                            // failures.
                            return Observable.create(new ObservableOnSubscribe<Response<CallResponse>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Response<CallResponse>> emitter) throws Exception {
                                    emitter.onError(new Throwable(String.valueOf(callState)));
                                }
                            });
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<CallResponse>>() {
                    @Override
                    public void accept(Response<CallResponse> yunJTelPhoneCallQueryResponseResponse) throws Exception {
                        if (yunJTelPhoneCallQueryResponseResponse.isSuccess()) {
                            handleCallSuccess();
                        } else {
                            // A failed CallResponse passes its code and message to showCallError,
                            // which may swap in a local string for known codes.
                            showCallError(yunJTelPhoneCallQueryResponseResponse.getError().getErrorCode(), yunJTelPhoneCallQueryResponseResponse.getError().getErrorMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any throwable whose message is not "-1", including network errors from
                        // either request, falls to showCallError with code 0 and an empty message.
                        // That yields the default failure tip unless 0 equals one of the mapped
                        // codes.
                        if (TextUtils.equals(throwable.getMessage(), String.valueOf(-1))) {
                            DialogFactory.createActivityConfirmDialog(FreeCallWaitingActivity.this, AndroidUtils.getStringRes(R.string.warm_tips_im), AndroidUtils.getStringRes(R.string.smart_call_owe_tips), AndroidUtils.getStringRes(R.string.smart_call_owe_sure), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                }
                            });
                        } else {
                            showCallError(0, "");
                        }

                    }
                }));
    }

    /**
     * Sends the callback request with the current user id plus the given phone and receiver id.
     * The response arrives in an asynchronous callback that may fire after the screen has
     * finished.
     */
    private void requestCallBack(String callingPhone, String receiverId) {
        GetUcsCallBackRequest request = new GetUcsCallBackRequest();
        request.userId = Me.get().getUserId();
        request.phone = callingPhone;
        request.receiverId = receiverId;

        NetInterface.executeAsync(request, new GetUcsCallBackResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                // onPause finishes this activity, so the callback checks this before touching the
                // loading dialog or views.
                if (ActivityUtils.isActivityFinishing(FreeCallWaitingActivity.this)) {
                    return;
                }
                LoadingDialog.getInstance().dismissLoading();
                if (response.isOk()) {
                    // Auto answer is started with the application context rather than this
                    // activity.
                    AutoAnswerTools.startAutoAnswer(MelvenixApplication.getContext());
                } else {
                    callFailedLayout.setVisibility(View.VISIBLE);
                    String errorMsg = response.getError();
                    // An empty server error is replaced by the default failure tip so the reason
                    // text is never blank.
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = getResources().getString(R.string.freecall_failed_tips);
                    }
                    callFailedReasonText.setText(errorMsg);
                }

            }
        });
    }

    /**
     * Three known error codes override the server message with local strings. Any other code keeps
     * the given message, and an empty result falls back to freecall_failed_tips.
     */
    private void showCallError(int errorCode, String errorMsg) {
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }
        LoadingDialog.getInstance().dismissLoading();
        callFailedLayout.setVisibility(View.VISIBLE);
        if (errorCode == ExceptionCodeMessage.ERR_CODE_FREECALL_CALLER_DISPLAYNUM_STATE_ERROR) {
            errorMsg = getString(R.string.freecall_error_1);
        }
        if (errorCode == ExceptionCodeMessage.ERR_CODE_FREECALL_AREA_ERROR) {
            errorMsg = getString(R.string.freecall_error_2);
        }
        if (errorCode == ExceptionCodeMessage.ERR_CODE_FREECALL_MAX_CALLING) {
            errorMsg = getString(R.string.freecall_error_3);
        }
        if (StringUtils.isEmpty(errorMsg)) {
            errorMsg = getResources().getString(R.string.freecall_failed_tips);
        }
        callFailedReasonText.setText(errorMsg);
    }

    /**
     * 发起通话成功后开始自动接听
     */
    private void handleCallSuccess() {
        // Skips all work if the activity is already finishing, as the other result handlers do.
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }
        LoadingDialog.getInstance().dismissLoading();
        AutoAnswerTools.startAutoAnswer(MelvenixApplication.getContext());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With a null intent both fields stay null, which leads the request chain to its empty,
        // no-call branch.
        if (intent != null) {
            callingPhone = intent.getStringExtra("extra_calling_phone");
            receiverId = intent.getStringExtra("extra_calling_receiverId");
        }
    }

    protected void initLayout() {
        phoneText = (TextView) findViewById(R.id.tv_phone);
        callFailedLayout = findViewById(R.id.layout_call_failed);
        cancelView = findViewById(R.id.tv_cancel);
        callFailedReasonText = (TextView) findViewById(R.id.tv_call_failed_reason);
        yzjIcon = (ImageView) findViewById(R.id.yzj_icon);
        backView = findViewById(R.id.back_iv);
        smartCallTipLayout = findViewById(R.id.smart_call_tip_ll);
        freeCallTipLayout = findViewById(R.id.free_call_tip_ll);
        ImageLoaderUtils.loadResourceDefault(this, R.drawable.freecall_tip_yzj, yzjIcon, R.drawable.freecall_tip_yzj);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        // Posted so the size is computed after the view is attached and laid out. The animation
        // becomes a square whose side depends on fixed dp offsets and the status bar height,
        // capped at the screen width.
        animationView.post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = TitleBarTools.getStatusBarHeight(FreeCallWaitingActivity.this);
                int lineHasHeight = DensityUtil.dip2px(FreeCallWaitingActivity.this, 160);
                int iconHeight = DensityUtil.dip2px(FreeCallWaitingActivity.this, 78);
                // Worked example, assuming dip2px scales by 2 and the status bar is 48 px. The
                // line offset is 320 px and the icon 156 px, so the side is (320 - 78 - 48) * 2 +
                // 156 = 544 px. On a 1080 px wide screen that value is kept.
                int defaultHeight = (lineHasHeight - iconHeight / 2 - statusBarHeight) * 2 + iconHeight;
                int screenWidth = ScreenUtils.getScreenWidth(FreeCallWaitingActivity.this);
                if (defaultHeight >= screenWidth) {
                    defaultHeight = screenWidth;
                }
                ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
                layoutParams.height = defaultHeight;
                layoutParams.width = defaultHeight;
                animationView.setLayoutParams(layoutParams);
            }
        });
        cancelView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and cancel behave the same: both simply close the screen.
        if (id == R.id.back_iv || id == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_freecall_waiting);
        // Registration lets onFreeCall receive events; onDestroy unregisters from the same bus.
        BusProvider.register(this);
        initLayout();
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.page_free_call_end_color, null));
        // Extras must be read before the request chain starts, since that chain reads callingPhone
        // and receiverId.
        readIntentExtras();
        requestCallInfo();
    }

    @Subscribe
    public void onFreeCall(FreeCallEvent event) {
        // Only status 0 closes the screen; other statuses are ignored.
        if (event.status == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means the waiting screen never returns once it loses focus.
        // Late network callbacks rely on their finishing checks for this reason.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class; no permission result is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 切换通道，true=聪明电话
     */
    private void switchCallTipView(final boolean isSmartCall) {
        // Called from inside the Rx chain, so view changes are posted to the UI thread. In this
        // class it is only called with true.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSmartCall) {
                    //显示聪明电话相关文案
                    smartCallTipLayout.setVisibility(View.VISIBLE);
                    freeCallTipLayout.setVisibility(View.GONE);
                    // The smart-call tip shows the current company name in the phone text view
                    // instead of the dialed number.
                    phoneText.setText(Me.get().getCurrentCompanyName());
                } else {
                    //显示提示
                    freeCallTipLayout.setVisibility(View.VISIBLE);
                    smartCallTipLayout.setVisibility(View.GONE);
                }
            }
        });
    }


}
