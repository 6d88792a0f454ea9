/*
 * Shows the celebration popup from a CelebrationModel that newInstance puts in the arguments
 * bundle, so the model is kept when the fragment is recreated. onCreateView reads the model back.
 * Without one, the bare layout is returned with no listeners and the dialog's cancelable state
 * left as it was. An empty image, title or text hides the view that would show it.
 */
package com.galvonex.oppobiz.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookDialogFragment;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * 庆祝弹窗：图片、标题和文案，点击内容打开 link（应用内协议走 SchemeUtil，其余按网页打开）。
 * manualLock 为 CAN_SHOW_CLOSE 时显示关闭按钮，返回键也可关闭。
 */
public class CelebrationDialog extends HookDialogFragment {
    public static final String TAG = "CelebrationDialog";
    private static final String KEY_MODEL = "celebration_model";

    public static CelebrationDialog newInstance(CelebrationModel model) {
        CelebrationDialog dialog = new CelebrationDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MODEL, model);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_celebration, container, false);
        final CelebrationModel model = getArguments() == null ? null : (CelebrationModel) getArguments().getParcelable(KEY_MODEL);
        if (model == null) {
            return view;
        }
        // Any manualLock value other than CAN_SHOW_CLOSE makes the dialog non-cancelable and hides
        // the close button. A tap on content that has a link is then the only thing here that
        // dismisses it.
        boolean canClose = model.getManualLock() == CelebrationModel.CAN_SHOW_CLOSE;
        setCancelable(canClose);

        ImageView imageView = view.findViewById(R.id.celebration_img);
        // An empty image address hides the image view instead of loading nothing into it.
        if (TextUtils.isEmpty(model.getImg())) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoaderUtils.loadPlaceholderImage(getContext(), model.getImg(), imageView);
        }
        setTextOrHide((TextView) view.findViewById(R.id.celebration_title), model.getTitle());
        setTextOrHide((TextView) view.findViewById(R.id.celebration_text), model.getText());

        View closeView = view.findViewById(R.id.celebration_close);
        closeView.setVisibility(canClose ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.celebration_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at tap time from the model captured when the view was built. An
                // empty link leaves the dialog open.
                String link = model.getLink();
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                if (SchemeUtil.isGardavexScheme(link)) {
                    SchemeUtil.handleScheme(getActivity(), link, null);
                } else {
                    LightAppUIHelper.startWebByUrl(getActivity(), link);
                }
                // The dialog is dismissed after either branch has started the next screen.
                dismiss();
            }
        });
        return view;
    }

    /**
     * A hidden view is never made visible again here. Each onCreateView inflates a fresh layout,
     * so no earlier state carries over.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }
}
