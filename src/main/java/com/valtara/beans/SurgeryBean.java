/*
 * Holds one logged surgery entry: stored and display dates, patient identifier and name, role,
 * contributions, findings, the procedure, a deletion marker kept as a string, and ten custom
 * fields. Contributions and findings each have two accessor pairs over one shared field, so either
 * pair sees what the other set. The custom-field getters never return null and give an empty
 * string for unset values, while every other getter returns the stored value as is, null included.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SurgeryBean extends SLBBean implements Parcelable{
	private String date;
	private String displayDate;
	private String patientId;
	private String name;
	private String role;
	private String contributions;
	private String findings;
	private String surgery;
	/**
	 * Deletion marker stored as a String rather than a boolean; this bean does not interpret its
	 * values.
	 */
	private String isDelete;
	/**
	 * Ten free-form slots; their getters substitute an empty string for null so callers can
	 * display or concatenate them without a null check.
	 */
	private String customField1;
	private String customField2;
	private String customField3;
	private String customField4;
	private String customField5;
	private String customField6;
	private String customField7;
	private String customField8;
	private String customField9;
	private String customField10;
	
	public String getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDisplayDate() {
		return displayDate;
	}
	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	/**
	 * Same field as getCont and setCont; both names read and write contributions.
	 */
	public String getContribution() {
		return contributions;
	}
	public void setContribution(String cont) {
		this.contributions = cont;
	}
	/**
	 * Same field as getFind and setFind; both names read and write findings.
	 */
	public String getFindings() {
		return findings;
	}
	public void setFindings(String find) {
		this.findings = find;
	}
	public String getSurgery() {
		return surgery;
	}
	public void setSurgery(String surgery) {
		this.surgery = surgery;
	}
	
	@Override
	public int describeContents() {
		
		// Zero means no file descriptors are flagged.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	public String getCont() {
		return contributions;
	}
	public void setCont(String cont) {
		this.contributions = cont;
	}
	public String getFind() {
		return findings;
	}
	public void setFind(String find) {
		this.findings = find;
	}
	
	public String getCustomField1() {
		// Null becomes "", so an unset slot and one set to an empty string read back the same.
		return customField1 == null?"":customField1;
	}
	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}
	public String getCustomField2() {
		return customField2 == null?"":customField2;
	}
	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}
	public String getCustomField3() {
		return customField3 == null?"":customField3;
	}
	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}
	public String getCustomField4() {
		return customField4 == null?"":customField4;
	}
	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}
	public String getCustomField5() {
		return customField5 == null?"":customField5;
	}
	public void setCustomField5(String customField5) {
		this.customField5 = customField5;
	}
	public String getCustomField6() {
		return customField6 == null?"":customField6;
	}
	public void setCustomField6(String customField6) {
		this.customField6 = customField6;
	}
	public String getCustomField7() {
		return customField7 == null?"":customField7;
	}
	public void setCustomField7(String customField7) {
		this.customField7 = customField7;
	}
	public String getCustomField8() {
		return customField8 == null?"":customField8;
	}
	public void setCustomField8(String customField8) {
		this.customField8 = customField8;
	}
	public String getCustomField9() {
		return customField9 == null?"":customField9;
	}
	public void setCustomField9(String customField9) {
		this.customField9 = customField9;
	}
	public String getCustomField10() {
		return customField10 == null?"":customField10;
	}
	public void setCustomField10(String customField10) {
		this.customField10 = customField10;
	}
	
	
}
