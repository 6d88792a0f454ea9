/*
 * Keeps route callbacks under string keys so a handler can report a result later, and ties each
 * callback to an owner whose destruction drops it. register stores the callback under its
 * toString() key in callbacksByKey and, when there is an owner, appends that key to the owner's
 * list in keysByOwner. If no owner is given, a headless fragment added to the Activity under a
 * fixed tag becomes the owner. unregister removes one key from both maps and returns its callback,
 * while takeCallbacks removes every key of an owner and is what the lifecycle fragments call in
 * onDestroy.
 */
package com.galvonex.framework.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CallbackCenter{

    /**
     * Maps callback key to (owner, callback); the owner is null when no Activity context was
     * available, and such an entry stays until it is unregistered.
     */
    private static Map<String, Pair<Object, RouteCallback>> callbacksByKey = new ConcurrentHashMap<>();
    /**
     * Holds each owner's key list; the ArrayList values are edited only inside
     * synchronized(keysByOwner).
     */
    private static Map<Object, List<String>> keysByOwner = new ConcurrentHashMap<>();
    /**
     * Used to post fragment transactions to the main thread when register is called from another
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * isDestroyed needs API 17; throwing stops register from attaching a fragment to an Activity
     * that will not call onDestroy again.
     */
    @TargetApi(17)
    private static void checkActivityAlive(Activity activity) {
        if (activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
    }

    /**
     * Removes the owner's key list under the lock, then drops each key's entry, skipping keys
     * already removed by unregister. Returns null, not an empty list, when owner is null or has no
     * keys.
     */
    static List<RouteCallback> takeCallbacks(Object owner) {
        if (owner == null) return null;
        List<String> keys;
        synchronized (keysByOwner) {
            keys = keysByOwner.remove(owner);
        }
        List<RouteCallback> callbacks = null;
        if (keys != null) {
            callbacks = new ArrayList<>();
            for (String key : keys) {
                Pair<Object, RouteCallback> callbackPair = callbacksByKey.remove(key);
                if (callbackPair != null){
                    callbacks.add(callbackPair.second);
                }
            }
        }
        return callbacks;
    }

    /**
     * Only an Activity context yields an owner: a FragmentActivity gets the androidx fragment and
     * other activities get the platform one, while an Application context returns null and leaves
     * the callback ownerless.
     */
    private static Object obtainLifeFragment(Context context) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            checkActivityAlive(activity);
            if (context instanceof FragmentActivity) {
                return obtainSupportLifeFragment((FragmentActivity) context);
            } else {
                return obtainFrameworkLifeFragment(activity);
            }
        } else {
            return null;
        }
    }

    private static Object obtainFrameworkLifeFragment(Activity activity) {
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        // The fixed tag means an existing fragment is reused, so callbacks registered against one
        // Activity share one owner.
        LifeFragment callbackLifeFragment = (LifeFragment) fragmentManager.findFragmentByTag("CALLBACK_LIFE_FRAG_TAG");
        if (callbackLifeFragment == null) {
            callbackLifeFragment = new LifeFragment();
            // commitAllowingStateLoss avoids the exception thrown after state is saved; off the
            // main thread the add is posted and the new instance is returned at once, before that
            // post has run.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                fragmentManager.beginTransaction().add(callbackLifeFragment, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                LifeFragment callbackLifeFragment_final = callbackLifeFragment;
                android.app.FragmentManager fragmentManager_final = fragmentManager;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager_final.beginTransaction().add(callbackLifeFragment_final, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        }
        return callbackLifeFragment;
    }

    /**
     * Same steps as obtainFrameworkLifeFragment, using the androidx FragmentManager.
     */
    private static Object obtainSupportLifeFragment(FragmentActivity fragmentActivity){
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        SupportLifeFragment callbackLifeFragment = (SupportLifeFragment) fragmentManager.findFragmentByTag("CALLBACK_LIFE_FRAG_TAG");
        if (callbackLifeFragment == null) {
            callbackLifeFragment = new SupportLifeFragment();
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                fragmentManager.beginTransaction().add(callbackLifeFragment, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
            } else {
                SupportLifeFragment callbackLifeFragment_final = callbackLifeFragment;
                FragmentManager fragmentManager_final = fragmentManager;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentManager_final.beginTransaction().add(callbackLifeFragment_final, "CALLBACK_LIFE_FRAG_TAG").commitAllowingStateLoss();
                    }
                });
            }
        }
        return callbackLifeFragment;
    }

    /**
     * Returns null for a null callback; otherwise the callback's toString() is the key that
     * handlers and notify calls use.
     */
    static String register(Context c, RouteCallback callback, Object owner){
        if (callback == null) {
            return null;
        }
        if(owner == null){
            owner = obtainLifeFragment(c);
        }
        String key = callback.toString();
        if(owner != null) {
            synchronized (keysByOwner) {
                List<String> keys = keysByOwner.get(owner);
                if (keys == null) {
                    keys = new ArrayList<>();
                    keysByOwner.put(owner, keys);
                }
                keys.add(key);
            }
        }
        // The pair is stored even without an owner, so an ownerless callback is released only
        // through unregister.
        callbacksByKey.put(key, new Pair<>(owner, callback));
        return key;
    }

    /**
     * Removes the entry, then the key from its owner's list so a later takeCallbacks skips it.
     * Returns null for a null or unknown key, so a result delivered twice reaches the callback
     * once.
     */
    static RouteCallback unregister(String key){
        if(key == null){
            return null;
        }
        Pair<Object, RouteCallback> r = callbacksByKey.remove(key);
        if(r != null){
            if(r.first != null){
                synchronized (keysByOwner) {
                    List<String> keys = keysByOwner.get(r.first);
                    if(keys != null){
                        keys.remove(key);
                    }
                }
            }
            return r.second;
        }
        return null;
    }

    /**
     * Headless fragment whose onDestroy releases every callback still registered to it, so results
     * arriving after the Activity is gone are dropped.
     */
    public static class LifeFragment extends android.app.Fragment {

        @Override
        public void onDestroy() {
            takeCallbacks(this);
            super.onDestroy();
        }
    }

    public static class SupportLifeFragment extends Fragment {

        @Override
        public void onDestroy() {
            takeCallbacks(this);
            super.onDestroy();
        }
    }

}
