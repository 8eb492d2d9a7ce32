package com.valtara.utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.surgeonslogbook.R;
import com.valtara.activity.SLBMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the shared-records push that the "sendpush" cloud function delivers (data action
 * com.valtara.utility.STATUS_CHANGE; Parse hands its data on as the JSON extra "com.parse.Data")
 * and posts notification 1, which opens SLBMainActivity with the extra "from", so the shared
 * records are shown. SharedRecordFragment cancels notification 1.
 */
public class StatusChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String json = intent.getStringExtra("com.parse.Data");
		String alert = "";
		String from = "";
		try {
			JSONObject data = new JSONObject(json != null ? json : "{}");
			alert = data.optString("alert");
			from = data.optString("statusFrom");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent open = new Intent(context, SLBMainActivity.class);
		open.putExtra("from", from);
		open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(alert)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(1, builder.build());
	}
}
