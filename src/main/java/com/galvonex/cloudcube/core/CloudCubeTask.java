/*
 * Groups configuration sections into a task by type: callers fill TypeBeanSingle entries and pass
 * them to Builder.addSingle, which files each entry's SectionBean under one TypeBean per type, and
 * build() then copies the builder's version and grouped list into a CloudCubeTask. Builder has no
 * setter for version, so it stays 0.
 */
package com.galvonex.cloudcube.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudCubeTask {
    private int version = 0;
    private List<TypeBean> typeList = new ArrayList<>();

    private CloudCubeTask(Builder builder) {
        version = Builder.getVersion(builder);
        // addAll copies only the list, so later new types added to the builder stay out of an
        // already built task, but the TypeBean objects are shared, so a new section for an
        // existing type appears in both.
        typeList.addAll(Builder.getTypeList(builder));
    }

    public String toString() {
        return "CloudCubeTask: version: " + version + ", typeListBean: " +
                typeList;
    }

    public static class Builder {

        private int version = 0;
        private List<TypeBean> typeList = new ArrayList<>();

        public Builder addSingle(TypeBeanSingle singleBean) {
            for (TypeBean bean : typeList) {
                // Types match case-insensitively: adding "Net" and then "NET" yields one bean
                // typed "Net" with two sections, and the second entry's id is dropped.
                if (bean.getType().equalsIgnoreCase(singleBean.getType())) {
                    // The SectionBean is stored by reference, so later edits to it through the
                    // TypeBeanSingle still show in the task.
                    bean.addSection(singleBean.getSection());
                    return this;
                }
            }
            TypeBean newBean = new TypeBean();
            newBean.setType(singleBean.getType());
            newBean.setId(singleBean.getId());
            newBean.addSection(singleBean.getSection());
            typeList.add(newBean);
            return this;
        }

        /**
         * Package-private accessors let the private CloudCubeTask constructor read the builder's
         * state.
         */
        static List getTypeList(Builder builder) {
            return builder.typeList;
        }

        static int getVersion(Builder builder) {
            return builder.version;
        }

        public CloudCubeTask build() {
            return new CloudCubeTask(this);
        }
    }

    public static class TypeBean {

        private String id = "";
        private String type = "";
        private List<SectionBean> sectionList = new ArrayList<>();

        public void addSection(SectionBean sectionBean) {
            sectionList.add(sectionBean);
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String toString() {
            return "TypeBean: Id: " + id + ", type: " + type +
                    ", lsitSectionBeen: " + sectionList;
        }
    }

    public static class SectionBean {
        private String section = "";

        /**
         * A repeated key overwrites its earlier value, and toString lists entries in hash order,
         * not insertion order.
         */
        private Map<String, String> mapKeyValue = new HashMap<>();

        public void putKeyValue(String key, String value) {
            mapKeyValue.put(key, value);
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String toString() {
            return "SectionBean: section: " + section + ", mapKeyValue: " + mapKeyValue;
        }
    }

    public static class TypeBeanSingle {
        private String id = "";
        private String type = "";
        /**
         * Defaults to an empty section, so addSingle without setSection still adds one empty
         * SectionBean to its type.
         */
        private SectionBean section = new SectionBean();

        public String getId() {
            return id;
        }

        public SectionBean getSection() {
            return section;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSection(SectionBean section) {
            this.section = section;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String toString() {
            return "TypeBean: Id: " + id + ", type: " + type +
                    ", sectionBeen: " + section;
        }
    }
}
