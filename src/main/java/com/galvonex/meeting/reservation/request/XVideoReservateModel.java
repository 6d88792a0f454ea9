/*
 * Each method builds one request on a completed endpoint URL, adds its string parameters and
 * enqueues it on NetManager; the reply reaches the caller's ICallback later. Create, cancel and
 * sign-up replies are read as an XVideoReservation and cut down to its id by
 * ReservationIdListener. The start and stat replies go through ResultListener unchanged. Every
 * callback gets (true, data, null) on success and (false, null, message) on failure, so isSucc,
 * not data, tells the two apart.
 */
package com.galvonex.meeting.reservation.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

/**
 * 直播预约数据层：创建、报名、取消预约，开播及直播统计
 */
public class XVideoReservateModel {

    public void createReservation(String title, String description, long startTimestamp, final ICallback<String> callback) {
        XVideoReservateRequest request = new XVideoReservateRequest(UrlUtils.completeUrl(XVideoReservateRequest.LiveReservateCreateUrl),
                new ReservationIdListener(callback));
        request.addParam("title", title);
        request.addParam("description", description);
        // The timestamp is sent as its decimal text, e.g. 1800000 becomes "1800000"; no unit
        // conversion is done here.
        request.addParam("startTime", String.valueOf(startTimestamp));
        NetManager.getInstance().enqueue(request);
    }

    public void cancelReservation(String reservationId, final ICallback<String> callback) {
        XVideoReservateRequest request = new XVideoReservateRequest(UrlUtils.completeUrl(XVideoReservateRequest.LiveReservateCancelUrl),
                new ReservationIdListener(callback));
        request.addParam("reservationId", reservationId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Signs the current user up, so that the reservation's invite is refreshed for them.
     */
    public void refreshInvite(String reservationId, final ICallback<String> callback) {
        // Uses the same ReservationIdListener as create and cancel, so the callback gets the id of
        // the reservation signed up for.
        XVideoReservateRequest request = new XVideoReservateRequest(UrlUtils.completeUrl(XVideoReservateRequest.LiveReservateSignupUrl),
                new ReservationIdListener(callback));
        request.addParam("reservationId", reservationId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Starts the reserved live and gives its group.
     */
    public void loadGroup(String reservationId, final ICallback<XVideoGroup> callback) {
        // Starting is done by a plain XVideoRequest, unlike the reservation calls; its parsed
        // reply goes to the callback as is.
        XVideoRequest request = new XVideoRequest(UrlUtils.completeUrl(XVideoRequest.LiveStartReservation),
                new ResultListener<>(callback));
        request.addParam("reservationId", reservationId);
        NetManager.getInstance().enqueue(request);
    }

    public void loadStat(String liveId, final ICallback<XVideoStat> callback) {
        XVideoStatRequest request = new XVideoStatRequest(UrlUtils.completeUrl(XVideoStatRequest.LivestatUrl),
                new ResultListener<>(callback));
        request.addParam("liveId", liveId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * On success errorMsg is null and data may still be null; on failure data is null.
     */
    public interface ICallback<T> {
        void onResult(boolean isSucc, T data, String errorMsg);
    }

    private static class ResultListener<T> extends Response.Listener<T> {
        private final ICallback<T> callback;

        ResultListener(ICallback<T> callback) {
            this.callback = callback;
        }

        @Override
        protected void onSuccess(T result) {
            callback.onResult(true, result, null);
        }

        @Override
        protected void onFail(NetworkException netEx) {
            // The failure text is the exception's getErrorMessage; data is null here.
            callback.onResult(false, null, netEx.getErrorMessage());
        }
    }

    /**
     * Answers with the id of the reservation the request acted on.
     */
    private static class ReservationIdListener extends Response.Listener<XVideoReservation> {
        private final ICallback<String> callback;

        ReservationIdListener(ICallback<String> callback) {
            this.callback = callback;
        }

        @Override
        protected void onSuccess(XVideoReservation result) {
            // A success with an empty body still reports true, with a null id.
            callback.onResult(true, result == null ? null : result.reservationId, null);
        }

        @Override
        protected void onFail(NetworkException netEx) {
            callback.onResult(false, null, netEx.getErrorMessage());
        }
    }
}
