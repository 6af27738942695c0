/*
 * Two static helpers for the ad screens: a connectivity check and a link opener.
 */
package com.zenratia.friend.mapper.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class RatingClass {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, so the result is false rather
		// than an exception.
		return info != null && info.isConnected();
	}

	public static void GoToApp(Activity activity, String link) {
		// If nothing on the device handles the link, startActivity throws
		// ActivityNotFoundException to the caller.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
