/*
 * Sits between the reservation screen and the data layer. Each public method starts one call on
 * the model or on PersonDetailUtil and forwards the result from that call's callback to the single
 * ICallback given at construction. Every forward first checks that this callback is non-null.
 * loadGroup and loadStat also drop results whose data is null, so in those cases no callback runs
 * at all, even on failure. The other methods forward every result, including a null person.
 */
package com.galvonex.meeting.reservation.ui;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.request.XVideoReservateModel;
import com.galvonex.meeting.reservation.request.XVideoStat;
import com.galvonex.utils.PersonDetailUtil;

/**
 * 直播预约Presenter
 */
public class XVideoReservatePresenter {

    private ICallback callback;
    private XVideoReservateModel model;

    public XVideoReservatePresenter(ICallback callback) {
        model = new XVideoReservateModel();
        this.callback = callback;
    }

    /**
     * The holder stores the data string handed to onReservationCreated as the new reservation id.
     */
    public void createReservation(String title, String oauthId, long startTimestamp) {
        model.createReservation(title, oauthId, startTimestamp, new XVideoReservateModel.ICallback<String>() {
            @Override
            public void onResult(boolean isSucc, String data, String errorMsg) {
                if (null != callback) {
                    callback.onReservationCreated(isSucc, data, errorMsg);
                }
            }
        });
    }

    public void cancelReservation(String reservationId) {
        model.cancelReservation(reservationId, new XVideoReservateModel.ICallback<String>() {
            @Override
            public void onResult(boolean isSucc, String data, String errorMsg) {
                if (null != callback) {
                    callback.onCancelled(isSucc, data, errorMsg);
                }
            }
        });
    }

    public void refreshInvite(String reservationId) {
        model.refreshInvite(reservationId, new XVideoReservateModel.ICallback<String>() {
            @Override
            public void onResult(boolean isSucc, String data, String errorMsg) {
                if (null != callback) {
                    callback.onInviteRefreshed(isSucc, data, errorMsg);
                }
            }
        });
    }

    /**
     * The id returned by the lookup is discarded. The person may be null and is forwarded
     * unchanged.
     */
    public void loadCreator(String creatorOauthId) {
        PersonDetailUtil.loadPersonDetail(creatorOauthId, new PersonDetailUtil.IPersonDetailCallback() {
            @Override
            public void onPersonDetail(String id, PersonDetail person) {
                if (null != callback) {
                    callback.onCreatorLoaded(person);
                }
            }
        });
    }

    public void loadGroup(String reservationId) {
        model.loadGroup(reservationId, new XVideoReservateModel.ICallback<XVideoGroup>() {
            @Override
            public void onResult(boolean isSucc, XVideoGroup xVideoGroup, String errorMsg) {
                // A result with a null group is dropped here whatever isSucc says, so the view
                // shows no error toast for it.
                if (null != callback && null != xVideoGroup) {
                    callback.onGroupLoaded(isSucc, xVideoGroup, errorMsg);
                }
            }
        });
    }

    public void loadStat(String liveId) {
        model.loadStat(liveId, new XVideoReservateModel.ICallback<XVideoStat>() {
            @Override
            public void onResult(boolean isSucc, XVideoStat data, String errorMsg) {
                if (null != callback && null != data) {
                    callback.onStatLoaded(isSucc, data, errorMsg);
                }
            }
        });
    }

    /**
     * Implemented by the screen's holder. Each method receives the success flag, payload and error
     * message of the matching request as the model reported them.
     */
    public interface ICallback {
        void onReservationCreated(boolean isSucc, String reservationId, String errorMsg);

        void onCancelled(boolean isSucc, String reservationId, String errorMsg);

        void onCreatorLoaded(PersonDetail personDetail);

        void onGroupLoaded(boolean isSucc, XVideoGroup group, String errorMsg);

        void onStatLoaded(boolean isSucc, XVideoStat stat, String errorMsg);

        void onInviteRefreshed(boolean isSucc, String data, String errorMsg);
    }


}
