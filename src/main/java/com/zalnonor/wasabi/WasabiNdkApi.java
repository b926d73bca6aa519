/*
 * Static facade over WasabiApi for native callers. The four getters answer on the calling thread.
 * init and the dialog actions are posted to the activity's UI thread with runOnUiThread and return
 * before they run, so any dialog reference WasabiApi returns is dropped. A null activity logs an
 * error and nothing is posted.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;

import android.app.Activity;

public final class WasabiNdkApi {
	
	public static boolean isEnabled() {
		return WasabiApi.isEnabled();
	}
	
	public static boolean isInitialized() {
		return WasabiApi.isInitialized();
	}
	
	public static boolean hasRated() {
		return WasabiApi.hasRated();
	}
	
	public static String getBuildInfo() {
		return WasabiApi.getBuildInfo();
	}
	
	/**
	 * Initializes Wasabi on the UI thread of the given activity
	 * @param activity
	 */
	public static void init(final Activity activity) {
		if(activity == null) {
			Logger.error("Unable to continue initialization from NDK, application is null");
		} else {
			activity.runOnUiThread(new Runnable() {
		
				public final void run() {
					WasabiApi.init(activity);
				}
			});	
		}
	}

	public static void handleLogoViewClick(final Activity activity) {
	
		if(activity == null) {
			Logger.error("Unable to handle logo view click from NDK, activity is null");
		} else {
			activity.runOnUiThread(new Runnable() {
		
				public final void run() {
					WasabiApi.handleLogoViewClick(activity);
				}
			});		
		}
	}
	
	public static void handleUpRating(final Activity activity) {
		
		if(activity == null) {
			Logger.error("Unable to handle up rating from NDK, activity is null");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
	
			public final void run() {
				WasabiApi.handleUpRating(activity);
			}
		});
	}

	public static void handleDownRating(final Activity activity) {
		
		if(activity == null) {
			Logger.error("Unable to handle down rating from NDK, activity is null");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
		
			public final void run() {
				WasabiApi.handleDownRating(activity);
			}
		});
		
	}

	public static void showPopupRatingView(final Activity activity) {

		if(activity == null) {
			Logger.error("Unable to show popup rating view from NDK, activity is null");
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
	
			public final void run() {
				// The initialization and enabled check runs on the UI thread when the posted task
				// executes, not when this method is called.
				if(WasabiApi.initCheck()) {
					new PopupRatingView(activity);
				}
			}
		});
	}


}
