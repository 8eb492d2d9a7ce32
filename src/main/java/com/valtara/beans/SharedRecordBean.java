/*
 * Holds one incoming share and turns it into a Parcel and back, so it can be put in a Bundle or an
 * Intent. It does not extend SLBBean, so its Parcel carries no base fields: just five Strings and
 * the list of shared objectIds. writeToParcel and the Parcel constructor walk the fields in the
 * same order. CREATOR rebuilds the bean on the receiving side.
 */
package com.valtara.beans;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One share another user sent: who sent it, the objectIds of the shared records, the objectId
 * of the share itself, and the local and Parse table names the records belong to.
 */
public class SharedRecordBean implements Parcelable{
	
	private String fromUser;
	private String fromUserName;
	private ArrayList<String> sharedObjects;
	private String objectId;
	private String localTableName;
	private String parseTableName;
	
	public SharedRecordBean() {
	}
	
	/**
	 * Reads by position in the order writeToParcel writes, so both methods must change together.
	 */
	protected SharedRecordBean(Parcel in) {
		fromUser = in.readString();
		fromUserName = in.readString();
		// Creates a new ArrayList from the list written by writeStringList. A null list is written
		// as a null marker and comes back as null, not as an empty list.
		sharedObjects = in.createStringArrayList();
		objectId = in.readString();
		localTableName = in.readString();
		parseTableName = in.readString();
	}
	
	public static final Parcelable.Creator<SharedRecordBean> CREATOR = new Parcelable.Creator<SharedRecordBean>() {
		@Override
		public SharedRecordBean createFromParcel(Parcel in) {
			return new SharedRecordBean(in);
		}
		@Override
		public SharedRecordBean[] newArray(int size) {
			return new SharedRecordBean[size];
		}
	};
	
	public String getFromUser() {
		return fromUser;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	public String getFromUserName() {
		return fromUserName;
	}
	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	/**
	 * Returns the stored list itself, so a caller that changes it also changes this bean.
	 */
	public ArrayList<String> getSharedObjects() {
		return sharedObjects;
	}
	public void setSharedObjects(ArrayList<String> sharedObjects) {
		this.sharedObjects = sharedObjects;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getLocalTableName() {
		return localTableName;
	}
	public void setLocalTableName(String localTableName) {
		this.localTableName = localTableName;
	}
	public String getParseTableName() {
		return parseTableName;
	}
	public void setParseTableName(String parseTableName) {
		this.parseTableName = parseTableName;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because nothing written is a file descriptor.
		return 0;
	}
	/**
	 * Writes the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fromUser);
		dest.writeString(fromUserName);
		// Writes the list's length followed by each String, which is the form
		// createStringArrayList reads back.
		dest.writeStringList(sharedObjects);
		dest.writeString(objectId);
		dest.writeString(localTableName);
		dest.writeString(parseTableName);
	}
	
}
