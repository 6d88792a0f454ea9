/*
 * Binds a list of Group objects to rows of the simple group layout, showing each group's avatar
 * and name. The adapter keeps the list it is given, so the count and rows follow that list's
 * current contents. Recycled rows reuse the ViewHolder stored in the view's tag.
 */
package com.dornemex.eas.eclite.ui.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.Group;
import com.ocrm.im.R;
import com.galvonex.im.group.InventGroupAttrs;

import java.util.List;

public class SimpleGroupListAdater extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Group> groups = null;

    /**
     * Shared across calls; getView reassigns it before each use.
     */
    private ViewHolder holder;
    public SimpleGroupListAdater(List<Group> groups, Context context) {
        this.groups = groups;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Chooses the avatar source in order. It starts with the adjusted header URL plus the given
     * default drawable and name. For an invent group it uses no URL and the icon registered for
     * its groupId. For a relation group it uses the relation drawable, which wins if both apply.
     */
    public void loadGroupAvatar(Group group, int defaultId, String defaultAvatarName,
                                ImageView imageView) {

        if (group == null) {
            return;
        }

        int id = defaultId;
        String url = Group.getAdjustedAvatarUrl(group.headerUrl,
                group.groupType, group.tag);
        String name = defaultAvatarName;


        if (group.isInventGroup()) {
            url = "";
            name = "";
            InventGroupAttrs attrs = InventGroupAttrs.findByKey(group.groupId);
            id = attrs.getIconRes();
        }

        // 外部关系群 头像固定为 外部标样式
        if (group.isRelationGroup()) {
            id = R.drawable.relation_company;
        }

        ImageLoaderUtils.loadImageLegacy(MelvenixApplication.getContext(), url, imageView, id,
                false, name, 10, 17, 25);

    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount, because the list's get throws otherwise.
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if(convertView == null){
            //初始化listview中的item的布局
            view = inflater.inflate(R.layout.simple_group_list_adapter_view,null);
            holder = new ViewHolder(view);
            //将自定义的ViewHolder与之对应的view相关联
            view.setTag(holder);
        }else{
            view = convertView;
            //如何该view已经设置过，就只需读出ViewHolder即可省去查找控件的相关操作
            //能够有效的提高效率
            holder = (ViewHolder)convertView.getTag();
        }
        Group group = groups.get(position);

        // For a null entry nothing is bound, so the row shows whatever the inflated or recycled
        // view already holds.
        if(group != null){
            int defaultPhoto = R.drawable.common_img_group;
            loadGroupAvatar(group, defaultPhoto,"",holder.photoView);
            holder.nameView.setText(group.groupName);
        }

        return view;
    }

    //将与之对应的view中的控件免去寻找的麻烦，直接定义一个内部类就可以将需要的控件提取出来
    //对于拓展性很强，只需更改内部的内容，即可对listView对应的item进行改造
    class ViewHolder{
        TextView nameView;
        ImageView photoView;

        public ViewHolder(View view){
            nameView = (TextView)view.findViewById(R.ViewId.tv_group_name);
            photoView = (ImageView)view.findViewById(R.ViewId.iv_group_photo);
        }
    }

}
