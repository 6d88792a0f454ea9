/*
 * Fills a bottom dialog from a Model. The header shows either an image with a title and an
 * optional score line, or a plain title. Below it sit two horizontal rows of StatusPopWindowItem
 * entries. bindData does all the view work, reading the model set by the two-argument constructor,
 * and both tap handlers it wires (on the root and on m) end in dismiss. The nested Model is also
 * the data shape NewBottomDialog reads, so field meanings must stay in step between the two
 * classes.
 */
package com.galvonex.web.widget;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.HorizontalAdapter;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.databinding.WebMtpMoreItemsDialogBinding;
import com.ocrm.im.R;
import com.galvonex.checkin.widget.EditAvatarNewFeatureTipBubblePopWindow;
import com.galvonex.utils.dialog.BaseDialogFragment;
import com.galvonex.utils.dialog.DialogWindowUtils;
import com.galvonex.utils.dialog.IBaseDialogInterface;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;

public class BottomDialog extends BaseDialogFragment {

    /**
     * Set only inside bindData, and only when the binding is a WebMtpMoreItemsDialogBinding. The
     * click handlers and PopupRunnable read it through this field.
     */
    WebMtpMoreItemsDialogBinding binding;
    /**
     * Read by bindData and again by the root click handler at tap time, so replacing it after
     * binding changes which lightAppId a later tap opens.
     */
    Model model;
    /**
     * Holds the last bubble built by PopupRunnable.
     */
    private EditAvatarNewFeatureTipBubblePopWindow popWindow;


    /**
     * This leaves model null. bindData dismisses the dialog when model is still null at binding,
     * so an instance made this way needs a model before its view is bound.
     */
    public BottomDialog() {

    }

    public BottomDialog(Model model, IBaseDialogInterface dialogInterface) {
        setDialogInterface(dialogInterface);
        this.model = model;
    }

    /**
     * Returns a fresh horizontal manager on each call because a RecyclerView will not take a
     * LayoutManager already attached to another one, and j and k each need their own.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    @Override
    public void initData() {
        setCanCancelOutside(true);
        setWindowFlagsEnabled(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.web_mtp_more_items_dialog;
    }

    /**
     * Any other binding type is ignored and this.binding stays unset. A null model dismisses the
     * dialog.
     */
    @Override
    public void bindData(@NonNull ViewDataBinding binding) {
        if (model == null) {
            dismiss();
            return;
        }
        if (binding instanceof WebMtpMoreItemsDialogBinding) {
            this.binding = (WebMtpMoreItemsDialogBinding) binding;

            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the feedback page only when lightAppId is non-null and o is showing.
                    // bindData makes o visible only for a non-empty lightAppId with evaluation
                    // enabled, so a tap on a bare title falls through to the steps below.
                    if (model.lightAppId != null && BottomDialog.this.binding.o.getVisibility() == View.VISIBLE) {
                        String url = UrlUtils.getDefaultServerUrl("/lightapp-feedback/index.html#/" +
                                "evaluation?lightappId=" + model.lightAppId + "&clientType=1&clientId=40001");
                        LightAppUIHelper.startWebWithUrl(getActivity(), "11878", url);
                    }
                    // Runs on every root tap, with or without the page launch: i is hidden and the
                    // first-use flag is cleared before the dialog closes.
                    BottomDialog.this.binding.i.setVisibility(View.GONE);
                    AppPrefs.setFirstUseWebBottom(false);
                    dismiss();
                }
            });

            // A non-empty imageUrl selects the image header (l shown, n hidden). Otherwise the
            // title moves to n and p becomes INVISIBLE, so it still keeps its layout space.
            if (!TextUtils.isEmpty(model.imageUrl)) {
                this.binding.q.setText(model.title);
                if (!TextUtils.isEmpty(model.lightAppId) && UserPrefs.isEvaluationEnabled()) {
                    // A missing or "0" score counts as unscored. "" or "0" shows the go-score
                    // prompt, while "4.5" shows webview_score + "4.5" + webview_score_suffix.
                    if (TextUtils.isEmpty(model.score) || "0".equals(model.score)) {
                        this.binding.o.setText(getString(R.string.webview_go_score));
                    } else {
                        this.binding.o.setText(getString(R.string.webview_score) + model.score + getString(R.string.webview_score_suffix));
                    }
                    this.binding.o.setVisibility(View.VISIBLE);
                }
                this.binding.l.setVisibility(View.VISIBLE);
                this.binding.n.setVisibility(View.GONE);
                ImageLoaderUtils.loadPeopleAvatarActivity(getActivity(), model.imageUrl, this.binding.p);
            } else {
                this.binding.n.setText(model.title);
                this.binding.l.setVisibility(View.GONE);
                this.binding.n.setVisibility(View.VISIBLE);
                this.binding.p.setVisibility(View.INVISIBLE);
            }

            List<StatusPopWindowItem> topItems = model.topItems;
            // A null or empty list hides its row instead of showing an empty strip. The same rule
            // applies to bottomItems and k below.
            if (topItems == null || topItems.isEmpty()) {
                this.binding.j.setVisibility(View.GONE);
            } else {
                this.binding.j.setVisibility(View.VISIBLE);
                this.binding.j.setLayoutManager(createLayoutManager());
                HorizontalAdapter adapter = new HorizontalAdapter(model.topItems);
                this.binding.j.setAdapter(adapter);
            }

            List<StatusPopWindowItem> bottomItems = model.bottomItems;
            if (bottomItems == null || bottomItems.isEmpty()) {
                this.binding.k.setVisibility(View.GONE);
            } else {
                this.binding.k.setVisibility(View.VISIBLE);
                this.binding.k.setLayoutManager(createLayoutManager());
                HorizontalAdapter adapter = new HorizontalAdapter(model.bottomItems);
                this.binding.k.setAdapter(adapter);

            }

            // m only dismisses, skipping the feedback launch and the preference write that a root
            // tap performs.
            this.binding.m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    @Override
    public void applyWindowStyle(@NonNull Window window) {
        DialogWindowUtils.applyBottomDialogNoDim(getActivity(), window);
    }


    /**
     * Builds a bubble with the webview_go_score_intro text and shows it above o. It reads binding,
     * so it can only work after bindData has set it. Touches pass through the interceptor
     * unconsumed, and ColorDrawable(0) gives a fully transparent background. Any exception while
     * building or showing the bubble is caught, and the bubble is then not shown.
     */
    private class PopupRunnable implements Runnable {
        @Override
        public void run() {
            try {
                popWindow = new EditAvatarNewFeatureTipBubblePopWindow(getContext(), getString(R.string.webview_go_score_intro));
                popWindow.setTouchable(true);
                popWindow.setFocusable(true);
                popWindow.setClippingEnabled(false);
                popWindow.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // touches are not consumed here
                        return false;
                    }
                });
                popWindow.hideCloseButton();
                popWindow.setBackgroundDrawable(new ColorDrawable(0));
                popWindow.showAbove(binding.o);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Plain mutable holder with public fields and no checks; any field may be null. imageUrl picks
     * the header layout, lightAppId and score drive the score line, and each list feeds one
     * horizontal row.
     */
    public static class Model {
        public String imageUrl;
        public String title;
        public List<StatusPopWindowItem> topItems;
        public List<StatusPopWindowItem> bottomItems;
        public String lightAppId;
        public String score;
    }
}
