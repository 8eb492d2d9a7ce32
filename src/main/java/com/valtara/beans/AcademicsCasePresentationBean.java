package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One case presentation entry. It keeps a raw date and a separate display date, several text
 * fields, and a selection flag for the UI.
 */
public class AcademicsCasePresentationBean extends SLBBean implements Parcelable{
	
	private String presentationDate;
	private String presentationDisplayDate;
	private String caseDetails;
	private String presenter;
	private String moderator;
	private String additionalNotes;
	private boolean check;
	
	/**
	 * Despite its name this method sets the flag. getSelected reads it.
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
	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
