/*
 * Holds the operative log count in a single shared instance and notifies registered observers each
 * time the count is set.
 */
package com.valtara.observable;

import android.content.Context;

import java.util.Observable;

/**
 * The Class OperativeLogObservable used to update the operative log count
 */

public class OperativeLogObservable extends Observable {
	/**
	 * Created on the first getInstance call; the Context argument isn't kept.
	 */
	private static OperativeLogObservable mInstance = null;
	private int mOperativeLogCount = 0;
	
	public OperativeLogObservable(Context context) {
		
	}

	public OperativeLogObservable(){}
	
	public static OperativeLogObservable getInstance(Context context)
	{		
		if (null == mInstance)
			mInstance = new OperativeLogObservable(context);
		return mInstance;
	}
	
	public int getUpdatedOperativeLogCount ()
	{
		return mOperativeLogCount;
	}
	
	public void setOperativeLogCount (int count){
		mOperativeLogCount = count;
		// setChanged must come first, otherwise notifyObservers sends nothing.
		setChanged();
		notifyObservers();
	}
}
