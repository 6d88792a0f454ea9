/*
 * Decodes the data object of a department reply into public fields: the department's own id, name
 * and parent, its person counts and paging cursor, its child departments, its people split into
 * leaders and others, its unassigned people and its chain of parent departments. decodeBody, the
 * override of the Response hook, does all the work in one pass, section by section. Every list
 * starts empty at construction and is only appended to, so a reply without a given array leaves
 * that list empty. isOrgEmpty then reads the child and person lists that decodeBody filled.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgPeronsResponse extends Response implements Serializable {
    public String id;  //部门id
    public String name; //部门名称
    public String parentId; //部门父id
    public boolean hasMorePerson = false;// default false
    public  String personCountAll;// 部门能看到的全部人的个数
    public  String unallotPersonCountVirtual; // 部门能看到的未分配的人的个数

    /**
     * Direct child departments, each with only id, name, personCount, parentId and isLeaf set.
     */
    public ArrayList<OrgInfo> children = new ArrayList<OrgInfo>();

    public ArrayList<OrgInfo> adminPersons = new ArrayList<OrgInfo>();
    public ArrayList<OrgInfo> memberPersons = new ArrayList<OrgInfo>();
    /**
     * Leaders first, then the other members, each group in reply order; filled only after the
     * person array has been split.
     */
    public ArrayList<OrgInfo> allPersons = new ArrayList<OrgInfo>();

    public ArrayList<OrgInfo> unallotPersons=new ArrayList<OrgInfo>(); // 未分配的人员
    public ArrayList<OrgInfo> parentOrgList=new ArrayList<OrgInfo>(); // 父部门列表信息
    public String cursor = "";
    /**
     * Read with optInt, so a missing or non-numeric value gives 0.
     */
    public int unallotPersonCount=0;
    public int personPageNum=1;
    @Override
    protected void decodeBody(JSONObject result) throws Exception {
        JSONObject json = result.optJSONObject("data");
        // optJSONObject gives null when data is missing or not an object; then every field keeps
        // its initial value and all lists stay empty.
        if (json == null || "null".equals(json.toString())) {
            return;
        }
        // 部门自身信息
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.parentId = json.optString("parentId");
        // A literal "null" string is turned into a Java null, so callers only need a null check
        // for a top-level department.
        if("null".equals(this.parentId)) {
            this.parentId = null;
        }

        // 部门所有人员个数
        this.personCountAll = json.optString("personCount");
        // 部门未分配人员个数
        this.unallotPersonCount = json.optInt("unallotPersonCount");
        // 人员列表模式下父部门未分配人员个数
        this.unallotPersonCountVirtual = json.optString("unallotPersonCountVirtual");

        // Paging cursor for the person list: personCursor when present, else cursor, else "".
        String personCursor=json.optString("personCursor", null);
        cursor = personCursor != null ? personCursor : json.optString("cursor");

        // 部门下一级部门列表
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject c = children.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so children can hold fewer items
                // than the array.
                if (c == null) {
                    continue;
                }
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.id = c.optString("id");
                orgInfo.name = c.optString("name");
                orgInfo.personCount = c.optString("personCount");
                // Unlike the department's own parentId, a "null" string here is kept as is.
                orgInfo.parentId = c.optString("parentId");

                // isParent takes priority when present: {isParent: true} gives isLeaf false.
                // Without it, {isLeaf: true} gives true, and a child with neither key gives false.
                if(c.has("isParent")) {
                    orgInfo.isLeaf = !c.optBoolean("isParent");
                } else {
                    orgInfo.isLeaf = c.optBoolean("isLeaf");
                }
                this.children.add(orgInfo);
            }
        }


        // 人员列表：管理员与普通成员
        JSONArray person = json.optJSONArray("person");
        if (person != null) {
            for (int i = 0; i < person.length(); i++) {
                JSONObject jb = person.optJSONObject(i);
                if (jb == null)
                    continue;
                OrgInfo orgInfo = new OrgInfo(jb);
                // Split on isLeader(), so each decoded person lands in exactly one of the two
                // lists.
                if (orgInfo.isLeader()) {
                    this.adminPersons.add(orgInfo);
                } else {
                    this.memberPersons.add(orgInfo);
                }
            }
        }
        // This order is what puts leaders before members in allPersons; it must run after the
        // person loop, or allPersons misses entries.
        allPersons.addAll(adminPersons);
        allPersons.addAll(memberPersons);
        // 未分配人员列表
        JSONArray unallotPersons = json.optJSONArray("unallotPersons");
        if(unallotPersons != null) {
            for (int i = 0; i < unallotPersons.length(); i++) {
                JSONObject jb = unallotPersons.optJSONObject(i);
                if (jb == null)
                    continue;
                OrgInfo orgInfo = new OrgInfo(jb);
                this.unallotPersons.add(orgInfo);
            }
        }

        // 父部门列表
        JSONArray parentOrgList = json.optJSONArray("parentOrgList");
        // The length check only skips an empty array; the loop would do nothing there anyway.
        if(parentOrgList != null && parentOrgList.length() > 0) {
            for(int i = 0; i < parentOrgList.length(); i++) {
                JSONObject jsonObject = parentOrgList.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // Only name and id are kept for each parent department.
                OrgInfo orgInfo = new OrgInfo();
                orgInfo.name = jsonObject.optString("name");
                orgInfo.id = jsonObject.optString("id");
                this.parentOrgList.add(orgInfo);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isOrgEmpty() {
        // Unassigned people are not counted, and the result is false if children has been set to
        // null.
        return children != null && children.isEmpty() && allPersons.isEmpty();
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
