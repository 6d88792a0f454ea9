/*
 * Binds each PortalBean to a row of the portal list layout, showing its title alone or followed by
 * its business-unit name in a second colour, and shows a checkmark on the row whose id matches the
 * selected id. setSelectedId only stores the id, so rows change only when they are bound again;
 * PortalSelectWindow calls notifyDataSetChanged after each change.
 */
package com.galvonex.portal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.tuyenmonkey.textdecorator.TextDecorator;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.portal.js.PortalBean;

import java.util.ArrayList;

public class PortalAdapter extends CommonAdapter<PortalBean> {
    /**
     * Compared with each bean's id through TextUtils.equals, so a null value marks only rows whose
     * id is also null.
     */
    private String selectedId;

    public PortalAdapter(Context context) {
        super(context, R.layout.item_portal, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, PortalBean bean, int position) {
        TextView nameView = holder.getView(R.id.item_portal_name);
        if (TextUtils.isEmpty(bean.getBuName())) {
            nameView.setText(bean.getShowTitle());
            nameView.setTextColor(SkinManager.INSTANCE.getColor(R.color.text_common_base_1));
        } else {
            // Colour spans are cut at the title length: the first getShowTitle().length()
            // characters get text_common_base_1 and the rest get text_common_base_3. For a
            // 5-character title in a 12-character result, that is ranges 0–5 and 5–12.
            String nameWithBu = AndroidUtils.getFormattedString(R.string.portal_format_bu, bean.getShowTitle(), bean.getBuName());
            TextDecorator.decorate(nameView, nameWithBu)
                    .setTextColor(SkinManager.INSTANCE.resolveResourceId(R.color.text_common_base_1),0, bean.getShowTitle().length())
                    .setTextColor(SkinManager.INSTANCE.resolveResourceId(R.color.text_common_base_3), bean.getShowTitle().length(), nameWithBu.length())
                    .build();
        }
        holder.setVisible(R.id.item_portal_selected, TextUtils.equals(selectedId, bean.getId()));
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}
