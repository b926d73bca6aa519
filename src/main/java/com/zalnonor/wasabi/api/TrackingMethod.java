package com.zalnonor.wasabi.api;

/**
 * Defines configuration constants for each tracking api method.
 */
public enum TrackingMethod {

   /**
    * Each name must match the server method, because the response key is name plus "Result".
    */
   TrackSendToMarket("TrackSendToMarket"),
   TrackReferredInstall("TrackReferredInstall");

   private String name;

   TrackingMethod(String name) {
      this.name = name;      
   }

   /**
    * Returns a printable string representing the method name.
    *
    * @return The name of the method.
    */
   public final String getName() {

      return name;
   }

}
