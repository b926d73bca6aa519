package com.zalnonor.wasabi.api;

import com.google.gson.reflect.TypeToken;

/**
 * A Boolean type token for the TrackSendToMarket response.
 */
final class SendToMarketCallback extends TypeToken<Boolean> {

   final TrackingClient client;

   /**
    * Creates a new instance of the callback.
    */
   SendToMarketCallback(TrackingClient client) {
      super();
      this.client = client;
   }

}
