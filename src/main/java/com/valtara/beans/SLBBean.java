package com.valtara.beans;

import android.os.Parcel;

/**
 * Base of the record beans. It holds the local row id, the Parse objectId, the delete marker kept
 * as the String "TRUE"/"FALSE" (it is sent to Parse and queried as a String), the update time and
 * the sync status.
 */
public class SLBBean {
	private int id;
	private String objectId;
	private String isDeleted;
	private long updatedOn;
	private String syncStatus;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	/**
	 * Returns the stored String, not a boolean.
	 */
	public String isDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
	public void setUpdatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}
	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}
	
	/**
	 * Writes the base fields. Subclasses call this first in writeToParcel.
	 */
	protected void writeBaseToParcel(Parcel dest) {
		dest.writeInt(id);
		dest.writeString(objectId);
		dest.writeString(isDeleted);
		dest.writeLong(updatedOn);
		dest.writeString(syncStatus);
	}
	/**
	 * Reads the base fields in the order writeBaseToParcel writes them.
	 */
	protected void readBaseFromParcel(Parcel in) {
		id = in.readInt();
		objectId = in.readString();
		isDeleted = in.readString();
		updatedOn = in.readLong();
		syncStatus = in.readString();
	}
	
}
