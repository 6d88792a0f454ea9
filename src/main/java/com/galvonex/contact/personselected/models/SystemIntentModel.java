/*
 * Reads share data from the launching intent. process() sets actionType from "ActionType" (default
 * 0) and shareObjects from the serializable "out_share_object" extra, then passes the context,
 * cast to Activity, to checkShareObjects. The listener is only stored here.
 */
package com.galvonex.contact.personselected.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.contact.personselected.iselected.ISystemIntentModel;

import java.util.ArrayList;

public class SystemIntentModel {
    public Intent intent;
    public Context context;
    public ArrayList<Object> shareObjects;
    //动作类型,默认为0
    public int actionType;

    public ISystemIntentModel listener;

    private final int maxShareCount = 9;
    public boolean enabled = true;

    public SystemIntentModel(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    private void checkShareObjects(Activity activity) {
        if (shareObjects == null) {
            return;
        }
        final int selectCount = shareObjects.size();
    }

    /**
     * shareObjects starts as an empty list. If the extra is absent it becomes null. If the read
     * throws, the exception is ignored and the empty list stays.
     */
    private void readIntentExtras() {
        shareObjects = new ArrayList<>();
        actionType = intent.getIntExtra("ActionType", 0);
        try {
            shareObjects = (ArrayList<Object>) intent.getSerializableExtra("out_share_object");
        } catch (Exception ignored) {
        }
    }

    public void setListener(ISystemIntentModel listener) {
        this.listener = listener;
    }

    public void process() {
        // 获取意图extras
        readIntentExtras();
        // context must be an Activity for this cast.
        checkShareObjects((Activity) context);
    }
}
