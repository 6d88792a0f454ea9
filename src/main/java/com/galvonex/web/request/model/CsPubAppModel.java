package com.galvonex.web.request.model;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A light app's customer-service setting, as the server answers it: whether the app has one
 * (fConfig), how its entry opens (fUseService 1: chat with the service account fSerPubID, sending
 * fEventData; 2: open fEventData as a scheme or an app), and the account's person detail once
 * NormalCsPubAppListener has looked it up.
 */
public class CsPubAppModel {

    private boolean fConfig;
    private int fUseService;
    private String fSerPubID;
    private String fEventData;
    private transient PersonDetail fSerPubPersonDetail;

    public boolean isfConfig() {
        return fConfig;
    }

    public int getfUseService() {
        return fUseService;
    }

    public String getfSerPubID() {
        return fSerPubID;
    }

    public String getfEventData() {
        return fEventData;
    }

    public PersonDetail getfSerPubPersonDetail() {
        return fSerPubPersonDetail;
    }

    public void setfSerPubPersonDetail(PersonDetail fSerPubPersonDetail) {
        this.fSerPubPersonDetail = fSerPubPersonDetail;
    }
}
