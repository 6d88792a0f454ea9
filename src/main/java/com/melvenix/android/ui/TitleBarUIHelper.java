/*
 * Builds and attaches a title bar for activities that do not inherit one. attachTitleBar inflates
 * the toolbar layout and adds it to a RelativeLayout below topId. It places the content view below
 * the bar and, on a pad or an unfolded foldable, pads the bar by the status bar inset. It then
 * styles the bar and sets its back label through setupTitleBar. The getters and
 * setLeftClickListener read the titleBar field, so they work only after attachTitleBar.
 * releaseTitleBar is a separate static teardown that clears listeners and removes the bar from its
 * parent.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.inter.ITitleBarUI;
import com.melvenix.android.ui.view.TitleBar;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.core.foundation.R;
import com.galvonex.logsdk.YZJLog;

import org.jetbrains.annotations.Nullable;

/**
 * 标题uihelper
 *
 */
public class TitleBarUIHelper implements ITitleBarUI {
    /**
     * Set from the intent extra or the back string resource, but never shown on the bar by this
     * class.
     */
    protected String prePageTitle = null;
    protected TitleBar titleBar;
    protected Context context;

    private void setupTitleBar(Activity activity, boolean setHomeTitle) {
        if (setHomeTitle){
            titleBar.setHomeTitle();
        }
        Intent intent = activity.getIntent();
        titleBar.setBtnStyleDark(true);
        // The default label comes from an Android string resource, and a non-empty
        // BUNDLE_TITLEBAR_TITLE extra replaces it.
        prePageTitle = context.getString(R.string.nav_back);
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("BUNDLE_TITLEBAR_TITLE"))) {
            prePageTitle = intent.getStringExtra("BUNDLE_TITLEBAR_TITLE");
        }
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopTitle("");
        // An empty listener is set on the right button, so tapping it does nothing until a caller
        // replaces it.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Does nothing for a null bar. Every step runs inside one catch-all, so a failure part way
     * leaves the rest of the teardown undone without reporting it.
     */
    public static void releaseTitleBar(Activity activity, TitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        try {
            titleBar.setTopLeftClickListener(null);
            titleBar.getBtn_close().setOnClickListener(null);
            titleBar.setTopPopClickListener(null);
            titleBar.setMoreBottomBtnClickListener(null);
            titleBar.getTopTitleView().setOnClickListener(null);
            titleBar.getTopTitleView().setOnLongClickListener(null);
            titleBar.setTopRightClickListener(null);
            titleBar.setLeftAvatarClickListener(null);

            // Only SwipeBackActivity instances also lose their support action bar, menu and window
            // callback. If such an activity has no support action bar, the method returns before
            // the bar is removed from its parent.
            if (activity instanceof SwipeBackActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (supportActionBar == null) {
                    return;
                }
                supportActionBar.removeOnMenuVisibilityListener(null);
                ((AppCompatActivity) activity).setSupportActionBar(null);

                titleBar.setOnMenuItemClickListener(null);
                titleBar.getMenu().clear();

                // After this the window no longer sends key, touch or menu events to the activity,
                // so it suits only an activity that is going away.
                activity.getWindow().setCallback(null);
            }
            ((ViewGroup) titleBar.getParent()).removeView(titleBar);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Throws a NullPointerException if called before attachTitleBar, since titleBar is still null.
     */
    @Nullable
    public View getLeftAvatar() {
        return titleBar.getLeftAvatar();
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Nullable
    public ImageView getTitleIcon() {
        return titleBar.getTitleFrameImage();
    }

    /**
     * contentView must be a RelativeLayout that contains contentId; any other type throws a
     * ClassCastException. topId is the view the toolbar sits below.
     */
    public void attachTitleBar(Activity activity, View contentView,
                               int topId, int contentId,
                               boolean setHomeTitle, boolean isPad) {
        // Keeps the activity so setupTitleBar can read string resources later.
        this.context = activity;
        //1.加载自定义的toolbar布局
        View toorBarLayout = LayoutInflater.from(activity).inflate(R.layout.toolbar, null);
        //2.绑定toolbar与titlebar
        titleBar = toorBarLayout.findViewById(R.id.titlebar);
        // The background comes from the current skin, so the bar follows the skin color that is
        // active when it is attached.
        titleBar.getTitlebarRootLayout().setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
        RelativeLayout.LayoutParams toolbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarLayoutParams.addRule(RelativeLayout.BELOW, topId);
        toorBarLayout.setLayoutParams(toolbarLayoutParams);
        ((RelativeLayout) contentView).addView(toorBarLayout, toolbarLayoutParams);
        //3.设置content与titlebar的位置关系，titlebar在上方content在下方
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView.findViewById(contentId).getLayoutParams();
        // Places the content below the bar's titlebar id, which keeps the bar from covering the
        // content's top edge.
        contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.titlebar);
        boolean isPadEX = AutoApplication.isPad(activity);
        boolean isFlodPhonePadEX = FoldUIConfigUtils.isUnfolded(activity);
        // Insets apply only on a pad or an unfolded foldable, and only when the caller passes
        // isPad false. Example: a top inset of 80 px gives the bar 80 px of top padding.
        if (titleBar != null && (isPadEX || isFlodPhonePadEX) && !isPad) {

            ViewCompat.setOnApplyWindowInsetsListener(titleBar, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    YZJLog.debugDefault("onApplyWindowInsets#height:" + insets.getSystemWindowInsetTop());
                    v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                    return insets;
                }
            });
        }

        // Runs last so the styling acts on a bar that is already in the view tree.
        setupTitleBar(activity, setHomeTitle);
    }

    /**
     * Replaces the bar's left-button action; setupTitleBar itself sets none.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        titleBar.setTopLeftClickListener(listener);
    }

}
