/*
 * Exposes cell, Wi-Fi and geofence operations, fence lists and status and version queries through
 * one process-wide client, forwarding each call to a LocationUnitInterface. getInstance lazily
 * builds the single instance from the application context with a LocationUnitImpl. The constructor
 * runs init on that implementation, and only then does getInstance call e() on the new client.
 * Task-based methods first run checkAvailable, which reports a null interface through the task
 * instead of throwing. f and getFenceIds use ensureNotDestroyed, which throws instead.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import com.oplus.ocs.base.common.CapabilityInfo;
import com.oplus.ocs.base.common.Feature;
import com.oplus.ocs.base.common.api.Api;
import com.oplus.ocs.base.common.api.OplusApi;
import com.oplus.ocs.base.internal.ClientSettings;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.enhance.CellFencingRequest;
import com.oplus.ocs.location.enhance.ICellFenceResultCallback;
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback;
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback;
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.WifiFencingRequest;

import java.util.ArrayList;
import java.util.List;

public final class LocationUnitClient extends OplusApi<Api.ApiOptions.NoOptions, LocationUnitClient> {

    /**
     * Empty feature list handed to ClientSettings in the constructor; nothing in this class adds
     * to it.
     */
    private static final List<Feature> features = new ArrayList<>();

    private static final Api.ClientKey<LocationClient> clientKey = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions> clientBuilder = new LocationClientBuilder();

    /**
     * Static fields initialize in textual order, so clientBuilder and clientKey must stay declared
     * above this line or null would be passed here.
     */
    private static final Api<Api.ApiOptions.NoOptions> api = new Api<>("LocationClient.API", clientBuilder, clientKey);

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check also sees a
     * fully constructed object.
     */
    private static volatile LocationUnitClient instance = null;

    /**
     * Both guards treat a null value here as unusable and stop the call before it is forwarded.
     */
    private LocationUnitInterface unitInterface = null;

    private LocationUnitClient(Context context, LocationUnitInterface unitInterface) {
        // When reached from getInstance, context is already the application context, so the
        // package name and init both come from it.
        super(context, api, null, new ClientSettings(context.getPackageName(), 100008, features), false);
        Log.d("LocationUnitClient", "LocationUnitClient Constructor");
        this.unitInterface = unitInterface;
        // init runs before the constructor returns, so the implementation is initialised before
        // getInstance calls e().
        unitInterface.init(context);
    }

    /**
     * Throwing variant of the null check, used where there is no task to report through: in f and
     * getFenceIds.
     */
    private void ensureNotDestroyed() {
        if (this.unitInterface == null) {
            throw new RuntimeException("LocationUnitInterface has already destroyed, call it before destroy()");
        }
    }


    /**
     * 检测 LocationUnitInterface 是否可用
     *
     * @param task 当连接不可用时候 Exception 异常
     * @return true：可用  false：不可用
     */
    private boolean checkAvailable(TaskImpl<?> task) {
        if (this.unitInterface == null) {
            // Unlike ensureNotDestroyed, the exception goes to the task rather than being thrown,
            // and the caller skips forwarding on false.
            task.p(new RuntimeException("LocationUnitInterface has already destroyed, call it before destroy()"));
            return false;
        }
        return true;
    }

    /**
     * Any Context works because only its application context is passed on, so an Activity handed
     * in here is not kept by the singleton.
     */
    protected static LocationUnitClient getInstance(Context context) {
        // 双重检查锁定实现单例模式
        if (null == instance) {
            synchronized (LocationUnitClient.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two clients.
                if (null == instance) {
                    LocationUnitInterface unitImpl = new LocationUnitImpl();
                    Log.d("LocationUnitClient", "start connect");
                    instance = new LocationUnitClient(context.getApplicationContext(), unitImpl);
                    instance.e();
                }
            }
        }

        return instance;
    }


    /**
     * Despite its name, this forwards to setWifiFenceResultCallback; it is the Wi-Fi counterpart
     * of setCellFenceResultCallback.
     */
    public void requestWifiFenceResult(IWifiFenceResultCallback callback, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.setWifiFenceResultCallback(callback, task);
        }

    }

    /**
     * Logs the capability info, then passes its a() value to applyAuthResult. It throws on a null
     * interface because there is no task here to report through.
     */
    @Override
    protected void f(CapabilityInfo capabilityInfo) {
        Log.d("LocationUnitClient", "checkAuthResult: capabilityInfo= " + capabilityInfo.toString());
        this.ensureNotDestroyed();
        this.unitInterface.applyAuthResult(capabilityInfo.a());
    }

    public void addCellFence(CellFencingRequest request, PendingIntent pendingIntent, ICellFenceStatusCallback callback, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.addCellFence(request, pendingIntent, callback, task);
        }

    }

    /**
     * Protected, and the class is final, so only code in this package can add geofences through
     * this client.
     */
    protected void addGeofence(GeofencingRequest request, PendingIntent pendingIntent, IGeofenceStatusCallback callback, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.addGeofence(request, pendingIntent, callback, task);
        }
    }

    public void addWifiFence(WifiFencingRequest request, PendingIntent pendingIntent, IWifiFenceStatusCallback callback, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.addWifiFence(request, pendingIntent, callback, task);
        }

    }

    /**
     * Forwards to getRegisteredFences. listRegisteredFences below is a separate interface method
     * with the same signature.
     */
    public void getRegisteredFences(TaskImpl<List<String>> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.getRegisteredFences(task);
        }

    }

    /**
     * The int returned by the interface is discarded; the outcome reaches the caller only through
     * the task.
     */
    protected void queryStatusCode(TaskImpl<Integer> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.queryStatusCode(task);
        }
    }

    /**
     * The only synchronous path: it passes a null task and returns the interface's list directly,
     * throwing if the interface is null.
     */
    protected List<String> getFenceIds() {
        this.ensureNotDestroyed();
        return this.unitInterface.getFenceIds(null);
    }

    public void queryVersion(TaskImpl<Integer> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.queryVersion(task);
        }
    }

    public void listRegisteredFences(TaskImpl<List<String>> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.listRegisteredFences(task);
        }
    }

    /**
     * removeFences, removeFencesById and removeWifiFences each take an id list and go to their own
     * interface method, so their behaviour can differ per implementation.
     */
    public void removeFences(List<String> fenceIds, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.removeFences(fenceIds, task);
        }
    }

    /**
     * Identifies the fences to remove by PendingIntent instead of by id list.
     */
    protected void removeFenceByIntent(PendingIntent pendingIntent, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.removeFenceByIntent(pendingIntent, task);
        }
    }

    protected void removeFencesById(List<String> fenceIds, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.removeFencesById(fenceIds, task);
        }
    }

    public void removeWifiFences(List<String> fenceIds, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.removeWifiFences(fenceIds, task);
        }
    }

    /**
     * Cell counterpart of requestWifiFenceResult, guarded by the same availability check.
     */
    public void setCellFenceResultCallback(ICellFenceResultCallback callback, TaskImpl<Void> task) {
        if (this.checkAvailable(task)) {
            this.unitInterface.setCellFenceResultCallback(callback, task);
        }
    }
}
