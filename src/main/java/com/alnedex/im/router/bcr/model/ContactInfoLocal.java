/*
 * Holds a recognized contact as a person id, a rotation and a list of typed items. ContactItem
 * stores a type, a subType and a label, and its constructors map between subType numbers and label
 * text by scanning the public fields of the runtime class whose names contain "SUBTYPE_". NameItem
 * and CompanyItem add structured parts and return them through getValues().
 */
package com.alnedex.im.router.bcr.model;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ContactInfoLocal implements Serializable
{
	private String personId;
	public int rotation;
	public ArrayList<ContactItem> items = new ArrayList<>();
	private boolean isUpdate = false;

	public ArrayList<ContactItem> getItems()
	{
		return items;
	}

	public String getPersonId(){
		return personId;
	}

	public int getRotation()
	{
		return rotation;
	}

	public boolean hasUpdate()
	{
		return isUpdate;
	}

	public static final int TYPE_NAME    = 1;
	public static final int TYPE_EMAIL   = 2;
	public static final int TYPE_PHONE   = 3;
	public static final int TYPE_COMPANY = 4;
	public static final int TYPE_ADDRESS = 5;
	public static final int TYPE_NOTE    = 10;

	public ContactInfoLocal()
	{}

	@Override
	public String toString()
	{
		return "ContactInfo [rotation=" + rotation + ", items=" + items + ", personId=" + personId + "]";
	}

	public static abstract class ContactItem implements Serializable {

		public int type;
		public int subType;
		public String label;
		private String value;

		/**
		 * The label comes from subType through typeToLabel, and the given label is used when
		 * subType is 0 or no field matches.
		 */
		public ContactItem(int type, int subType, String value, String label) {
			this.value = value;
			this.type = type;
			this.subType = subType;
			this.label = typeToLabel(subType, label);
		}

		/**
		 * Only values[0] becomes value, and type stays 0 for the subclass to set. If label names a
		 * SUBTYPE_ field, subType takes that field's value and label stays null. Otherwise subType
		 * is 0 and the raw label is kept.
		 */
		private ContactItem(String values[], String label) {
			this.value = values[0];
			this.subType = labelToType(label);
			if( this.subType == 0 ){
				this.label = label;
			}
		}

		/**
		 * Returns the text after "SUBTYPE_" (eight characters) in the name of a public field whose
		 * int value equals type. For example, a field PHONE_SUBTYPE_HOME holding 2 gives "HOME"
		 * for type 2. A reflection exception, such as a matching name on a non-int field, ends the
		 * scan and returns defVal.
		 */
		private String typeToLabel(int type, String defVal)
		{
			if( type == 0) return defVal;

			try {
				Field[] fields = this.getClass().getFields();
				for (Field f : fields)
				{
					String name = f.getName();
					int pos = name.indexOf("SUBTYPE_");
					if( pos != -1 )
					{
						int pfx = pos + 8;
						int val = f.getInt(this);
						if( val == type )
						{
							return name.substring(pfx);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return defVal;
		}

		/**
		 * Works the other way from typeToLabel. It returns the int value of the field whose text
		 * after "SUBTYPE_" equals label exactly, and 0 if nothing matches, label is null or
		 * reflection throws.
		 */
		private int labelToType(String label)
		{
			try {
				Field[] fields = this.getClass().getFields();
				for (Field f : fields)
				{
					String name = f.getName();
					int pos = name.indexOf("SUBTYPE_");
					if( pos != -1 )
					{
						int pfx = pos + 8;
						String lab = name.substring(pfx);
						if( lab.equals(label) )
						{
							return f.getInt(this);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return 0;
		}

        /**
         * @return the label
         */
        public String getLabel() {
            return label;
        }

		/**
		 * @return the subType
		 */
		public int getSubType()
		{
			return subType;
		}

        /**
		 * @return the value
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * @return the type
		 */
		public int getType()
		{
			return type;
		}

		protected String[] getValues()
		{
			return new String[] {value};
		}

		@Override
		public String toString()
		{
			return getClass().getSimpleName() + "[" + subType + "] " + value;
		}
	}

	public static class NameItem extends ContactItem{
		public String firstName;
		public String lastName;
		public String middleName;
		public String fullName;
		/**
		 * Built with subType 0, so label and the base value are both null, and getValue() returns
		 * fullName instead.
		 */
		public NameItem(String fullName, String firstName, String middleName, String lastName){
			super(TYPE_NAME, 0, null, null);
			this.fullName = fullName;
			this.firstName = firstName;
			this.lastName = lastName;
			this.middleName = middleName;
		}

		/**
		 * values needs at least four entries, in the order full, first, middle and last name.
		 */
		public NameItem(String values[], String label) {
			super(values, label);
			this.fullName = values[0];
			this.firstName = values[1];
			this.middleName = values[2];
			this.lastName = values[3];
			this.type = TYPE_NAME;
		}

		/**
		 * @return the firstName
		 */
		public String getFirstName() {
			return firstName;
		}

		/**
		 * @return the lastName
		 */
		public String getLastName() {
			return lastName;
		}

		/**
		 * @return the middleName
		 */
		public String getMiddleName() {
			return middleName;
		}

		@Override
		@Deprecated
		public String getValue() {
			return fullName;
		}

		@Override
		protected String[] getValues() {
			// Returns five entries with empty strings at both ends and the name parts in between,
			// so index 0 is not fullName.
			return new String[]{"",firstName,middleName,lastName,""};
		}

		@Override
		public String toString() {
			return firstName + " " + middleName + " " + lastName;
		}
	}

	public static class CompanyItem extends ContactItem{
		private String company;
		private String department;
		private String title;

		public CompanyItem(String company, String department, String title){
			super(TYPE_COMPANY, 0, null, null);
			this.company = company;
			this.department = department;
			this.title = title;
		}

		public CompanyItem(String values[], String label) {
			// values needs at least three entries, in the order company, department and title,
			// which is the order getValues() returns.
			super(values, label);
			this.company = values[0];
			this.department = values[1];
			this.title = values[2];
			this.type = TYPE_COMPANY;
		}

		/**
		 * @return the company
		 */
		public String getCompany() {
			return company;
		}

		/**
		 * @return the department
		 */
		public String getDepartment() {
			return department;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		@Override
		protected String[] getValues() {
			return new String[]{company,department,title};
		}

		@Override
		public String toString() {
			return company + " " + department + " " + title;
		};
	}
}
