package com.galvonex.guide;

/**
 * Base of the guide helpers. "Visible" means the guide's final screen is shown: the helpers that
 * move with the pages leave their normal scroll handling while it is set.
 */
public abstract class GuideViewHelper {
    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Called by GuideActivity when the final screen is entered or left.
     */
    public void onVisibilityChanged(boolean visible) {
        setVisible(visible);
    }
}
