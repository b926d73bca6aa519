package com.zalnonor.wasabi.api;

import com.zalnonor.wasabi.entities.WasabiInitData;

import com.google.gson.reflect.TypeToken;

/**
 * Its type is WasabiInitData, which is the only object type ApiResult builds from resultData.
 */
final class InitializeCallback extends TypeToken<WasabiInitData> {

   final WasabiClient client;

   /**
    * Creates a new instance of the callback.
    */
   InitializeCallback(WasabiClient client) {
      super();
      this.client = client;
   }

}
