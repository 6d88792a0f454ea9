/*
 * Tracks one DialogCenter and three PopupWindows through a lazily created shared instance, so any
 * code can close them all at once. Callers register windows with the setters, and hideAllDialog
 * dismisses each one that is still reachable and showing, then forgets it. Every slot holds only a
 * weak reference, so the helper never keeps a window or its context alive. Passing null to a
 * setter empties that slot.
 */
package com.melvenix.android.fold;

import android.widget.PopupWindow;

import com.melvenix.android.dailog.DialogCenter;

import java.lang.ref.WeakReference;

/**
 * 全局弹窗助手
 * <p/>
 * 注意：所有的引用必须是弱引用
 */
public class GloabDialogHelp {
    private WeakReference<DialogCenter> dialogCenter;
    private WeakReference<PopupWindow> secondaryPopup;
    private WeakReference<PopupWindow> popupWindow;
    private WeakReference<PopupWindow> bpmCardFloatingPopup;

    private static GloabDialogHelp sInstance;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static GloabDialogHelp getInstance() {
        if (sInstance == null) {
            sInstance = new GloabDialogHelp();
        }
        return sInstance;
    }

    public void hideAllDialog() {
        // Each slot is handled on its own, so a missing or collected window does not stop the
        // remaining ones from being dismissed.
        PopupWindow lPopupWindowSecondaryPopup = get(secondaryPopup);
        if (lPopupWindowSecondaryPopup != null) {
            if (lPopupWindowSecondaryPopup.isShowing()) {
                lPopupWindowSecondaryPopup.dismiss();
            }
            // The slot is cleared only when its referent is still alive; a collected referent
            // leaves an empty reference, which get already treats as absent.
            secondaryPopup = null;
        }

        DialogCenter lDialogCenter = get(dialogCenter);
        if (lDialogCenter != null) {
            if (lDialogCenter.isShowing()) {
                lDialogCenter.dismiss();
            }
            dialogCenter = null;
        }

        PopupWindow lPopupWindow = get(popupWindow);
        if (lPopupWindow != null) {
            if (lPopupWindow.isShowing()) {
                lPopupWindow.dismiss();
            }
            popupWindow = null;
        }

        PopupWindow lPopupWindowBpmCardFloating = get(bpmCardFloatingPopup);
        if (lPopupWindowBpmCardFloating != null) {
            if (lPopupWindowBpmCardFloating.isShowing()) {
                lPopupWindowBpmCardFloating.dismiss();
            }
            bpmCardFloatingPopup = null;
        }
    }

    public void setDialogCenter(DialogCenter dialogCenter) {
        if (dialogCenter != null) {
            this.dialogCenter = new WeakReference<DialogCenter>(dialogCenter);
        } else {
            this.dialogCenter = null;
        }
    }


    public void setBpmCardFloatingPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            this.bpmCardFloatingPopup = new WeakReference<PopupWindow>(popupWindow);
        } else {
            this.bpmCardFloatingPopup = null;
        }
    }

    public void setSecondaryPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            this.secondaryPopup = new WeakReference<PopupWindow>(popupWindow);
        } else {
            this.secondaryPopup = null;
        }
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null) {
            this.popupWindow = new WeakReference<PopupWindow>(popupWindow);
        } else {
            this.popupWindow = null;
        }
    }

    /**
     * Compares by identity, so the slot is cleared only if the given popup is still the registered
     * one; a newer registration survives. A null argument with an empty slot also matches and just
     * keeps the slot null.
     */
    public void clearBpmCardFloatingPopupIf(PopupWindow pPopupWindow) {
        PopupWindow lPopupWindow = get(bpmCardFloatingPopup);
        if (lPopupWindow == pPopupWindow) {
            setBpmCardFloatingPopup(null);
        }
    }

    /**
     * Treats both an unset slot and a collected referent as null.
     */
    private static <T> T get(WeakReference<T> ref) {
        return ref != null ? ref.get() : null;
    }

}
