/*
 * Describes one conversation category with an id, name, deletability, source, counters and order.
 * It can be built directly or from a JSON object with classifyId, classifyName, count and order
 * keys. getSensorTraceName maps an entity to a fixed label. It tests the source against the
 * GroupFilterConstant checks in turn, then a special id, and finally uses a catch-all label.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvonex.im.group.filter.GroupFilterConstant;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupClassifyEntity implements Serializable {

    @NonNull
    public String id;
    public boolean isCanDelete;

    @NonNull
    public String name;
    public boolean recommend;
    public String source;
    private int unreadCount;
    public int count;
    public int order;
    public String groupId;

    /**
     * isCanDelete defaults to true; id and name are left unset here.
     */
    public GroupClassifyEntity() {
        this.isCanDelete = true;
    }

    public static String getSensorTraceName(GroupClassifyEntity groupClassifyEntity) {
        // The checks run in order and the first match wins, so a source that passes several checks
        // gets the earliest label. Only when no source check matches does an id equal to "3" get
        // its own label before the default one.
        return GroupFilterConstant.isEcosphere(groupClassifyEntity.source) ? "生态圈" : GroupFilterConstant.isUnread(groupClassifyEntity.source) ? "未读消息" : GroupFilterConstant.isImportant(groupClassifyEntity.source) ? "我的关注" : GroupFilterConstant.isGroup(groupClassifyEntity.source) ? "群聊" : GroupFilterConstant.isSingle(groupClassifyEntity.source) ? "单聊" : TextUtils.equals(groupClassifyEntity.id, "3") ? "新建分组" : "其他自建分类";
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public GroupClassifyEntity(String id, String name, boolean isCanDelete) {
        this.id = id;
        this.name = name;
        this.isCanDelete = isCanDelete;
    }

    public GroupClassifyEntity(String id, String name, boolean isCanDelete, String source) {
        this.id = id;
        this.name = name;
        this.isCanDelete = isCanDelete;
        this.source = source;
    }

    public GroupClassifyEntity(JSONObject jsonObject) {
        this.isCanDelete = true;
        // A null object leaves every field at its default, with isCanDelete true. Missing keys
        // give empty strings and 0, and source is never set by this constructor.
        if (jsonObject != null) {
            this.id = jsonObject.optString("classifyId");
            this.name = jsonObject.optString("classifyName");
            this.count = jsonObject.optInt("count");
            this.order = jsonObject.optInt("order");
        }
    }
}
