package com.zalnonor.wasabi.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.common.lang.text.StringUtils;

/**
 * Represents the data returned by the Initialize api call.
 */
public class WasabiInitData {
   
   private boolean isEnabled;
   private boolean popupEnabled;
   
   private AppRating userAppRating;
   private List<String> pendingPackageInstalls;

   /**
    * Returns whether or not the client is enabled.
    *
    * @return The enabled flag.
    */
   public boolean getIsEnabled() {      
      return this.isEnabled;
   }

   /**
    * Returns the list of package that user should be prompted to install.
    *
    * @return The list of package that user should be prompted to install.
    */
   public List<String> getPendingPackageInstalls() {      
      return this.pendingPackageInstalls;
   }

   /**
    * Returns the user's rating of the current app, if available.
    *
    * @return The user's rating of the current app, if available.
    */
   public AppRating getUserAppRating() {
      return this.userAppRating;
   }
   
   /**
    * Returns whether or not the popup is enabled.
    *
    * @return The popup enabled flag.
    */
   public boolean getPopupEnabled() {      
      return this.popupEnabled;
   }

   /**
    * Creates a new instance of WasabiInitData.
    */
   public WasabiInitData() {
      // These defaults stay in place for any field missing from the JSON.
      this.isEnabled = false;
      this.popupEnabled = false;
      this.userAppRating = null;
      // The list is never null, so callers can iterate it without a check.
      this.pendingPackageInstalls = new ArrayList<String>();
   }
   
   /**
    * Creates a new instance of the WasabiInitData from a JSON response.
    */
   public WasabiInitData(JSONObject json) {
      
      this();

      if ( json != null ) {
         
         // Missing or non-boolean values read as false.
         this.isEnabled = json.optBoolean("isEnabled");
         this.popupEnabled = json.optBoolean("popupEnabled");

         JSONObject userAppRatingJSON = json.optJSONObject("userAppRating");
         // This is built even when the key is absent; AppRating(null) gives a no-rating object
         // with null dates.
         this.userAppRating = new AppRating(userAppRatingJSON);
         
         JSONArray pendingInstalls = json.optJSONArray("pendingPackageInstalls");
         if ( pendingInstalls != null ) {
            int installLen = pendingInstalls.length();
            for ( int i = 0; i < installLen; i++ ) {

               // Non-string entries are converted to text, and null or missing entries become ""
               // and are skipped below.
               String packageName = pendingInstalls.optString(i);
               if ( !StringUtils.isEmpty(packageName)) {
                  this.pendingPackageInstalls.add(packageName);
               }

            }
         }         
         
      }
      
   }
   
}
