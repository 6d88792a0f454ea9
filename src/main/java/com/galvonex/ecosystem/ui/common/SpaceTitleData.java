package com.galvonex.ecosystem.ui.common;

/**
 * A section header row. Its id and name are its title; it shows a top divider unless told not to.
 */
public class SpaceTitleData extends AbsSpaceItemView {

    private String title;
    private boolean showDivider = true;

    public SpaceTitleData(String title) {
        this.title = title;
    }

    public static SpaceTitleData createOnlyTitle(String title) {
        return new SpaceTitleData(title);
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public String getId() {
        return title;
    }

    @Override
    public String getName() {
        return title;
    }
}
