/*
 * Answers whether the device has a usable network, leaning towards yes when it cannot tell.
 * Without the network-state permission it reports available; otherwise it asks the connectivity
 * service for the active network.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.log.Logger;

public final class Connectivity {
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		try {
			// Without the permission the active network cannot be queried, so the answer defaults
			// to true.
			if (!hasNetworkStatePermission(context)) {
				isAvailable = true;
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = connectivityManager
						.getActiveNetworkInfo();
				isAvailable = activeNetwork != null
						&& (activeNetwork.isConnected() || activeNetwork
								.isAvailable());
			}
		} catch (Exception e) {
			// Any failure after the permission check, such as a missing service, leaves the result
			// false.
			Logger.error(e,
					"Exception while trying to determine if network is available");
		}
		return isAvailable;
	}

	/**
	 * Returns false on any exception, including a null context, which in turn makes
	 * isNetworkAvailable report true.
	 */
	private static boolean hasNetworkStatePermission(Context context) {
		boolean hasPermission = false;
		try {
			hasPermission = context.getPackageManager().checkPermission(
					Manifest.permission.ACCESS_NETWORK_STATE,
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			Logger.error(e,
					"Exception while trying to determine if network state permissions are available");
		}
		return hasPermission;
	}
}
