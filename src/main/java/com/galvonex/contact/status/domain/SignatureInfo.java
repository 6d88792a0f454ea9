/*
 * Serializable holder for a user's signature text together with a user id, a description, a status
 * string and a set flag; it carries plain getters and setters and no logic.
 */
package com.galvonex.contact.status.domain;

import java.io.Serializable;

public class SignatureInfo implements Serializable{
	private String userId;
	private String signature;
	private String desc;
	/**
	 * Exposed through isSet and setSet, following JavaBean naming for booleans.
	 */
	private boolean set;
	private String status;
	public String getDesc() {
		return desc;
	}
	public String getSignature() {
		return signature;
	}
	public String getStatus() {
		return status;
	}
	public String getUserId() {
		return userId;
	}
	public boolean isSet() {
		return set;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setSet(boolean set) {
		this.set = set;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
