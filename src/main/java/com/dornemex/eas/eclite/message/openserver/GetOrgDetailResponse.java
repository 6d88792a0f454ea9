/*
 * Decodes data, an array of organisations, into OrgDetail items that hold id, orgInfoId and name.
 * OrgDetail has value equality and hashing over those three fields, so two items decoded from the
 * same values compare equal.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrgDetailResponse extends Response {
    /**
     * Initialised empty, only appended to and never reassigned, so getOrgDetails never returns
     * null and a missing data array yields an empty list.
     */
    private List<OrgDetail> orgDetails = new ArrayList<>();

    public List<OrgDetail> getOrgDetails() {
        return orgDetails;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // optJSONArray returns null for missing or non-array data, and then the loop is skipped.
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                OrgDetail orgDetail = new OrgDetail();
                // getJSONObject throws for a non-object entry, which fails the whole decode
                // instead of skipping that entry.
                JSONObject orgJson = array.getJSONObject(i);
                // Missing keys come back from optString as "", not null.
                String id = orgJson.optString("id");
                String orgInfoId = orgJson.optString("orgInfoId");
                String name = orgJson.optString("name");

                orgDetail.setId(id);
                orgDetail.setName(name);
                orgDetail.setOrgInfoId(orgInfoId);

                orgDetails.add(orgDetail);
            }
        }
    }

    /**
     * OrgDetail is a non-static inner class, so each instance is tied to an enclosing
     * GetOrgDetailResponse, and the items are created in decodeBody.
     */
    public class OrgDetail{
        private String id;
        private String orgInfoId;
        private String name;

        /**
         * A subclass can override canEqual to refuse equality with a plain OrgDetail, which keeps
         * equals symmetric.
         */
        protected boolean canEqual(Object other) {
            return other instanceof OrgDetail;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrgInfoId() {
            return orgInfoId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgInfoId(String orgInfoId) {
            this.orgInfoId = orgInfoId;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof OrgDetail)) return false;
            OrgDetail other = (OrgDetail) o;
            if (!other.canEqual(this)) return false;
            String thisId = this.getId();
            String otherId = other.getId();
            // Fields compare null-safely: two nulls match, but a null and a value do not.
            if (thisId == null ? otherId != null : !thisId.equals(otherId)) return false;
            String thisOrgInfoId = this.getOrgInfoId();
            String otherOrgInfoId = other.getOrgInfoId();
            if (thisOrgInfoId == null ? otherOrgInfoId != null : !thisOrgInfoId.equals(otherOrgInfoId)) return false;
            String thisName = this.getName();
            String otherName = other.getName();
            if (thisName == null ? otherName != null : !thisName.equals(otherName)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            String thisId = this.getId();
            // A null field adds 43, so with all three fields null the hash is
            // ((1*59+43)*59+43)*59+43 = 357642.
            result = result * PRIME + (thisId == null ? 43 : thisId.hashCode());
            String thisOrgInfoId = this.getOrgInfoId();
            result = result * PRIME + (thisOrgInfoId == null ? 43 : thisOrgInfoId.hashCode());
            String thisName = this.getName();
            result = result * PRIME + (thisName == null ? 43 : thisName.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "GetOrgDetailResponse.OrgDetail(mId=" + this.getId() + ", mOrgInfoId=" + this.getOrgInfoId() + ", mName=" + this.getName() + ")";
        }
    }
}
