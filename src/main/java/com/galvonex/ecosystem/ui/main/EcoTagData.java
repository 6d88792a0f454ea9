/*
 * Describes one selectable tag in the ecosystem picker: an id, a display name, a Type, and the id
 * of the top-level space or league it sits under. Each static factory builds a tag from a
 * different source bean and fixes its Type, so callers never pass the Type themselves. Equality
 * and hash code use only the id. Two tags with the same id but different names, types or ancestors
 * therefore count as the same entry in sets, maps and selection lookups.
 */
package com.galvonex.ecosystem.ui.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.biz.ecosystem.R;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

public class EcoTagData {
    /**
     * For user, space-item and no-partner tags this equals the tag's own id; for the other
     * factories it is the topId passed in.
     */
    private String ancestralId;
    private String id;
    private String name;
    private Type type;


    public EcoTagData(String ancestId, String id, String name, Type type) {
        this.ancestralId = ancestId;
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public static EcoTagData ofUser(EcoUser user) {
        return new EcoTagData(user.getUserId(), user.getUserId(), user.getName(), Type.USER);
    }

    /**
     * Only SpaceBean maps to SPACE; every other AbsSpaceItemView, whatever its class, becomes a
     * LEAGUE tag.
     */
    public static EcoTagData ofSpaceItem(AbsSpaceItemView item) {
        if (item instanceof SpaceBean) {
            return new EcoTagData(item.getId(), item.getId(), item.getName(), Type.SPACE);
        }

        return new EcoTagData(item.getId(), item.getId(), item.getName(), Type.LEAGUE);
    }

    public static EcoTagData ofOrg(String topId, EcoOrgInfo info) {
        // An org type of 2 yields LEAGUE_ORG; any other value, for example 1 or 0, falls through
        // to SPACE_ORG.
        if (info.getOrgType() == 2) {
            return new EcoTagData(topId, info.getId(), info.getName(), Type.LEAGUE_ORG);
        }

        return new EcoTagData(topId, info.getId(), info.getName(), Type.SPACE_ORG);
    }

    public static EcoTagData ofLeagueEnterprise(String topId, LeagueEnterpriseBean bean) {
        return new EcoTagData(topId, bean.getId(), bean.getName(), Type.LEAGUE_ENTERPRISE);
    }

    public static EcoTagData ofPartner(String topId, PartnerBean bean) {
        return new EcoTagData(topId, bean.getId(), bean.getPartnerName(), Type.PARTNER);
    }

    public static EcoTagData ofRoleGroup(String topId, RoleGroupsBean bean) {
        return new EcoTagData(topId, bean.getId(), bean.getName(), Type.ROLE_GROUP);
    }

    /**
     * Both ids are topId, so this tag is equal to any other tag whose id is topId, such as a space
     * tag built by ofSpaceItem for the same item. The name comes from the eco_no_partner string
     * resource.
     */
    public static EcoTagData ofNoPartner(String topId) {
        return new EcoTagData(topId, topId, AndroidUtils.getStringRes(R.string.eco_no_partner), Type.NO_PARTNER);
    }

    public String getAncestralId() {
        return ancestralId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /**
     * Compares only id; ancestralId, name and type are ignored, so ofSpaceItem and ofNoPartner
     * results with the same id are equal.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) return true;
        if (o instanceof EcoTagData) {
            EcoTagData other = (EcoTagData) o;
            if (other.id.equals(id)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public enum Type {
        /**
         * 圈子
         */
        SPACE,
        /**
         * 联盟
         */
        LEAGUE,
        /**
         * 角色组
         */
        ROLE_GROUP,
        /**
         * 同事
         */
        PARTNER,
        /**
         * 人
         */
        USER,
        /**
         * 个人
         */
        NO_PARTNER,
        /**
         * 联盟公司
         */
        LEAGUE_ENTERPRISE,
        /**
         * 联盟组织架构
         */
        LEAGUE_ORG,
        /**
         * 公司组织结构
         */
        SPACE_ORG;
    }

    @NonNull
    @Override
    public String toString() {
        return "EcoTagData{" +
                "ancestralId='" + ancestralId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                '}';
    }

    public interface Get {

    }
}
