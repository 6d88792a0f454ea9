package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A message that may carry the "ttExt" extension of a TT H5 app: where the app opens (PC only, or
 * the mobile url) and how.
 */
public interface TTH5DetailEntity {

    TtExt getTTExt();

    void setTTExt(TtExt ttExt);

    /**
     * Reads the "ttExt" object of the message's JSON into the entity; without one the entity's
     * extension is left as it is.
     */
    static void parseAndSetTtExt(TTH5DetailEntity entity, JSONObject json) {
        JSONObject ext = json.optJSONObject("ttExt");
        if (ext == null) {
            return;
        }
        TtExt ttExt = new TtExt();
        ttExt.device = ext.optInt("device");
        ttExt.urlPc = ext.optString("urlPc");
        ttExt.urlMb = ext.optString("urlMb");
        ttExt.navBarFlag = ext.optString("navBarFlag");
        ttExt.sensitiveFlag = ext.optString("sensitiveFlag");
        ttExt.verifyInterval = ext.optString("verifyInterval");
        ttExt.mobileMode = ext.optString("mobileMode");
        ttExt.personal = ext.optInt("personal");
        entity.setTTExt(ttExt);
    }

    class TtExt implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 1: the app opens on PC only. */
        public int device;
        public String urlPc;
        public String urlMb;
        public String navBarFlag;
        public String sensitiveFlag;
        public String verifyInterval;
        /** "drawer" or "drawerHalf" opens the app in a drawer. */
        public String mobileMode;
        /** 1: a personal message, which cannot be relayed. */
        public int personal;
    }
}
