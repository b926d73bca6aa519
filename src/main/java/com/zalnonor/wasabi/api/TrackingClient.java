package com.zalnonor.wasabi.api;

import app.core.service.AppInfo;
import app.core.service.BaseCallback;
import app.core.request.Request;
import app.util.Formatter;

/**
 * Represents the tracking api client.
 */
public final class TrackingClient extends BaseApiClient {

   /**
    * Creates a new instance of the api client.
    */
   public TrackingClient(AppInfo appInfo, String baseUrl) {
      // The base URL is formatted with the same service path that WasabiClient uses.
      super(appInfo);
      this.baseUrl = Formatter.format("%s/Mobile/Android/WasabiService.svc/json/v1.0/", baseUrl);
   }

   /**
    * Tracks user analytics on app referral.
    *
    * @param sourcePackageName The name of the package that referred the install.
    * @param targetPackageName The name of the package which was installed.
    */
   public final void trackReferredInstall(String sourcePackageName, String targetPackageName, BaseCallback<Boolean> callback) {
      // The method name doubles as the request path and the "<name>Result" JSON key.
      Request request = newRequest(TrackingMethod.TrackReferredInstall.getName());
      request.addParam("sourcePackageName", sourcePackageName);
      request.addParam("targetPackageName", targetPackageName);

      // ReferredInstallCallback only carries the Boolean type token; the result goes to callback.
      executeGet(request, new ReferredInstallCallback(this), callback);
   }

   /**
    * Tracks user analytics on app send to market.
    *
    * @param sourcePackageName The name of the package that referred the install.
    * @param targetPackageName The name of the package which was sent to the market.
    */
   public final void trackSendToMarket(String sourcePackageName, String targetPackageName, BaseCallback<Boolean> callback) {
      Request request = newRequest(TrackingMethod.TrackSendToMarket.getName());
      request.addParam("sourcePackageName", sourcePackageName);
      request.addParam("targetPackageName", targetPackageName);
      // This adds the relationSrc flag; trackReferredInstall does not send it.
      request.addFlag("relationSrc");

      executeGet(request, new SendToMarketCallback(this), callback);
   }
   
   
}
