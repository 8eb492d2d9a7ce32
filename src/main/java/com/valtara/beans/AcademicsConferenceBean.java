/*
 * Holds one conference record and turns it into a Parcel and back, so it can be put in a Bundle or
 * an Intent. The SLBBean base fields are written first, then the five Strings, then the selection
 * flag as a single byte. The Parcel constructor reads them back in that same order. CREATOR is
 * what Android uses to rebuild instances and to size arrays of them.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One conference entry. It keeps a raw date and a separate display date, title, location and
 * notes, and a selection flag for the UI.
 */
public class AcademicsConferenceBean extends SLBBean implements Parcelable{
	
	private String conferenceDate;
	private String conferenceDisplayDate;
	private String title;
	private String location;
	private String additionalNotes;
	private boolean check;
	
	public AcademicsConferenceBean() {
	}
	
	/**
	 * The read order must match writeToParcel exactly. A Parcel is a plain sequence of values, so
	 * a reordered or missing read would shift every value after it.
	 */
	protected AcademicsConferenceBean(Parcel in) {
		readBaseFromParcel(in);
		conferenceDate = in.readString();
		conferenceDisplayDate = in.readString();
		title = in.readString();
		location = in.readString();
		additionalNotes = in.readString();
		// A true flag is written as 1 and a false one as 0, and any nonzero byte reads back as
		// true.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<AcademicsConferenceBean> CREATOR = new Parcelable.Creator<AcademicsConferenceBean>() {
		@Override
		public AcademicsConferenceBean createFromParcel(Parcel in) {
			return new AcademicsConferenceBean(in);
		}
		@Override
		public AcademicsConferenceBean[] newArray(int size) {
			// Gives Android an array of the requested length with every slot null.
			return new AcademicsConferenceBean[size];
		}
	};
	
	/**
	 * This is the setter for the selection flag, whatever its name suggests; getSelected returns
	 * the stored value.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
	}
	
	public String getConferenceDate() {
		return conferenceDate;
	}
	public void setConferenceDate(String conferenceDate) {
		this.conferenceDate = conferenceDate;
	}
	public String getConferenceDisplayDate() {
		return conferenceDisplayDate;
	}
	public void setConferenceDisplayDate(String conferenceDisplayDate) {
		this.conferenceDisplayDate = conferenceDisplayDate;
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
		// Zero means the Parcel holds no file descriptors.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(conferenceDate);
		dest.writeString(conferenceDisplayDate);
		dest.writeString(title);
		dest.writeString(location);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
