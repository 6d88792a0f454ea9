/*
 * Renders group members as contact rows and maps row positions to member data for taps and section
 * headers. Each bind in convert fills the name, department, external flag, org flag, avatar and
 * badge, then hands off to the subclass hook onBindItem; onBindExtra runs once when a holder is
 * created. Clicks and long clicks turn an adapter position into a data index by subtracting
 * headerCount, check it, and pass the member to the matching listener. refreshData replaces the
 * list contents, ext flag map, section offset and section index map from one FilterPerson.
 * getGroupName uses the same offset to return each member's sortLetter for sticky group headers.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.OrgFlagInfoShow;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.common.ui.decoration.sticky.GroupListener;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抽象群成员适配器基类
 * <p>提供群成员列表的通用实现，包括头像、部门、组织标识、外部标识等的绑定</p>
 * <p>使用模板方法模式，保留列表点击与长按事件，具体行为和额外显示由子类扩展</p>
 */
public abstract class AbsGroupMemberAdapter extends SideAdapter<PersonDetail> implements GroupListener {
    
    /**
     * Tag passed to every YZJLog call in this class.
     */
    private static final String TAG = "AbsGroupMemberAdapter";
    
    /**
     * 成员点击事件监听器
     */
    public interface OnMemberClickListener {
        /**
         * 成员项点击事件
         * @param detail 点击的成员详情
         * @param listPosition 数据列表中的位置（从0开始）
         * @param position 适配器中的位置（含头部）
         */
        void onMemberClick(PersonDetail detail, int listPosition, int position);
    }
    
    /**
     * 成员长按事件监听器
     */
    public interface OnMemberLongClickListener {
        /**
         * 成员项长按事件
         * @param detail 长按的成员详情
         * @param listPosition 数据列表中的位置（从0开始）
         * @param position 适配器中的位置（含头部）
         * @return 是否处理了长按事件
         */
        boolean onMemberLongClick(PersonDetail detail, int listPosition, int position);
    }
    
    /**
     * Keyed by wbUserId. It stays null until setExtFlagMap receives a non-null map, and after that
     * it can only be replaced, never cleared.
     */
    private HashMap<String, ExtFlagBean> extFlagMap;
    /**
     * A null listener makes item clicks return without doing anything.
     */
    private OnMemberClickListener clickListener;
    /**
     * A null listener makes long clicks return false, so the event is reported as not handled.
     */
    private OnMemberLongClickListener longClickListener;
    
    // 图像相关配置
    private int avatarSize;
    /**
     * Passed to refreshBadge. It is a pixel value read from a dimension resource, or 45 if that
     * read fails.
     */
    private int iconSize;
    
    /**
     * Number of adapter rows before the first member. Adapter position minus this gives the data
     * index, so with the default of 1, position 3 maps to member 2.
     */
    protected int headerCount = 1;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public AbsGroupMemberAdapter(Context context) {
        // Starts with an empty mutable list, so refreshData can later clear and refill it.
        this(context, new ArrayList<>());
    }
    
    /**
     * 构造函数
     * @param context 上下文
     * @param datas 数据列表
     */
    public AbsGroupMemberAdapter(Context context, List<PersonDetail> datas) {
        // Every row uses item_cli_contact. onViewHolderCreated and convert expect a CommonListItem
        // with id item_person_selected_cli inside it.
        super(context, R.layout.item_cli_contact, datas);
        // Matches the default headerCount of 1. If a subclass changes headerCount, the section
        // offset only follows it once refreshData runs.
        setSectionOffset(1);
        
        // 预加载常用的尺寸值以提高性能
        initCachedSizes();
        
        // One listener handles both click kinds. Each path maps positions the same way and rejects
        // header rows, out-of-range indices and null members.
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (clickListener == null) {
                    return;
                }
                // 验证position边界
                if (position < headerCount) {
                    return; // 头部区域不处理点击事件
                }
                // With headerCount 1, position 0 is the header and was rejected above. Position 5
                // becomes listPosition 4, which is valid only when the list holds at least 5
                // members.
                int listPosition = position - headerCount;
                // Catches positions that no longer match the data, such as a click that arrives
                // after the list has shrunk.
                if (listPosition < 0 || listPosition >= getDatas().size()) {
                    YZJLog.warn(TAG, "Invalid list position: " + listPosition + 
                          ", data size: " + getDatas().size());
                    return;
                }
                
                PersonDetail detail = getDatas().get(listPosition);
                if (detail == null) {
                    YZJLog.warn(TAG, "PersonDetail is null at list position: " + listPosition);
                    return;
                }
                // Listeners receive both the data index and the raw adapter position.
                clickListener.onMemberClick(detail, listPosition, position);
            }
            
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (longClickListener == null) {
                    return false;
                }
                // 验证position边界
                if (position < headerCount) {
                    return false; // 头部区域不处理长按事件
                }
                // Uses the same header subtraction as the click path.
                int listPosition = position - headerCount;
                if (listPosition < 0 || listPosition >= getDatas().size()) {
                    YZJLog.warn(TAG, "Invalid list position: " + listPosition + 
                          ", data size: " + getDatas().size());
                    return false;
                }
                
                PersonDetail detail = getDatas().get(listPosition);
                if (detail == null) {
                    YZJLog.warn(TAG, "PersonDetail is null at list position: " + listPosition);
                    return false;
                }
                return longClickListener.onMemberLongClick(detail, listPosition, position);
            }
        });
    }
    
    @Override
    public final void onViewHolderCreated(ViewHolder holder, View holderView) {
        // Calls super first so the base holder setup is done before the row views are used.
        super.onViewHolderCreated(holder, holderView);
        CommonListItem cli = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        // 0 is View.VISIBLE, so the left check icon is shown on every created row.
        cli.getContactInfoHolder().setLeftCheckIconVisibility(0);
        // Runs once per holder, not once per bind, so views that subclasses add here stay in place
        // when the holder is reused.
        onBindExtra(holder, cli.getContactInfoHolder());
    }
    
    @Override
    protected final void convert(ViewHolder holder, PersonDetail detail, int position) {
        // 数据验证
        if (detail == null) {
            // Returns before any view is touched, so onBindItem is not called for this row either.
            YZJLog.warn(TAG, "PersonDetail is null at position: " + position);
            return;
        }
        
        CommonListItem cli = (CommonListItem) holder.getView(R.id.item_person_selected_cli);
        if (cli == null) {
            YZJLog.warn(TAG, "CommonListItem is null at position: " + position);
            return;
        }
        
        ContactInfoHolder infoHolder = cli.getContactInfoHolder();
        if (infoHolder == null) {
            YZJLog.warn(TAG, "ContactInfoHolder is null at position: " + position);
            return;
        }
        
        // 设置显示名称（带空值处理）
        String displayName = detail.getDisplayName();
        // A blank name is shown as an empty string.
        infoHolder.setFirstLineText(StringUtils.isBlank(displayName) ? "" : displayName);
        infoHolder.setFirstLineMaxLines(1);
        
        // 绑定各种标识和信息
        bindExtFlag(infoHolder, detail);
        bindDepartment(infoHolder, detail);
        // Sets up the org flag view before bindOrgFlag, which may hide it or replace its text.
        CooperationHelper.bindOppoOrgFlag(infoHolder.getOrgFlagText());
        bindOrgFlag(infoHolder, detail);
        bindAvatar(infoHolder, detail);
        infoHolder.refreshBadge(detail, iconSize);
        
        // This path always passes needAnim as true.
        onBindItem(holder, infoHolder, detail, position, true);
    }
    
    /**
     * 绑定头像和工作状态
     */
    private void bindAvatar(ContactInfoHolder infoHolder, PersonDetail detail) {
        // Bot members get the robot default image, a hidden department line and a robot label in
        // the org flag view.
        if (MessageConstantCopy.isBotPrefixed(detail.id)) {
            infoHolder.loadAvatarWithDefault(ImageLoaderUtils.addSpecToUrl(detail.photoUrl, avatarSize), R.drawable.robot_default_head_img);
            infoHolder.setSecondLineVisibility(android.view.View.GONE);
            infoHolder.getOrgFlagText().setVisibility(android.view.View.VISIBLE);
            infoHolder.getOrgFlagText().setTextColor(SkinManager.INSTANCE.getColor(R.color.blue_common_2));
            infoHolder.getOrgFlagText().setBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.drawable.bg_dept_group_icon));
            infoHolder.getOrgFlagText().setText(FlutterMultiLangModel.getText("search_common_tips_robot", null));
        } else {
            // detail.workStatus here may already have been replaced by bindExtFlag during the same
            // bind.
            infoHolder.loadAvatarOrDefault(ImageLoaderUtils.addSpecToUrl(detail.photoUrl, avatarSize), detail.workStatus);
        }
    }
    
    /**
     * 绑定组织标识
     */
    private void bindOrgFlag(ContactInfoHolder infoHolder, PersonDetail detail) {
        // Ids with this prefix skip the block, so the org flag view keeps whatever bindOppoOrgFlag
        // set.
        if (!MessageConstantCopy.isXtPrefixed(detail.id)) {
            // AI employees hide the org flag text and show the digital employee flag instead.
            if (detail.isAiEmp()) {
                infoHolder.getOrgFlagText().setVisibility(android.view.View.GONE);
                infoHolder.showDigitalEmployeeFlag();
            } else {
                infoHolder.getGroupClassIcon().setVisibility(android.view.View.GONE);
                // Looks up the flag by root org, flag id and eid. A null result, or one that
                // should not be shown, hides the text.
                OrgFlagInfoShow item = OrgFlagManager.getOrgFlagInfo(detail.rootOrgId, detail.orgFlagId, detail.eid);
                if (item != null && item.isShouldShow()) {
                    infoHolder.setOrgFlagText(item.getOrgFlag());
                } else {
                    infoHolder.getOrgFlagText().setVisibility(android.view.View.GONE);
                }
            }
        }
    }
    
    /**
     * 绑定部门信息
     */
    private void bindDepartment(ContactInfoHolder infoHolder, PersonDetail detail) {
        // Goes through the overridable getDepartment. A blank value hides the second line;
        // anything else shows it.
        String department = getDepartment(detail);
        if (StringUtils.isBlank(department)) {
            infoHolder.setSecondLineVisibility(android.view.View.GONE);
        } else {
            infoHolder.setSecondLineVisibility(android.view.View.VISIBLE);
            infoHolder.setSecondLineText(department);
        }
    }
    
    /**
     * 绑定外部组织标识
     */
    private void bindExtFlag(ContactInfoHolder infoHolder, PersonDetail detail) {
        if (extFlagMap != null) {
            ExtFlagBean extFlagBean = extFlagMap.get(detail.wbUserId);
            if (extFlagBean != null) {
                // Writes straight onto the PersonDetail, so the new work status stays on the data
                // object after this bind. A blank value becomes "".
                detail.workStatus = StringUtils.isBlank(extFlagBean.workStatus) ? "" : extFlagBean.workStatus;
                // The ext tag is hidden in all three branches; only the work status depends on the
                // map entry.
                infoHolder.setExtTagVisibility(android.view.View.GONE);
            } else {
                infoHolder.setExtTagVisibility(android.view.View.GONE);
            }
        } else {
            infoHolder.setExtTagVisibility(android.view.View.GONE);
        }
    }
    
    /**
     * 获取部门信息
     * @param detail 成员详情
     * @return 部门信息，可能为空字符串
     */
    protected String getDepartment(PersonDetail detail) {
        // A null detail yields "", which bindDepartment treats as blank.
        return detail != null ? detail.department : "";
    }
    
    /**
     * 模板方法：初始化item扩展视图
     * <p>子类实现此方法添加操作按钮等视图</p>
     * 
     * @param holder 当前item的ViewHolder
     * @param infoHolder 联系人信息管理器
     */
    protected abstract void onBindExtra(ViewHolder holder, ContactInfoHolder infoHolder);
    
    /**
     * 模板方法：数据绑定
     * 
     * @param holder 当前item的ViewHolder
     * @param infoHolder 联系人信息管理器
     * @param detail 人员详情
     * @param position 列表位置
     * @param needAnim 是否需要动画
     */
    protected abstract void onBindItem(ViewHolder holder, ContactInfoHolder infoHolder, PersonDetail detail, 
                                     int position, boolean needAnim);
    
    /**
     * 初始化缓存的尺寸值以提高性能
     */
    private void initCachedSizes() {
        try {
            // avatarSize is a fixed 180, passed to addSpecToUrl. iconSize is the dimension
            // converted to pixels and truncated to int.
            avatarSize = 180;
            iconSize = (int) getContext().getResources().getDimension(R.dimen.dimen_45_dp);
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "Failed to init cached values", e);
            // The fallback 45 is used as raw pixels, with no density scaling.
            avatarSize = 180;
            iconSize = 45;
        }
    }
    
    /**
     * 设置数据并刷新适配器
     * @param filterPerson 过滤后的人员数据，为null时不做处理
     */
    public void refreshData(FilterPerson filterPerson) {
        // A null FilterPerson leaves the list, map and sections unchanged.
        if (filterPerson == null) {
            YZJLog.warn(TAG, "FilterPerson is null, cannot refresh data");
            return;
        }
        
        List<PersonDetail> fDatas = filterPerson.getPersonDetails();
        if (fDatas == null) {
            YZJLog.warn(TAG, "PersonDetails list is null, clearing existing data");
            // A null member list still empties the current data; the ext map and sections below
            // are updated anyway.
            getDatas().clear();
        } else {
            getDatas().clear();
            // Copies entries into the adapter's own list, so later changes to fDatas's list
            // structure do not carry over.
            getDatas().addAll(fDatas);
            YZJLog.debug(TAG, "Refreshed data with " + fDatas.size() + " items");
        }
        
        // A null ext flag map keeps the previous map, because setExtFlagMap ignores null.
        setExtFlagMap(filterPerson.getExtFlagMap());
        // Brings the section offset back in line with headerCount after a subclass changes it.
        setSectionOffset(headerCount);
        setSectionIndexMap(filterPerson.getSectionIndexMap());
    }


    /**
     * 设置外部组织标识映射
     * @param extFlagMap 外部标识数据映射
     */
    public void setExtFlagMap(HashMap<String, ExtFlagBean> extFlagMap) {
        // Null is ignored, so this setter cannot remove an existing map.
        if (extFlagMap != null) {
            this.extFlagMap = extFlagMap;
        }
    }
    
    /**
     * 设置成员点击监听器
     * @param listener 点击监听器，可以为null
     */
    public void setClickListener(OnMemberClickListener listener) {
        // Passing null turns click forwarding off.
        this.clickListener = listener;
    }
    
    
    /**
     * 获取指定位置的分组名称（用于索引显示）
     * 
     * @param position 适配器位置（含头部）
     * @return 分组名称，如果position无效或数据为空则返回null
     */
    @Override
    public String getGroupName(int position) {
        // 验证position是否有效
        if (position < headerCount) {
            // Header rows belong to no group and return null.
            return null;
        }
        
        int listPosition = position - headerCount;
        
        // 验证列表位置是否有效
        if (listPosition < 0 || listPosition >= getDatas().size()) {
            YZJLog.warn(TAG, "Invalid position for getGroupName: " + position + 
                  ", list size: " + getDatas().size());
            return null;
        }
        
        PersonDetail personDetail = getDatas().get(listPosition);
        
        if (personDetail == null) {
            YZJLog.warn(TAG, "PersonDetail is null at position: " + position);
            return null;
        }
        
        // Returns the member's sortLetter as is, which may itself be null.
        String sortLetter = personDetail.sortLetter;
        YZJLog.debug(TAG, "getGroupName: " + position + "|" + sortLetter);
        
        return sortLetter;
    }
    
    
    /**
     * 设置成员长按监听器
     * @param listener 长按监听器，可以为null
     */
    public void setLongClickListener(OnMemberLongClickListener listener) {
        // Passing null turns long-click forwarding off, and long presses then return false.
        this.longClickListener = listener;
    }
}
