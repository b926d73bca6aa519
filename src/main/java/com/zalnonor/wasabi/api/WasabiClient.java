package com.zalnonor.wasabi.api;

import com.zalnonor.wasabi.entities.WasabiInitData;

import app.core.request.Request;
import app.core.service.AppInfo;
import app.core.service.BaseCallback;
import app.util.Formatter;

/**
 * Represents the Wasabi client.
 */
public final class WasabiClient extends BaseApiClient {

   /**
    * %s receives the base URL, and method names are appended after the trailing slash.
    */
   private static final String URI_BASE = "%s/Mobile/Android/WasabiService.svc/json/v1.0/";

   /**
    * Creates a new instance of the api client.
    */
   public WasabiClient(AppInfo appInfo, String baseUrl) {
      super(appInfo);
      this.baseUrl = Formatter.format(URI_BASE, baseUrl);
   }

   /**
    * Calls the Initialize api method.
    *
    @param packageName The name of the calling application.
    @param deviceId The device identifier.
    @param isHookedAppInstalled The flag indicating if the hooked application is already installed.
    @param version The current version of the client.
    */
   public final void initialize(String packageName, String deviceId, boolean isHookedAppInstalled, String version, BaseCallback<WasabiInitData> callback) {

      // The request path "Initialize" makes ApiResult look for "InitializeResult".
      Request request = newRequest(ApiMethod.Initialize.getName());

      request.addParam("packageName", packageName);
      request.addParam("deviceId", deviceId);
      // This is sent as a boolean-typed parameter rather than as a string.
      request.addBooleanParam("isHookedAppInstalled", isHookedAppInstalled);
      request.addParam("version", version);
      // This adds the marketId flag to the Initialize request.
      request.addFlag("marketId");

      // InitializeCallback's type token makes ApiResult build a WasabiInitData from resultData.
      executeGet(request, new InitializeCallback(this), callback);
   }

   /**
    * Calls the Beacon api method.
    *
    @param packageName The name of the application.
    @param deviceId The device identifier.
    @param version The current version of the client.
    */
   public final void beacon(String packageName, String deviceId, String version, final BaseCallback<Boolean> callback) {

      Request request = newRequest(ApiMethod.Beacon.getName());

      request.addParam("packageName", packageName);
      request.addParam("deviceId", deviceId);
      request.addParam("version", version);

      // A false result from this call makes BeaconTaskCallback stop the beacon task.
      executeGet(request, new BeaconCallback(this), callback);
   }

}
