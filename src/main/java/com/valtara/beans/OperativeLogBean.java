/*
 * Carries one operative log entry as a Parcelable. The Parcel constructor and writeToParcel must
 * stay mirrored: each first hands the inherited fields to the SLBBean helpers, then handles the
 * twenty-eight strings in one fixed order and ends with the selection flag as a single byte.
 * Setters store values as given, and only the twenty custom field getters change what they return.
 * Parcel round trips keep null fields null, because writeToParcel reads the fields directly rather
 * than through the getters.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One operative log entry: patient details, diagnosis, histopathology report and follow-up,
 * ten custom patient fields, ten custom additional fields, the display date of a surgery when
 * the query has one, and a selection flag for the UI.
 */
public class OperativeLogBean extends SLBBean implements Parcelable{
	
	/**
	 * Patient and clinical fields are plain strings with no checks; age is text as well, so
	 * nothing here parses or validates it as a number.
	 */
	private String patientId;
	private String name;
	private String sex;
	private String age;
	private String diagnosis;
	private String histopathologyReport;
	private String followUp;
	/**
	 * Only display text is kept for the date; unlike the dated academic beans, this bean has no
	 * separate raw date field.
	 */
	private String displayDate;
	/**
	 * Ten custom patient fields, parceled in slots nine to eighteen of the string sequence, after
	 * displayDate and before the ten custom additional fields.
	 */
	private String customPatientField1;
	private String customPatientField2;
	private String customPatientField3;
	private String customPatientField4;
	private String customPatientField5;
	private String customPatientField6;
	private String customPatientField7;
	private String customPatientField8;
	private String customPatientField9;
	private String customPatientField10;
	/**
	 * Ten custom additional fields, parceled in slots nineteen to twenty-eight, just before the
	 * flag byte.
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
	/**
	 * False on a new bean; only isSelected changes it, and it survives parceling as one byte.
	 */
	private boolean check;
	
	/**
	 * Leaves every field null and the flag false, so non-custom getters return null until a setter
	 * runs.
	 */
	public OperativeLogBean() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field in one
	 * method without the other shifts every later value: dropping the sex read, for example, would
	 * put the age string into sex, the diagnosis into age, and so on down to the flag, which would
	 * then be read from a string slot.
	 */
	protected OperativeLogBean(Parcel in) {
		readBaseFromParcel(in);
		patientId = in.readString();
		name = in.readString();
		sex = in.readString();
		age = in.readString();
		diagnosis = in.readString();
		histopathologyReport = in.readString();
		followUp = in.readString();
		displayDate = in.readString();
		customPatientField1 = in.readString();
		customPatientField2 = in.readString();
		customPatientField3 = in.readString();
		customPatientField4 = in.readString();
		customPatientField5 = in.readString();
		customPatientField6 = in.readString();
		customPatientField7 = in.readString();
		customPatientField8 = in.readString();
		customPatientField9 = in.readString();
		customPatientField10 = in.readString();
		customField1 = in.readString();
		customField2 = in.readString();
		customField3 = in.readString();
		customField4 = in.readString();
		customField5 = in.readString();
		customField6 = in.readString();
		customField7 = in.readString();
		customField8 = in.readString();
		customField9 = in.readString();
		customField10 = in.readString();
		// Any nonzero byte counts as selected, though writeToParcel only ever writes 1 or 0.
		check = in.readByte() != 0;
	}
	
	/**
	 * Android looks this field up by the name CREATOR when it unparcels the type, so it must stay
	 * public, static and final.
	 */
	public static final Parcelable.Creator<OperativeLogBean> CREATOR = new Parcelable.Creator<OperativeLogBean>() {
		@Override
		public OperativeLogBean createFromParcel(Parcel in) {
			return new OperativeLogBean(in);
		}
		@Override
		public OperativeLogBean[] newArray(int size) {
			// Only allocates; every entry starts null.
			return new OperativeLogBean[size];
		}
	};
	
	/**
	 * Despite its name this method sets the flag. getSelected reads it.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getDiagnosis() {
		return diagnosis;
	}
	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}
	public String getHistopathologyReport() {
		return histopathologyReport;
	}
	public void setHistopathologyReport(String histopathologyReport) {
		this.histopathologyReport = histopathologyReport;
	}
	public String getFollowUp() {
		return followUp;
	}
	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}
	public String getDisplayDate() {
		return displayDate;
	}
	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}
	/**
	 * Custom field getters return "" when unset, never null, so callers can call isEmpty or
	 * display them directly. The other getters may return null.
	 */
	public String getCustomPatientField1() {
		// Example: with customPatientField1 never set, this returns "" while writeToParcel still
		// writes null, so a parceled copy keeps the field null and this getter on the copy again
		// returns "".
		return customPatientField1 == null?"":customPatientField1;
	}
	/**
	 * Null is stored as given; the empty-string substitution happens only on read.
	 */
	public void setCustomPatientField1(String customPatientField1) {
		this.customPatientField1 = customPatientField1;
	}
	public String getCustomPatientField2() {
		return customPatientField2 == null?"":customPatientField2;
	}
	public void setCustomPatientField2(String customPatientField2) {
		this.customPatientField2 = customPatientField2;
	}
	public String getCustomPatientField3() {
		return customPatientField3 == null?"":customPatientField3;
	}
	public void setCustomPatientField3(String customPatientField3) {
		this.customPatientField3 = customPatientField3;
	}
	public String getCustomPatientField4() {
		return customPatientField4 == null?"":customPatientField4;
	}
	public void setCustomPatientField4(String customPatientField4) {
		this.customPatientField4 = customPatientField4;
	}
	public String getCustomPatientField5() {
		return customPatientField5 == null?"":customPatientField5;
	}
	public void setCustomPatientField5(String customPatientField5) {
		this.customPatientField5 = customPatientField5;
	}
	public String getCustomPatientField6() {
		return customPatientField6 == null?"":customPatientField6;
	}
	public void setCustomPatientField6(String customPatientField6) {
		this.customPatientField6 = customPatientField6;
	}
	public String getCustomPatientField7() {
		return customPatientField7 == null?"":customPatientField7;
	}
	public void setCustomPatientField7(String customPatientField7) {
		this.customPatientField7 = customPatientField7;
	}
	public String getCustomPatientField8() {
		return customPatientField8 == null?"":customPatientField8;
	}
	public void setCustomPatientField8(String customPatientField8) {
		this.customPatientField8 = customPatientField8;
	}
	public String getCustomPatientField9() {
		return customPatientField9 == null?"":customPatientField9;
	}
	public void setCustomPatientField9(String customPatientField9) {
		this.customPatientField9 = customPatientField9;
	}
	public String getCustomPatientField10() {
		return customPatientField10 == null?"":customPatientField10;
	}
	public void setCustomPatientField10(String customPatientField10) {
		this.customPatientField10 = customPatientField10;
	}
	public String getCustomField1() {
		// Same rule as the patient custom fields: null becomes "" here, but the stored field and
		// the parcel keep null.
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
	
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first because the Parcel constructor starts with readBaseFromParcel
		// before any field of this class.
		writeBaseToParcel(dest);
		dest.writeString(patientId);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(age);
		dest.writeString(diagnosis);
		dest.writeString(histopathologyReport);
		dest.writeString(followUp);
		dest.writeString(displayDate);
		// Raw fields are written rather than the getters, so an unset custom field stays null in
		// the parcel instead of turning into an empty string.
		dest.writeString(customPatientField1);
		dest.writeString(customPatientField2);
		dest.writeString(customPatientField3);
		dest.writeString(customPatientField4);
		dest.writeString(customPatientField5);
		dest.writeString(customPatientField6);
		dest.writeString(customPatientField7);
		dest.writeString(customPatientField8);
		dest.writeString(customPatientField9);
		dest.writeString(customPatientField10);
		dest.writeString(customField1);
		dest.writeString(customField2);
		dest.writeString(customField3);
		dest.writeString(customField4);
		dest.writeString(customField5);
		dest.writeString(customField6);
		dest.writeString(customField7);
		dest.writeString(customField8);
		dest.writeString(customField9);
		dest.writeString(customField10);
		// Boolean packed as one byte, 1 for selected and 0 otherwise, matching the nonzero test in
		// the constructor.
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
