/*
 * Holds per-key tables of app ids, secondary app ids and type codes, builds query strings, and
 * keeps a deduplicated list of weakly referenced update callbacks. Both constructors create the
 * same collections and fill them through initDefaults. The Context may be given now or set later.
 * addCallback and removeCallback each sweep the list from the end and prune collected references
 * as they go.
 */
package com.melvenix.android.ui.model;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LightAppModel {

    private Context context;
    private Map<Integer,String> appIds;
    private Map<Integer,String> secondaryAppIds;
    private Map<Integer,String> typeCodes;
    private ArrayList<WeakReference<ILightAppUpdateCallback>> callbacks;

    public LightAppModel(Context context) {
        this.appIds=new HashMap<>();
        this.secondaryAppIds=new HashMap<>();
        this.typeCodes=new HashMap<>();
        this.callbacks=new ArrayList<>();

        this.context = context;
        initDefaults();

    }

    public LightAppModel() {
        this.appIds=new HashMap<>();
        this.secondaryAppIds=new HashMap<>();
        this.typeCodes=new HashMap<>();
        this.callbacks=new ArrayList<>();

        initDefaults();

    }

    /**
     * Keys 0 and 1 map to the same value in each table. HashMap returns null for any other key.
     */
    private void initDefaults(){
        appIds.put(0,"101091429");
        appIds.put(1,"101091429");

        secondaryAppIds.put(0,"101091419");
        secondaryAppIds.put(1,"101091419");

        typeCodes.put(0,"10104");
        typeCodes.put(1,"10104");
    }

    /**
     * Only args[0] and the two ints reach the result. For example, args[0]="g1", tag=2 and
     * pageSize=20 give groupId=g1&gType=2&gCount=20. An empty args array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String buildGroupParams(String urlAction,int pageSize,int tag, Object... args) {
        return String.format("groupId=%s&gType=%d&gCount=%d", args[0], tag, pageSize);
    }

    /**
     * args[0] is cast to String, so a first argument of another type throws ClassCastException.
     * gType is fixed at 1.
     */
    public String buildOpenIdParams(String urlAction,Object... args) {
        return String.format("openId=%s&gType=1", (String) args[0]);
    }


    /**
     * 注册函数回调
     */
    public void addCallback(ILightAppUpdateCallback callback){
        if(callback==null){
            return ;
        }

        // Walking backwards means removing index i does not shift entries not yet visited. An
        // identity match returns early, so addCallback never stores the same listener twice.
        for(int i=callbacks.size()-1;i>=0;i--){
            ILightAppUpdateCallback callback1=callbacks.get(i).get();
            if(callback1==null){
                callbacks.remove(i);
                continue;
            }
            if(callback1==callback){
                return ;
            }
        }
        callbacks.add(new WeakReference<ILightAppUpdateCallback>(callback));
    }

    public void setContext(Context context){
        this.context=context;
    }

    /**
     * 移除回调
     */
    public void removeCallback(ILightAppUpdateCallback callback){


        // Unlike addCallback, this keeps scanning after a match. It removes every entry referring
        // to the same object, compared by identity, as well as any collected references.
        for(int i=callbacks.size()-1;i>=0;i--){
            ILightAppUpdateCallback callback1=callbacks.get(i).get();
            if(callback1==null){
                callbacks.remove(i);
                continue;
            }
            if(callback1==callback){
                callbacks.remove(i);
            }
        }
    }


    public interface ILightAppUpdateCallback{

    }

    public enum UpdateType{

    }
}
