/*
 * Exposes startActivity to JavaScript running in a web view, so page content can launch an app by
 * package name through IntentLauncher. When the target isn't installed, the TrackingClient is
 * first told about a market send. WasabiConfig.TORO_PACKAGE also gets a launch flag in its extras
 * and an argument naming the calling app's package.
 */
package com.zalnonor.wasabi;

import app.core.service.BaseCallback;
import app.util.IntentLauncher;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.common.lang.text.StringUtils;
import com.zalnonor.wasabi.api.TrackingClient;

public class GeneralIntentHandler {

	private Context context;
	private TrackingClient appService;
	
	public GeneralIntentHandler(Context context)
	{
		this.context = context;
		// The tracking client is fetched from WasabiApi once, at construction.
		this.appService = WasabiApi.getAppService();
	}
	
	/**
	 * Page JavaScript can call this only because of the annotation; a null or empty name does
	 * nothing.
	 */
	@JavascriptInterface
	public void startActivity(String pkgName)
	{
		if(!StringUtils.isEmpty(pkgName))
		{
			trackActivitySelection(pkgName);
			
			if(pkgName.equals(WasabiConfig.TORO_PACKAGE))
			{
				Bundle extras = new Bundle();
				extras.putBoolean("gamook.services.customintents.flags.WASABI_LAUNCH", true); 
				
				// Specify package ref arg
				String thisPkgName = context.getPackageName();
				// Example: when the own package is a.b, the argument is _pkgref_a.b; an empty own
				// name gives an empty argument.
				String pkgRefArgParam = StringUtils.isEmpty(thisPkgName) ? "" : "_pkgref_" + thisPkgName;

				IntentLauncher.launchOrOpenMarket(pkgName, context, extras, pkgRefArgParam);
			}
			else
				IntentLauncher.launchOrOpenMarket(pkgName, context, null, null);
		}
	
	}
	
	private void trackActivitySelection(String pkgName)
	{
		// Tracks only packages that are not installed; the empty BaseCallback ignores the tracking
		// result.
		if(!StringUtils.isEmpty(pkgName)	
			&& !IntentLauncher.isAppInstalled(pkgName, context)){
			appService.trackSendToMarket(context.getPackageName(), pkgName, new BaseCallback<>());
		}
	}
}
