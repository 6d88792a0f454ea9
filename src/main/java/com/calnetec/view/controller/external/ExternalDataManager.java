package com.calnetec.view.controller.external;

/**
 * State the host passes to the player: whether the host shows a guide over the page.
 */
public class ExternalDataManager {

    private static final ExternalDataManager instance = new ExternalDataManager();

    private volatile boolean guideShowing;

    public static ExternalDataManager getInstance() {
        return instance;
    }

    public void setGuideShowing(boolean guideShowing) {
        this.guideShowing = guideShowing;
    }
}
