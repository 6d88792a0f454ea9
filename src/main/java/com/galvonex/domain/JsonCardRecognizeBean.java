package com.galvonex.domain;

import java.util.List;

/**
 * A recognised business card as JSON (written with Gson): the companies and the name, phone,
 * email and address rows, each row a label and its value. Groups left unset are left out.
 */
public class JsonCardRecognizeBean {
    private List<CompanysBean> companys;
    private List<BaseBean> names;
    private List<BaseBean> phones;
    private List<BaseBean> emails;
    private List<BaseBean> addresses;

    public void setCompanys(List<CompanysBean> companys) {
        this.companys = companys;
    }

    public void setNames(List<BaseBean> names) {
        this.names = names;
    }

    public void setPhones(List<BaseBean> phones) {
        this.phones = phones;
    }

    public void setEmails(List<BaseBean> emails) {
        this.emails = emails;
    }

    public void setAddresses(List<BaseBean> addresses) {
        this.addresses = addresses;
    }

    /**
     * One row of the card: its label (e.g. mobile, fax) and its value.
     */
    public static class BaseBean {
        private String name;
        private String value;

        public BaseBean(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * One company of the card: its name, department and job title; parts left unset are left out.
     */
    public static class CompanysBean {
        private BaseBean company;
        private BaseBean department;
        private BaseBean jobtitle;

        public void setCompany(BaseBean company) {
            this.company = company;
        }

        public void setDepartment(BaseBean department) {
            this.department = department;
        }

        public void setJobtitle(BaseBean jobtitle) {
            this.jobtitle = jobtitle;
        }
    }
}
