package com.zennoria.meeting.app.ui.info;

import com.zennoria.meeting.app.request.ShareScreenModel;

/**
 * What the main area of a live meeting shows: the normal view (no share) or a shared screen,
 * in portrait or landscape. A bean made for a change is "updated"; a snapshot of it is not, so
 * that observers can tell a new state from one handed back unchanged.
 */
public class ShowTypeBean {

    private final boolean portrait;
    private final ShareScreenModel screenModel;
    private final boolean updated;

    public ShowTypeBean(boolean portrait, ShareScreenModel screenModel) {
        this(portrait, screenModel, true);
    }

    private ShowTypeBean(boolean portrait, ShareScreenModel screenModel, boolean updated) {
        this.portrait = portrait;
        this.screenModel = screenModel;
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }

    /**
     * Normal when nothing shared is shown.
     */
    public boolean isNormal() {
        return screenModel == null;
    }

    public ShowTypeBean snapshot() {
        return new ShowTypeBean(portrait, screenModel, false);
    }

    /**
     * The same share turned to the other orientation. The shared screen's own orientation decides
     * nothing while no share is shown.
     *
     * @param orientation the orientation of the device the screen is shown on
     *                    ({@link android.content.res.Configuration#ORIENTATION_PORTRAIT} or _LANDSCAPE)
     */
    public ShowTypeBean rotate(int orientation) {
        if (isNormal()) {
            return new ShowTypeBean(orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE, null);
        }
        return new ShowTypeBean(!portrait, screenModel);
    }
}
