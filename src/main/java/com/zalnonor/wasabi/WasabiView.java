package com.zalnonor.wasabi;

/**
 * Registered views are held only by weak reference, so an implementation must stay reachable
 * elsewhere to receive onInit.
 */
public interface WasabiView {
	
	/**
	 * Called once Wasabi initialization is complete, with whether Wasabi is enabled for this app.
	 */
	void onInit(boolean enabled);
}
