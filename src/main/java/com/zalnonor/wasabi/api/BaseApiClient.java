package com.zalnonor.wasabi.api;

import app.core.log.Logger;
import app.core.request.Request;
import app.core.service.AppInfo;
import app.core.service.BaseCallback;
import app.core.service.BaseService;
import app.core.service.RequestData;
import com.google.gson.reflect.TypeToken;

/**
 * Represents a client that invokes web services from the Wasabi web api.
 */
public class BaseApiClient extends BaseService {

   /**
    * Creates a basic api client.
    */
   public BaseApiClient(AppInfo appInfo) {
      // appInfo is passed straight to BaseService.
      super(appInfo);
   }

   /**
    * Executes a request using a "GET" HTTP method.
    */
   protected final <T> void executeGet(Request request, TypeToken<T> responseType, BaseCallback<T> callback) {

      // Failures while building or submitting the request go to the callback instead of
      // propagating to the caller.
      try {

         // Create a handler and execute the specified request.
         ApiResponseHandler apiResponseHandler = new ApiResponseHandler(request, responseType);
         // The handler and RequestData share the same response type, so the parsed value matches
         // T.
         super.execute(new RequestData(request, responseType), apiResponseHandler, callback);

      } catch ( Throwable t ) {

         // Deliver any errors encountered to the callback.
         Logger.error(t, "Failed to execute get request.");
         // Only synchronous failures arrive here; response errors reach the callback through the
         // handler.
         callback.onFailure(t);

      }

   }
}
