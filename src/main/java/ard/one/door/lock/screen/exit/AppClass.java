/*
 * Two static helpers, both taking the caller's context: a network check read from
 * ConnectivityManager, and a view intent for this app's own store page built from its package
 * name.
 */
package ard.one.door.lock.screen.exit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AppClass {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which counts as offline here.
		NetworkInfo network_info = connectivity.getActiveNetworkInfo();
		return network_info != null && network_info.isConnected();
	}

	/**
	 * Opens this app's own Play Store page, in the market app when there is one, else in the
	 * browser.
	 */
	public static void RateApp(Activity activity) {
		String pakage_name = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakage_name)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pakage_name)));
		}
	}
}
