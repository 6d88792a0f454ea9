/*
 * Fills a grid-style AdapterView with AppType entries, each showing the app's logo and name plus a
 * check mark that is visible only for the entry whose app id equals the selected id. getView
 * inflates through data binding only when no view is recycled. It stores the child views in a
 * ViewHolder kept as the view's tag, and bindView fills them for the position. setSelectedAppId
 * only stores the id, so visible cells change only when getView runs again.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.domain.AppType;
import com.melvenix.android.image.ImageLoaderUtils;
import com.ocrm.im.R;

import java.util.List;

public class SearchAppMsgFilterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppType> appTypes;
    private Context context;
    private String selectedAppId;

    public SearchAppMsgFilterAdapter(Context context, List<AppType> appTypes) {
        this.context = context;
        this.appTypes = appTypes;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not refresh the grid; the caller must trigger a redraw, such as notifyDataSetChanged,
     * for the new check mark to appear.
     */
    public void setSelectedAppId(String selectedAppId) {
        this.selectedAppId = selectedAppId;
    }

    @Override
    public int getCount() {
        // appTypes must not be null, because size is read directly.
        return appTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return appTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        if (convertView == null) {
            // Inflating with a null root means the item's root layout params are not resolved
            // against the grid parent.
            ret = DataBindingUtil.inflate(inflater, R.layout.todo_pub_grid_item, null, false).getRoot();
            ViewHolder holder = new ViewHolder();
            // All six views are stored, but bindView reads only the icon, check and name.
            holder.setMainItemLayout((LinearLayout) ret.findViewById(R.id.main_item_layout));
            holder.setIvAppLayout((FrameLayout) ret.findViewById(R.id.iv_app_layout));
            holder.setAppIconLayout((RelativeLayout) ret.findViewById(R.id.app_icon_layout));
            holder.setIcon((ImageView) ret.findViewById(R.id.ic_app_ico));
            holder.setCheck((ImageView) ret.findViewById(R.id.iv_check));
            holder.setName((TextView) ret.findViewById(R.id.ic_app_name));
            ret.setTag(holder);
        }
        bindView(position, (ViewHolder) ret.getTag());
        return ret;
    }

    private void bindView(int position, ViewHolder tag) {
        AppType appType = appTypes.get(position);
        // The app_img_app_circle drawable is passed as the fallback image for the logo load.
        ImageLoaderUtils.loadAppIcon(context, appType.getLogoPath(), tag.getIcon(), R.drawable.app_img_app_circle);
        tag.getName().setText(appType.getAppName());
        // A null app id never counts as selected. A null selectedAppId matches no entry, so every
        // check stays hidden.
        if (appType.getAppid() != null && appType.getAppid().equals(selectedAppId)) {
            tag.getCheck().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check's space, so cells stay the same size
            // whether or not they are selected.
            tag.getCheck().setVisibility(View.INVISIBLE);
        }
    }


    protected class ViewHolder {
        private LinearLayout mainItemLayout;
        private FrameLayout ivAppLayout;
        private RelativeLayout appIconLayout;
        private ImageView icon;
        private ImageView check;
        private TextView name;

        void setMainItemLayout(LinearLayout mainItemLayout) {
            this.mainItemLayout = mainItemLayout;
        }

        void setIvAppLayout(FrameLayout ivAppLayout) {
            this.ivAppLayout = ivAppLayout;
        }

        void setAppIconLayout(RelativeLayout appIconLayout) {
            this.appIconLayout = appIconLayout;
        }

        ImageView getIcon() {
            return icon;
        }

        void setIcon(ImageView icon) {
            this.icon = icon;
        }

        ImageView getCheck() {
            return check;
        }

        void setCheck(ImageView check) {
            this.check = check;
        }

        TextView getName() {
            return name;
        }

        void setName(TextView name) {
            this.name = name;
        }
    }
}
