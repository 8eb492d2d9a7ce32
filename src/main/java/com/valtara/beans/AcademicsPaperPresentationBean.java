/*
 * Holds one paper presentation record and turns it into a Parcel and back, so it can be carried in
 * a Bundle or an Intent. writeToParcel emits the SLBBean base fields, then the five Strings, then
 * the selection flag as a byte. The Parcel constructor consumes them in the same order. CREATOR is
 * the static factory Android looks up to recreate instances from the Parcel.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One paper presentation entry. It keeps a raw date and a separate display date, title,
 * location and notes, and a selection flag for the UI.
 */
public class AcademicsPaperPresentationBean extends SLBBean implements Parcelable{
	
	private String presentationDate;
	private String presentationDisplayDate;
	private String title;
	private String location;
	private String additionalNotes;
	private boolean check;
	
	public AcademicsPaperPresentationBean() {
	}
	
	/**
	 * Must stay in step with writeToParcel, because values are read by position alone. Inserting a
	 * field in only one of the two methods would corrupt every field after it.
	 */
	protected AcademicsPaperPresentationBean(Parcel in) {
		readBaseFromParcel(in);
		presentationDate = in.readString();
		presentationDisplayDate = in.readString();
		title = in.readString();
		location = in.readString();
		additionalNotes = in.readString();
		// Turns the stored byte back into the flag. A true flag is written as 1, false as 0, so
		// only a nonzero byte means selected.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<AcademicsPaperPresentationBean> CREATOR = new Parcelable.Creator<AcademicsPaperPresentationBean>() {
		@Override
		public AcademicsPaperPresentationBean createFromParcel(Parcel in) {
			return new AcademicsPaperPresentationBean(in);
		}
		// Returns an array of the given length whose slots are all null.
		@Override
		public AcademicsPaperPresentationBean[] newArray(int size) {
			return new AcademicsPaperPresentationBean[size];
		}
	};
	
	/**
	 * Acts as the setter for the selection flag despite its name; getSelected is the matching
	 * getter.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
	}
	
	public String getPresentationDate() {
		return presentationDate;
	}
	public void setPresentationDate(String presentationDate) {
		this.presentationDate = presentationDate;
	}
	public String getPresentationDisplayDate() {
		return presentationDisplayDate;
	}
	public void setPresentationDisplayDate(String presentationDisplayDate) {
		this.presentationDisplayDate = presentationDisplayDate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getAdditionalNotes() {
		return additionalNotes;
	}
	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is returned.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(presentationDate);
		dest.writeString(presentationDisplayDate);
		dest.writeString(title);
		dest.writeString(location);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
