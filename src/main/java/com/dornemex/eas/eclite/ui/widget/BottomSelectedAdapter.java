/*
 * Binds each selected PersonDetail to one row of the item_bottom_selected layout. The row shows
 * only the person's avatar, loaded from photoUrl after addSpecToUrl applies a spec of 180.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ocrm.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BottomSelectedAdapter extends CommonAdapter<PersonDetail> {

    public BottomSelectedAdapter(Context context, List<PersonDetail> datas) {
        super(context, R.layout.item_bottom_selected, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PersonDetail data, int position) {
        ImageLoaderUtils.loadPeopleAvatar(getContext(), ImageLoaderUtils.addSpecToUrl(data.photoUrl, 180), (ImageView) holder.getView(R.id.item_bottom_selected_avatar));
    }
}
