package com.valtara.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device currently has a connected network, so screens can decide to sync with
 * the server or stay offline.
 */
public class NetworkStatus {

	private Context mContext;

	public NetworkStatus(Context context) {
		mContext = context;
	}

	/**
	 * Returns true when the active network is connected, false when there is none.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
