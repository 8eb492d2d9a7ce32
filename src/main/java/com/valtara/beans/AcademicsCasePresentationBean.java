/*
 * Holds one academic case presentation: its stored and display dates, case details, presenter,
 * moderator, notes and a selection flag. It travels between Android components as a Parcelable;
 * the Parcel constructor and writeToParcel handle the inherited base fields first and then these
 * fields in exactly the same order, and any change to one order must be made in the other or
 * values shift into the wrong fields on the receiving side.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AcademicsCasePresentationBean extends SLBBean implements Parcelable{
	
	private String presentationDate;
	private String presentationDisplayDate;
	private String caseDetails;
	private String presenter;
	private String moderator;
	private String additionalNotes;
	/**
	 * Selection state, set through isSelected and read through getSelected, and carried through
	 * the parcel like the other fields.
	 */
	private boolean check;
	
	public AcademicsCasePresentationBean() {
	}
	
	protected AcademicsCasePresentationBean(Parcel in) {
		readBaseFromParcel(in);
		presentationDate = in.readString();
		presentationDisplayDate = in.readString();
		caseDetails = in.readString();
		presenter = in.readString();
		moderator = in.readString();
		additionalNotes = in.readString();
		// The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
		// back as true.
		check = in.readByte() != 0;
	}
	
	/**
	 * Android uses this creator to rebuild single beans and arrays of beans from a Parcel.
	 */
	public static final Parcelable.Creator<AcademicsCasePresentationBean> CREATOR = new Parcelable.Creator<AcademicsCasePresentationBean>() {
		@Override
		public AcademicsCasePresentationBean createFromParcel(Parcel in) {
			return new AcademicsCasePresentationBean(in);
		}
		@Override
		public AcademicsCasePresentationBean[] newArray(int size) {
			return new AcademicsCasePresentationBean[size];
		}
	};
	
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
	public String getCaseDetails() {
		return caseDetails;
	}
	public void setCaseDetails(String caseDetails) {
		this.caseDetails = caseDetails;
	}
	public String getPresenter() {
		return presenter;
	}
	public void setPresenter(String presenter) {
		this.presenter = presenter;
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
		
		// Zero means the parcel carries no file descriptors.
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
		dest.writeString(caseDetails);
		dest.writeString(presenter);
		dest.writeString(moderator);
		dest.writeString(additionalNotes);
		dest.writeByte((byte) (check ? 1 : 0));
	}
	
}
