/*
 * Either starts an installed app or sends the user to its market listing, and reports which
 * happened as a MarketAction. An app counts as installed when the package manager offers a launch
 * intent for it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.core.log.Logger;
import app.core.market.MarketAction;
import com.common.lang.text.StringUtils;

public final class IntentLauncher {

	public static boolean isAppInstalled(String packageName,
			Context packageContext) {
		// Any exception from the lookup, e.g. from a null context, is treated as not installed.
		try {
			Intent intent = packageContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				return true;
			}}
			catch (Exception e) {
				
			} 
			return false;
	}

	public static MarketAction launchOrOpenMarket(String packageName,
			Context packageContext, Bundle extras, String referrer) {
		Intent intent = null;
		PackageManager manager = packageContext.getPackageManager();
		try {
		 intent = manager.getLaunchIntentForPackage(packageName);}
		catch (Exception e) {
			
		} 
		// A launch intent means the app is installed, and any extras are merged into it.
		// Exceptions from starting that activity are not caught here.
		if (intent != null) {
			if (extras != null) {
				intent.putExtras(extras);
			}
			packageContext.startActivity(intent);
			return MarketAction.LAUNCH;
		} else {
			if (AndroidVersionUtils.getSdkInt() < 0) {
				return MarketAction.NOT_COMPATIBLE;
			}
			Intent sendToMarket = new Intent(Intent.ACTION_VIEW);
			// The referrer is appended as given, without URL encoding.
			String marketUrl = "market://details?id=" + packageName;
			if (!StringUtils.isEmpty(referrer)) {
				marketUrl += "&referrer=" + referrer;
			}
			sendToMarket.setData(Uri.parse(marketUrl));
			try {
				// If no activity handles the market URI, a toast is shown and UNKNOWN is returned
				// instead of SEND_TO_MARKET.
				packageContext.startActivity(sendToMarket);
			} catch (Exception e) {
				Logger.error(e,
						"Exception while starting Market for package name: %s",
						packageName);
				Toast
						.makeText(packageContext,
								"Sorry, cannot display app", Toast.LENGTH_LONG)
						.show();
				return MarketAction.UNKNOWN;
			}
			return MarketAction.SEND_TO_MARKET;
		}

	}
}
