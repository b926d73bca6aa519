package com.zalnonor.wasabi.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.util.Timer;
import java.util.TimerTask;

import app.util.AndroidVersionUtils;

/**
 * Represents a Beacon task that is run via a timer.
 */
public final class BeaconTask extends TimerTask {

   /**
    * These fields are package-visible so that BeaconHandler and BeaconTaskCallback can read them.
    */
   WasabiClient client;

   String version;
   
   String packageName;
   String deviceId;
   
   PowerManager powerManager;
   ActivityManager activityManager;

   private Timer timer;
   private Handler handler;
   /**
    * Once cleared, the next tick cancels the timer instead of sending a beacon.
    */
   private boolean active;
   
   /**
    * Creates a new instance of the task.
    */
   public BeaconTask(String version, Context context) {
      
      // The task starts active; only stop() clears this flag.
      this.active = true;
      
      this.version = version;
      this.powerManager = AndroidVersionUtils.getSystemServiceSafe(context, Context.POWER_SERVICE);
      this.activityManager = AndroidVersionUtils.getSystemServiceSafe(context,Context.ACTIVITY_SERVICE);
      
   }

   /**
    * Starts the beacon task.
    *
    @param packageName The name of the package that is invoking the beacon call.
    @param deviceId The unique identifier for the device.
    @param client The WasabiClient that will make the beacon api call.
    */
   public final void start(String packageName, String deviceId, WasabiClient client) {

      this.timer = new Timer();
      
      this.packageName = packageName;
      this.deviceId = deviceId;
      this.client = client;
      
      // The handler is created on the thread that calls start, which must therefore have a Looper.
      this.handler = new BeaconHandler(this);
      
      // The first beacon fires after 300000 ms (5 minutes), and then every 5 minutes.
      this.timer.schedule(this, 300000, 300000);
      
   }

   /**
    * Stops the beacon task.
    */
   public final void stop() {
      
      this.active = false;
      // start() must run before this, since the timer is null until then.
      this.timer.cancel();
   }

   /**
    * Called on each timer tick.
    */
   @Override
   public final void run() {

      // If the task has been stopped, unschedule all future executions
      if ( !this.active ) {
         // This path cancels the timer from inside its own tick.
         stop();
      } else {
         // Else send beacon message to handler
         handler.sendEmptyMessage(0);
      }
   }
   
}
