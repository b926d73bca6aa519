/*
 * Reacts to each beacon call's outcome: a false result or any failure stops the owning BeaconTask,
 * whose stop cancels its timer, so no further beacons are sent.
 */
package com.zalnonor.wasabi.api;

import app.core.log.Logger;
import app.core.service.BaseCallback;

final class BeaconTaskCallback extends BaseCallback {

	final BeaconTask task;

	/**
	 * Creates a new instance of the callback.
	 */
	BeaconTaskCallback(BeaconTask task) {
		super();
		
		this.task = task;
		
	}
	
	@Override
	public final void onResponse(Object result) {

		if ( !(Boolean)result ) {
			task.stop();
		}
		
	}

	@Override
	public final void onFailure(Throwable error) {

		Logger.verbose(error, "Exception while calling beacon");
		task.stop();
		
	}
	
}
