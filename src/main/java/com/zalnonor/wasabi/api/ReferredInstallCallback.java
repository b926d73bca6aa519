package com.zalnonor.wasabi.api;

import com.google.gson.reflect.TypeToken;

/**
 * A type token that makes ApiResult read resultData as a Boolean.
 */
final class ReferredInstallCallback extends TypeToken<Boolean> {

	final TrackingClient client;

	/**
	 * Creates a new instance of the callback.
	 */
	ReferredInstallCallback(TrackingClient client) {
		super();
		this.client = client;
	}

}
