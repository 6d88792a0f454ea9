/*
 * Holds drawer settings as a plain bean: a nested Entrances object with a hide-all switch and
 * three per-entrance switches, a list of DrawerItem entries that each pair a key with a visibility
 * flag, and a status flag. Only getters and setters are defined and nothing here combines the
 * flags, so setting hideAll does not change what the other getters return.
 */
package com.melvenix.android.ui.homemain.data;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class DrawerConfig implements IProguardKeeper {
    /**
     * Null until setEntrances is called, so callers reading getEntrances must handle null.
     */
    private Entrances entrances;
    /**
     * Null until set; getDrawerItems returns the same list reference that setDrawerItems stored.
     */
    private List<DrawerItem> drawerItems;
    private boolean showStatus = true;

    public static class Entrances implements IProguardKeeper{
        /**
         * These defaults apply when a setter is never called: hideAll starts false and each show
         * flag starts true, so an unset entrance counts as shown.
         */
        private boolean hideAll = false;
        private boolean showVitality = true; // 活力
        private boolean showMedal = true; // 勋章
        private boolean showRedPacket = true;// 红包

        public void setHideAll(boolean hideAll) {
            this.hideAll = hideAll;
        }

        public void setShowVitality(boolean showVitality) {
            this.showVitality = showVitality;
        }

        public void setShowMedal(boolean showMedal) {
            this.showMedal = showMedal;
        }

        public void setShowRedPacket(boolean showRedPacket) {
            this.showRedPacket = showRedPacket;
        }

        public boolean isHideAll() {
            return hideAll;
        }

        public boolean isShowVitality() {
            return showVitality;
        }

        public boolean isShowMedal() {
            return showMedal;
        }

        public boolean isShowRedPacket() {
            return showRedPacket;
        }
    }
    public static class DrawerItem implements IProguardKeeper {
        private String key;
        /**
         * An item stays visible unless setVisible(false) is called.
         */
        private boolean visible = true;
        public void setKey(String key) {
            this.key = key;
        }
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
        public String getKey() {
            return key;
        }
        public boolean isVisible() {
            return visible;
        }
    }

    public List<DrawerItem> getDrawerItems() {
        return drawerItems;
    }
    public Entrances getEntrances() {
        return entrances;
    }
    public boolean isShowStatus() {
        return showStatus;
    }

    public void setDrawerItems(List<DrawerItem> drawerItems) {
        this.drawerItems = drawerItems;
    }

    public void setEntrances(Entrances entrances) {
        this.entrances = entrances;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }
}
