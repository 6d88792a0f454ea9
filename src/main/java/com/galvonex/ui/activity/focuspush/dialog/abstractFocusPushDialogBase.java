/*
 * Provides the shared window setup for focus-push dialogs. On creation it inflates the subclass
 * layout through data binding, sizes and places the window, and only then calls initViews, so
 * subclasses can look up their views there. A bottom popup spans the full display width and sits
 * at the bottom with a bottom animation. Any other type is centred with a fade style and a width
 * that depends on orientation.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookDialog;

public abstract class abstractFocusPushDialogBase extends HookDialog {

    protected Context ownerContext;
    private PopupType popupType;

    protected abstractFocusPushDialogBase() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated without a parent and left unattached; setContentView then
        // attaches its root.
        ViewDataBinding layoutBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), null, false);
        setContentView(layoutBinding.getRoot());
        Window window = getWindow();
        // With no window, sizing is skipped and initViews is never reached, so subclass views stay
        // unbound.
        if (window == null) {
            return;
        }
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The comparison is by enum identity, so a null popupType takes the centred branch.
        if(popupType == PopupType.bottom){
            //设置内容宽度
            lp.width = windowManager.getDefaultDisplay().getWidth();
            window.setWindowAnimations(R.style.dialog_bottom);
            window.setGravity(Gravity.BOTTOM);
        }else {
            //设置内容宽度
            if (windowManager.getDefaultDisplay().getWidth() > windowManager.getDefaultDisplay().getHeight()) {
                //横屏
                lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.47);
            } else {
                lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.84);
            }
            window.setWindowAnimations(R.style.dialog_alpha);
            window.setGravity(Gravity.CENTER);
        }
        // The width change takes effect only once the attributes are written back here.
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
    }

    /**
     * Subclasses return the layout resource that onCreate inflates.
     */
    public abstract int getLayoutId();

    /**
     * Called at the end of onCreate, after the content view is set.
     */
    public abstract void initViews();

    public enum PopupType{
        center,
        bottom
    }
}
