/*
 * Holds one journal club record and turns it into a Parcel and back, so it can be passed in a
 * Bundle or an Intent. The layout is the SLBBean base fields, then the six Strings from
 * journalDate to additionalNotes, then the selection flag as one byte. The Parcel constructor
 * mirrors writeToParcel, so adding a field means adding it at the same position in both. CREATOR
 * lets Android rebuild the object from that sequence.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One journal club entry. It keeps a raw date and a separate display date, several text
 * fields, and a selection flag for the UI.
 */
public class AcademicsJournalClubBean extends SLBBean implements Parcelable{
	
	private String journalDate;
	private String journalDisplayDate;
	private String topic;
	private String speaker;
	private String moderator;
	private String additionalNotes;
	private boolean check;
	
	public AcademicsJournalClubBean() {
	}
	
	/**
	 * Reads the fields in the same sequence writeToParcel writes them. Moving any one read would
	 * leave every later field holding its neighbour's value.
	 */
	protected AcademicsJournalClubBean(Parcel in) {
		readBaseFromParcel(in);
		journalDate = in.readString();
		journalDisplayDate = in.readString();
		topic = in.readString();
		speaker = in.readString();
		moderator = in.readString();
		additionalNotes = in.readString();
		// The byte written for the flag is 1 or 0; any value other than 0 becomes true.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<AcademicsJournalClubBean> CREATOR = new Parcelable.Creator<AcademicsJournalClubBean>() {
		@Override
		public AcademicsJournalClubBean createFromParcel(Parcel in) {
			return new AcademicsJournalClubBean(in);
		}
		@Override
		public AcademicsJournalClubBean[] newArray(int size) {
			// Returns an empty typed array of the asked-for size, with every slot null.
			return new AcademicsJournalClubBean[size];
		}
	};
	
	/**
	 * Stores the selection flag; despite the name it returns nothing and tests nothing.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
	}
	
	public String getJournalDate() {
		return journalDate;
	}
	public void setJournalDate(String journalDate) {
		this.journalDate = journalDate;
	}
	public String getJournalDisplayDate() {
		return journalDisplayDate;
	}
	public void setJournalDisplayDate(String journalDisplayDate) {
		this.journalDisplayDate = journalDisplayDate;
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
	public String getModerator() {
		return moderator;
	}
	public void setModerator(String moderator) {
		this.moderator = moderator;
	}
	public String getAdditionalNotes() {
		return additionalNotes;
	}
	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because only Strings, numbers and a byte are written, with no file
		// descriptors.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(journalDate);
		dest.writeString(journalDisplayDate);
		dest.writeString(topic);
		dest.writeString(speaker);
		dest.writeString(moderator);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
