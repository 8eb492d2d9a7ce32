/*
 * Holds one image record and turns it into a Parcel and back, so it can be passed in a Bundle or
 * an Intent. The SLBBean base fields are written first, then patientId, imageUri, name and
 * caption. Unlike the other record beans it has no selection flag.
 */
package com.valtara.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One operative image: the patient it belongs to, the image uri, name and caption.
 */
public class ImagesBean extends SLBBean implements Parcelable{
	
	private String patientId;
	private String imageUri;
	private String name;
	private String caption;
	
	public ImagesBean() {
	}
	
	/**
	 * Reads the base fields, then the four Strings, in the order writeToParcel writes them. Values
	 * are matched by position, so both methods must change together.
	 */
	protected ImagesBean(Parcel in) {
		readBaseFromParcel(in);
		patientId = in.readString();
		imageUri = in.readString();
		name = in.readString();
		caption = in.readString();
	}
	
	public static final Parcelable.Creator<ImagesBean> CREATOR = new Parcelable.Creator<ImagesBean>() {
		@Override
		public ImagesBean createFromParcel(Parcel in) {
			return new ImagesBean(in);
		}
		@Override
		public ImagesBean[] newArray(int size) {
			return new ImagesBean[size];
		}
	};
	
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getImageUri() {
		return imageUri;
	}
	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because the Parcel holds only Strings and numbers, with no file descriptors.
		return 0;
	}
	/**
	 * Writes the base fields, then the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeBaseToParcel(dest);
		dest.writeString(patientId);
		dest.writeString(imageUri);
		dest.writeString(name);
		dest.writeString(caption);
	}
	
}
