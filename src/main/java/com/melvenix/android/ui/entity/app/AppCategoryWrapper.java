package com.melvenix.android.ui.entity.app;

/**
 * A row of the app center's category list: the hand-picked apps or an ordinary category.
 */
public class AppCategoryWrapper {

    public enum ViewType {
        /** The hand-picked apps, shown first. */
        BOUTIQUE,
        NORMAL
    }

    private ViewType viewType = ViewType.NORMAL;
    private AppCategoryEntity category;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public AppCategoryEntity getCategory() {
        return category;
    }

    public void setCategory(AppCategoryEntity category) {
        this.category = category;
    }
}
