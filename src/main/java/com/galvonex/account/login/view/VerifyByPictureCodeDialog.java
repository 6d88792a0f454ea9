/*
 * Shows a dialog where the user types a picture verification code. onCreateView inflates the
 * layout, wires the views in initView and then fetches a first code with refreshPictureCode. Each
 * fetch asks the server for a code id, keeps it in pictureCodeUrl and loads the matching image.
 * Tapping the image fetches a new code and cancel dismisses. Confirm hands the current id and the
 * trimmed input to the listener set through setOnCheckPictureCodeListener, with the dialog itself,
 * so the listener decides whether to close or refresh it. onStart makes the window 72% of the
 * screen width.
 */
package com.galvonex.account.login.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.HookDialogFragment;

/**
 * @Description 验证图片验证码
 */
public class VerifyByPictureCodeDialog extends HookDialogFragment {

    private EditText pictureCodeInput;
    private ImageView pictureCodeImage;
    private ProgressBar loadingProgress;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Stays null until setOnCheckPictureCodeListener is called; while it is null, confirm still
     * checks the input but then does nothing.
     */
    private OnCheckPictureCodeListener listener = null;
    /**
     * Holds the code id from the last successful fetch, not an image url; it is null until a fetch
     * succeeds, and a failed fetch keeps the previous id.
     */
    private String pictureCodeUrl;

    /**
     * Must run before refreshPictureCode, which uses the views found here.
     */
    private void initView(View view) {
        pictureCodeInput = (EditText) view.findViewById(R.id.et_picture_code);
        pictureCodeImage = (ImageView) view.findViewById(R.id.iv_picture_code);
        loadingProgress = (ProgressBar) view.findViewById(R.id.pb_loading);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);

        pictureCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPictureCode();
            }
        });

        InputFilter[] inputFilters = new InputFilter[1];
        // Caps the input at 4 characters; longer typed or pasted text is cut to fit.
        inputFilters[0] = new InputFilter.LengthFilter(4);
        pictureCodeInput.setFilters(inputFilters);
        pictureCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input of only spaces counts as empty and shows the toast.
                String code = pictureCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("toast_error_img_verify_code_not_empty", null));
                    return;
                }

                // Confirm never closes the dialog itself; the listener gets the dialog so it can
                // dismiss it or call refreshPictureCode.
                if (listener != null) {
                    listener.onCheckPictureCode(VerifyByPictureCodeDialog.this, pictureCodeUrl, code);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the dialog itself.
        View contentView = inflater.inflate(R.layout.dialog_verify_pictrue, container, false);
        initView(contentView);
        // Runs after initView, since the fetch needs the input, image and progress views.
        refreshPictureCode();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A back press cancels the dialog, but a touch outside it does not.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_alpha);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The cast truncates: a 1080 px wide screen gives 1080 × 0.72 = 777.6, so 777 px.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.72);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Clears and focuses the input, then hides the image behind the spinner while the request
     * runs; INVISIBLE keeps the image's space so the layout does not jump. Calling it again while
     * a request is pending sends another request, and each reply updates the views.
     */
    public void refreshPictureCode() {
        pictureCodeInput.setText("");
        pictureCodeInput.requestFocus();
        GetCodeIDRequest getCodeIDRequest = new GetCodeIDRequest();
        loadingProgress.setVisibility(View.VISIBLE);
        pictureCodeImage.setVisibility(View.INVISIBLE);
        NetInterface.executeAsync(getCodeIDRequest, new GetCodeIDResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // The reply can arrive after the host activity has finished; then nothing is
                    // updated and the spinner stays shown.
                    if (ActivityUtils.isActivityFinishing(getActivity())) {
                        return;
                    }
                    GetCodeIDResponse response2 = (GetCodeIDResponse) response;
                    pictureCodeUrl = response2.id;
                    // Joins the base url of type 3 with the template formatted with the new id.
                    String url = HttpRemoter.getUrlByType(3) + FlutterMultiLangModel.getFormattedArgs("getcode_image_url", null, response2.id);
                    ImageLoaderUtils.loadImageSized(getActivity(), url, pictureCodeImage, 0, false);
                    loadingProgress.setVisibility(View.GONE);
                    pictureCodeImage.setVisibility(View.VISIBLE);
                } else {
                    // On failure the old image shows again, the input cleared by this call stays
                    // empty, and pictureCodeUrl keeps the previous id.
                    loadingProgress.setVisibility(View.GONE);
                    pictureCodeImage.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    public void setOnCheckPictureCodeListener(OnCheckPictureCodeListener listener) {
        this.listener = listener;
    }

    /**
     * pictureCodeUrl here is the code id held by the dialog, null if no fetch has succeeded yet.
     */
    public interface OnCheckPictureCodeListener {
        void onCheckPictureCode(VerifyByPictureCodeDialog verifyByPictureCodeDialog, String pictureCodeUrl, String inputCode);
    }
}
