/*
 * Holds one posting record and turns it into a Parcel and back, so it can travel in a Bundle or an
 * Intent. It is the only bean here with two dates, each kept both raw and in display form.
 * writeToParcel emits the SLBBean base fields, then fromDate, tillDate, fromDisplayDate,
 * tillDisplayDate, details, supervisor and additionalNotes, then the selection flag as a byte. The
 * Parcel constructor reads the same sequence.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One posting entry: raw from and till dates with their display forms, details, supervisor,
 * additional notes, and a selection flag for the UI.
 */
public class PostingBean extends SLBBean implements Parcelable{
	
	private String fromDate;
	private String tillDate;
	private String fromDisplayDate;
	private String tillDisplayDate;
	private String details;
	private String supervisor;
	private String additionalNotes;
	private boolean check;
	
	public PostingBean() {
	}
	
	/**
	 * Follows writeToParcel exactly. With four date Strings next to each other, swapping two reads
	 * would give no error, just a from and a till date in the wrong places.
	 */
	protected PostingBean(Parcel in) {
		readBaseFromParcel(in);
		fromDate = in.readString();
		tillDate = in.readString();
		fromDisplayDate = in.readString();
		tillDisplayDate = in.readString();
		details = in.readString();
		supervisor = in.readString();
		additionalNotes = in.readString();
		// The flag was written as 1 for true or 0 for false; any nonzero byte becomes true.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<PostingBean> CREATOR = new Parcelable.Creator<PostingBean>() {
		@Override
		public PostingBean createFromParcel(Parcel in) {
			return new PostingBean(in);
		}
		@Override
		public PostingBean[] newArray(int size) {
			// Returns an array of the requested length filled with nulls.
			return new PostingBean[size];
		}
	};
	
	/**
	 * The setter for the selection flag, despite its name; getSelected returns it.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
	}
	
	public String getFromDate() {
		return fromDate;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	public String getTillDate() {
		return tillDate;
	}
	public void setTillDate(String tillDate) {
		this.tillDate = tillDate;
	}
	public String getFromDisplayDate() {
		return fromDisplayDate;
	}
	public void setFromDisplayDate(String fromDisplayDate) {
		this.fromDisplayDate = fromDisplayDate;
	}
	public String getTillDisplayDate() {
		return tillDisplayDate;
	}
	public void setTillDisplayDate(String tillDisplayDate) {
		this.tillDisplayDate = tillDisplayDate;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getSupervisor() {
		return supervisor;
	}
	public void setSupervisor(String supervisor) {
		this.supervisor = supervisor;
	}
	public String getAdditionalNotes() {
		return additionalNotes;
	}
	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}
	
	@Override
	public int describeContents() {
		// Zero: the Parcel holds no file descriptors.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(fromDate);
		dest.writeString(tillDate);
		dest.writeString(fromDisplayDate);
		dest.writeString(tillDisplayDate);
		dest.writeString(details);
		dest.writeString(supervisor);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
