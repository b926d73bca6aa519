package com.zalnonor.wasabi.api;

import android.content.Context;

import app.core.service.AppInfo;

/**
 * Represents a container for information about the application that initiated a particular wasabi web request.
 */
public final class RequestContext implements AppInfo {

   private Context context;
   /**
    * This defaults to 8 in the no-argument constructor.
    */
   private int productId;

   /**
    * Creates a new instance of the api client configuration.
    */
   @SuppressWarnings("unused")
   public RequestContext() {
      this.productId = 8;
   }

   /**
    * Returns the product id.
    *
    * @return The product id.
    */
   @Override
   public final int getProductId() {
      return this.productId;
   }

   /**
    * Returns the app context.
    *
    * @return The app context.
    */
   @Override
   public final Context getContext() {
      return this.context;
   }

   /**
    * Sets the app context.
    *
    @param context The app context.
    */
   public final void setContext(Context context) {
      // The context stays null until this is called.
      this.context = context;
   }
   
}
