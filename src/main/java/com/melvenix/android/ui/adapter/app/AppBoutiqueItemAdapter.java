/*
 * A RecyclerView adapter for one horizontal row of featured apps, each with a logo, a name split
 * over at most two lines, and an action button that shows either "add" or "open". The host
 * supplies the list with setItems, a callback with setListener and the button's visibility with
 * setVisible, all before the row is bound. onBindViewHolder picks the button state, and its click
 * handler repeats the same add-or-open test at click time, so that the reported callback matches a
 * fresh check. Taps on the whole row go to onAppClick.
 */
package com.melvenix.android.ui.adapter.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.ui.viewHolder.app.AppBoutiqueAppItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppBoutiqueItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the list reference given to setItems, not a copy; getItemCount treats a null list as
     * empty.
     */
    private List<PortalModel> items = new ArrayList<>();

    private IListener listener;

    /**
     * When false, every bound action button is set to GONE, so only the logo and name stay
     * visible.
     */
    private boolean visible = true;

    /**
     * Local lookup used for app types 5 and 3, where a non-null getApp result means the app is
     * already added.
     */
    private XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper("");

    public interface IListener {

        void onAppClick(int position, PortalModel model);

        void onAddClick(int position, PortalModel model);

        void onOpenClick(int position, PortalModel model);

    }

    public void setItems(List<PortalModel> items) {
        this.items = items;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only AppBoutiqueAppItemViewHolder is filled in; onCreateViewHolder creates no other
        // holder type.
        if (holder instanceof AppBoutiqueAppItemViewHolder) {
            AppBoutiqueAppItemViewHolder appBoutiqueAppItemViewHolder = (AppBoutiqueAppItemViewHolder) holder;
            final PortalModel portalModel = items.get(position);
            ImageLoaderUtils.loadImageNoFade(MelvenixApplication.getContext(), portalModel.getAppLogo(), appBoutiqueAppItemViewHolder.appLogo, R.drawable.app_img_app_normal);
            setSplitText(appBoutiqueAppItemViewHolder.appName, portalModel.getAppName());
            // For app types other than 5 and 3, the server-side canOpen flag decides the button: 0
            // shows the "add" text and style, and 1 shows the "open" text and style. Any other
            // canOpen value leaves the button's text and style as they were.
            if (!(portalModel.getAppType() == 5 || portalModel.getAppType() == 3)) {
                if (portalModel.canOpen == 0) {
                    appBoutiqueAppItemViewHolder.tvAction.setText(FlutterMultiLangModel.getText("ext_text_add", null));
                    appBoutiqueAppItemViewHolder.tvAction.setBackgroundResource(R.drawable.bg_icon_app_add);
                    appBoutiqueAppItemViewHolder.tvAction.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc18));
                } else if (portalModel.canOpen == 1) {
                    appBoutiqueAppItemViewHolder.tvAction.setText(FlutterMultiLangModel.getText("ext_text_open", null));
                    appBoutiqueAppItemViewHolder.tvAction.setBackgroundResource(R.drawable.bg_icon_app_open);
                    appBoutiqueAppItemViewHolder.tvAction.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc3));
                }
            } else {
                // For types 5 and 3 the local dao decides instead: no stored record means "add",
                // and a stored record means "open".
                if (dao.getApp(portalModel.getAppId()) == null) {
                    appBoutiqueAppItemViewHolder.tvAction.setText(FlutterMultiLangModel.getText("ext_text_add", null));
                    appBoutiqueAppItemViewHolder.tvAction.setBackgroundResource(R.drawable.bg_icon_app_add);
                    appBoutiqueAppItemViewHolder.tvAction.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc18));
                } else {
                    appBoutiqueAppItemViewHolder.tvAction.setText(FlutterMultiLangModel.getText("ext_text_open", null));
                    appBoutiqueAppItemViewHolder.tvAction.setBackgroundResource(R.drawable.bg_icon_app_open);
                    appBoutiqueAppItemViewHolder.tvAction.setTextColor(MelvenixApplication.getContext().getResources().getColor(R.color.fc3));
                }
            }
            // Visibility is reapplied on every bind because holders are recycled between rows.
            appBoutiqueAppItemViewHolder.tvAction.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The click handler does not reuse the state drawn above; it checks again when tapped.
            // For type 5 or 3 it queries the dao again, so a record added since the bind routes to
            // onOpenClick. For other types, any canOpen value other than 0 goes to onOpenClick.
            appBoutiqueAppItemViewHolder.tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on the button do nothing.
                    if (listener != null) {
                        // 对应应用
                        if (portalModel.getAppType() == 5 || portalModel.getAppType() == 3) {
                            // 未安装
                            if (dao.getApp(portalModel.getAppId()) == null) {
                                listener.onAddClick(position, portalModel);
                                // 已安装
                            } else {
                                listener.onOpenClick(position, portalModel);
                            }
                        } else {
                            if (portalModel.canOpen == 0) {
                                listener.onAddClick(position, portalModel);
                            } else {
                                listener.onOpenClick(position, portalModel);
                            }
                        }
                    }
                }
            });
            // A tap elsewhere on the row reports onAppClick, with the position and model captured
            // when the row was bound.
            appBoutiqueAppItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAppClick(position, portalModel);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique_app_item, parent, false);
        return new AppBoutiqueAppItemViewHolder(view);
    }

    /**
     * Splits a name after six characters when it begins with full-width text, keeping the label to
     * at most two lines. Names that are empty or null become "", and names of six characters or
     * fewer are shown as given.
     */
    public static void setSplitText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else if (text.length() <= 6) {
            textView.setText(text);
        } else {
            String textFirst = text.substring(0, 6);
            // If the first six characters are not full-width by StringUtils.isFullWidth, the whole
            // name is set on one line and the view does its own wrapping.
            if (StringUtils.isFullWidth(textFirst)) {
                // For a full-width name longer than 12 characters whose second six are also
                // full-width, only characters 6 to 11 form the second line. For example, a
                // 14-character name shows 6 characters, a newline, then the next 6, and the last 2
                // are not shown.
                if (text.length() > 12) {
                    String textSecond = text.substring(6, 12);
                    if (StringUtils.isFullWidth(textSecond)) {
                        textView.setText(String.format("%1$s\n%2$s", textFirst, textSecond));
                    } else {
                        // If the second six characters are not all full-width, the whole rest of
                        // the name goes on the second line.
                        textView.setText(String.format("%1$s\n%2$s", textFirst, text.substring(6)));
                    }
                } else {
                    // A full-width name of 7 to 12 characters is split as 6 characters and the
                    // rest; a 9-character name becomes 6, a newline, then 3.
                    textView.setText(String.format("%1$s\n%2$s", textFirst, text.substring(6)));
                }
            } else {
                textView.setText(text);
            }
        }
    }
}
