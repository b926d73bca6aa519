package com.zalnonor.wasabi.api;

/**
 * Defines configuration constants for each Wasabi api method.
 */
public enum ApiMethod {

   /**
    * These names must match the server method names, which are also used for the JSON result key.
    */
   Initialize("Initialize"),
   Beacon("Beacon");

   private String name;

   ApiMethod(String name) {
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
