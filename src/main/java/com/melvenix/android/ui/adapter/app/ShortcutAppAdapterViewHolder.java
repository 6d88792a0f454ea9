/*
 * Binds one shortcut chip: bindModel applies theme colors, then bindName chooses icon and label,
 * then wires the click. Three cases are told apart by comparing the name string with two localized
 * texts. The settings title uses a local icon, the robot topic title a fixed resource, and any
 * other shortcut its remote icon with a label chosen by language. Images load through Glide tied
 * to the fragment's lifecycle.
 */
package com.melvenix.android.ui.adapter.app;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melvenix.android.ui.entity.app.ShortcutAppModel;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.language.AppLanguageManager;

import org.jetbrains.annotations.NotNull;

public class ShortcutAppAdapterViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout rootLayout;
    public ImageView iconView;
    public TextView nameView;

    public ShortcutAppAdapterViewHolder(@NonNull @NotNull View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.ViewId.rootShortcutAppLayout);
        iconView = itemView.findViewById(R.ViewId.ivShortcutImage);
        nameView = itemView.findViewById(R.ViewId.tv_tag_name);
    }

    /**
     * A null name returns before touching the views, so a recycled holder keeps its old icon and
     * label.
     */
    private void bindName(ChatFragment fragment, ShortcutAppModel model) {
        if (model.getName() == null) return;
        if (FlutterMultiLangModel.getFormattedText("navorg_title_setting", null).equals(model.getName().getNameString())) {
            // DATA caches the fetched source on disk and memory caching stays on; the placeholder
            // is the same drawable being loaded.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.shortcut_set);
            Glide.with(fragment).load(R.drawable.shortcut_set).apply(options).into(iconView);
            nameView.setText(model.getName().getNameString());
        }else if (FlutterMultiLangModel.getTextByKey("im_chat_input_bar_robot_app_topic_title").equals(model.getName().getNameString())) {
            // Clearing first stops an earlier Glide load for this view from finishing later and
            // replacing the fixed resource.
            Glide.with(fragment).clear(iconView);
            iconView.setImageResource(R.drawable.icon_ai_session_new_topic);
            nameView.setText(FlutterMultiLangModel.getTextByKey("im_chat_input_bar_robot_app_topic_title"));
        }
        else {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.common_img_place_pic);
            // The remote icon is converted to a Glide URL, and the generic placeholder shows until
            // it loads.
            Glide.with(fragment)
                    .load(UrlUtils.toGlideUrl(model.getIcon()))
                    .apply(options).into(iconView);
            // English uses en_us when it is non-empty and falls back to zh_cn; every other
            // language uses zh_cn. With language en and an empty en_us, zh_cn is shown.
            if ("en".equals(AppLanguageManager.getEffectiveLanguage().language)) {
                if (TextUtils.isEmpty(model.getName().getEn_us())) {
                    nameView.setText(model.getName().getZh_cn());
                } else {
                    nameView.setText(model.getName().getEn_us());
                }
            } else {
                nameView.setText(model.getName().getZh_cn());
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void bindModel(ChatFragment fragment, ShortcutAppModel shortcutModel, int position, IListener listener) {
        // The theme is checked on each bind, so recycled holders pick up the current light or dark
        // look.
        if (SkinManager.INSTANCE.isLightTheme()) {
            rootLayout.setBackground(fragment.getResources().getDrawable(R.drawable.shortcut_app_item_bg));
            nameView.setTextColor(fragment.getResources().getColor(R.color.fc35));
        } else {
            rootLayout.setBackground(fragment.getResources().getDrawable(R.drawable.shortcut_app_item_dart_bg));
            nameView.setTextColor(fragment.getResources().getColor(R.color.fc37));
        }
        bindName(fragment, shortcutModel);
        // The listener is replaced on each bind and reports the position and model from this bind;
        // a null listener ignores the tap.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position, shortcutModel);
            }
        });
    }

    public interface IListener {
        void onItemClick(int position, ShortcutAppModel model);
    }
}
