/*
 * Process-wide singleton that starts the library and gates its UI. init builds the request clients
 * and asks the server for settings. The asynchronous response sets initialized, enabled,
 * popupEnabled and rating, notifies registered views, reports referred installs and starts a
 * beacon task. Views registered before that response wait in a list and are notified when it
 * arrives; views registered later are notified as they register. The handle methods open web
 * dialogs only after initCheck confirms that initialization finished and the server enabled the
 * app.
 */
package com.zalnonor.wasabi;

import app.core.device.DeviceIdentifier;
import app.util.IntentLauncher;
import app.core.log.Logger;
import app.core.service.BaseCallback;
import app.core.service.BaseService;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.zalnonor.wasabi.api.BeaconTask;
import com.zalnonor.wasabi.api.RequestContext;
import com.zalnonor.wasabi.api.TrackingClient;
import com.zalnonor.wasabi.api.WasabiClient;
import com.zalnonor.wasabi.entities.AppRating;
import com.zalnonor.wasabi.entities.DetailsVisitSourceType;
import com.zalnonor.wasabi.entities.WasabiInitData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WasabiApi {

	/**
	 * Created eagerly; every static method reads and writes this one instance, so its state is
	 * shared by all callers in the process.
	 */
	private final static WasabiApi instance = new WasabiApi();

	/**
	 * Set by myInit before the init request is sent. getPackageName, getDeviceId and the URL
	 * builders dereference it, so they need init to have run on a supported platform.
	 */
	Context context;
	
	WasabiClient wasabiService;
	private TrackingClient appService;

	private RequestContext contextProvider;

	/**
	 * These three flags are set only in the init response callback. A failure or a null response
	 * leaves all of them false, so initCheck keeps refusing.
	 */
	boolean initialized = false;
	boolean enabled = false;
	boolean popupEnabled = false;

	/**
	 * Null until the server returns a rating or trackRatingLocally stores one; hasRated treats
	 * null as not rated.
	 */
	AppRating rating = null;

	/**
	 * Views waiting for onInit. Weak references mean registering does not keep a view alive;
	 * entries move to initializedViews once notified.
	 */
	private List<WeakReference<WasabiView>> registeredViews= new ArrayList<WeakReference<WasabiView>>();

	/**
	 * Views already notified; the code shown only appends to this list.
	 */
	private List<WeakReference<WasabiView>> initializedViews = new ArrayList<WeakReference<WasabiView>>();
	
	static TrackingClient getAppService() {
		return instance.appService;
	}

	private WasabiApi() { }

	static boolean getPopupEnabled() {
		return instance.popupEnabled;
	}

	public static boolean isEnabled() {
		return instance.enabled;
	}

	public static boolean isInitialized() {
		return instance.initialized;
	}
	
	/**
	 * Overwrites any rating the init response supplied; no request is sent from here.
	 */
	static void trackRatingLocally(final short ratingValue) {
		// store the rating for this device locally
		instance.rating = new AppRating(ratingValue);
	}

	public static boolean hasRated() {
		// True only for a stored rating that is thumbs up or thumbs down; a null rating, or one
		// that is neither, gives false.
		return !(instance.rating == null) && (instance.rating.isThumbsDown() || instance.rating.isThumbsUp());
	}

	/**
	 * With the current config this yields "Live - 1.2.0".
	 */
	public static String getBuildInfo() {
		return WasabiConfig.BUILD_ENVIRONMENT + " - " + WasabiConfig.BUILD_VERSION;
	}

	public static void init(final Context appContext) {
		instance.myInit(appContext);
	}

	/**
	 * On a platform below the minimum level nothing is set, so initialized stays false. Otherwise
	 * the request is sent and this returns at once; all state changes happen later in the
	 * callback.
	 */
	private void myInit(final Context appContext) {

		if(canRun()) {
			Logger.setTag(WasabiConfig.TAG);
			
			Logger.verbose("Initializing Wasabi for version: %s", WasabiApi.getBuildInfo());
		
			// The screen metrics are read only for the verbose log line.
			final int screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
			final int screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;	
			final float scaleFactor = appContext.getResources().getDisplayMetrics().density;		
			Logger.verbose("Dimensions: %d x %d - Scale: %f", screenWidth, screenHeight, scaleFactor);

			// Must be set before the request below, because getPackageName and getDeviceId read it
			// while building the call.
			context = appContext;

			contextProvider = new RequestContext();		
			contextProvider.setContext(appContext);

			// add common request parameters
			HashMap<String, String> analyticsParams = new HashMap<String, String>();
			analyticsParams.put("_versionName", WasabiConfig.BUILD_VERSION);
			BaseService.addCommonParams(analyticsParams, contextProvider);

			wasabiService = new WasabiClient(contextProvider,  WasabiConfig.URL_CONFLUENCE);
			appService = new TrackingClient(contextProvider, WasabiConfig.URL_CONFLUENCE);

			BaseCallback<WasabiInitData> initCallback = new BaseCallback<WasabiInitData>() {

				// A null response is ignored, so the library stays uninitialized. The fields are
				// assigned before updateViews so that waiting views receive the server's enabled
				// flag.
				@Override			
				public void onResponse(final WasabiInitData response) {
					if(response != null) {

						Logger.verbose("Wasabi intialized successfully. Enabled: %s", response.getIsEnabled());

						initialized = true;
						popupEnabled = response.getPopupEnabled();
						enabled = response.getIsEnabled();
						rating = response.getUserAppRating();

						updateViews();
						handlePendingAppInstalls(response.getPendingPackageInstalls());	
						
						// The beacon starts only after a successful response, reusing the same
						// package name, device id and client as the init call.
						BeaconTask beaconTask = new BeaconTask(WasabiConfig.BUILD_VERSION, context);
						beaconTask.start(getPackageName(), getDeviceId(), wasabiService);
					} 
				}

				@Override						
				public void onFailure(final Throwable cause) {
					// Only logs; nothing here retries, so initialized stays false and initCheck
					// keeps failing.
					Logger.error(cause, "Unable to initialize Wasabi");
				}
			};
			
			// The third argument reports whether the package in WasabiConfig.TORO_PACKAGE is
			// installed on this device.
			wasabiService.initialize(getPackageName(), getDeviceId(), IntentLauncher.isAppInstalled(WasabiConfig.TORO_PACKAGE, appContext), WasabiConfig.BUILD_VERSION, initCallback);

		}
	}	


	/**
	 * Parses the platform SDK string. A value below MIN_USABLE_OS_LEVEL gives false, and so does
	 * any parse exception; both cases log the same too-old message.
	 */
	private boolean canRun() {
		boolean toReturn=true;

		try {
			if (Integer.parseInt(Build.VERSION.SDK) < WasabiConfig.MIN_USABLE_OS_LEVEL) {
				toReturn = false;
			}
		} catch (Exception e) {
			Logger.error(e, "Exception determining if Wasabi can run");
			toReturn = false;
		}			

		if(!toReturn) {
			Logger.verbose("Not showing Wasabi views, OS is too old");
		}
		return toReturn;
	}

	static void registerView(final WasabiView view,
			final Context context) {
		// Added before the check so that a view registered after init is notified by the
		// updateViews call below.
		instance.registeredViews.add(new WeakReference<WasabiView>(view));
		
		// views that are created AFTER wasabi initialization must be updated on their own when they get created
		if(instance.initialized) {
			instance.updateViews();
		}
	}

	/**
	 * Updates any views that have registered when wasabi has not been done initializing 
	 */
	final void updateViews() {
		if(registeredViews == null || registeredViews.size() == 0) {
			return;
		}
		
		// An exception from one onInit ends the loop; views not yet reached stay registered until
		// the next call.
		try {
			// with a simple counter, iterate over our registered views and call onInit on them. Remove them
			// from the list as we go
			for (int i=registeredViews.size() - 1; i >= 0; i--) {
				if(registeredViews.get(i) != null && registeredViews.get(i).get() != null) {
					WeakReference<WasabiView> viewReference = registeredViews.remove(i);
					viewReference.get().onInit(enabled);
					initializedViews.add(viewReference);
				}
			}

		} catch (Exception e) {
			Logger.error(e, "Exception while updating views");
		}
	}

	final String getDeviceId() {
		// creating the identifier prepares the id returned by the static getter
		new DeviceIdentifier(instance.context);
		return DeviceIdentifier.getUuid().toString();		
	}

	final String getPackageName() {
		return context.getPackageName();		
	}

	final void handlePendingAppInstalls(List<String> pkgsToCheck) {

		Context context = instance.context;
		List<String> installedPendingApps = new ArrayList<String>();

		// Null or empty input sends no reports.
		if(pkgsToCheck == null || pkgsToCheck.size() == 0) {
			return;
		}

		// loop through the packages to check if they exist
		for (String currentPkg: pkgsToCheck) {
			if(IntentLauncher.isAppInstalled(currentPkg, context)) {
				installedPendingApps.add(currentPkg);
			}
		}

		if(installedPendingApps.size() == 0) {
			return;
		}

		// report each pending package that is now installed
		for (String currentPkg: installedPendingApps) {
			// Each report gets an empty BaseCallback, so its result is not used.
			appService.trackReferredInstall(getPackageName(), currentPkg, new BaseCallback<Boolean>());
		}
	}
	
	static String getWebViewUrl(final DetailsVisitSourceType source) {
		// Delegates with rating 0.
		return getWebViewUrl((short) 0, source);
	}
	
	/**
	 * Returns the webview url with given parameters
	 * @param rating
	 * @param source
	 * @return
	 */
	static String getWebViewUrl(final short rating, final DetailsVisitSourceType source) {

		// Values are appended as they are. With rating -1 the query ends in
		// ...&source=<value>&rating=-1&version=1.2.0; hookedInstalled is true or false from the
		// install check.
		String url = WasabiConfig.URL_WEBVIEW
				+ "?pkg=" + instance.getPackageName()
				+ "&deviceId=" + instance.getDeviceId()
				+ "&hookedInstalled=" + IntentLauncher.isAppInstalled(WasabiConfig.TORO_PACKAGE, instance.context)
				+ "&source=" + source.getValue()
				+ "&rating=" + rating;

		url += "&version=" + WasabiConfig.BUILD_VERSION;

		return url;
	}

	static String getPopupViewUrl(final DetailsVisitSourceType source) {

		// Same query as getWebViewUrl, without the rating parameter.
		String url = WasabiConfig.URL_POPUP
				+ "?pkg=" + instance.getPackageName()
				+ "&deviceId=" + instance.getDeviceId()
				+ "&hookedInstalled=" + IntentLauncher.isAppInstalled(WasabiConfig.TORO_PACKAGE, instance.context)
				+ "&source=" + source.getValue();

		url += "&version=" + WasabiConfig.BUILD_VERSION;

		return url;
	}
	
	/**
	 * True only when initialization completed and the server enabled the app; each failing case
	 * logs its own warning.
	 */
	static boolean initCheck() {
		
		boolean ok = false;
		
		if(!isInitialized()) {
			Logger.warn("Unable to perform operation, Wasabi initialization not complete");
		}else if(!isEnabled()) {			
			Logger.warn("Unable to perform operation, Wasabi has not been enabled for this app");			
		}
		else {
			ok = true;
		}
		
		return ok;
	}

	/**
	 * Returns null when initCheck fails or the factory gives no live dialog. Otherwise it returns
	 * a new weak reference to the same dialog, which turns the wildcard type into
	 * WeakReference<Dialog>.
	 */
	public static WeakReference<Dialog> handleLogoViewClick(final Context context) {
		Logger.verbose("Wasabi handling logo click");
		
		WeakReference<Dialog> toReturn = null;

		if(initCheck()) {

			WeakReference<? extends Dialog> dialogRef = FullScreenWebViewFactory.showWebDialog(context, DetailsVisitSourceType.HOOKED_LOGO);
		
			if(!(dialogRef == null) && !(dialogRef.get() == null)) {
				toReturn = new WeakReference<Dialog>(dialogRef.get());
			}
		}		

		return toReturn;
	}

	public static WeakReference<Dialog> handleUpRating(final Context context) {

		Logger.verbose("Wasabi handling up rating");
		
		WeakReference<Dialog> toReturn = null;

		if(initCheck()) {
			// Passes rating 1 here; handleDownRating passes -1, and both use the rating-popup
			// source.
			WeakReference<? extends Dialog> dialogRef = FullScreenWebViewFactory.showWebDialog(context, (short) 1, DetailsVisitSourceType.RATING_POPUP);
			if(!(dialogRef == null) && !(dialogRef.get() == null)) {
				toReturn = new WeakReference<Dialog>(dialogRef.get());
			}
		}

		return toReturn;
	}

	public static WeakReference<Dialog> handleDownRating(final Context context) {
		
		Logger.verbose("Wasabi handling down rating");
		
		WeakReference<Dialog> toReturn = null;

		if(initCheck()) {
			
			WeakReference<? extends Dialog> dialogRef = FullScreenWebViewFactory.showWebDialog(context, (short) -1, DetailsVisitSourceType.RATING_POPUP);

			if(!(dialogRef == null) && !(dialogRef.get() == null)) {
				toReturn = new WeakReference<Dialog>(dialogRef.get());
			}	
		}
		
		return toReturn;
	}

}
