/*
 * Holds one bedside procedure record and turns it into a Parcel and back, so it can go into a
 * Bundle or an Intent. writeToParcel writes the SLBBean base fields, then the six Strings from
 * date to additionalNotes, then the selection flag as a byte. The Parcel constructor reads them in
 * the same order. CREATOR lets Android recreate the bean from that sequence.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bedside procedure entry. It keeps a raw date and a separate display date, patient and
 * procedure text, and a selection flag for the UI.
 */
public class BedsideProcedureBean extends SLBBean implements Parcelable{
	
	private String date;
	private String displayDate;
	private String patientId;
	private String name;
	private String procedure;
	private String additionalNotes;
	private boolean check;
	
	public BedsideProcedureBean() {
	}
	
	/**
	 * Must follow writeToParcel read for read, because values are matched by position only. One
	 * extra or missing read would push every later field out of place.
	 */
	protected BedsideProcedureBean(Parcel in) {
		readBaseFromParcel(in);
		date = in.readString();
		displayDate = in.readString();
		patientId = in.readString();
		name = in.readString();
		procedure = in.readString();
		additionalNotes = in.readString();
		// A true flag is written as 1 and false as 0; a nonzero byte restores true.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<BedsideProcedureBean> CREATOR = new Parcelable.Creator<BedsideProcedureBean>() {
		@Override
		public BedsideProcedureBean createFromParcel(Parcel in) {
			return new BedsideProcedureBean(in);
		}
		@Override
		public BedsideProcedureBean[] newArray(int size) {
			// Returns a typed array of the requested length with null in every slot.
			return new BedsideProcedureBean[size];
		}
	};
	
	/**
	 * Sets the selection flag; despite the name nothing is tested, and getSelected returns the
	 * value.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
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
	public String getProcedure() {
		return procedure;
	}
	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}
	public String getAdditionalNotes() {
		return additionalNotes;
	}
	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}
	
	@Override
	public int describeContents() {
		// Returns 0: no file descriptors are written to the Parcel.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(date);
		dest.writeString(displayDate);
		dest.writeString(patientId);
		dest.writeString(name);
		dest.writeString(procedure);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
