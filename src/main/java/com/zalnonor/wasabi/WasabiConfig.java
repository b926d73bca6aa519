/*
 * Build-wide constants: the log tag, the version sent in requests and build info, the minimum
 * platform API level that canRun checks, the web and service endpoints, and a package whose
 * install state is reported.
 */
package com.zalnonor.wasabi;

public class WasabiConfig {

	static final String TAG = "wasabi";
	
	static final String BUILD_VERSION = "1.2.0";
	
	static final int MIN_USABLE_OS_LEVEL = 7;
	
	/**
	 * 5 × 60000 = 300000 ms, which is five minutes.
	 */
	static final int BEACON_INTERVAL_MS = 5 * 60000;
	
	static final int PRODUCT_ID = 8;
	
	static final int MARKET_ID = 1;
	
	static final String BUILD_ENVIRONMENT = "Live";
	
	static final String URL_WEBVIEW = "https://www.vendor.example/mobile/wasabi/Default.aspx";
	
	static final String URL_POPUP = "https://www.vendor.example/mobile/wasabi/Popup.aspx";
	
	static final String URL_CONFLUENCE = "http://api.vendor.example";
	
	static final String TORO_PACKAGE = "gamook.apps.toro";
}
