/*
 * Holds final references to the AI message reply dialog's buttons, input field, list, paging
 * controls and status views. AiMessageReplyDialogMainBindingImpl supplies them from mapped slots
 * through the constructor, which calls ViewDataBinding first.
 */
package com.galvonex.core.foundation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields are assigned only once. Several parameters share the types Button and TextView, so
 * callers must keep the declared order or views end up in the wrong fields.
 */
public abstract class AiMessageReplyDialogMainBinding extends ViewDataBinding {

    /**
     * Slot 9, id ai_message_replay_again.
     */
    @NonNull
    public final Button btnAgain;

    @NonNull
    public final Button btnClose;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final TextView tvLoading;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout layoutShow;

    @NonNull
    public final LinearLayout layoutTip;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final Button btnPrevious;

    /**
     * pageIndicator comes from slot 1 through the id pageIndicator22, while tvPageIndicator is
     * slot 6; both are TextViews and are easy to mix up.
     */
    @NonNull
    public final TextView pageIndicator;

    @NonNull
    public final TextView tvPageIndicator;

    /**
     * localFieldCount counts observed fields; the subclass passes 0.
     */
    protected AiMessageReplyDialogMainBinding(Object bindingComponent, View root, int localFieldCount,
                                               Button btnAgain,
                                               Button btnClose,
                                               EditText etContent,
                                               TextView tvLoading,
                                               RecyclerView recyclerView,
                                               LinearLayout layoutShow,
                                               LinearLayout layoutTip,
                                               Button btnNext,
                                               Button btnPrevious,
                                               TextView pageIndicator,
                                               TextView tvPageIndicator) {
        super(bindingComponent, root, localFieldCount);
        this.btnAgain = btnAgain;
        this.btnClose = btnClose;
        this.etContent = etContent;
        this.tvLoading = tvLoading;
        this.recyclerView = recyclerView;
        this.layoutShow = layoutShow;
        this.layoutTip = layoutTip;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.pageIndicator = pageIndicator;
        this.tvPageIndicator = tvPageIndicator;
    }
}
