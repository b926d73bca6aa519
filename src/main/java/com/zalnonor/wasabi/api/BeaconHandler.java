package com.zalnonor.wasabi.api;

import android.os.Handler;
import android.os.Message;

import app.util.AndroidVersionUtils;
import app.util.InputStateHelper;

/**
 * Represents the handler for executing the beacon logic.
 */
final class BeaconHandler extends Handler {

   final BeaconTask task;
   
   /**
    * Creates a new instance of the BeaconHandler.
    *
    */
   BeaconHandler(BeaconTask task) {
      
      // With no arguments the handler binds to the current thread's Looper.
      super();
      
      this.task = task;

   }
   
   /**
    * Invoked when the task is triggered.
    *
    @param msg The message sent to this handler.
    */
   @Override
   public final void handleMessage( Message msg ) {

      super.handleMessage(msg);

      // Step #1 - Make sure the screen is turned on.  If off, no work to do...
      if ( !InputStateHelper.isScreenOn(task.powerManager) ) {
         // If the screen is not interactive, this tick is skipped but the timer keeps running.
         return;
      }

      // Step #2 - Make sure the app is not in the background, if it is... no work to do.   
      if ( AndroidVersionUtils.isAppInBackground(task.activityManager.getRunningAppProcesses(), task.packageName) ) {      
         // While the package is in the background, no beacon is sent for this tick.
         return;
      }

      // Step #3 - All is well, execute the beacon method call
      task.client.beacon(task.packageName, task.deviceId, task.version, new BeaconTaskCallback(task));

   }   
}
