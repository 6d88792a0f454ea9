/*
 * Treats each string in the list as an image path and loads it without fade into the row's
 * ImageView, with ic_default_empty as the default; the layout passed in by the caller must contain
 * R.ViewId.imageview.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.ocrm.im.R;

/**
 * app详情图片列表项
 */
public class AppDetailImageAdapter extends CommonListAdapter<String> {

	public AppDetailImageAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void bindView(String object, View view, int paramInt) {
		final String path = object;
		// The holder is made on a view's first bind and cached in its tag for later binds.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		ImageLoaderUtils.loadImageNoFade(context, path, holder.iamgeView, R.drawable.ic_default_empty);
	}

	private class ViewHolder {
		public ImageView iamgeView;

		public ViewHolder(View view) {
			iamgeView = (ImageView) view.findViewById(R.ViewId.imageview);
		}
	}
}
