/*
 * Extends the openId and eid pair with personId, spaceId and oid, so that one user is identified
 * either by openId plus eid or, when either of those is empty, by personId. Most checks branch on
 * isUseOpenId. External status comes from comparing eid with Me.get().open_eid or, when eid is
 * missing, from whether personId ends with CooperationHelper.extSuffix. equals and hashCode use
 * personId, openId and eid, while equalsComUserIds compares only the fields of the chosen identity
 * mode.
 */
package com.galvonex.cooperation.present;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.Objects;

public class ComUserIds extends ComOpenIdAndEid {
    private String personId;

    private String spaceId;

    private String oid;

    public ComUserIds(String personId) {
        this.personId = personId;
    }

    /**
     * Sets fields through the setters, so no "null" mapping or suffix stripping is applied to
     * openId or eid.
     */
    public ComUserIds(PersonDetail personDetail) {
        this.personId = personDetail.id;
        setOpenId(personDetail.getOpenId());
        setEid(personDetail.eid);
        setOid(personDetail.oid);
        setSpaceId(personDetail.spaceId);
    }

    public ComUserIds(String personId, String openId, String eid) {
        super(openId, eid);
        this.personId = personId;
    }

    public ComUserIds(String personId, String openId, String eid, String spaceId, String oid) {
        super(openId, eid);
        this.personId = personId;
        this.spaceId = spaceId;
        this.oid = oid;
    }

    public ComUserIds() {}

    /**
     * Without both eid and openId, it is true only for a non-null personId lacking extSuffix. With
     * both, it is true when eid equals Me.get().open_eid.
     */
    public boolean equalEid() {
        if (TextUtils.isEmpty(getEid()) || TextUtils.isEmpty(getOpenId())) {
            personId = getPersonId();
            return !(personId == null || personId.endsWith(CooperationHelper.extSuffix));
        } else {
            return TextUtils.equals(Me.get().open_eid, getEid());
        }
    }

    /**
     * Compares all three ids exactly, so a personId-only object never equals one that also carries
     * openId and eid.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ComUserIds that = (ComUserIds) o;
        return Objects.equals(personId, that.personId) &&
                Objects.equals(getOpenId(), that.getOpenId()) &&
                Objects.equals(getEid(), that.getEid());
    }

    /**
     * 判断是否是同一个用户
     */
    public boolean equalsComUserIds(ComUserIds comUserIds) {
        if (comUserIds == null) {
            return false;
        }
        // The mode comes from this object alone. Example: A(openId "o", eid "e") against
        // B(personId "p", openId "o", eid "e") gives true, whereas equals gives false because the
        // personIds differ.
        if (isUseOpenId()) {
            return getOpenId().equals(comUserIds.getOpenId()) && getEid().equals(comUserIds.getEid());
        } else {
            return getPersonId() != null && getPersonId().equals(comUserIds.getPersonId());
        }
    }

    public String getOid() {
        return oid;
    }

    public String getPersonId() {
        return personId;
    }

    /**
     * 返回自己db的查询过滤条件
     */
    public String getSelection() {
        StringBuilder selection = new StringBuilder();
        // With openId and eid both set, it filters on those two. Otherwise it filters on personId,
        // adding eid only when eid is non-empty.
        if (isUseOpenId()) {
            selection.append("openId=").append("'").append(escapeSql(getOpenId())).append("'");
            selection.append("and eid=").append("'").append(escapeSql(getEid())).append("'");
        } else {
            selection.append("personId=").append("'").append(escapeSql(getPersonId())).append("'");
            if (!TextUtils.isEmpty(getEid())) {
                selection.append("and eid=").append("'").append(escapeSql(getEid())).append("'");
            }
        }

        return selection.toString();
    }

    // 转义单引号，避免拼接的查询条件被篡改
    private static String escapeSql(String value) {
        // Doubles each single quote, so o'k becomes o''k and stays inside its quoted literal. Null
        // is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 获取sendToUserIds的字段值：外部人员为openId加外部后缀，否则为personId
     */
    public String getSendToUserIds() {
        // External users with an openId are sent as openId plus EXT_ID_SUFFIX. toExtId gives null
        // if that openId already ends with the suffix.
        if (isExtPerson() && !TextUtils.isEmpty(getOpenId())) {
            return EcoUtils.toExtId(getOpenId());
        }
        return getPersonId();
    }

    public String getSpaceId() {
        return spaceId;
    }

    /**
     * 获取人员本来的样子；一般人员是personId；外部人员则是openId_|_eid；若外部人员的openId为空，则是personId
     */
    public String getValue() {
        if (!isExtPerson()) {
            return getPersonId();
        } else {
            if (!TextUtils.isEmpty(getOpenId())) {
                return getOpenId() + "_|_" + getEid();
            } else {
                return getPersonId();
            }
        }
    }

    @Override
    public int hashCode() {
        // The fields can change through setters, so changing one while the object is held in a
        // hash set or map makes it unreachable there.
        return Objects.hash(personId, getOpenId(), getEid());
    }

    /**
     * 判断是否是外部用户
     */
    public boolean ifOuterDB() {
        // Unlike isExtPerson, any complete openId and eid pair counts here, even when the eid
        // matches Me.get().open_eid.
        if (isUseOpenId()) {
            return true;
        } else {
            // personId以外部后缀结尾时也视为外部用户
            personId = getPersonId();
            return personId != null && (personId.endsWith(CooperationHelper.extSuffix));
        }
    }

    /**
     * 该项若为空，则无法更新到DB
     */
    public boolean isCanUpdateDb() {
        // Requires one of the two keys that getSelection can filter on.
        return !TextUtils.isEmpty(getPersonId()) || isUseOpenId();
    }

    /**
     * 严格判断是否是外部用户：openId与eid都不为空时比较eid，否则看personId是否以外部后缀结尾
     */
    public boolean isExactExtPerson() {
        if (TextUtils.isEmpty(getEid()) || TextUtils.isEmpty(getOpenId())) {
            personId = getPersonId();
            return (personId != null && personId.endsWith(CooperationHelper.extSuffix));
        } else {
            return !TextUtils.equals(Me.get().open_eid, getEid());
        }
    }

    /**
     * 是否是外部用户，此处不要求openId不为空
     */
    public boolean isExtPerson() {
        // Decides on eid alone. A foreign eid with an empty openId is external here, whereas
        // isExactExtPerson would judge that case by the personId suffix.
        if (TextUtils.isEmpty(getEid())) {
            personId = getPersonId();
            return (personId != null && personId.endsWith(CooperationHelper.extSuffix));
        } else {
            return !TextUtils.equals(Me.get().open_eid, getEid());
        }
    }

    /**
     * spaceId and oid are ignored.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(personId)
                && TextUtils.isEmpty(getOpenId())
                && TextUtils.isEmpty(getEid());
    }

    /**
     * 是否以openId和eid的方式标识用户
     */
    public boolean isUseOpenId() {
        return !TextUtils.isEmpty(getOpenId()) && !TextUtils.isEmpty(getEid());
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String toString() {
        return "ComUserIds{" +
                "personId='" + personId + '\'' +
                "openId='" + getOpenId() + '\'' +
                "eid='" + getEid() + '\'' +
                '}';
    }
}
