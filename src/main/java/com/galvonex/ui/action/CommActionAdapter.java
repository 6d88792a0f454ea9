/*
 * Binds each action row of a bottom action list: a label, a text color from the skin, an optional
 * leading icon, and two extra views that are hidden on every bind. The label comes from the
 * model's literal text or, when that is empty, from a localized string looked up by the entry name
 * of the model's text resource. The icon size is computed once in the constructor and reused for
 * every row.
 */
package com.galvonex.ui.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.core.foundation.R;

import java.util.List;

public class CommActionAdapter extends CommonAdapter<CommActionModel> {

    private boolean titleEmpty;
    private int iconSize;
    private Resources resources;

    public CommActionAdapter(Context context, List<CommActionModel> list, boolean titleEmpty) {
        super(context, R.layout.common_item_action_dialog, list);
        this.titleEmpty = titleEmpty;
        // 20dp is converted to pixels once, and every icon is forced to this square size whatever
        // its intrinsic size.
        iconSize = DensityUtil.dip2px(context, 20.0F);
        resources = context.getResources();
    }

    @Override
    protected void convert(ViewHolder holder, CommActionModel item, int position) {
        Integer iconRes = item.getIconRes();
        DrawableCenterTextView actionTextView = holder.getView(R.id.item_action_text);
        if (actionTextView != null) {
            if (!TextUtils.isEmpty(item.getTextContent())) {
                actionTextView.setText(item.getTextContent());
            } else {
                // The entry name of the text resource is the lookup key; getResourceEntryName
                // throws if the id does not exist, so an item with empty text must carry a valid
                // text resource.
                String resEntryName = resources.getResourceEntryName(item.getTextRes());
                String s = FlutterMultiLangModel.getFormattedText(resEntryName, null);
                actionTextView.setText(s);
            }

            actionTextView.setTextColor(SkinManager.INSTANCE.getColor(item.getTextColorRes()));
            if (iconRes == null) {
                // Rows are recycled, so an item without an icon has to clear any drawable left by
                // an earlier binding.
                actionTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), iconRes, null);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    // The non-intrinsic variant keeps the bounds set just above instead of the
                    // drawable's own size.
                    actionTextView.setCompoundDrawablesRelative(drawable, null, null, null);
                }
            }

            hideFlagViews(item, holder);
        }
    }

    /**
     * The flag and hint views are set to GONE on every bind.
     */
    private void hideFlagViews(CommActionModel item, ViewHolder holder) {
        TextView actionFlagTextView = holder.getView(R.id.item_action_flag);
        TextView actionHintTextView = holder.getView(R.id.item_action_hint);

        actionFlagTextView.setVisibility(View.GONE);
        actionHintTextView.setVisibility(View.GONE);
    }
}
