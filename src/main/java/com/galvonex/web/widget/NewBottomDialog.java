/*
 * Fills the same web_mtp_more_items_dialog layout as BottomDialog, but as a plain helper rather
 * than a dialog fragment. bind receives the binding, a BottomDialog.Model and an
 * IBaseDialogInterface, and does all the view setup. Closing always goes through dismissDialog,
 * which forwards to that interface. updateAdapter later replaces the bottom row's items without
 * rebinding. All view access goes through the binding field, so bind must run before
 * updateAdapter.
 */
package com.galvonex.web.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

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
import com.galvonex.utils.dialog.IBaseDialogInterface;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;

public class NewBottomDialog {

    /**
     * Null until bind receives a WebMtpMoreItemsDialogBinding. Any other binding type leaves it
     * null and skips the whole view setup.
     */
    WebMtpMoreItemsDialogBinding binding;
    /**
     * Used as the Context for the layout managers, string lookups, image loading, the feedback
     * launch and the bubble.
     */
    Activity activity;
    BottomDialog.Model model;
    private EditAvatarNewFeatureTipBubblePopWindow popWindow;
    /**
     * Set by bind; until then dismissDialog does nothing.
     */
    IBaseDialogInterface dialogInterface;

    public NewBottomDialog(Activity activity) {
        this.activity = activity;
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * Forwards to the interface passed to bind. If bind was given null, taps still hide i and
     * write the preference, but nothing closes.
     */
    public void dismissDialog() {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public int getLayoutId() {
        return R.layout.web_mtp_more_items_dialog;
    }

    /**
     * The interface and model are stored even when the binding has the wrong type. The click
     * listeners below capture the model parameter, not the field, so later taps keep reading the
     * model passed here.
     */
    public void bind(@NonNull ViewDataBinding binding, BottomDialog.Model model, IBaseDialogInterface baseDialogInterface) {
        dialogInterface = baseDialogInterface;
        this.model = model;
        if (binding instanceof WebMtpMoreItemsDialogBinding) {
            this.binding = (WebMtpMoreItemsDialogBinding) binding;

            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as in BottomDialog: the feedback page opens only when lightAppId
                    // is non-null and o is showing. This method shows o only for a non-empty
                    // lightAppId with evaluation enabled.
                    if (model.lightAppId != null && NewBottomDialog.this.binding.o.getVisibility() == View.VISIBLE) {
                        String url = UrlUtils.getDefaultServerUrl("/lightapp-feedback/index.html#/" +
                                "evaluation?lightappId=" + model.lightAppId + "&clientType=1&clientId=40001");
                        LightAppUIHelper.startWebWithUrl(getActivity(), "11878", url);
                    }
                    // Hiding i and clearing the first-use flag happen on every root tap, whether
                    // or not a page was launched.
                    NewBottomDialog.this.binding.i.setVisibility(View.GONE);
                    AppPrefs.setFirstUseWebBottom(false);
                    dismissDialog();
                }
            });

            // A non-empty imageUrl selects the image header. Otherwise the title goes to n and p
            // turns INVISIBLE, keeping its space.
            if (!TextUtils.isEmpty(model.imageUrl)) {
                this.binding.q.setText(model.title);
                if (!TextUtils.isEmpty(model.lightAppId) && UserPrefs.isEvaluationEnabled()) {
                    // "" or "0" shows the go-score prompt; a score such as "3" becomes
                    // webview_score + "3" + webview_score_suffix.
                    if (TextUtils.isEmpty(model.score) || "0".equals(model.score)) {
                        this.binding.o.setText(getActivity().getString(R.string.webview_go_score));
                    } else {
                        this.binding.o.setText(getActivity().getString(R.string.webview_score) + model.score + getActivity().getString(R.string.webview_score_suffix));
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
            // A null or empty list hides the row, and the same applies to k below. In that case
            // the row gets no adapter, which limits what updateAdapter can do.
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

            this.binding.m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

    }

    /**
     * Reuses the adapter that bind attached to k, swaps in model.bottomItems, then refreshes the
     * whole list. If bind found no bottom items, k has no adapter and this call changes nothing.
     * It also leaves k's visibility, the top row and this.model unchanged. binding must already be
     * non-null, so bind must have run with the expected binding type.
     */
    public void updateAdapter(BottomDialog.Model model) {
        HorizontalAdapter adapter = (HorizontalAdapter) binding.k.getAdapter();
        if (adapter != null) {
            adapter.setItems(model.bottomItems);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Same bubble as in BottomDialog, but using the stored activity as its context. It needs the
     * binding set by bind, and any exception leaves the bubble unshown.
     */
    private class PopupRunnable implements Runnable {
        @Override
        public void run() {
            try {
                popWindow = new EditAvatarNewFeatureTipBubblePopWindow(getActivity(), getActivity().getString(R.string.webview_go_score_intro));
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
}
