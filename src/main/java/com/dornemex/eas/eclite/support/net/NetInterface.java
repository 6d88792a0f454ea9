/*
 * Sends a Request/Response pair over HttpRemoter on a background executor and hands the filled
 * Response to callbacks. sendRequestWithLoading shows a loading indicator and runs emitResponse on
 * the HTTP executor. There the static interceptor decides whether HttpRemoter is called at all.
 * The observer then dismisses the indicator and asks the interceptor's onResponse, which goes
 * through handleError, whether the caller's callback may run; error codes become dialogs instead.
 * executeAsync is a separate AsyncTask path that calls HttpRemoter directly, with no interceptor
 * and no error dialogs.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

@Deprecated
public class NetInterface {
    /**
     * Static initializers run in textual order, so this DEFAULT value is replaced by the static
     * block below before any method can read it.
     */
    private static MessageInterceptor interceptor = MessageInterceptor.DEFAULT;

    /**
     * emitResponse and the request observer both read this shared hook.
     */
    static MessageInterceptor getInterceptor() {
        return interceptor;
    }

    public NetInterface() {
    }

    static {
        // onRequest returns false for type -1, so HttpRemoter is skipped. onResponse routes every
        // result through handleError.
        interceptor = new MessageInterceptor() {
            @Override
            public boolean onRequest(Activity activity, Request request, Response response) {
                // 类型 -1 为内部伪造消息，不发送网络请求
                if (request.getType() == -1) {
                    try {
                        // Holds the worker thread for about two seconds before the fake response
                        // is emitted, so the loading indicator stays up for that long. An
                        // interrupt is ignored and the response is still emitted.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    // emitResponse then emits the response with only its type set from the
                    // request.
                    return false;
                }
                return true;
            }

            @Override
            public boolean onResponse(Activity activity, Request request, Response response) {
                return checkResponse(activity, response);
            }
        };
    }

    static boolean checkResponse(Activity activity, Response resp) {
        return handleError(activity, resp);
    }

    /**
     * Passing a null LoadingCallback makes the default indicator get built for this activity.
     */
    public static void sendRequest(Activity activity, Request request, Response response, AsynCallback<Response> callback) {
        sendRequestWithLoading(new WeakReference<>(activity), request, response, callback, null);
    }

    public static void sendRequestWithLoading(final WeakReference<Activity> activityRef, final Request request, final Response response, final AsynCallback<Response> asyncCallback, final LoadingCallback loadingCallback) {
        // The default indicator is built from the activity at call time, which may already be null
        // if the weak reference was cleared.
        final LoadingCallback loading = loadingCallback == null ? new LoadingCallback.DefaultLoadingCallback(activityRef.get()) : loadingCallback;

        // A finishing activity ends the call here: no request is sent and the callback is never
        // invoked.
        if (ActivityUtils.isActivityFinishing(activityRef.get())) {
            return;
        }

        // Off the main thread nothing is shown and the call is only logged, yet onNext still calls
        // dismiss.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loading.show();
        } else {
            YZJLog.debug("im-netInterface", "非主线程");
        }

        // The subscribe body runs on the shared HTTP executor, so the network call never blocks
        // the caller's thread.
        RxUtils.subscribeOnExecutor(new ObservableOnSubscribe<Response>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                                            emitResponse(response, request, activityRef, emitter);
                                        }
                                    }, new Observer<Response>() {
                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                         // Adds the subscription to the activity's
                                         // CompositeDisposable so the activity can dispose it
                                         // along with its other subscriptions. Other activity
                                         // types get no such link.
                                         if (activityRef.get() != null && activityRef.get() instanceof BaseFragmentActivity) {
                                             BaseFragmentActivity activity = (BaseFragmentActivity) activityRef.get();
                                             if (activity.getCompositeDisposable() != null) {
                                                 activity.getCompositeDisposable().add(disposable);
                                             }
                                         }
                                         }

                                        @Override
                                        public void onNext(Response value) {
                                            // Dismissed before the finishing check so the
                                            // indicator does not linger when the result is
                                            // dropped.
                                            loading.dismiss();
                                            if (ActivityUtils.isActivityFinishing(activityRef.get())) {
                                                return;
                                            }

                                            // The callback runs only when handleError returned
                                            // true, that is, when no error dialog was shown or
                                            // there is no activity to show one on.
                                            if (getInterceptor().onResponse(activityRef.get(), request, response)) {
                                                if (asyncCallback != null) {
                                                    asyncCallback.callback(response);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    },
                OCDThreadUtils.INSTANCE.getHttpExecutorService());
    }

    /**
     * onPreExecute calls onStart, doInBackground fills the response, and onPostExecute calls
     * callback and then onFinish. The callback must not be null. Type -1 gets no special handling
     * here.
     */
    @Deprecated
    public static AsyncTask<Request, Integer, Response> executeAsync(final Request request,
                                                                     final Response response,
                                                                     final AsynCallback<Response> callback) {
        AsyncTask<Request, Integer, Response> exec = new AsyncTask<Request, Integer, Response>() {

            @Override
            protected void onPostExecute(Response result) {
                // The finally block makes onFinish run even when callback throws.
                try {
                    callback.callback(result);
                } finally {
                    callback.onFinish(result);
                }
            }

            protected Response doInBackground(Request... params) {
                response.setType(request.getType());
                HttpRemoter.request(request, response);
                return response;
            }

            protected void onPreExecute() {
                callback.onStart(response);
            }

        };
        // Runs on the executor that OCDThreadUtils returns for the "NetInterface" key, not on the
        // HTTP executor used above.
        return exec.executeOnExecutor(OCDThreadUtils.INSTANCE.getSingleIoCmdExecutorService("NetInterface"), request);
    }

    /**
     * Returns true to let the callback run and false when a dialog took its place. A null activity
     * skips all dialogs. Codes 1 and -1 show an OK dialog with the error text. Code 2 on types 0,
     * 1 or -1 shows a dialog that sends the user to log in again. Code 2 on other types falls
     * through to the OK dialog: for example, errorCode 2 with type 5 gives an OK dialog and false.
     * Code 0 and unknown codes return true.
     */
    private static boolean handleError(final Activity activity, final Response resp) {
        if (activity == null) {
            return true;
        }
        switch (resp.getErrorCode()) {
            case 2:
                if (resp.isEMPServerMessage() || resp.isFakeMessage()) {
                    ShellDialogUtils.showCancelDialog(activity, resp.getError(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored open ids are cleared before a login screen is opened.
                            ECUtils.clearOpenIds();
                            // A stored login user name selects one login screen; otherwise the
                            // Flutter login screen opens.
                            if (!StringUtils.isBlank(AppSPConfigModule.getInstance().getString2("login_user_name"))) {
                                ActivityIntentTools.openOppoJobLogin(activity);
                            } else {
                                FlutterLoginActivity.Companion.start(activity, false, "");
                            }
                            // finishSelf runs after the login screen is started.
                            FoldUtils.finishSelf();
                        }
                    });
                    return false;
                }
                // 其他来源的会话超时按普通错误提示
            case Response.CODE_CLIENT_ERROR:
            case Response.CODE_ERROR: {
                String error = resp.getError();
                // An empty message, for example after raiseException(""), is replaced by the
                // localized no-network text.
                if (StringUtils.isEmpty(error)) {
                    error = FlutterMultiLangModel.getFormattedText("request_no_network_1", null);
                }
                ShellDialogUtils.showOkDialog(activity, error);
                return false;
            }
            case Response.CODE_SUCCESS:
            default:
        }
        return true;
    }

    /**
     * Sets the response type before the interceptor runs, because isFakeMessage and
     * isEMPServerMessage read the type later in handleError. The same response instance is
     * emitted, so onNext and the callback see the object the caller passed in.
     */
    private static void emitResponse(
            Response response, Request request, WeakReference activityRef,
            ObservableEmitter emitter) throws Exception {
        response.setType(request.getType());
        if (interceptor.onRequest((Activity) activityRef.get(), request, response)) {
            HttpRemoter.request(request, response);
        }
        emitter.onNext(response);
    }
}
