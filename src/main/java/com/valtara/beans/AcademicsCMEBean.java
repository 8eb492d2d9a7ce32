/*
 * Holds one CME record and turns it into a Parcel and back, so it can travel inside a Bundle or an
 * Intent. The SLBBean base fields go first, then the six Strings, then the selection flag as one
 * byte. The Parcel constructor reads them back in exactly that order. CREATOR is the static hook
 * Android calls to rebuild an instance.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One CME entry. It keeps a raw date and a separate display date, several text fields, and a
 * selection flag for the UI.
 */
public class AcademicsCMEBean extends SLBBean implements Parcelable{
	
	private String cmeDate;
	private String cmeDisplayDate;
	private String topic;
	private String speaker;
	private String location;
	private String additionalNotes;
	private boolean check;
	
	public AcademicsCMEBean() {
	}
	
	/**
	 * The reads must follow writeToParcel step for step, because a Parcel has no field names. A
	 * skipped or swapped read would shift every later value into the wrong field.
	 */
	protected AcademicsCMEBean(Parcel in) {
		readBaseFromParcel(in);
		cmeDate = in.readString();
		cmeDisplayDate = in.readString();
		topic = in.readString();
		speaker = in.readString();
		location = in.readString();
		additionalNotes = in.readString();
		// The flag is stored as a byte, 1 for true and 0 for false, so comparing it with 0 brings
		// the boolean back.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<AcademicsCMEBean> CREATOR = new Parcelable.Creator<AcademicsCMEBean>() {
		@Override
		public AcademicsCMEBean createFromParcel(Parcel in) {
			return new AcademicsCMEBean(in);
		}
		@Override
		public AcademicsCMEBean[] newArray(int size) {
			return new AcademicsCMEBean[size];
		}
	};
	
	/**
	 * Despite its name, this sets the selection flag rather than testing it. getSelected reads the
	 * flag back.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
	}
	
	public String getCmeDate() {
		return cmeDate;
	}
	public void setCmeDate(String cmeDate) {
		this.cmeDate = cmeDate;
	}
	public String getCmeDisplayDate() {
		return cmeDisplayDate;
	}
	public void setCmeDisplayDate(String cmeDisplayDate) {
		this.cmeDisplayDate = cmeDisplayDate;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getSpeaker() {
		return speaker;
	}
	public void setSpeaker(String speaker) {
		this.speaker = speaker;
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
		// Returns 0 because nothing written here is a file descriptor, so there are no special
		// contents to declare.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(cmeDate);
		dest.writeString(cmeDisplayDate);
		dest.writeString(topic);
		dest.writeString(speaker);
		dest.writeString(location);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
