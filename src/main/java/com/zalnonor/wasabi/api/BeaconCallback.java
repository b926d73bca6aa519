package com.zalnonor.wasabi.api;

import com.google.gson.reflect.TypeToken;

/**
 * A Boolean type token, so ApiResult reads resultData as a plain boolean.
 */
final class BeaconCallback extends TypeToken<Boolean> {

	final WasabiClient client;

	/**
	 * Creates a new instance of the callback.
	 */
	BeaconCallback(WasabiClient client) {
		super();
		this.client = client;
	}

}
