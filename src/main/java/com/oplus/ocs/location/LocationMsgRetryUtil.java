package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.enhance.CellFencingRequest;
import com.oplus.ocs.location.enhance.ICellFenceResultCallback;
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback;
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback;
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.WifiFencingRequest;

import java.util.List;

/**
 * Re-posts location requests after a fixed delay and hands them back to a
 * {@link MsgListener}.
 */
public class LocationMsgRetryUtil {
    private static final String TAG = "LocationMsgRetryUtil";
    /**
     * One fixed delay for every request type. Each call posts exactly one message due 1000 ms
     * later, and nothing here counts attempts or backs off.
     */
    private static final Long RETRY_DELAY_MS = 1000L;

    /**
     * message type for setting location update interval.
     */
    private static final int SET_LOCATION_INTERVAL_MESSAGE = 17;

    /**
     * message type for getting geofence capacity.
     */
    private static final int GET_GEOFENCE_CAPACITY_MESSAGE = 11;

    /**
     * message type for adding geofence request.
     */
    private static final int ADD_GEOFENCE_MESSAGE = 12;

    /**
     * message type for setting the geofence result callback.
     */
    private static final int SET_GEOFENCE_RESULT_CALLBACK_MESSAGE = 15;

    /**
     * message type for removing geofence.
     */
    private static final int REMOVE_GEOFENCE_BY_INTENT_MESSAGE = 13;

    /**
     * message type for removing geofence.
     */
    private static final int REMOVE_GEOFENCES_BY_IDS_MESSAGE = 14;

    /**
     * message type for getting id fence capacity.
     */
    private static final int GET_ID_FENCE_CAPACITY_MESSAGE = 29;

    /**
     * message type for adding wifi fence request.
     */
    private static final int ADD_WIFI_FENCE_MESSAGE = 18;

    /**
     * message type for setting the wifi fence result callback.
     */
    private static final int SET_WIFI_FENCE_RESULT_CALLBACK_MESSAGE = 21;

    /**
     * message type for removing wifi fence.
     */
    private static final int REMOVE_WIFI_FENCES_BY_INTENT_MESSAGE = 19;

    /**
     * message type for removing wifi fence.
     */
    private static final int REMOVE_WIFI_FENCES_BY_IDS_MESSAGE = 20;

    /**
     * message type for setting wifi scan update interval.
     */
    private static final int SET_WIFI_SCAN_INTERVAL_MESSAGE = 23;
    /**
     * message type for adding cell fence request.
     */
    private static final int ADD_CELL_FENCES_MESSAGE = 24;
    /**
     * message type for setting the cell fence result callback.
     */
    private static final int SET_CELL_FENCE_RESULT_CALLBACK_MESSAGE = 27;
    /**
     * message type for removing cell fence.
     */
    private static final int REMOVE_CELL_FENCES_BY_INTENT_MESSAGE = 25;
    /**
     * message type for removing cell fence.
     */
    private static final int REMOVE_CELL_FENCES_BY_IDS_MESSAGE = 26;

    /**
     * message type for get WifiFenceIds fence.
     */
    private static final int GET_WIFI_FENCEIDS_MESSAGE = 22;

    /**
     * message type for get CellFenceIds fence.
     */
    private static final int GET_CELL_FENCEIDS_MESSAGE = 28;

    /**
     * message type for get GeofenceIds fence.
     */
    private static final int GET_GEOFENCE_IDS_MESSAGE = 16;

    /**
     * Handler that delivers the delayed retry messages.
     */
    private final MsgRetryHandler handler = new MsgRetryHandler();

    /**
     * Listener interface to receive timeout event callback for message retry
     * request.
     */
    private final MsgListener listener;

    /**
     * Constructs an instance of {@link LocationMsgRetryUtil} with a listener.
     * 
     * @param requestListener The listener to receive timeout event callback
     *            for message retry request.
     */
    public LocationMsgRetryUtil(final MsgListener requestListener) {
        // Must run on a thread that has a Looper. The handler field is built with Handler(), which
        // binds to the constructing thread's looper and throws if there is none. Every listener
        // call later runs on that thread.
        listener = requestListener;
    }

    /**
     * Retries adding geofences after a delay.
     * 
     * @param request The geofence request object.
     * @param intent The pending intent for listening to geofence events.
     * @param callback The message retry callback.
     * @param task The task will be trigged by the result of adding
     *            geofences.
     * @return always true.
     */
    public boolean addGeofences(final GeofencingRequest request, final PendingIntent intent,
            final IGeofenceStatusCallback callback, final TaskImpl<Void> task) {
        // Every request type uses the same 1000 ms; no per-call delay is accepted.
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "addGeofences delay "+delay+"ms");

        // A pooled message. The looper recycles it after handleMessage returns, so msg must not be
        // kept past that call.
        Message message = Message.obtain();

        message.what = ADD_GEOFENCE_MESSAGE;
        // Bundles the three arguments into one object, because a message carries a single obj. The
        // handler unpacks them in the same order for listener.addGeofences.
        MsgObjectAddGeofences msgObject = new MsgObjectAddGeofences(request, intent, callback);

        // The task is passed on untouched. This class never completes or fails it; only the
        // listener receives it.
        message.obj = new RetryRequest<MsgObjectAddGeofences, Void>(msgObject, task);

        // Delivered on the handler's thread after the delay, counted on the uptime clock, so time
        // the device spends in deep sleep does not count.
        handler.sendMessageDelayed(message, delay);
        // Always true, so the caller cannot learn from it whether the retried call will succeed.
        return true;
    }

    /**
     * Retries removing geofences by pending intent after a delay.
     * 
     * @param intent registered pending intent.
     * @param task The task will be trigged by the result of removing
     *            geofences.
     */
    public void removeGeofencesByIntent(final PendingIntent intent, final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "removeGeofences delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = REMOVE_GEOFENCE_BY_INTENT_MESSAGE;
        // The intent itself is the payload; no wrapper object is used.
        message.obj = new RetryRequest<PendingIntent, Void>(intent, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries removing geofences by id after a delay.
     * 
     * @param ids The id list of geofences be removed.
     * @param task The task will be trigged by the result of removing
     *            geofences.
     */
    public void removeGeofencesByIds(final List<String> ids, final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "removeGeofences delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = REMOVE_GEOFENCES_BY_IDS_MESSAGE;
        // The list is stored by reference. Changes the caller makes before the message fires are
        // seen by the listener.
        message.obj = new RetryRequest<List<String>, Void>(ids, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries getting the geofence capacity after a delay.
     * 
     * @param task The task will be trigged by the result of getting geofence
     *            capacity.
     */
    public void getGeofenceCapacity(final TaskImpl<Integer> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "getGeofenceCapacity delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = GET_GEOFENCE_CAPACITY_MESSAGE;
        // Null payload: for this code the handler reads only the task.
        message.obj = new RetryRequest<Void, Integer>(null, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries adding wifi fences after a delay.
     * 
     * @param request The wifi fence request object.
     * @param intent The pending intent for listening to wifi fence events.
     * @param callback The message retry callback.
     * @param task The task will be trigged by the result of adding wifi
     *            fences.
     * @return always true.
     */
    public boolean addWifiFences(final WifiFencingRequest request,
            final PendingIntent intent, final IWifiFenceStatusCallback callback,
            final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "addWifiFences delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = ADD_WIFI_FENCE_MESSAGE;
        // Same bundling as for geofences. The handler passes request, intent and callback to
        // listener.addWifiFences in this order.
        MsgObjectAddWifiFences msgObject = new MsgObjectAddWifiFences(request, intent,
                callback);

        message.obj = new RetryRequest<MsgObjectAddWifiFences, Void>(msgObject, task);

        handler.sendMessageDelayed(message, delay);
        // Always true, whatever the later outcome.
        return true;
    }

    /**
     * Retries setting the wifi fence result callback after a delay.
     * 
     * @param callback The wifi fence result callback.
     * @param task The task will be trigged by the result of add listener.
     */
    public void setWifiFenceResultCallback(final IWifiFenceResultCallback callback,
            final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "setWifiFenceResultCallback delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = SET_WIFI_FENCE_RESULT_CALLBACK_MESSAGE;
        // The callback itself is the payload.
        message.obj = new RetryRequest<IWifiFenceResultCallback, Void>(callback, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries removing wifi fences by id after a delay.
     * 
     * @param ids The id list of wifi fences be removed.
     * @param task The task will be trigged by the result of removing wifi
     *            fences.
     */
    public void removeWifiFencesByIds(final List<String> ids, final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "removeWifiFences delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = REMOVE_WIFI_FENCES_BY_IDS_MESSAGE;
        // Stored by reference, like the geofence id list.
        message.obj = new RetryRequest<List<String>, Void>(ids, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries getting the stored wifi fence ids after a delay.
     * 
     * @param task The task will be trigged by the result of getting wifi
     *            fence ids.
     */
    public void getWifiFenceIds(TaskImpl<List<String>> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "getWifiFenceIds delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = GET_WIFI_FENCEIDS_MESSAGE;
        // Null payload; only the task is forwarded when the message fires.
        message.obj = new RetryRequest<Void, List<String>>(null, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries getting the id fence capacity after a delay.
     * 
     * @param task The task will be trigged by the result of getting id fence
     *            capacity.
     */
    public void getIdFenceCapacity(final TaskImpl<Integer> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "getIdFenceCapacity delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = GET_ID_FENCE_CAPACITY_MESSAGE;
        // Null payload; only the task is forwarded.
        message.obj = new RetryRequest<Void, Integer>(null, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries adding cell fences after a delay.
     * 
     * @return always true.
     */
    public boolean addCellFences(final CellFencingRequest request,
            final PendingIntent intent, final ICellFenceStatusCallback callback,
            final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "addCellFences delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = ADD_CELL_FENCES_MESSAGE;
        // Wrapper order matches the listener.addCellFences argument order.
        MsgObjectAddCellFences msgObject = new MsgObjectAddCellFences(request,
                intent, callback);
        message.obj = new RetryRequest<MsgObjectAddCellFences, Void>(msgObject,
                task);

        // One message per call; two calls post two independent retries.
        handler.sendMessageDelayed(message, delay);
        // Always true, whatever the later outcome.
        return true;
    }

    /**
     * Retries setting the cell fence result callback after a delay.
     */
    public void setCellFenceResultCallback(
            final ICellFenceResultCallback callback, final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "setCellFenceResultCallback delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = SET_CELL_FENCE_RESULT_CALLBACK_MESSAGE;
        // The callback itself is the payload.
        message.obj = new RetryRequest<ICellFenceResultCallback, Void>(callback,
                task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries removing cell fences by id after a delay.
     */
    public void removeCellFencesByIds(final List<String> ids, final TaskImpl<Void> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "removeCellFences delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = REMOVE_CELL_FENCES_BY_IDS_MESSAGE;
        // Stored by reference; the listener sees the list as it is when the message fires.
        message.obj = new RetryRequest<List<String>, Void>(ids, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries getting the cell fence ids after a delay.
     */
    public void getCellFenceIds(TaskImpl<List<String>> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "getCellFenceIds delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = GET_CELL_FENCEIDS_MESSAGE;
        // Null payload; only the task is forwarded.
        message.obj = new RetryRequest<Void, List<String>>(null, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Retries getting the geofence ids after a delay.
     * 
     * @param task The task will be trigged by the result of getting geofence
     *            ids.
     */
    public void getGeofenceIds(final TaskImpl<List<String>> task) {
        Long delay = RETRY_DELAY_MS;
        Log.v(TAG, "getGeofenceIds delay "+delay+"ms");

        Message message = Message.obtain();

        message.what = GET_GEOFENCE_IDS_MESSAGE;
        // Null payload; only the task is forwarded.
        message.obj = new RetryRequest<Void, List<String>>(null, task);

        handler.sendMessageDelayed(message, delay);
    }

    /**
     * private class wrappers for parameter of {@link IWifiFenceStatusCallback}
     * and {@link PendingIntent}.
     */
    private class MsgObjectAddWifiFences {
        /**
         * Set once in the constructor and never changed. As a non-static inner class, each
         * instance also keeps a reference to the enclosing util.
         */
        private final PendingIntent intent;
        private final WifiFencingRequest request;
        private final IWifiFenceStatusCallback callback;

        
        public MsgObjectAddWifiFences(WifiFencingRequest request,
                PendingIntent intent, IWifiFenceStatusCallback callback) {
            super();
            this.request = request;
            this.intent = intent;
            this.callback = callback;
        }

        
        /**
         * @return the request
         */
        public WifiFencingRequest getRequest() {
            return request;
        }


        /**
         * @return the intent
         */
        public PendingIntent getIntent() {
            return intent;
        }


        /**
         * @return the callback
         */
        public IWifiFenceStatusCallback getCallback() {
            return callback;
        }
    }

    /**
     * private class wrappers for parameter of {@link ICellFenceStatusCallback}
     * and {@link PendingIntent}.
     */
    private class MsgObjectAddCellFences {
        /**
         * Immutable after construction; any field may be null, since the constructor does not
         * check its arguments.
         */
        private final PendingIntent intent;
        private final CellFencingRequest request;
        private final ICellFenceStatusCallback callback;

        
        public MsgObjectAddCellFences(final CellFencingRequest request,
                final PendingIntent intent, final ICellFenceStatusCallback callback) {
            super();
            this.request = request;
            this.intent = intent;
            this.callback = callback;
        }

        /**
         * @return the request
         */
        public CellFencingRequest getRequest() {
            return request;
        }

        /**
         * @return the callback
         */
        public ICellFenceStatusCallback getCallback() {
            return callback;
        }

        /**
         * @return the intent
         */
        public PendingIntent getIntent() {
            return intent;
        }
    }

    /**
     * private class wrappers for parameter of {@link IGeofenceStatusCallback}
     * and {@link PendingIntent}.
     */
    private class MsgObjectAddGeofences {
        /**
         * Immutable after construction; any field may be null, since the constructor does not
         * check its arguments.
         */
        private final PendingIntent intent;
        private final GeofencingRequest request;
        private final IGeofenceStatusCallback callback;

        public MsgObjectAddGeofences(final GeofencingRequest request,
                final PendingIntent intent, final IGeofenceStatusCallback callback) {
            super();
            this.request = request;
            this.intent = intent;
            this.callback = callback;
        }

        /**
         * @return the request
         */
        public GeofencingRequest getRequest() {
            return request;
        }

        /**
         * @return the callback
         */
        public IGeofenceStatusCallback getCallback() {
            return callback;
        }

        /**
         * @return the intent
         */
        public PendingIntent getIntent() {
            return intent;
        }
    }

    /**
     * Private class wrapper for the parameters of a location interval request.
     */
    private class MsgObjectSetLocationInterval {
        private int maxInterval;
        private int minInterval;

        /**
         * @return the maxInterval
         */
        public int getMaxInterval() {
            return maxInterval;
        }
        
        /**
         * @return the minInterval
         */
        public int getMinInterval() {
            return minInterval;
        }
    }

    /**
     * Private class wrapper for the parameters of a wifi scan interval request.
     */
    private class MsgObjectSetWifiScanInterval {
        private int maxInterval;
        private int minInterval;

        /**
         * @return the maxInterval
         */
        public int getMaxInterval() {
            return maxInterval;
        }
        
        /**
         * @return the minInterval
         */
        public int getMinInterval() {
            return minInterval;
        }
    }

    /**
     * wrapper for a request payload and its task
     */
    private class RetryRequest<T, U> {
        /**
         * T is the payload type and U is the task's result type. For the get* requests T is Void
         * and the payload is null.
         */
        private final T payload;
        private final TaskImpl<U> task;

        /**
         * Constructs an instance of {@link RetryRequest}.
         * 
         * @param payload The request parameter object.
         * @param task The task will be trigged by the result of request.
         */
        public RetryRequest(final T payload, final TaskImpl<U> task) {
            this.payload = payload;
            this.task = task;
        }

        public T getPayload() {
            return this.payload;
        }

        public TaskImpl<U> getTask() {
            return task;
        }
    }

    /**
     * Handler for handling message retry.
     */
    private class MsgRetryHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the RetryRequest shape posted for that code. A payload of
            // another type under the same code fails with ClassCastException when the payload is
            // read here, at delivery time rather than when it is posted.
            switch (msg.what) {
            case SET_LOCATION_INTERVAL_MESSAGE: {
                Log.v(TAG, "handle delay setLocationInterval");
                RetryRequest<MsgObjectSetLocationInterval, Void> retryRequest = (RetryRequest<MsgObjectSetLocationInterval, Void>) msg.obj;
                MsgObjectSetLocationInterval data = retryRequest.getPayload();

                listener.retrySetLocationInterval(data.getMinInterval(), data.getMaxInterval(), retryRequest.getTask());
                break;
            }
            case SET_WIFI_SCAN_INTERVAL_MESSAGE: {
                Log.v(TAG, "handle delay setWifiScanInterval");
                RetryRequest<MsgObjectSetWifiScanInterval, Void> retryRequest = (RetryRequest<MsgObjectSetWifiScanInterval, Void>) msg.obj;
                MsgObjectSetWifiScanInterval data = retryRequest.getPayload();

                listener.retrySetWifiScanInterval(data.getMinInterval(), data.getMaxInterval(), retryRequest.getTask());
                break;
            }
            // Runs on the handler's thread after the delay. The listener is called here, not on
            // the thread that posted the request.
            case ADD_CELL_FENCES_MESSAGE: {
                Log.v(TAG, "handle delay AddCellFences");
                RetryRequest<MsgObjectAddCellFences, Void> retryRequest = (RetryRequest<MsgObjectAddCellFences, Void>) msg.obj;
                MsgObjectAddCellFences data = retryRequest.getPayload();

                listener.retryAddCellFences(data.getRequest(), data.getIntent(),
                        data.getCallback(), retryRequest.getTask());
                break;
            }
            case SET_CELL_FENCE_RESULT_CALLBACK_MESSAGE: {
                Log.v(TAG, "handle delay setCellFenceResultCallback");
                RetryRequest<ICellFenceResultCallback, Void> retryRequest = (RetryRequest<ICellFenceResultCallback, Void>) msg.obj;
                ICellFenceResultCallback data = retryRequest.getPayload();

                listener.retrySetCellFenceResultCallback(data, retryRequest.getTask());
                break;
            }
            case REMOVE_CELL_FENCES_BY_INTENT_MESSAGE: {
                Log.v(TAG, "handle delay removeCellFences PendingIntent");
                RetryRequest<PendingIntent, Void> retryRequest = (RetryRequest<PendingIntent, Void>) msg.obj;
                PendingIntent data = retryRequest.getPayload();

                listener.retryRemoveCellFencesByIntent(data, retryRequest.getTask());
                break;
            }
            case REMOVE_CELL_FENCES_BY_IDS_MESSAGE: {
                Log.v(TAG, "handle delay removeCellFences List");
                RetryRequest<List<String>, Void> retryRequest = (RetryRequest<List<String>, Void>) msg.obj;
                List<String> data = retryRequest.getPayload();

                listener.retryRemoveCellFencesByIds(data, retryRequest.getTask());
                break;
            }
            case GET_CELL_FENCEIDS_MESSAGE: {
                Log.v(TAG, "handle delay getCellFenceIds");
                // The payload is null for this code, so only the task is used.
                RetryRequest<Void, List<String>> retryRequest = (RetryRequest<Void, List<String>>) msg.obj;
                
                listener.retryGetCellFenceIds(retryRequest.getTask());
                break;
            }
            case GET_ID_FENCE_CAPACITY_MESSAGE: {
                Log.v(TAG, "handle delay getIdFenceCapacity");
                // The payload is null for this code; the Integer result reaches the caller only
                // through the task.
                RetryRequest<Void, Integer> retryRequest = (RetryRequest<Void, Integer>) msg.obj;
                
                listener.retryGetIdFenceCapacity(retryRequest.getTask());
                break;
            }
            case ADD_GEOFENCE_MESSAGE: {
                Log.v(TAG, "handle delay AddGeofences");
                // Unpacks the wrapper built in addGeofences and forwards its fields in the same
                // order.
                RetryRequest<MsgObjectAddGeofences, Void> retryRequest = (RetryRequest<MsgObjectAddGeofences, Void>) msg.obj;
                MsgObjectAddGeofences data = retryRequest.getPayload();

                listener.retryAddGeofences(data.getRequest(), data.getIntent(),
                        data.getCallback(), retryRequest.getTask());
                break;
            }
            case SET_GEOFENCE_RESULT_CALLBACK_MESSAGE: {
                Log.v(TAG, "handle delay setGeoFenceResultCallback");
                RetryRequest<IGeofenceResultCallback, Void> retryRequest = (RetryRequest<IGeofenceResultCallback, Void>) msg.obj;
                IGeofenceResultCallback data = retryRequest.getPayload();

                listener.retrySetGeofenceResultCallback(data, retryRequest.getTask());
                break;
            }
            case REMOVE_GEOFENCE_BY_INTENT_MESSAGE: {
                Log.v(TAG, "handle delay removeGeofences PendingIntent");
                RetryRequest<PendingIntent, Void> retryRequest = (RetryRequest<PendingIntent, Void>) msg.obj;
                PendingIntent data = retryRequest.getPayload();

                listener.retryRemoveGeofencesByIntent(data, retryRequest.getTask());
                break;
            }
            case REMOVE_GEOFENCES_BY_IDS_MESSAGE: {
                Log.v(TAG, "handle delay removeGeofences List");
                RetryRequest<List<String>, Void> retryRequest = (RetryRequest<List<String>, Void>) msg.obj;
                List<String> data = retryRequest.getPayload();

                listener.retryRemoveGeofencesByIds(data, retryRequest.getTask());
                break;
            }
            case GET_GEOFENCE_CAPACITY_MESSAGE: {
                Log.v(TAG, "handle delay getGeofenceCapacity");
                // The payload is null for this code; the capacity reaches the caller only through
                // the task.
                RetryRequest<Void, Integer> retryRequest = (RetryRequest<Void, Integer>) msg.obj;

                listener.retryGetGeofenceCapacity(retryRequest.getTask());
                break;
            }
            case ADD_WIFI_FENCE_MESSAGE: {
                Log.v(TAG, "handle delay AddWifiFences");
                // Unpacks the wrapper built in addWifiFences.
                RetryRequest<MsgObjectAddWifiFences, Void> retryRequest = (RetryRequest<MsgObjectAddWifiFences, Void>) msg.obj;
                MsgObjectAddWifiFences data = retryRequest.getPayload();

                listener.retryAddWifiFences(data.getRequest(), data.getIntent(),
                        data.getCallback(), retryRequest.getTask());
                break;
            }
            case SET_WIFI_FENCE_RESULT_CALLBACK_MESSAGE: {
                Log.v(TAG, "handle delay setWifiFenceResultCallback");
                RetryRequest<IWifiFenceResultCallback, Void> retryRequest = (RetryRequest<IWifiFenceResultCallback, Void>) msg.obj;
                IWifiFenceResultCallback data = retryRequest.getPayload();

                listener.retrySetWifiFenceResultCallback(data, retryRequest.getTask());
                break;
            }
            case REMOVE_WIFI_FENCES_BY_INTENT_MESSAGE: {
                Log.v(TAG, "handle delay removeWifiFences PendingIntent");
                RetryRequest<PendingIntent, Void> retryRequest = (RetryRequest<PendingIntent, Void>) msg.obj;
                PendingIntent data = retryRequest.getPayload();

                listener.retryRemoveWifiFencesByIntent(data, retryRequest.getTask());
                break;
            }
            case REMOVE_WIFI_FENCES_BY_IDS_MESSAGE: {
                Log.v(TAG, "handle delay removeWifiFences List");
                RetryRequest<List<String>, Void> retryRequest = (RetryRequest<List<String>, Void>) msg.obj;
                List<String> data = retryRequest.getPayload();

                listener.retryRemoveWifiFencesByIds(data, retryRequest.getTask());

                break;
            }
            case GET_WIFI_FENCEIDS_MESSAGE: {
                Log.v(TAG, "handle delay getWifiFenceIds");
                RetryRequest<Void, List<String>> retryRequest = (RetryRequest<Void, List<String>>) msg.obj;
                
                listener.retryGetWifiFenceIds(retryRequest.getTask());
                break;
            }
            case GET_GEOFENCE_IDS_MESSAGE: {
                Log.v(TAG, "handle delay getGeofenceIds");
                RetryRequest<Void, List<String>> retryRequest = (RetryRequest<Void, List<String>>) msg.obj;
                
                listener.retryGetGeofenceIds(retryRequest.getTask());
                break;
            }
            // Codes with no case are dropped without a log entry or a listener call.
            default: {
                break;
            }
            }

        }
    }

    /**
     * Listener interface for getting message retry request callback.
     */
    interface MsgListener {
        /**
         * Receives each delayed request with the same arguments and task it was posted with,
         * always on the handler's thread.
         */
        public void retryAddGeofences(GeofencingRequest request, PendingIntent intent,
                IGeofenceStatusCallback callback, TaskImpl<Void> task);

        public void retrySetGeofenceResultCallback(IGeofenceResultCallback callback,
                TaskImpl<Void> task);

        public void retryRemoveGeofencesByIntent(PendingIntent intent, TaskImpl<Void> task);

        public void retryRemoveGeofencesByIds(List<String> idList, TaskImpl<Void> task);

        public void retryGetGeofenceCapacity(TaskImpl<Integer> task);

        public void retrySetLocationInterval(int minTimeMs, int minDistanceM,
                TaskImpl<Void> task);

        public void retryAddWifiFences(WifiFencingRequest request, PendingIntent intent,
                IWifiFenceStatusCallback callback, TaskImpl<Void> task);

        public void retrySetWifiFenceResultCallback(IWifiFenceResultCallback callback,
                TaskImpl<Void> task);

        public void retryRemoveWifiFencesByIntent(PendingIntent intent, TaskImpl<Void> task);

        public void retryRemoveWifiFencesByIds(List<String> idList, TaskImpl<Void> task);

        public void retryGetIdFenceCapacity(TaskImpl<Integer> task);

        public void retryAddCellFences(CellFencingRequest request, PendingIntent intent,
                ICellFenceStatusCallback callback, TaskImpl<Void> task);

        public void retrySetCellFenceResultCallback(ICellFenceResultCallback callback,
                TaskImpl<Void> task);

        public void retryRemoveCellFencesByIntent(PendingIntent intent, TaskImpl<Void> task);

        public void retryRemoveCellFencesByIds(List<String> idList, TaskImpl<Void> task);

        public void retryGetCellFenceIds(TaskImpl<List<String>> task);

        public void retryGetGeofenceIds(TaskImpl<List<String>> task);

        public void retryGetWifiFenceIds(TaskImpl<List<String>> task);

        public void retrySetWifiScanInterval(int minTimeMs, int minDistanceM, TaskImpl<Void> task);
    }

}
