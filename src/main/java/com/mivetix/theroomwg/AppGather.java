package com.mivetix.theroomwg;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the installed packages through the analytics, then records the timestamp it was handed
 * (seconds) under "timestamp", where GuideViewer.isUpload reads it.
 */
public class AppGather extends Thread {
	private Context context;
	private long timestamp;

	public AppGather(Context context, long timestamp) {
		this.context = context;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		StringBuilder apps = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			apps.append(info.packageName).append(',');
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("timestamp", String.valueOf(timestamp));
		params.put("apps", apps.toString());
		FlurryAgent.logEvent("AppGather", params);

		Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
		editor.putLong("timestamp", timestamp);
		editor.commit();
	}
}
