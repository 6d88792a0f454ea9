/*
 * Shows a list of image addresses as numbered thumbnails, highlights one selected position and
 * reports selection changes to a listener. Full binds go through convert, which paints the
 * highlight, starts the image load and writes the index. Partial rebinds go through
 * convertPayloads, which reacts to two string payload tokens. A click and selectPosition both
 * route through selectItem, which moves the highlight, notifies the listener and then sends a
 * reload token for the given position. A failed image load marks the preview view with a tag, and
 * that tag is the only thing the reload token checks.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.flyco.roundview.RoundRelativeLayout;
import com.melvenix.android.image.ImageLoaderUtils;
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.logsdk.YZJLog;
import com.zennoria.meeting.app.R;

import java.util.List;

class ShareFilePreviewAdapter extends CommonPayloadsAdapter<String> {

    private static final String TAG = "ShareFilePreviewAdapter";
    /**
     * Payload tokens passed to notifyItemChanged and matched by string in convertPayloads; several
     * may arrive together for one row.
     */
    private static final String PAYLOAD_SELECTED = "PAYLOAD_SELECTED";
    private static final String PAYLOAD_RELOAD = "PAYLOAD_RELOAD";
    /**
     * Adapter position of the highlighted row, set by the constructor and changed only in
     * selectItem; it is compared with each bound position, so a value outside the list highlights
     * no row.
     */
    private int selectedPosition;

    ShareFilePreviewAdapter(Context context, List<String> data, int selectedPosition) {
        super(context, R.layout.meeting_item_file, data);
        this.selectedPosition = selectedPosition;

        setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(itemView, holder, position);
                // User clicks pass true so the listener can tell them apart from selectPosition,
                // which passes false.
                selectItem(position, true);
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, String model, int position) {
        updateSelectedBackground(holder, model, position);
        loadImage(holder, model);

        // The label is one-based, so position 0 reads as 1.
        holder.setText(R.id.meeting_item_file_tv_index, String.valueOf(position + 1));
    }

    private void loadImage(ViewHolder holder, String model) {
        YZJLog.error(TAG, "loadImage: " + model);
        // Shows the downloading image as placeholder and the fail image on error; the listener
        // only adds the failure tag that a later reload token looks for.
        ImageLoaderUtils.loadBitmapWithListener(
                getContext(),
                model,
                (ImageView) holder.getView(R.id.meeting_item_file_iv_preview),
                R.mipmap.meeting_file_downloading,
                R.mipmap.meeting_file_fail,
                new ImageLoadingListener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        super.onLoadingFailed(imageUri, view);
                        // The tag goes on the same preview view that convertPayloads reads back to
                        // decide whether a reload should retry.
                        holder.setTag(R.id.meeting_item_file_iv_preview, "onLoadingFailed");
                    }
                }
        );
    }

    @Override
    protected void convertPayloads(ViewHolder holder, String model, int position, List<Object> payloads) {
        // The payload list is cast unchecked to strings, and each token is handled in turn. A
        // reload token on a row with no failure tag leaves the row untouched.
        for (String slot : (List<String>) (List) payloads) {
            if (TextUtils.equals(PAYLOAD_SELECTED, slot)) {
                updateSelectedBackground(holder, model, position);
            } else if (TextUtils.equals(PAYLOAD_RELOAD, slot)) {
                Object tag = holder.getView(R.id.meeting_item_file_iv_preview).getTag();
                // TextUtils.equals is null-safe, so a view that never failed has a null tag and
                // skips the reload.
                if (TextUtils.equals("onLoadingFailed", (String) tag)) {
                    loadImage(holder, model);
                }
            }
        }
    }

    private void updateSelectedBackground(ViewHolder holder, String model, int position) {
        RoundRelativeLayout container = (RoundRelativeLayout) holder.getView(R.id.meeting_item_file_container);
        // Colors the rounded container through its delegate rather than the plain view background:
        // the theme color for the selected row, transparent for all others.
        container.getDelegate().setBackgroundColor(
                ContextCompat.getColor(getContext(),
                        selectedPosition == position ? R.color.meeting_theme : android.R.color.transparent)
        );
    }

    private void selectItem(int position, boolean isFromUser) {
        // Picking the already selected row skips the highlight swap and the listener call, but
        // still falls through to the reload token.
        if (position != selectedPosition) {
            int lastSelectedPosition = selectedPosition;
            selectedPosition = position;

            // Both rows get the selected token so one loses and one gains the highlight; moving
            // from 2 to 5 rebinds only rows 2 and 5, and only their backgrounds.
            notifyItemChanged(lastSelectedPosition, PAYLOAD_SELECTED);
            notifyItemChanged(selectedPosition, PAYLOAD_SELECTED);

            selectListener.onSelectChanged(lastSelectedPosition, position, isFromUser);
        }
        // Any selection, changed or repeated, gives a failed thumbnail another load attempt.
        notifyItemChanged(position, PAYLOAD_RELOAD);
    }

    private OnSelectChangedListener selectListener;

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectListener = listener;
    }

    /**
     * Same path as a click, reported to the listener with isFromUser false.
     */
    public void selectPosition(int position) {
        selectItem(position, false);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(int lastSelectedPosition, int newSelectedPosition, boolean isFromUser);
    }
}
