/*
 * An abstract dialog fragment that shows the shared action-list layout in a window anchored to the
 * bottom of the screen. On phones the window spans the full width; when the pad check is true,
 * width and height are left untouched. A subclass supplies the actions and handles the chosen one.
 * The optional select listener hears a choice first, and the dialog dismisses after every item tap
 * and after cancel. onCreateView adjusts the dialog window before inflating the layout;
 * onViewCreated wires cancel, the title and the list. The adapter exists only when at least one
 * action was found, which hasActions reports and refreshActions checks.
 */
package com.galvonex.ui.action;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvenix.android.util.AndroidUtils;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.R;
import com.galvonex.utils.ShakeViewUtils;
import com.galvonex.utils.dialog.HookDialogFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AbsCommBottomPadDialog extends HookDialogFragment implements ICommActionBottomDialog {

    private CommActionAdapter adapter;
    /**
     * Set only by the one-argument constructor and read only for the pad check in onCreateView;
     * with the no-argument constructor it stays null.
     */
    private Context context;
    private OnSelectCommActionModelListener selectListener;
    private String title;
    private View.OnClickListener cancelListener;
    private Object tag;
    private IDialogBottomItemListener itemListener;

    public AbsCommBottomPadDialog(@NonNull @NotNull Context context) {
        this.context = context;
    }

    /**
     * The framework recreates fragments through a no-argument constructor, and on that path
     * context is not set.
     */
    public AbsCommBottomPadDialog() {
    }

    @Override
    public void setItemListener(IDialogBottomItemListener itemListener) {
        this.itemListener = itemListener;
    }

    protected abstract void onActionSelected(CommActionModel model);

    protected abstract List<CommActionModel> getActionModels();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void applyNavigationBarStyle(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Every window change is skipped when there is no dialog, and the layout is still
        // inflated.
        if (dialog != null) {
            // Removing the title must happen before the dialog's content is set, which is why it
            // is done here rather than after inflation.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            //关键代码，这里处理显示到最底部以及消除四周padding，确保界面美观
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Only non-pad devices get full width and wrap-content height; on a pad the window
            // keeps its existing size, and both cases are anchored to the bottom below.
            if (!AutoApplication.isPad(context)) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            // 背景设置为全透明，去掉原生dialog的背景颜色
            window.setBackgroundDrawable(new ColorDrawable());
            applyNavigationBarStyle(dialog);
        }
        return DataBindingUtil.inflate(inflater, com.galvonex.core.foundation.R.layout.common_action_dialog, container, false).getRoot();

    }

    @Override
    public void onStart() {
        super.onStart();
        // A plain dialog may contain no bottom-sheet view, in which case the lookup returns null
        // and nothing changes.
        if (getDialog() != null) {
            View bottomSheetView = getDialog().findViewById(com.galvonex.core.foundation.R.id.design_bottom_sheet);
            if (bottomSheetView != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetView);
                behavior.setHideable(false);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull final View rootView, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Cancel calls the caller's listener first and then uses the plain dismiss() rather than
        // the state-loss variant.
        ShakeViewUtils.setAntiShakeClickById(rootView, com.galvonex.core.foundation.R.id.gf_dialog_action_cancel, new ShakeViewUtils.OnAntiShakeClickListener() {

            @Override
            public void onClick() {
                if (cancelListener != null) {
                    cancelListener.onClick(rootView.findViewById(com.galvonex.core.foundation.R.id.gf_dialog_action_cancel));
                }
                dismiss();
            }
        });
        if (getDialog() != null && getDialog().findViewById(com.galvonex.core.foundation.R.id.design_bottom_sheet) != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(getDialog().findViewById(com.galvonex.core.foundation.R.id.design_bottom_sheet));
            behavior.setHideable(false);
        }

        TextView titleView = rootView.findViewById(com.galvonex.core.foundation.R.id.gf_dialog_title);
        View dividerView = rootView.findViewById(com.galvonex.core.foundation.R.id.divider);
        boolean hasTitle = !TextUtils.isEmpty(title);
        if (!hasTitle) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            dividerView.setVisibility(View.VISIBLE);
        }

        RecyclerView actionRv = rootView.findViewById(com.galvonex.core.foundation.R.id.gf_dialog_action_rv);
        List<CommActionModel> actions = getActionModels();
        // With no actions the dialog dismisses at once and adapter stays null, which is what
        // hasActions and refreshActions check for.
        if (actions == null || actions.isEmpty()) {
            dismiss();
            return;
        }

        // The adapter is given the fragment's own context, not the one passed to the constructor.
        this.adapter = new CommActionAdapter(getContext(), actions, !hasTitle);
        actionRv.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(rootView.getContext())
                .colorResId(SkinManager.INSTANCE.resolveResourceId(com.galvonex.core.foundation.R.color.seprator_line_common_light))
                .sizeResId(com.galvonex.core.foundation.R.dimen.common_dp_divider)
                .build());
        this.adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {

                // Positions outside the list call no listener, but unlike the bottom-sheet variant
                // the dialog always dismisses after a tap.
                int count = AndroidUtils.isCollectionEmpty(adapter.getDataList()) ? 0 : adapter.getDataList().size();
                if (pos > -1 && pos < count) {
                    if (selectListener != null) {
                        selectListener.onSelect(adapter.getDataList().get(pos));
                    }
                    onActionSelected(adapter.getDataList().get(pos));
                }
                dismiss();
            }
        });
        actionRv.setAdapter(adapter);
    }

    public Object getData() {
        return tag;
    }

    /**
     * True only after onViewCreated found at least one action and built the list.
     */
    public boolean hasActions() {
        return adapter != null;
    }

    @Override
    public AbsCommBottomPadDialog withData(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the transaction, for example a show after the host saved
        // its state, is swallowed, so the dialog does not appear and the caller is not told.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSelectListener(OnSelectCommActionModelListener selectListener) {
        this.selectListener = selectListener;
    }

    public AbsCommBottomPadDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void refreshActions() {
        // Returns without doing anything until the list has been built, so it can be called before
        // the view exists.
        if (adapter == null) {
            return;
        }
        adapter.setData(getActionModels());
        adapter.notifyDataSetChanged();
    }
}
