/*
 * Dialog shown while speech is turned into text. When created, it sets its layout and starts the
 * frame animation held in its image view's background.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.euterpelib.R;
import com.galvonex.euterpelib.utils.LogUtil;

// 语音转文字的dialog
public class TranslateLoadingDlg extends Dialog {
    private Context context = null;
    private ImageView animView = null;
    private AnimationDrawable animDrawable = null;

    public TranslateLoadingDlg(Context context) {
        super(context);
    }

    public TranslateLoadingDlg(Context context, int theme) {
    	// Only this constructor stores the context in the field. The one-argument constructor
    	// leaves it null.
    	super(context, theme);
		this.context = context;
    }
    @Override
    public void hide() {
    	super.hide();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = R.layout.dialog_transalte;
        setContentView(layoutId);

        animView = (ImageView) findViewById(R.id.iv_translate_anim);
        // The animation is set as the background so that getBackground below returns it. The
        // AnimationDrawable cast relies on this resource being an animation list.
        animView.setBackgroundResource(R.drawable.anim_translating);

        animDrawable = (AnimationDrawable) animView.getBackground();
        animDrawable.start();
        
    }
    @Override
    public void show() {
    	super.show();
    	// The log line appears only when LogUtil debugging is on.
    	LogUtil.log("dlg show");
    }

}
