package com.zalnonor.wasabi.entities;

import org.json.JSONObject;

import app.core.log.Logger;

/**
 * Represents the entity that defines a result summary.
 */
public final class ApiResultSummary {

   private ApiResultCode resultCode;
   private String message;

   /**
    * Returns the result code of the current result summary.
    *
    @return The result code, or null if the code in JSON was not recognized.
    */
   public final ApiResultCode getResultCode() {      
      return this.resultCode;
   }

   /**
    * Returns the result message of the current result summary.
    *
    @return The result message.
    */
   public final String getMessage() {      
      // Null is turned into "" so that callers can append the message without a check.
      return this.message == null ? "" : this.message;      
   }

   /**
    * Creates a new instance of ApiResultSummary with basic set of default values.
    */
   public ApiResultSummary() {
      // Unknown is only the default; the JSON constructor replaces it, with null when no code
      // matches.
      this.resultCode = ApiResultCode.Unknown;
      this.message = "";
   }

   /**
    * Creates a new instance of ApiResultSummary from JSON.
    *
    @param json The json for this result summary.
    */
   public ApiResultSummary(JSONObject json) {

      this();

      if ( json != null ) {

         try {

            // Parse the result code value
            Integer rawResultCode = json.optInt("resultCode");
            ApiResultCode newResultCode = null;

            // optInt yields 0 for a missing resultCode, which matches Success.
            if ( rawResultCode != null ) {

               // Map the raw result code to the discrete type values
               for ( ApiResultCode code : ApiResultCode.class.getEnumConstants() ) {

               	if ( code == null ) {
               		break;
               	}
               	
               	// A match ends the search; no match leaves newResultCode null, which isSuccess
               	// counts as failure.
               	if ( code.isMatch(rawResultCode) ) {

                     newResultCode = code;
                     break;

                  }
               }
            }

            // Store the parsed result code
            this.resultCode = newResultCode;
            
            // Store the result message
            this.message = json.optString("resultMessage");
            
         } catch ( Throwable e ) {

            // On failure the defaults from this() remain, namely Unknown and "".
            Logger.error(e, "Failed parsing result summary.");

         }

      }
   }
}
