/*
 * Holds one publication record and turns it into a Parcel and back for use in a Bundle or an
 * Intent. The SLBBean base fields lead, then the five Strings from title to pubMedId, then the
 * selection flag as one byte. The Parcel constructor reads them back in that order. CREATOR
 * rebuilds instances from the Parcel.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One publication entry. It has no date, only text fields, and a selection flag for the UI.
 */
public class AcademicsPublicationBean extends SLBBean implements Parcelable{
	
	private String title;
	private String nature;
	private String authors;
	private String journal;
	private String pubMedId;
	private boolean check;
	
	public AcademicsPublicationBean() {
	}
	
	/**
	 * Reads by position, so the sequence here must equal the one in writeToParcel. A mismatch
	 * would shift later fields.
	 */
	protected AcademicsPublicationBean(Parcel in) {
		readBaseFromParcel(in);
		title = in.readString();
		nature = in.readString();
		authors = in.readString();
		journal = in.readString();
		pubMedId = in.readString();
		// The flag was written as 1 for true and 0 for false, and any nonzero byte reads as true.
		check = in.readByte() != 0;
	}
	
	public static final Parcelable.Creator<AcademicsPublicationBean> CREATOR = new Parcelable.Creator<AcademicsPublicationBean>() {
		@Override
		public AcademicsPublicationBean createFromParcel(Parcel in) {
			return new AcademicsPublicationBean(in);
		}
		@Override
		public AcademicsPublicationBean[] newArray(int size) {
			return new AcademicsPublicationBean[size];
		}
	};
	
	/**
	 * Sets the selection flag; the name reads like a query, but it assigns the value.
	 */
	public void isSelected(boolean check) {
		this.check = check;
	}
	
	public boolean getSelected() {
		return check;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNature() {
		return nature;
	}
	public void setNature(String nature) {
		this.nature = nature;
	}
	public String getAuthors() {
		return authors;
	}
	public void setAuthors(String authors) {
		this.authors = authors;
	}
	public String getJournal() {
		return journal;
	}
	public void setJournal(String journal) {
		this.journal = journal;
	}
	public String getPubMedId() {
		return pubMedId;
	}
	public void setPubMedId(String pubMedId) {
		this.pubMedId = pubMedId;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(title);
		dest.writeString(nature);
		dest.writeString(authors);
		dest.writeString(journal);
		dest.writeString(pubMedId);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
