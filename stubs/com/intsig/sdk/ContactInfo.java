package com.intsig.sdk;

import java.util.ArrayList;

/**
 * Stand-in for the intsig business-card recognition SDK's ContactInfo: the items read from a card
 * (names, companies). The stand-in engine recognises nothing, so none is ever made.
 */
public class ContactInfo {

    private final ArrayList<ContactItem> items = new ArrayList<>();

    public ArrayList<ContactItem> getItems() {
        return items;
    }

    public static class ContactItem {
    }

    public static class NameItem extends ContactItem {
        private final String value;
        private final String firstName;
        private final String middleName;
        private final String lastName;

        public NameItem(String value, String firstName, String middleName, String lastName) {
            this.value = value;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
        }

        public String getValue() {
            return value;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public static class CompanyItem extends ContactItem {
        private final String company;
        private final String department;
        private final String title;

        public CompanyItem(String company, String department, String title) {
            this.company = company;
            this.department = department;
            this.title = title;
        }

        public String getCompany() {
            return company;
        }

        public String getDepartment() {
            return department;
        }

        public String getTitle() {
            return title;
        }
    }
}
