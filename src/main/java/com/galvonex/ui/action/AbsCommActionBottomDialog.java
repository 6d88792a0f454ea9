/*
 * An abstract bottom-sheet dialog that lists the actions a subclass supplies, with an optional
 * title and a cancel button. A tapped action goes first to an optional select listener and then to
 * the subclass. onCreate sets the sheet style; onCreateView styles the navigation bar and inflates
 * the shared action layout; onViewCreated wires cancel, the title and the list; onStart keeps the
 * sheet from being hidden. Title, data tag, listeners and the dismiss-on-click flag are set
 * through setters before the dialog is shown, and the adapter exists only after onViewCreated
 * found at least one action. Show and dismiss calls are skipped when the fragment is not in a
 * suitable state.
 */
package com.galvonex.ui.action;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.util.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ShakeViewUtils;

import java.util.List;

public abstract class AbsCommActionBottomDialog extends BottomSheetDialogFragment implements ICommActionBottomDialog {

    /**
     * Created in onViewCreated only when the subclass returns actions; refreshActions reads it
     * directly, so it must only be called after the list was built.
     */
    private CommActionAdapter adapter;
    private OnSelectCommActionModelListener selectListener;
    private String title;
    private View.OnClickListener cancelListener;
    /**
     * Defaults to true, so a tap on an item closes the dialog unless the caller turns this off.
     */
    private boolean dismissOnItemClick = true;
    /**
     * A caller payload that withData stores and getData returns; the dialog itself never reads it.
     */
    private Object tag;
    private IDialogBottomItemListener bottomItemListener;

    @Override
    public void dismiss() {
        // Skipped when the fragment is not attached, for example before show, which avoids an
        // exception from dismissing a fragment that is not added.
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void setItemListener(IDialogBottomItemListener itemListener) {
        this.bottomItemListener = itemListener;
    }

    protected abstract void onActionSelected(CommActionModel model);

    protected abstract List<CommActionModel> getActionModels();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate because the DialogFragment reads it when it creates
        // its dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, com.galvonex.core.foundation.R.style.BottomSheetEdit);
    }

    private void applyNavigationBarStyle(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // The system-bar-background flag is needed for setNavigationBarColor to take effect;
            // the colour comes from the skin manager so it follows the current theme.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // By this point in the DialogFragment lifecycle the dialog already exists, which is why it
        // is passed to the non-null styling helper.
        applyNavigationBarStyle(getDialog());
        final View rootView = DataBindingUtil.inflate(inflater, com.galvonex.core.foundation.R.layout.common_action_dialog, container, false).getRoot();
        // Posted so it runs after the view has been added to the bottom-sheet container; during
        // onCreateView getParent() would still be null. Clearing the container's colour leaves
        // only the layout's own background visible.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) rootView.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Making the sheet non-hideable means it cannot be swiped down to hide, so it closes only
        // through cancel, an item tap or dismiss calls.
        if (getDialog() != null) {
            View bottomSheetView = getDialog().findViewById(com.galvonex.core.foundation.R.id.design_bottom_sheet);
            if (bottomSheetView != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheetView);
                behavior.setHideable(false);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The caller's cancel listener runs before the dialog dismisses; allowing state loss lets
        // the dismiss go through even after the host has saved its state.
        ShakeViewUtils.setAntiShakeClickById(rootView, com.galvonex.core.foundation.R.id.gf_dialog_action_cancel, new ShakeViewUtils.OnAntiShakeClickListener() {

            @Override
            public void onClick() {
                if (cancelListener != null) {
                    cancelListener.onClick(rootView.findViewById(com.galvonex.core.foundation.R.id.gf_dialog_action_cancel));
                }
                dismissAllowingStateLoss();
            }
        });

        // The same non-hideable setting is applied here as well, once the view exists; it repeats
        // what onStart does.
        if (getDialog() != null && getDialog().findViewById(com.galvonex.core.foundation.R.id.design_bottom_sheet) != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(getDialog().findViewById(com.galvonex.core.foundation.R.id.design_bottom_sheet));
            behavior.setHideable(false);
        }



        TextView titleView = rootView.findViewById(com.galvonex.core.foundation.R.id.gf_dialog_title);
        View dividerView = rootView.findViewById(com.galvonex.core.foundation.R.id.divider);
        // hasTitle controls the title and its divider, and its inverse is passed to the adapter,
        // so the list is told whether a title row sits above it.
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
        // With no actions the dialog closes at once and returns before the adapter or click
        // listener is created, so adapter stays null.
        if (actions == null || actions.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        this.adapter = new CommActionAdapter(getActivity(), actions, !hasTitle);

        actionRv.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(rootView.getContext())
                .colorResId(SkinManager.INSTANCE.resolveResourceId(com.galvonex.core.foundation.R.color.seprator_line_common_light))
                .sizeResId(com.galvonex.core.foundation.R.dimen.common_dp_divider)
                .build());
        this.adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                // Only positions inside the current list are dispatched. For example, with 3 items
                // a position of -1 or 3 calls no listener, but the dialog may still close
                // according to dismissOnItemClick.
                int count = AndroidUtils.isCollectionEmpty(adapter.getDataList()) ? 0 : adapter.getDataList().size();
                if (pos > -1 && pos < count) {
                    // The select listener hears the choice before the subclass's onActionSelected
                    // does.
                    if (selectListener != null) {
                        selectListener.onSelect(adapter.getDataList().get(pos));
                    }
                    onActionSelected(adapter.getDataList().get(pos));
                }
                if (isDismissOnItemClick()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        actionRv.setAdapter(adapter);
    }

    public IDialogBottomItemListener getBottomItemListener() {
        return bottomItemListener;
    }

    public Object getData() {
        return tag;
    }

    /**
     * Resolves the resource string and compares it with several localized labels, returning the
     * matching short label. For example, text equal to the edit_img label yields the edit label.
     * An empty resource string or any other text yields the empty string.
     */
    public String mapActionString(int actionRsId) {
        String actionStr = getString(actionRsId);
        if (!TextUtils.isEmpty(actionStr)) {
            if (actionStr.equals(FlutterMultiLangModel.getFormattedText("save_to_phone", null))) {
                return FlutterMultiLangModel.getFormattedText("save_to_phone", null);
            }
            if (actionStr.equals(FlutterMultiLangModel.getFormattedText("edit_img", null))) {
                return FlutterMultiLangModel.getFormattedText("edit", null);
            }
            //转发
            if (actionStr.equals(FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_zf", null))) {
                return FlutterMultiLangModel.getFormattedText("forward", null);
            }
            //收藏
            if (actionStr.equals(FlutterMultiLangModel.getFormattedText("titlebar_popupwinodw_item_sc", null))) {
                return FlutterMultiLangModel.getFormattedText("collect", null);
            }
            //在聊天中查看
            if (actionStr.equals(FlutterMultiLangModel.getFormattedText("search_filter_more_text2", null))) {
                return FlutterMultiLangModel.getFormattedText("view_in_chat", null);
            }
        }
        return "";
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Shows only when the fragment is not added, visible or being removed and a manager
            // was given, so a second show on the same instance is ignored. Any exception is logged
            // and swallowed.
            if (!isAdded() && !isVisible() && !isRemoving() && manager != null) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            YZJLog.errorDefault("AbsCommActionBottomDialog#exception");
        }
    }

    public boolean isDismissOnItemClick() {
        return dismissOnItemClick;
    }

    @Override
    public AbsCommActionBottomDialog withData(Object tag) {
        this.tag = tag;
        return this;
    }

    public AbsCommActionBottomDialog setDismissOnItemClick(boolean dismissOnItemClick) {
        this.dismissOnItemClick = dismissOnItemClick;
        return this;
    }

    public void setSelectListener(OnSelectCommActionModelListener selectListener) {
        this.selectListener = selectListener;
    }

    public AbsCommActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Calls getActionModels again and redraws the whole list, so a subclass can change what it
     * returns and call this.
     */
    public void refreshActions() {
        adapter.setData(getActionModels());
        adapter.notifyDataSetChanged();
    }
}
