/*
 * Base for the face dialogs. onCreate removes the title bar, inflates the layout from getLayoutId,
 * sizes the window from the screen width, applies the dialog_alpha window animation and a
 * transparent background, and then calls setupViews. Subclasses should look up views only in
 * setupViews, or after super.onCreate returns.
 */
package com.galvonex.face.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galvonex.core.foundation.R;
import com.galvonex.utils.dialog.HookDialog;

/**
 * 人脸识别通用的弹出框，统一设置样式和宽度
 */
public abstract class FaceDialogBase extends HookDialog {
    public FaceDialogBase(@NonNull Context context) {
        super(context);
    }

    /**
     * 获取布局
     */
    public abstract int getLayoutId();

    /**
     * 设置界面
     */
    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android throws if
        // window features are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window dialogWindow = getWindow();
        //set window attrs;
        if(dialogWindow != null){
            WindowManager m = dialogWindow.getWindowManager();
            WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
            if(m != null){
                // Landscape (width greater than height) uses 47% of the screen width, and portrait
                // uses 84%. For example, a 1080-pixel-wide portrait screen gives (int)(1080 *
                // 0.84) = 907 pixels.
                if(m.getDefaultDisplay().getWidth() > m.getDefaultDisplay().getHeight())
                    dialogParams.width = (int) (m.getDefaultDisplay().getWidth() * 0.47);
                else
                    dialogParams.width = (int) (m.getDefaultDisplay().getWidth() * 0.84);
            }
            dialogWindow.setAttributes(dialogParams);
            dialogWindow.setWindowAnimations(R.style.dialog_alpha);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Runs last, so the content view already exists and findViewById in subclasses can find
        // their views.
        setupViews();
    }

}
