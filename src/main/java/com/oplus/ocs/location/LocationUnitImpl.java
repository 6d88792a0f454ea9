/*
 * Binds to the location service over AIDL and forwards fence, query, interval and result-callback
 * requests to it, tagging each call with the app's package name. Entry methods call a private
 * helper directly when the binder is connected and auth has passed, completing the TaskImpl with
 * the result or the RemoteException. Otherwise they hand the request to LocationMsgRetryUtil,
 * which later calls the matching retry method of msgListener. init must run first, because it sets
 * the package name, starts binding and creates the retry helper. The connection callback sets and
 * clears the binder, and inner transport stubs relay service callbacks to client interfaces.
 */
package com.oplus.ocs.location;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.ocs.base.common.AuthResult;
import com.oplus.ocs.base.task.TaskImpl;
import com.oplus.ocs.location.enhance.CellFence;
import com.oplus.ocs.location.enhance.CellFenceResultCallback;
import com.oplus.ocs.location.enhance.CellFenceStatusCallback;
import com.oplus.ocs.location.enhance.CellFencingRequest;
import com.oplus.ocs.location.enhance.ICellFenceResultCallback;
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback;
import com.oplus.ocs.location.enhance.IScpLocCallback;
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback;
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.ScpLocCallback;
import com.oplus.ocs.location.enhance.WifiFence;
import com.oplus.ocs.location.enhance.WifiFenceResultCallback;
import com.oplus.ocs.location.enhance.WifiFenceStatusCallback;
import com.oplus.ocs.location.enhance.WifiFencingRequest;
import com.oplus.os.OplusBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LocationUnitImpl extends LocationUnitInterface {

  private final Map<LocationCallback, LocationCallbackTransport> callbackMap = new HashMap();
  /**
   * A single connection object is used for every bind attempt, so the connect and disconnect
   * events of each rebind all land in LocationServiceConnection.
   */
  private final ServiceConnection serviceConnection = new LocationServiceConnection();
  /**
   * Null until onServiceConnected runs, and reset to null on disconnect. Every private helper
   * dereferences it without a check, so callers must pass isServiceAvailable first.
   */
  private IOcsLocationRequest locationService = null;
  private Context context = null;
  private String packageName = null;
  /**
   * Starts true, so direct calls and location delivery proceed before any auth result arrives;
   * applyAuthResult overwrites it.
   */
  private boolean authPassed = true;
  private LocationMsgRetryUtil.MsgListener msgListener = null;
  /**
   * Created only by createMsgListener during init; before that, any entry method that takes the
   * retry path would dereference null.
   */
  private LocationMsgRetryUtil msgRetryUtil = null;
  /**
   * Gates bindLocationService; set only by checkOsVersion.
   */
  private boolean osVersionAvailable = false;
  /**
   * Listeners that IodStatusCallbackTransport notifies on each status change; a HashSet, so adding
   * the same listener twice keeps one entry.
   */
  private Set<ParkingLotClient.StatusCallback> iodStatusCallbacks = new HashSet();
  private LocationUnitImpl.IodStatusCallbackTransport iodStatusCallbackTransport = null;

  /**
   * Wraps the client status callback in a binder stub so the service can call back across
   * processes. Any RemoteException goes to the caller, which decides how the task ends.
   */
  private void addCellFences(CellFencingRequest request, PendingIntent pendingIntent,
      ICellFenceStatusCallback fenceStatusCallback) throws RemoteException {
    LocationUnitImpl.CellFenceStatusCallbackTransport transport = new CellFenceStatusCallbackTransport(fenceStatusCallback);
    Log.d("LocationSdk", " -> addCellFences: " + request + ", " + this.packageName);
    this.locationService.addCellFence(request, pendingIntent, this.packageName, transport);
  }

  /**
   * Same pattern as addCellFences, but with the geofence request, intent and status transport.
   */
  private void addGeofences(GeofencingRequest geofencingRequest,
      PendingIntent pendingGeofenceIntent, IGeofenceStatusCallback fenceStatusCallback) throws RemoteException {
    LocationUnitImpl.GeofenceStatusCallbackTransport transport = new GeofenceStatusCallbackTransport(fenceStatusCallback);
    Log.d("LocationSdk", " -> addGeofences: " + geofencingRequest + ", " + this.packageName);
    this.locationService.addGeofence(geofencingRequest, pendingGeofenceIntent, this.packageName, transport);
  }

  /**
   * Same pattern as addCellFences, but with the wifi fence request and status transport.
   */
  private void addWifiFences(WifiFencingRequest geofencingRequest,
      PendingIntent pendingGeofenceIntent, IWifiFenceStatusCallback fenceStatusCallback) throws RemoteException {
    LocationUnitImpl.WifiFenceStatusCallbackTransport transport = new WifiFenceStatusCallbackTransport(fenceStatusCallback);
    Log.d("LocationSdk", " -> addWifiFences: " + geofencingRequest + ", " + this.packageName);
    this.locationService.addWifiFence(geofencingRequest, pendingGeofenceIntent, this.packageName, transport);
  }

  /**
   * Binding is asynchronous: success only means the request was accepted, and locationService is
   * filled later by onServiceConnected. When the OS check failed, nothing is bound and
   * locationService stays null, so every entry method falls to the retry path.
   */
  private void bindLocationService() {
    if (!this.isOsVersionAvailable()) {
    } else {
      Log.d("LocationSdk", "bindService!!!");
      // Setting the package makes the intent explicit, which bindService requires on current
      // Android for service intents.
      Intent intent = new Intent("com.oplus.location.OcsLocationService");
      intent.setPackage("com.oplus.location");
      // Flag value 1 is Context.BIND_AUTO_CREATE, so the service is started if it is not already
      // running.
      boolean bindRet = this.context.bindService(intent, this.serviceConnection, 1);
      if (!bindRet) {
        Log.e("LocationSdk", "bindService return failure");
      }
    }
  }

  /**
   * The flag is reset to false first, so an exception from the version lookup leaves binding
   * disabled. The version must be strictly above 25: a result of 25 keeps it false, and 26 sets it
   * true.
   */
  private void checkOsVersion() {
    this.osVersionAvailable = false;

    try {
      int version = OplusBuild.getOplusOSVERSION();
      if (version > 25) {
        this.osVersionAvailable = true;
      }

      Log.d("LocationSdk", "checkOSVersionAvailable, Version= " + version);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Copies the service's fence id list into a fresh ArrayList, so the caller gets a list of its
   * own rather than the object the binder call returned.
   */
  private ArrayList<String> getCellFenceIds() throws RemoteException {
    ArrayList fenceIds = new ArrayList();
    Log.d("LocationSdk", " -> getCellFenceIds");
    fenceIds.addAll(this.locationService.getFenceIdList(this.packageName));
    return fenceIds;
  }

  /**
   * Returns the service's getTrackingState value for this package unchanged.
   */
  private int getGeofenceCapacity() throws RemoteException {
    Log.d("LocationSdk", " -> getGeofenceCapacity");
    return this.locationService.getTrackingState(this.packageName);
  }

  /**
   * Fills the result from the service's getWifiFenceIdList for this package.
   */
  private ArrayList<String> getGeofenceIds() throws RemoteException {
    ArrayList fenceIds = new ArrayList();
    Log.d("LocationSdk", " -> getGeofenceIds");
    fenceIds.addAll(this.locationService.getWifiFenceIdList(this.packageName));
    return fenceIds;
  }

  /**
   * Returns the service's getGeofenceStatus value for this package unchanged.
   */
  private int getIdFenceCapacity() throws RemoteException {
    Log.d("LocationSdk", " -> getIdFenceCapacity");
    return this.locationService.getGeofenceStatus(this.packageName);
  }

  /**
   * Returns an empty string when the binder is absent, which also starts a rebind through
   * isServiceAvailable. On a RemoteException it returns null. Otherwise it prefixes the provider
   * info with "1.0.6:", so provider info "abc" gives "1.0.6:abc". The current auth flag is passed
   * to the service with the request.
   */
  private String getServiceVersion() {
    if (!this.isServiceAvailable()) {
      return "";
    } else {
      try {
        boolean authorized = this.isAuthPassed();
        return "1.0.6:" + this.locationService.getProviderInfo(authorized, this.packageName);
      } catch (RemoteException ex) {
        ex.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Fills the result from the service's getGeofenceIdList for this package.
   */
  private ArrayList<String> getWifiFenceIds() throws RemoteException {
    ArrayList fenceIds = new ArrayList();
    Log.d("LocationSdk", " -> getWifiFenceIds");
    fenceIds.addAll(this.locationService.getGeofenceIdList(this.packageName));
    return fenceIds;
  }

  /**
   * Each retry method re-checks only the binder, not the auth flag, then repeats the matching
   * helper and completes the task with its result or RemoteException. If the binder is still
   * absent, the task fails with IllegalStateException and this listener schedules no further
   * attempt.
   */
  private void createMsgListener() {
    this.msgListener = new LocationMsgRetryUtil.MsgListener() {
      @Override
      public void retryAddCellFences(CellFencingRequest fencingRequest, PendingIntent pendingIntent,
          ICellFenceStatusCallback fenceStatusCallback, TaskImpl<Void> task) {
        Log.d("LocationSdk", "addCellFences Internal retry");
        if (isServiceAvailable()) {
          try {
            addCellFences(fencingRequest, pendingIntent, fenceStatusCallback);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "addCellFences Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "addCellFences Internal retry fail ");
        }

      }

      // Entry methods queue id and capacity retries only when their task is non-null, which is why
      // the unavailable branch below calls the task without a null check.
      @Override
      public void retryGetGeofenceIds(TaskImpl<List<String>> task) {
        Log.d("LocationSdk", "getGeofenceIds Internal retry");
        if (isServiceAvailable()) {
          try {
            ArrayList fenceIds = getGeofenceIds();
            if (task != null) {
              task.setResult(fenceIds);
            }
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "getGeofenceIds Internal RemoteException ");
            if (task != null) {
              task.setException(ex);
            }
          }
        } else {
          // isServiceAvailable has already started another bind before this failure is reported.
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "getGeofenceIds Internal retry fail ");
        }

      }

      @Override
      public void retryAddGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingGeofenceIntent,
          IGeofenceStatusCallback fenceStatusCallback, TaskImpl<Void> task) {
        Log.d("LocationSdk", "addGeofences Internal retry");
        if (isServiceAvailable()) {
          try {
            addGeofences(geofencingRequest, pendingGeofenceIntent, fenceStatusCallback);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "addGeofences Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "addGeofences Internal retry fail ");
        }

      }

      @Override
      public void retryRemoveCellFencesByIds(List<String> geofenceIds, TaskImpl<Void> task) {
        Log.d("LocationSdk", "removeCellFences List Internal retry");
        if (isServiceAvailable()) {
          try {
            removeCellFences(geofenceIds);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "removeCellFences List Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "removeCellFences List Internal retry fail ");
        }

      }

      @Override
      public void retrySetWifiFenceResultCallback(IWifiFenceResultCallback resultCallback, TaskImpl<Void> task) {
        Log.d("LocationSdk", "setWifiFenceResultCallback Internal retry");
        if (isServiceAvailable()) {
          try {
            setWifiFenceResultCallback(resultCallback);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "setWifiFenceResultCallback Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "setWifiFenceResultCallback Internal retry fail ");
        }

      }

      @Override
      public void retryGetIdFenceCapacity(TaskImpl<Integer> task) {
        Log.d("LocationSdk", "getIdFenceCapacity Internal retry");
        if (isServiceAvailable()) {
          try {
            int capacity = getIdFenceCapacity();
            if (task != null) {
              task.setResult(capacity);
            }
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "getIdFenceCapacity Internal RemoteException ");
            if (task != null) {
              task.setException(ex);
            }
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "getIdFenceCapacity Internal retry fail ");
        }

      }

      @Override
      public void retryRemoveWifiFencesByIntent(PendingIntent pendingIntent, TaskImpl<Void> task) {
        Log.d("LocationSdk", "removeWifiFences PendingIntent Internal retry");
        if (isServiceAvailable()) {
          try {
            removeWifiFences(pendingIntent);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "removeWifiFences PendingIntent Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "removeWifiFences PendingIntent Internal retry fail ");
        }

      }

      @Override
      public void retryGetGeofenceCapacity(TaskImpl<Integer> task) {
        Log.d("LocationSdk", "getGeofenceCapacity Internal retry");
        if (isServiceAvailable()) {
          try {
            int capacity = getGeofenceCapacity();
            if (task != null) {
              task.setResult(capacity);
            }
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "getGeofenceCapacity Internal RemoteException ");
            if (task != null) {
              task.setException(ex);
            }
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "getGeofenceCapacity Internal retry fail ");
        }

      }

      @Override
      public void retryGetCellFenceIds(TaskImpl<List<String>> task) {
        Log.d("LocationSdk", "getCellFenceIds Internal retry");
        if (isServiceAvailable()) {
          try {
            ArrayList fenceIds = getCellFenceIds();
            if (task != null) {
              task.setResult(fenceIds);
            }
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "getCellFenceIds Internal RemoteException ");
            if (task != null) {
              task.setException(ex);
            }
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "getCellFenceIds Internal retry fail ");
        }

      }

      @Override
      public void retrySetLocationInterval(int interval, int duration, TaskImpl<Void> task) {
        Log.d("LocationSdk", "setLocationInterval Internal retry");
        if (isServiceAvailable()) {
          try {
            setLocationInterval(interval, duration);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "setLocationInterval Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "setLocationInterval Internal retry fail ");
        }

      }

      @Override
      public void retryRemoveCellFencesByIntent(PendingIntent intent, TaskImpl<Void> task) {
        Log.d("LocationSdk", "removeCellFences PendingIntent Internal retry");
        if (isServiceAvailable()) {
          try {
            removeCellFences(intent);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "removeCellFences PendingIntent Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "removeCellFences PendingIntent Internal retry fail ");
        }

      }

      @Override
      public void retryRemoveWifiFencesByIds(List<String> wifiFenceList, TaskImpl<Void> task) {
        Log.d("LocationSdk", "removeWifiFences List Internal retry");
        if (isServiceAvailable()) {
          try {
            removeWifiFences(wifiFenceList);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "removeWifiFences List Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "removeWifiFences List Internal retry fail ");
        }

      }

      @Override
      public void retryAddWifiFences(WifiFencingRequest geofencingRequest, PendingIntent pendingGeofenceIntent,
          IWifiFenceStatusCallback fenceStatusCallback, TaskImpl<Void> task) {
        Log.d("LocationSdk", "addWifiFences Internal retry");
        if (isServiceAvailable()) {
          try {
            addWifiFences(geofencingRequest, pendingGeofenceIntent, fenceStatusCallback);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "addWifiFences Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "addWifiFences Internal retry fail ");
        }

      }

      @Override
      public void retryRemoveGeofencesByIds(List<String> geofenceIds, TaskImpl<Void> task) {
        Log.d("LocationSdk", "removeGeofences List Internal retry");
        if (isServiceAvailable()) {
          try {
            removeGeofences(geofenceIds);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "removeGeofences List Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "removeGeofences List Internal retry fail ");
        }

      }

      @Override
      public void retrySetWifiScanInterval(int interval, int duration, TaskImpl<Void> task) {
        Log.d("LocationSdk", "setWifiScanInterval Internal retry");
        if (isServiceAvailable()) {
          try {
            setWifiScanInterval(interval, duration);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "setWifiScanInterval Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "setWifiScanInterval Internal retry fail ");
        }

      }

      @Override
      public void retrySetCellFenceResultCallback(ICellFenceResultCallback resultCallback, TaskImpl<Void> task) {
        Log.d("LocationSdk", "setCellFenceResultCallback Internal retry");
        if (isServiceAvailable()) {
          try {
            setCellFenceResultCallback(resultCallback);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "setCellFenceResultCallback Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "setCellFenceResultCallback Internal retry fail ");
        }

      }

      @Override
      public void retrySetGeofenceResultCallback(IGeofenceResultCallback resultCallback, TaskImpl<Void> task) {
        Log.d("LocationSdk", "setGeofenceResultCallback Internal retry");
        if (isServiceAvailable()) {
          try {
            setGeofenceResultCallback(resultCallback);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "setGeofenceResultCallback Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "setGeofenceResultCallback Internal retry fail ");
        }

      }

      @Override
      public void retryRemoveGeofencesByIntent(PendingIntent pendingIntent, TaskImpl<Void> task) {
        Log.d("LocationSdk", "removeGeofences PendingIntent Internal retry");
        if (isServiceAvailable()) {
          try {
            removeGeofences(pendingIntent);
            task.setResult(null);
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "removeGeofences PendingIntent Internal RemoteException ");
            task.setException(ex);
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "removeGeofences PendingIntent Internal retry fail ");
        }

      }

      @Override
      public void retryGetWifiFenceIds(TaskImpl<List<String>> task) {
        Log.d("LocationSdk", "getWifiFenceIds Internal retry");
        if (isServiceAvailable()) {
          try {
            ArrayList fenceIds = getWifiFenceIds();
            if (task != null) {
              task.setResult(fenceIds);
            }
          } catch (RemoteException ex) {
            Log.e("LocationSdk", "getWifiFenceIds Internal RemoteException ");
            if (task != null) {
              task.setException(ex);
            }
          }
        } else {
          task.setException(new IllegalStateException("ocs service is unavailable"));
          Log.e("LocationSdk", "getWifiFenceIds Internal retry fail ");
        }

      }
    };
    // The retry helper keeps this listener, so the listener must exist before the helper is built.
    this.msgRetryUtil = new LocationMsgRetryUtil(this.msgListener);
  }

  /**
   * Logs only on failure; the cached flag is returned without rechecking the OS version.
   */
  private boolean isOsVersionAvailable() {
    if (!this.osVersionAvailable) {
      Log.e("LocationSdk", "OSVersionAvailable Check Error: " + this.osVersionAvailable);
    }

    return this.osVersionAvailable;
  }

  private boolean isAuthPassed() {
    if (!this.authPassed) {
      Log.e("LocationSdk", "Auth Check Error: " + this.authPassed);
    }

    return this.authPassed;
  }

  /**
   * Has a side effect: a missing binder triggers bindLocationService. It still returns false on
   * that call, because the connection arrives asynchronously. On an OS that fails the version
   * check, it stays false indefinitely.
   */
  private boolean isServiceAvailable() {
    if(this.locationService != null) {
      return true;
    } else {
      Log.e("LocationSdk", "LocationService not Available");
      this.bindLocationService();
      return false;
    }
  }

  /**
   * Both removeCellFences overloads share one service call; the intent form passes a null id list,
   * and the list form below passes a null intent.
   */
  private void removeCellFences(PendingIntent intent) throws RemoteException {
    Log.d("LocationSdk", " -> removeCellFences: " + intent);
    this.locationService.removeGeofencesByIntent(intent, null, this.packageName);
  }

  private void removeCellFences(List<String> fenceIdList) throws RemoteException {
    Log.d("LocationSdk", " -> removeCellFences: " + fenceIdList);
    this.locationService.removeGeofencesByIntent(null, fenceIdList, this.packageName);
  }

  /**
   * Both removeGeofences overloads call addFenceIntents, one passing the intent with null ids and
   * the other null with the id list.
   */
  private void removeGeofences(PendingIntent pendingGeofenceIntent) throws RemoteException {
    Log.d("LocationSdk", " -> removeGeofences: " + pendingGeofenceIntent);
    this.locationService.addFenceIntents(pendingGeofenceIntent, null, this.packageName);
  }

  private void removeGeofences(List<String> geofenceIds) throws RemoteException {
    Log.d("LocationSdk", " -> removeGeofences: " + geofenceIds);
    this.locationService.addFenceIntents(null, geofenceIds, this.packageName);
  }

  /**
   * Both removeWifiFences overloads call removeFenceIntents with whichever of intent or id list
   * applies, and null for the other.
   */
  private void removeWifiFences(PendingIntent pendingGeofenceIntent) throws RemoteException {
    Log.d("LocationSdk", " -> removeWifiFences: " + pendingGeofenceIntent);
    this.locationService.removeFenceIntents(pendingGeofenceIntent, null, this.packageName);
  }

  private void removeWifiFences(List<String> geofenceIds) throws RemoteException {
    Log.d("LocationSdk", " -> removeWifiFences: " + geofenceIds);
    this.locationService.removeFenceIntents(null, geofenceIds, this.packageName);
  }

  /**
   * Registers an anonymous stub that logs each result and forwards the fence list, error code and
   * message to the captured client callback unchanged.
   */
  private void setCellFenceResultCallback(final ICellFenceResultCallback callback) throws RemoteException {
    Log.d("LocationSdk", " -> setCellFenceResultCallback: " + callback);
    this.locationService.registerCellFenceResult(new CellFenceResultCallback.Stub() {
      @Override
      public void onCellFenceResult(List<CellFence> fenceList, int errorCode, String errorMsg) throws RemoteException {
        Log.d("LocationSdk", " <- onCellFencingResult: " + fenceList.toString() + "," + errorCode + "," + errorMsg);
        callback.onCellFenceResult(fenceList, errorCode, errorMsg);
      }
    }, this.packageName);
  }

  /**
   * Same relay pattern as setCellFenceResultCallback; the second value is forwarded as
   * parkingState.
   */
  private void setGeofenceResultCallback(final IGeofenceResultCallback resultCallback) throws RemoteException {
    Log.d("LocationSdk", " -> setGeofenceResultCallback: " + resultCallback);
    this.locationService.registerGeofenceResult(new GeofenceResultCallback.Stub() {
      @Override
      public void onGeofencesResult(List<Geofence> fenceList, int parkingState, String msg) throws RemoteException {
        Log.d("LocationSdk", " <- onGeofencingResult: " + fenceList.toString() + "," + parkingState + "," + msg);
        resultCallback.onGeofencesResult(fenceList, parkingState, msg);
      }
    }, this.packageName);
  }

  /**
   * Both ints reach setFenceConfig unchanged, in the same order.
   */
  private void setLocationInterval(int intervalTime, int blurMode) throws RemoteException {
    Log.d("LocationSdk", " -> setLocationInterval: interval: " + intervalTime + ", duration: " + blurMode);
    this.locationService.setFenceConfig(intervalTime, blurMode, this.packageName);
  }

  /**
   * The service-side onFenceResult is mapped to the client's onWifiFenceResult with all three
   * arguments unchanged.
   */
  private void setWifiFenceResultCallback(final IWifiFenceResultCallback callback) throws RemoteException {
    Log.d("LocationSdk", " -> setWifiFenceResultCallback: " + callback);
    this.locationService.registerWifiFenceResult(new WifiFenceResultCallback.Stub() {
      @Override
      public void onFenceResult(List<WifiFence> fenceList, int errorCode, String errorMsg) throws RemoteException {
        Log.d("LocationSdk", " <- onWifiFencingResult: " + fenceList.toString() + "," + errorCode + "," + errorMsg);
        callback.onWifiFenceResult(fenceList, errorCode, errorMsg);
      }
    }, this.packageName);
  }

  /**
   * Both ints reach setFenceOptions unchanged.
   */
  private void setWifiScanInterval(int intervalTime, int duration) throws RemoteException {
    Log.d("LocationSdk", " -> setWifiScanInterval: interval: " + intervalTime + ", duration: " + duration);
    this.locationService.setFenceOptions(intervalTime, duration, this.packageName);
  }

  /**
   * Because of short-circuiting, auth is checked only once the binder exists. With a null binder
   * the check starts a rebind and queues the request. With a connected binder but failed auth, the
   * request is also queued, and the retry then runs without the auth check.
   */
  @Override
  protected void addCellFence(CellFencingRequest request, final PendingIntent callbackIntent,
      final ICellFenceStatusCallback callback, final TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.addCellFences(request, callbackIntent, callback);
        task.setResult(null);
      } catch (RemoteException ex) {
        ex.printStackTrace();
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "addCellFences failure, retrying...");
      this.msgRetryUtil.addCellFences(request, callbackIntent, callback, task);
    }

  }

  /**
   * Same direct-or-retry pattern as addCellFence, for geofences.
   */
  @Override
  protected void addGeofence(GeofencingRequest geofencingRequest, PendingIntent intent,
      IGeofenceStatusCallback callback, TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.addGeofences(geofencingRequest, intent, callback);
        task.setResult(null);
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "addGeofences Internal RemoteException ");
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "addGeofences failure, retrying...");
      this.msgRetryUtil.addGeofences(geofencingRequest, intent, callback, task);
    }

  }

  /**
   * Same direct-or-retry pattern as addCellFence, for wifi fences.
   */
  @Override
  protected void addWifiFence(WifiFencingRequest geofencingRequest, PendingIntent intent,
      IWifiFenceStatusCallback callback, TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.addWifiFences(geofencingRequest, intent, callback);
        task.setResult(null);
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "addWifiFences Internal RemoteException ");
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "addWifiFences failure, retrying...");
      this.msgRetryUtil.addWifiFences(geofencingRequest, intent, callback, task);
    }

  }

  /**
   * The list is also returned synchronously. It holds the ids after a direct success, and is empty
   * on a RemoteException or when the request was queued. With a null task and no binder, nothing
   * is queued and the caller just gets an empty list.
   */
  @Override
  public List<String> getRegisteredFences(TaskImpl<List<String>> task) {
    ArrayList result = new ArrayList();
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        result = this.getCellFenceIds();
        if (task != null) {
          task.setResult(result);
        }
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "getCellFenceIds Internal RemoteException ");
        if (task != null) {
          task.setException(ex);
        }
      }
    } else if (task != null) {
      Log.d("LocationSdk", "getCellFenceIds failure, retrying...");
      this.msgRetryUtil.getCellFenceIds(task);
    }

    return result;
  }

  /**
   * The synchronous return is 0 unless the direct call succeeds; the value comes from
   * getGeofenceCapacity, which is the service's tracking state.
   */
  @Override
  public int queryStatusCode(TaskImpl<Integer> task) {
    int result = 0;
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        result = this.getGeofenceCapacity();
        if (task != null) {
          task.setResult(result);
        }
      } catch (RemoteException ex) {
        ex.printStackTrace();
        if (task != null) {
          task.setException(ex);
        }
      }
    } else if (task != null) {
      Log.d("LocationSdk", "getGeofenceCapacity failure, retrying...");
      this.msgRetryUtil.getGeofenceCapacity(task);
    }

    return result;
  }

  /**
   * Same synchronous and task result pattern as getRegisteredFences, built from getGeofenceIds.
   */
  @Override
  public List<String> getFenceIds(TaskImpl<List<String>> task) {
    ArrayList result = new ArrayList();
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        result = this.getGeofenceIds();
        if (task != null) {
          task.setResult(result);
        }
      } catch (RemoteException ex) {
        ex.printStackTrace();
        if (task != null) {
          task.setException(ex);
        }
      }
    } else if (task != null) {
      Log.d("LocationSdk", "getGeofenceIds failure, retrying...");
      this.msgRetryUtil.getGeofenceIds(task);
    }

    return result;
  }

  /**
   * Returns 0 unless the direct call succeeds; the value comes from getIdFenceCapacity, which is
   * the service's geofence status.
   */
  @Override
  public int queryVersion(TaskImpl<Integer> task) {
    int result = 0;
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        result = this.getIdFenceCapacity();
        if (task != null) {
          task.setResult(result);
        }
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "getIdFenceCapacity Internal RemoteException ");
        if (task != null) {
          task.setException(ex);
        }
      }
    } else if (task != null) {
      Log.d("LocationSdk", "getIdFenceCapacity failure, retrying...");
      this.msgRetryUtil.getIdFenceCapacity(task);
    }

    return result;
  }

  /**
   * Same pattern as getRegisteredFences, with ids from getWifiFenceIds.
   */
  @Override
  public List<String> listRegisteredFences(TaskImpl<List<String>> task) {
    ArrayList result = new ArrayList();
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        result = this.getWifiFenceIds();
        if (task != null) {
          task.setResult(result);
        }
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "getWifiFenceIds Internal RemoteException ");
        if (task != null) {
          task.setException(ex);
        }
      }
    } else if (task != null) {
      Log.d("LocationSdk", "getWifiFenceIds failure, retrying...");
      this.msgRetryUtil.getWifiFenceIds(task);
    }

    return result;
  }

  /**
   * Order matters: the package name must be set before any service call uses it, and
   * checkOsVersion must run before binding because binding is gated on its flag. The retry helper
   * is created last, so a request made from another thread before init returns could find
   * msgRetryUtil still null.
   */
  @Override
  protected void init(Context context) {
    Log.d("LocationSdk", "initialize");
    this.context = context;
    this.packageName = this.context.getPackageName();
    this.checkOsVersion();
    this.bindLocationService();
    Log.d("LocationSdk", "packagename=" + this.packageName);
    this.createMsgListener();
  }

  /**
   * Removes fences by id through removeCellFences, retrying by id when not served directly.
   */
  @Override
  protected void removeFences(List<String> fenceIdList, TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.removeCellFences(fenceIdList);
        task.setResult(null);
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "removeCellFences Internal RemoteException ");
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "removeCellFences failure, retrying...");
      this.msgRetryUtil.removeCellFencesByIds(fenceIdList, task);
    }

  }

  /**
   * Removes by PendingIntent through removeGeofences, which sends addFenceIntents with a null id
   * list.
   */
  @Override
  protected void removeFenceByIntent(PendingIntent intent, TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.removeGeofences(intent);
        task.setResult(null);
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "removeGeofences Internal RemoteException ");
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "removeGeofences failure, retrying...");
      this.msgRetryUtil.removeGeofencesByIntent(intent, task);
    }

  }

  /**
   * Removes by id list through removeGeofences, which sends addFenceIntents with a null intent.
   */
  @Override
  protected void removeFencesById(List<String> geofenceIds, TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.removeGeofences(geofenceIds);
        task.setResult(null);
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "removeGeofences Internal RemoteException ");
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "removeGeofences failure, retrying...");
      this.msgRetryUtil.removeGeofencesByIds(geofenceIds, task);
    }

  }

  /**
   * Overload resolution by argument count sends the single-argument call to the private helper,
   * not back into this method.
   */
  @Override
  protected void removeWifiFences(List<String> geofenceIds, TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.removeWifiFences(geofenceIds);
        task.setResult(null);
      } catch (RemoteException ex) {
        ex.printStackTrace();
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "removeWifiFences failure, retrying...");
      this.msgRetryUtil.removeWifiFencesByIds(geofenceIds, task);
    }

  }

  /**
   * Only error code 1001 counts as passed; any other value, for example 1002, blocks direct calls
   * and location delivery until a later result sets it back.
   */
  @Override
  protected void applyAuthResult(AuthResult authResult) {
    this.authPassed = authResult.getErrorCode() == 1001;
    Log.d("LocationSdk", "mAuthCheckFlag=" + this.authPassed);
    if(!this.authPassed) {
      Log.e("LocationSdk", "Auth Check Error with code -> " + authResult.getErrorCode());
    }

  }

  /**
   * Registers the cell fence result relay directly, or queues it to be registered when the service
   * becomes reachable.
   */
  @Override
  protected void setCellFenceResultCallback(ICellFenceResultCallback callback,
      TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.setCellFenceResultCallback(callback);
        task.setResult(null);
      } catch (RemoteException ex) {
        Log.e("LocationSdk", "setCellFenceResultCallback Internal RemoteException ");
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "setCellFenceResultCallback failure, retrying...");
      this.msgRetryUtil.setCellFenceResultCallback(callback, task);
    }

  }

  /**
   * Same direct-or-retry pattern as setCellFenceResultCallback, for wifi fence results.
   */
  @Override
  protected void setWifiFenceResultCallback(IWifiFenceResultCallback resultCallback,
      TaskImpl<Void> task) {
    if (this.isServiceAvailable() && this.isAuthPassed()) {
      try {
        this.setWifiFenceResultCallback(resultCallback);
        task.setResult(null);
      } catch (RemoteException ex) {
        ex.printStackTrace();
        task.setException(ex);
      }
    } else {
      Log.d("LocationSdk", "setWifiFenceResultCallback failure, retrying...");
      this.msgRetryUtil.setWifiFenceResultCallback(resultCallback, task);
    }

  }

  /**
   * Fans one service status change out to every listener in iodStatusCallbacks, reached through
   * the locationUnit field. The set must not be modified during the loop, or the iterator throws
   * ConcurrentModificationException.
   */
  private class IodStatusCallbackTransport extends IIodStatusCallback.Stub {
    LocationUnitImpl locationUnit;

    private IodStatusCallbackTransport() {
    }

    @Override
    public void onStatusChanged(int status) {
      Log.d("LocationSdk", "onStatusChanged change to " + status + " ,now mIodStatusCallbacks size " + this.locationUnit.iodStatusCallbacks.size());
      Iterator iterator = this.locationUnit.iodStatusCallbacks.iterator();

      while(iterator.hasNext()) {
        ParkingLotClient.StatusCallback statusCallbackTransport = (ParkingLotClient.StatusCallback)iterator.next();
        statusCallbackTransport.onStatusChanged(status);
      }

    }
  }

  /**
   * Forwards each location only when a client callback is set; with none, the location is dropped
   * without error.
   */
  private class DrLocationCallbackTransport extends IScpLocCallback.Stub {
    private ScpLocCallback callback;

    private DrLocationCallbackTransport() {
    }

    @Override
    public void onLocation(Location location) throws RemoteException {
      if(this.callback != null) {
        this.callback.onLocation(location);
      }

    }
  }

  /**
   * Adapts the service's onFenceStatus to the client's onStatusChanged; a null client callback
   * drops the message.
   */
  private class WifiFenceStatusCallbackTransport extends WifiFenceStatusCallback.Stub {
    private final IWifiFenceStatusCallback callback;

    WifiFenceStatusCallbackTransport(IWifiFenceStatusCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onFenceStatus(String message) throws RemoteException {
      if(this.callback != null) {
        this.callback.onStatusChanged(message);
      }

    }
  }

  /**
   * Maps the service's onStatusChanged2 to the client's onStatusChanged; a null client callback
   * drops the message.
   */
  private class CellFenceStatusCallbackTransport extends CellFenceStatusCallback.Stub {
    private final ICellFenceStatusCallback callback;

    CellFenceStatusCallbackTransport(ICellFenceStatusCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onStatusChanged2(String message) throws RemoteException {
      if(this.callback != null) {
        this.callback.onStatusChanged(message);
      }

    }
  }

  /**
   * Passes each geofence status message through unchanged, or drops it when no client callback was
   * given.
   */
  private class GeofenceStatusCallbackTransport extends GeofenceStatusCallback.Stub {
    private final IGeofenceStatusCallback callback;

    GeofenceStatusCallbackTransport(IGeofenceStatusCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onGeofenceStatus(String message) throws RemoteException {
      if(this.callback != null) {
        this.callback.onGeofenceStatus(message);
      }

    }
  }

  /**
   * Each delivery re-reads the auth flag, so a failing applyAuthResult stops delivery even to
   * callbacks registered earlier. Batch and single locations are both wrapped into LocationResult,
   * so the client receives them through onLocationResult.
   */
  private class LocationCallbackTransport extends IOcsLocationCallback.Stub {
    LocationUnitImpl locationUnit;
    private LocationCallback callback;

    private LocationCallbackTransport() {
    }

    @Override
    public void onLocationResult(LocationResult locationResult) throws RemoteException {
      if(this.locationUnit.isAuthPassed()) {
        Log.d("LocationSdk", " <- onLocationResult: " + locationResult.toString());
        if(this.callback != null) {
          this.callback.onLocationResult(locationResult);
        }
      }

    }

    @Override
    public void onLocationAvailability(LocationAvailability availability) throws RemoteException {
      Log.d("LocationSdk", " <- onLocationAvailability ");
      if(this.locationUnit.isAuthPassed()) {
        Log.d("LocationSdk", " onLocationAvailability: " + availability.toString());
        if(this.callback != null) {
          this.callback.onLocationAvailability(availability);
        }
      }

    }

    /**
     * A list of locations becomes a single LocationResult, so one client callback receives the
     * whole batch.
     */
    @Override
    public void onLocationBatch(List<Location> locations) {
      if(this.locationUnit.isAuthPassed()) {
        Log.d("LocationSdk", " <- onLocationChanged");
        if(this.callback != null) {
          this.callback.onLocationResult(new LocationResult(locations));
        }
      }

    }

    /**
     * A single Location is wrapped in a LocationResult, so the client sees the same callback as
     * for batches.
     */
    @Override
    public void onLocationChanged(Location location) {
      if(this.locationUnit.isAuthPassed()) {
        Log.d("LocationSdk", " <- onLocationChanged");
        if(this.callback != null) {
          this.callback.onLocationResult(new LocationResult(location));
        }
      }

    }
  }

  /**
   * Sets and clears the shared binder that every entry method checks; a disconnect makes the next
   * isServiceAvailable call rebind.
   */
  private class LocationServiceConnection implements ServiceConnection {
    private LocationServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      Log.d("LocationSdk", "location service connected");
      // asInterface turns the raw binder into the request interface, giving the proxy object that
      // every helper then calls.
      LocationUnitImpl.this.locationService = IOcsLocationRequest.Stub.asInterface(iBinder);
      // Logging the version makes an extra remote call right after connecting, through
      // getServiceVersion.
      Log.d("LocationSdk", "version " + LocationUnitImpl.this.getServiceVersion());
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      Log.d("LocationSdk", "location service disconnected");
      // After this, entry methods take the retry path and the next availability check starts a new
      // bind.
      LocationUnitImpl.this.locationService = null;
    }
  }
    
}
