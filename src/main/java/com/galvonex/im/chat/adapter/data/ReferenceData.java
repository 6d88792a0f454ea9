/*
 * Holds the per-conversation state shared by the chat list's rows: click listeners, group and user
 * ids, remark names, external flags, cached person details, unread counts, message lists, the
 * visible range and the newest message id. Person lookups go through getPersonDetail, which tries
 * the LRU cache, then the group's participants with remark names applied, then ImUtils, and caches
 * what it finds. applyRemarkName and cachePersonDetail call group.isExtGroup(), so they expect a
 * group to be bound by the constructor or bindGroup first. Until setRemarkNames or setExtFlags is
 * called, remark names are not applied and getExtFlag returns null.
 */
package com.galvonex.im.chat.adapter.data;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.viewmodel.IChatRobotPresenter;
import android.util.LruCache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：这个类用来承载一些回话界面引用的参数类
 */
public class ReferenceData {
    private static final String TAG = "ReferenceData";

    //监听:
    public View.OnClickListener avatarClickListener;
    public View.OnClickListener nameClickListener;
    public View.OnClickListener contentClickListener;
    public View.OnLongClickListener longClickListener;
    /**
     * The row being bound when a body holder is bound inside another list (the replies screen).
     */
    public RecyclerView.ViewHolder viewHolder;

    public ReferenceData() {
    }

    /**
     * groupId comes from the argument, not from group, so the two can differ; with a null group,
     * groupType, headerUrl and groupStatus stay at their defaults and group stays null.
     */
    public ReferenceData(String groupId, Group group, String userId, String personId, PersonDetail personDetail) {
        this.groupId = groupId;
        this.userId = userId;
        this.personId = personId;
        this.personDetail = personDetail;
        if (group == null) {
            return;
        }
        this.groupType = group.groupType;
        this.headerUrl = group.headerUrl;
        this.groupStatus = group.status;
        this.group = group;
    }

    // 机器人presenter事件中枢
    public IChatRobotPresenter robotPresenter;
    // 数据相关
    /**
     * 群会话当前聊天的群id
     */
    public String groupId;
    /**
     * 群类型
     */
    public int groupType;
    /**
     * 群图标
     */
    public String headerUrl;
    /**
     * 当前会话的群对象
     */
    public Group group;
    /**
     * 群状态
     */
    public int groupStatus;
    public boolean isLoaded = false;

    /**
     * 当前登录用户id
     */
    public String userId;
    /**
     * 当前群会话与之聊天的用户id
     */
    public String personId;
    /**
     * 当前回话联系人的群内信息
     */
    public PersonDetail personDetail;
    /**
     * 草稿箱
     */
    public String lastDraft = null;
    public String draftText;
    /**
     * 免打扰
     */
    public boolean isMuted;
    /**
     * 群里人的备注名
     */
    private HashMap<String, String> remarkNames;

    /**
     * 若群会话是一个外部群，对应的外部人员标识
     */
    private HashMap<String, ExtFlagBean> extFlags = null;
    /**
     * Holds at most 128 entries and evicts the least recently used. Keys are id strings: personId,
     * the ext id from an openId, or sendToUserIds, depending on which path stored the entry.
     */
    private LruCache<String, PersonDetail> personDetailCache = new LruCache<>(128);

    /**
     * 未读消息
     */
    public Map<String, Integer> unreadCounts = new HashMap<>();

    //@ 我的消息
    public List<RecMessageItem> atMessages = new ArrayList<>();

    public List<RecMessageItem> imageMessages = new ArrayList<>();

    //文件
    public List<RecMessageItem> fileMessages = new ArrayList<>();

    //链接
    public List<RecMessageItem> linkMessages = new ArrayList<>();

    //视图相关的逻辑
    public int pendingCount;
    /**
     * 第一个可见条目位置
     */
    public int firstVisibleIndex;
    /**
     * 最后一个可见条目位置
     */
    public int lastVisibleIndex;

    public String latestMsgId;

    /**
     * The messages ticked while the rows show their check boxes (isMuted); null when none is.
     */
    public List<RecMessageItem> checkedItems;

    /**
     * Taps on a row while the check boxes show; the row's tag holds its message.
     */
    public View.OnClickListener checkClickListener;

    /**
     * Changes personDetail.name on the passed object itself. External groups look the remark up by
     * the ext id made from the openId, other groups by personId. The name is replaced only when
     * both the remark and the current name are non-empty, so a detail with no name stays nameless.
     */
    public void applyRemarkName(PersonDetail personDetail) {
        if (personDetail == null || remarkNames == null) {
            return;
        }
        ComUserIds comUserIds = personDetail.getComUserIds();
        String remarkName;
        if (group.isExtGroup()) {
            remarkName = remarkNames.get(EcoUtils.toExtId(comUserIds.getOpenId()));
        } else {
            remarkName = remarkNames.get(comUserIds.getPersonId());
        }
        if (!TextUtils.isEmpty(remarkName) && !TextUtils.isEmpty(personDetail.name)) {
            personDetail.name = remarkName;
        }
    }

    /**
     * Returns null for an empty id, or when no map has been set with setExtFlags.
     */
    public ExtFlagBean getExtFlag(String personId) {
        if (TextUtils.isEmpty(personId) || extFlags == null) {
            return null;
        }
        return extFlags.get(personId);
    }

    public HashMap<String, String> getRemarkNames() {
        return remarkNames;
    }

    public HashMap<String, ExtFlagBean> getExtFlags() {
        return extFlags;
    }

    /**
     * An entry counts as missing when it is null or has an empty name, so a nameless cached entry
     * is looked up again on each call. For example, if "p1" is cached with an empty name, the
     * group's participants are checked next; a named result there replaces the cache entry, and if
     * it is still nameless ImUtils assembles one. The result can still be null or nameless.
     */
    public PersonDetail getPersonDetail(String personId) {
        // 先从缓存拿，
        PersonDetail personDetail = personDetailCache.get(personId);
        // 缓存没有，从群获取
        if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
            personDetail = getPersonDetailFromGroup(personId);
            if (personDetail != null) {
                // Caches the group's result even if its name is empty; the next step may then
                // overwrite this entry.
                personDetailCache.put(personId, personDetail);
            }
        }
        // 群里获取不到，用外面的PersonDetail本地组装
        if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
            personDetail = ImUtils.getPersonDetail(personId,
                    getExtFlags(), getRemarkNames(), null, group);
            if (personDetail != null) {
                personDetailCache.put(personId, personDetail);
            }
        }
        return personDetail;
    }

    /**
     * Returns null when no group is bound; the remark name is written into the participant object
     * that the group returns.
     */
    public PersonDetail getPersonDetailFromGroup(String personId) {
        if (group == null) {
            return null;
        }
        PersonDetail personDetail = group.getPerDetailFromParticipants(personId);
        if (personDetail != null) {
            applyRemarkName(personDetail);
        }
        return personDetail;
    }

    /**
     * True only when the flag map has been set and has no entry for this sender, which tells the
     * caller the flag still has to be fetched; false for an empty id or when no map is set.
     */
    public boolean needsExtFlag(String fromUserId) {
        return !TextUtils.isEmpty(fromUserId) && extFlags != null && extFlags.get(fromUserId) == null;
    }

    /**
     * Warms the cache before rows bind. Senders for which isBotPrefixed or isXtPrefixed return
     * true are skipped, and business cards also resolve their extUserId. items must not be null.
     */
    public void prefetchPersonDetails(List<RecMessageItem> items) {
        for (RecMessageItem item : items) {
            if (!MessageConstantCopy.isBotPrefixed(item.fromUserId) && !MessageConstantCopy.isXtPrefixed(item.fromUserId)) {
                getPersonDetail(item.fromUserId);
            }
            if (item instanceof BusinessCardMsgEntity) {
                if (!TextUtils.isEmpty(((BusinessCardMsgEntity) item).extUserId)) {
                    getPersonDetail(((BusinessCardMsgEntity) item).extUserId);
                }
            }
        }
    }

    /**
     * 加载缓存的未读数量
     */
    public void loadUnreadCounts() {
        // Clearing first keeps no stale keys; only the cached counts for the current groupId
        // remain.
        unreadCounts.clear();
        unreadCounts.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId));
    }

    /**
     * 初始化
     */
    public void bindGroup(Group group) {
        // The first non-null group wins and later calls are ignored, including after the
        // group-taking constructor has set one. Only group and groupId are set here; groupType,
        // headerUrl and groupStatus are not.
        if (group == null) {
            return;
        }
        if (this.group != null) {
            return;
        }
        this.group = group;
        this.groupId = group.groupId;
    }

    public void setRemarkNames(HashMap<String, String> remarkNames) {
        this.remarkNames = remarkNames;
    }

    public void setExtFlags(HashMap<String, ExtFlagBean> extFlags) {
        this.extFlags = extFlags;
    }

    /**
     * For an external group with an openId, an entry already under the ext id is replaced, or else
     * one under personId. Otherwise, or for other groups, the detail is stored under
     * sendToUserIds, so an update lands on a key that earlier lookups already used.
     */
    public void cachePersonDetail(@Nullable PersonDetail personDetail) {
        if (personDetail == null) {
            return;
        }
        ComUserIds comUserIds = personDetail.getComUserIds();
        YZJLog.infoWithTag(TAG, "updateCachedPersonDetail, comUserIds = " + comUserIds +
                ", comUserIds.getSendToUserIds() = " + comUserIds.getSendToUserIds());
        if (group.isExtGroup() && !TextUtils.isEmpty(comUserIds.getOpenId())) {
            String extId = EcoUtils.toExtId(comUserIds.getOpenId());
            PersonDetail personDetailExt = personDetailCache.get(extId);
            // 以extId作为key
            if (personDetailExt != null) {
                personDetailCache.put(extId, personDetail);
                return;
            }
            String personId = comUserIds.getPersonId();
            PersonDetail personDetailPid = personDetailCache.get(personId);
            // 以personId作为key
            if (personDetailPid != null) {
                personDetailCache.put(personId, personDetail);
                return;
            }
        }
        // 以sendToUserIds作为key
        personDetailCache.put(comUserIds.getSendToUserIds(), personDetail);
    }

    /**
     * Uses String.compareTo, so ids are ordered character by character, not by number. For
     * example, "m10" is less than "m9" because '1' sorts before '9', so "m10" would not replace
     * "m9". Returns true only when the stored id changed; an empty argument never changes it.
     */
    public boolean updateLatestMsgId(String latestMsgId) {
        if (!TextUtils.isEmpty(latestMsgId)) {
            if (TextUtils.isEmpty(this.latestMsgId) || latestMsgId.compareTo(this.latestMsgId) > 0) {
                this.latestMsgId = latestMsgId;
                return true;
            }
        }
        return false;
    }
}
