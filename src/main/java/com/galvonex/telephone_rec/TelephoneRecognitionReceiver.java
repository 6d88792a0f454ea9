/*
 * Turns call-state broadcasts into the incoming-call recognition window. sendPhoneStateBroadcast
 * packs a state and a number into an explicit intent to this receiver. onReceive checks login, the
 * open token, the user pref and overlay permission, then shows the window for a ringing number or
 * dismisses it otherwise. The lookup runs as an RxTask database task: special numbers first
 * (outside the OEM flavor), then the local person tables. Each match becomes a RecognizePhoneData
 * that configures TelephoneRecognitionWindow.
 */
package com.galvonex.telephone_rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.ProductFlavors;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 类 名：来电识别广播接收器
 * <p>
 * 功能说明：
 * 该接收器是通过发送静态广播实现的
 */
public class TelephoneRecognitionReceiver extends BroadcastReceiver {
    private static final String TAG = "TelephoneRecognitionReceiver";

    /**
     * The previous window is dismissed before the lookup, so a new ring never leaves the last
     * caller's window up; if nothing matches, no window is shown.
     */
    private void showRecognitionWindow(String telephoneNumber) {
        YZJLog.debug(TAG, "readyToShowWindow: ");
        TelephoneRecognitionWindow.getInstance().dismiss();
        RxTask.<RecognizePhoneData>ofDb()
                .fromObservable(new ObservableOnSubscribe<RecognizePhoneData>() {
                    @Override
                    public void subscribe(ObservableEmitter<RecognizePhoneData> emitter) throws Exception {
                        // The OEM flavor skips both special-number lists and goes straight to the
                        // person lookup. Remind numbers are checked before customer-service
                        // numbers, so a number in both lists gets the remind label.
                        if (!ProductFlavors.isOemFlavor()) {
                            if (checkCreme(telephoneNumber, emitter)) return;
                            if (checkCustomService(telephoneNumber, emitter)) return;
                        }

                        // The selection needs sychFlag 1, the lowest status bit set and
                        // defaultPhone equal to the number; e.g. status 3 passes and status 2 does
                        // not. Matching is on exact text, so a differently formatted number will
                        // not match.
                        List<PersonDetail> persons = XTPersonDataHelper.getInstance()
                                .getPersonsBySelection("sychFlag=1 and (status&1)==1 and defaultPhone=? ", telephoneNumber);
                        // A selection hit emits its first person with inner false. Only when there
                        // is none is findByDefaultPhone tried, and its result is emitted with
                        // inner true; that flag is what setUseCompanyName receives.
                        if (persons.isEmpty()) {
                            PersonDetail outPerson = XTPersonDataHelper.getInstance()
                                    .findByDefaultPhone(telephoneNumber, true);
                            if (outPerson != null) {
                                YZJLog.debug(TAG, "subscribe: outPerson");
                                emitter.onNext(new RecognizePhoneData(outPerson, true));
                            } else {
                                YZJLog.debug(TAG, "subscribe: outPerson empty");
                            }
                        } else {
                            YZJLog.debug(TAG, "subscribe: inner");
                            emitter.onNext(new RecognizePhoneData(persons.get(0), false));
                        }
                        // Completes after at most one onNext, whether or not anything matched.
                        emitter.onComplete();
                    }

                    private boolean checkCustomService(String telephoneNumber, ObservableEmitter<RecognizePhoneData> emitter) {
                        // A match emits a label-only result and completes; returning true makes
                        // subscribe stop before the person lookup, which could otherwise emit a
                        // second item.
                        for (String customerServiceNumber : PhoneCallConst.customerServiceNumbers) {
                            if (TextUtils.equals(customerServiceNumber, telephoneNumber)) {
                                emitter.onNext(new RecognizePhoneData(PhoneCallConst.customerServiceCallNumber));
                                emitter.onComplete();
                                return true;
                            }
                        }
                        return false;
                    }

                    private boolean checkCreme(String telephoneNumber, ObservableEmitter<RecognizePhoneData> emitter) {
                        for (String remindNumber : PhoneCallConst.remindNumbers) {
                            if (TextUtils.equals(remindNumber, telephoneNumber)) {
                                emitter.onNext(new RecognizePhoneData(PhoneCallConst.remindCallNumber));
                                emitter.onComplete();
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .setOnNext(new Consumer<RecognizePhoneData>() {
                    @Override
                    public void accept(RecognizePhoneData recognizePhoneData) throws Exception {
                        // For label-only data the person is null and useCompanyName is false; for
                        // person data the tip label is null.
                        new TelephoneRecognitionWindow.Builder()
                                .setUseCompanyName(RecognizePhoneData.isInner(recognizePhoneData))
                                .setTip(RecognizePhoneData.getLabel(recognizePhoneData))
                                .setPerson(RecognizePhoneData.getPerson(recognizePhoneData))
                                .show();
                    }
                }).subscribe();
    }

    public static void sendPhoneStateBroadcast(Context context, int callState, String phoneNum) {
        // The extra keys state and phoneNumber must match the keys onReceive reads.
        Intent intent = new Intent(context, TelephoneRecognitionReceiver.class);
        intent.putExtra("state", callState);
        intent.putExtra("phoneNumber", phoneNum);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        YZJLog.debug(TAG, "onReceive: ");
        // A missing state defaults to idle, which leads to a dismiss.
        int state = intent.getIntExtra("state", TelephonyManager.CALL_STATE_IDLE);
        String phoneNumber = intent.getStringExtra("phoneNumber");

        // If any precondition fails, the method returns without dismissing, so a window already
        // open stays up until a later broadcast passes these checks.
        if (!AppPrefs.isLoggedIn()
                || TextUtils.isEmpty(AppSPConfigModule.getInstance().getOpenToken())
                || !UserPrefs.isEnablePhoneReceiver()
                || !SystemAlertHelper.canDrawOverlays(YzjFoundationEnv.getApplication())
        ) {
            return;
        }
        YZJLog.debug(TAG, "onReceive: process");

        // Only a ringing state with a non-empty number shows a window; off-hook, idle, or ringing
        // with no number all dismiss.
        if (state == TelephonyManager.CALL_STATE_RINGING
                && !TextUtils.isEmpty(phoneNumber)) {
            showRecognitionWindow(phoneNumber);
        } else {
            TelephoneRecognitionWindow.getInstance().dismiss();
        }
    }


    /**
     * Holds one of two shapes: a person with its inner flag, or a fixed label for a special number
     * with person null and inner false.
     */
    private static class RecognizePhoneData {
        private PersonDetail person;
        private boolean inner;
        private String label;

        private RecognizePhoneData(PersonDetail person, boolean inner) {
            this.person = person;
            this.inner = inner;
        }

        private RecognizePhoneData(String label) {
            this.label = label;
        }

        static boolean isInner(RecognizePhoneData data) {
            return data.inner;
        }

        static PersonDetail getPerson(RecognizePhoneData data) {
            return data.person;
        }

        static String getLabel(RecognizePhoneData data) {
            return data.label;
        }
    }
}
