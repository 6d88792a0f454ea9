/*
 * Turns a chat item view into a document card. The constructor looks up the views once from the
 * item view. Each bind fills them from a SmartDocumentEntity and picks an icon from the title's
 * file extension. It then hands the layout to the frame holder and routes taps on that layout to
 * the callback given at construction.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.SmartDocumentMsgListener;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

import org.apache.commons.io.FilenameUtils;

public class SmartDocumentMsgHolder extends ContentHolder {
    private Context context;
    private TextView titleView;
    private TextView sizeView;
    private ImageView iconView;
    private View layoutView;
    private SmartDocumentMsgListener.SmartDocumentMsgCallBack callback;

    public SmartDocumentMsgHolder(View itemView, SmartDocumentMsgListener.SmartDocumentMsgCallBack callback) {
        super(itemView);
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.fileName);
        sizeView = itemView.findViewById(R.id.fileSize);
        iconView = itemView.findViewById(R.id.fileIcon);
        layoutView = itemView.findViewById(R.id.layout);
        this.callback = callback;
    }

    public void bind(SmartDocumentEntity entity) {
        titleView.setText(entity.title);
        // The fileSize view is filled with the entity's appName.
        sizeView.setText(entity.appName);
        // The extension is the text after the last dot, so a title of "report.v2.pdf" gives "pdf".
        String ext = FilenameUtils.getExtension(entity.title);
        iconView.setImageResource(ImageUitls.getFileIconWithOptions(ext, true, false, true));
        getFrameHolder().bindContentView(layoutView, entity);
        // Each bind sets a new listener, which replaces the old one. A recycled holder therefore
        // always reports the entity it was last bound to.
        layoutView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onDocumentClick(view, entity);
                    }
                }
        );
    }
}
