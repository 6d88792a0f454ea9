/*
 * Keeps IBindView objects behind References in a map keyed by int, and pushes key-value changes to
 * every view whose own key equals the changed key. dispatchUpdate checks each entry, posts
 * callbacks for matching views to the main thread and prunes entries whose referent is gone.
 * dispatchAll feeds each map entry through dispatchUpdate.
 */
package com.nearme.common.bind;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.Reference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BindManager<K,V,T> {

    /**
     * ConcurrentHashMap lets entries be removed while keySet is being iterated, without a
     * ConcurrentModificationException.
     */
    private Map<Integer,Reference<IBindView<K,V,T>>> bindViews;

    /**
     * Bound to the main looper so that onChange always runs on the main thread.
     */
    private Handler handler;

    public BindManager() {
        handler=new Handler(Looper.getMainLooper());
        bindViews=new ConcurrentHashMap<>();
    }

    /**
     * A null key or a null view never matches.
     */
    protected boolean isKeyMatch(K key,IBindView<K,V,T> bindView){
        if (key==null||bindView==null){
            return false;
        }

        return key.equals(bindView.getKey());
    }

    protected void dispatchUpdate(final K key, final V value){
        for (int hashCode:bindViews.keySet()){
            final Reference<IBindView<K,V,T>> reference=bindViews.get(hashCode);
            if (reference==null){
                continue;
            }

            final IBindView<K,V,T> view=reference.get();
            if (view!=null&&isKeyMatch(key,view)){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The key is checked again when the posted task runs, so a view rebound to
                        // another key in the meantime is skipped.
                        if (isKeyMatch(key,view)){
                            view.onChange(key,value);
                        }
                    }
                });
            }else {
                // Removal happens only when the reference has been cleared; a live view with a
                // different key stays in the map.
                if (view==null){
                    bindViews.remove(reference.hashCode());
                }
            }
        }
    }

    protected void dispatchAll(Map<K,V> map){
        if (map==null||map.isEmpty()){
            return;
        }

        for (K key:map.keySet()){
            V value=map.get(key);
            dispatchUpdate(key,value);
        }
    }

}
