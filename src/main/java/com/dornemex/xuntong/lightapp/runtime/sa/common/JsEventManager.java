/*
 * Dispatches native-side events to web pages by mapping each JsEvent value to a BaseJsEvent
 * subclass and running a fresh instance of it. A single shared instance, built lazily through the
 * nested Holder class, fills the lookup table in its constructor. onEvent looks up the class for
 * the incoming event, creates it through its no-argument constructor and hands it the web view and
 * parameters through preDispose. Events without an entry are only logged. Failures during creation
 * or handling are caught and logged, so callers get no error back.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.AnimationReadyJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.AnimationStartJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.AppBackJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.AppearJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BackPressJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.CardUpdateJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.DisappearJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.KeyboardJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.LogoutJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.NetWorkAvailableJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.NetWorkDisAvailableJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.NewPublicMsgJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.ScrollToNotifyJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.TitleDoubleClickJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.TopGuideTapped;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.UpdateWorkbenchCardListJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.WebViewScrollChangeJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.WorkbenchCommonAppChangeJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth.BLECharacteristicValueChangeJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth.BLEConnectionStateChangeJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth.BluetoothAdapterStateChangeJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth.BluetoothConnectionStateChangeJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth.BluetoothDeviceFoundJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.portal.js.event.PortalChangeJsEvent;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsEventManager {
	/**
	 * Lookup table from event kind to the handler class that is instantiated on each dispatch.
	 * Entries are only added in the private constructor, and putting the same key twice would keep
	 * the later class. The synchronized wrapper serialises individual get and put calls on the
	 * map.
	 */
	private Map<JsEvent, Class<? extends BaseJsEvent>> eventClassMap = Collections.synchronizedMap(new HashMap<JsEvent, Class<? extends BaseJsEvent>>());

	/**
	 * Registers the handler class for each supported event. A JsEvent value left out here is not
	 * an error: onEvent just logs that no class was found and does nothing else.
	 */
	private JsEventManager() {
		eventClassMap.put(JsEvent.APPEAR, AppearJsEvent.class);
		eventClassMap.put(JsEvent.DISAPPEAR, DisappearJsEvent.class);
		eventClassMap.put(JsEvent.ANIMATION_READY, AnimationReadyJsEvent.class);
		eventClassMap.put(JsEvent.ANIMATION_START, AnimationStartJsEvent.class);
		eventClassMap.put(JsEvent.NETWORK_AVAILABLE, NetWorkAvailableJsEvent.class);
		eventClassMap.put(JsEvent.NETWORK_DIS_AVAILABLE, NetWorkDisAvailableJsEvent.class);
		eventClassMap.put(JsEvent.CARD_UPDATE, CardUpdateJsEvent.class);
		eventClassMap.put(JsEvent.SCROLL_TO_NOTIFY, ScrollToNotifyJsEvent.class);
		eventClassMap.put(JsEvent.BACK_PRESS, BackPressJsEvent.class);
		eventClassMap.put(JsEvent.TOP_GUIDE_TAPPED, TopGuideTapped.class);
		eventClassMap.put(JsEvent.APP_BACK, AppBackJsEvent.class);
		eventClassMap.put(JsEvent.BLUETOOTH_STATE_CHANGE, BluetoothAdapterStateChangeJsEvent.class);
		eventClassMap.put(JsEvent.BLUETOOTH_DEVICE_FOUND, BluetoothDeviceFoundJsEvent.class);
		eventClassMap.put(JsEvent.BLE_CONNECTION_STATE_CHANGE, BLEConnectionStateChangeJsEvent.class);
		eventClassMap.put(JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, BLECharacteristicValueChangeJsEvent.class);
		eventClassMap.put(JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, BluetoothConnectionStateChangeJsEvent.class);
		eventClassMap.put(JsEvent.KEYBOARD_CHANGE, KeyboardJsEvent.class);
		eventClassMap.put(JsEvent.TITLE_DOUBLE_CLICK, TitleDoubleClickJsEvent.class);
		eventClassMap.put(JsEvent.WEB_VIEW_SCROLL_CHANGE, WebViewScrollChangeJsEvent.class);
		eventClassMap.put(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, WorkbenchCommonAppChangeJsEvent.class);
		eventClassMap.put(JsEvent.WORK_BENCH_PORTAL_CHANGE, PortalChangeJsEvent.class);
		eventClassMap.put(JsEvent.LISTEN_PUBLIC_GROUP, NewPublicMsgJsEvent.class);
		eventClassMap.put(JsEvent.LOGOUT, LogoutJsEvent.class);
		eventClassMap.put(JsEvent.UPDATE_WORKBENCH_CARD_LIST, UpdateWorkbenchCardListJsEvent.class);
	}
	
	/**
	 * Returns null when the event has no registered class, including for a null event, since
	 * HashMap accepts null keys.
	 */
	private Class<? extends BaseJsEvent> findEventClass(final JsEvent event) {
		return eventClassMap.get(event);
	}

	/**
	 * Entry point for all callers; the manager and its table are created the first time this runs.
	 */
	public static JsEventManager getInstance(){
		return Holder.getInstance();
	}

	/**
	 * Holder idiom: the JVM initialises this nested class, and so builds the single instance, only
	 * on first access. Class initialisation is thread-safe, so no explicit locking is needed.
	 */
	private  static class Holder {
		private static final JsEventManager instance = new JsEventManager();

		static JsEventManager getInstance() {
			return instance;
		}
	}
	
	/**
	 * Handles one event. A new handler object is created on every call, so handler classes need an
	 * accessible no-argument constructor and cannot carry state between events in their instance
	 * fields. The event name is logged inside the try, so a null event would throw from
	 * event.name() and land in the final catch.
	 */
	public void onEvent( @NonNull IWebView view, @NonNull JsEvent event,  IProguardKeeper params) {
		Class<? extends BaseJsEvent> cls = findEventClass(event);
		try {
			YZJLog.infoWithTag("JsEventManager", "onEvent: name = " + event.name());
			if (null != cls) {
				// newInstance throws InstantiationException for abstract classes or ones without a
				// no-argument constructor, and IllegalAccessException when that constructor is not
				// accessible; both are caught below.
				cls.newInstance().preDispose(view, params);
				YZJLog.infoWithTag("JsEventManager", "onEvent: " + cls.getSimpleName());
			} else {
				YZJLog.infoWithTag("JsEventManager", "onEvent: cls null");
			}
		} catch (InstantiationException e) {
			// Each failure is logged with its message only and swallowed. The catch for the
			// package's own IllegalArgumentException and the general Exception catch behave the
			// same as the reflection ones.
			YZJLog.error("JsEventManager", e.getMessage());
		} catch (IllegalAccessException e) {
			YZJLog.error("JsEventManager", e.getMessage());
		} catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
			YZJLog.error("JsEventManager", e.getMessage());
		} catch (Exception e) {
			YZJLog.error("JsEventManager", e.getMessage());
		}
	}
}
