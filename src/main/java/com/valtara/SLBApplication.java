package com.valtara;

import android.app.Application;

import com.parse.Parse;
import com.surgeonslogbook.R;
import com.valtara.utility.StaticUtils;

/**
 * Application class of the app: connects the Parse SDK to the server named in
 * the string resource parse_server_url.
 */
public class SLBApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(StaticUtils.PARSE_APPLICATION_ID)
				.clientKey(StaticUtils.PARSE_CLIENT_ID)
				.server(getString(R.string.parse_server_url)).build());
	}
}
