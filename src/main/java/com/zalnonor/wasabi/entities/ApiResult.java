package com.zalnonor.wasabi.entities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.common.lang.text.StringUtils;

/**
 *  Represents the generic result that is returned from an api call.
 */
public final class ApiResult<T> {

   private List<ApiResultSummary> summaries;
   private T result;
   private String methodName;
   
   /**
    * Creates a new instance of ApiResult.
    *
    @param methodName The name of the method that is related to this result.
    @param json The raw JSON response data.
    @param responseType The type of the expected result data.
    */
   public ApiResult(String methodName, String json, TypeToken<?> responseType) throws JSONException {      
      
      // This sets up the empty summaries list and null result before parsing.
      this(methodName);

      // An empty body yields a result with no summaries, so isSuccess is false.
      if ( !StringUtils.isEmpty(json) ) {

         // Malformed JSON throws JSONException out of the constructor, before the inner catch
         // applies.
         JSONObject data = new JSONObject(json);
         try {
            // For example, method "Beacon" reads the object stored under "BeaconResult".
            JSONObject resultHolder = data.optJSONObject(methodName + "Result");

            if ( resultHolder == null ) {
               Logger.error("Failed to parse result for method: %s", methodName);
            } else {
               JSONArray jsonResults = resultHolder.optJSONArray("resultSummary");
               JSONObject jsonResult;

               if ( jsonResults != null ) {
                  int jsonLength = jsonResults.length();
                  for ( int i = 0; i < jsonLength; i++ ) {
                     jsonResult = jsonResults.optJSONObject(i);

                     // Array entries that are not objects are skipped.
                     if ( jsonResult != null ) {
                        summaries.add(new ApiResultSummary(jsonResult));
                     }
                  }
               }

               JSONObject resultData = resultHolder.optJSONObject("resultData");

               if ( resultData != null ) {
                  // Only WasabiInitData is built from an object resultData; any other type gets
                  // null.
                  if ( responseType.getType() == WasabiInitData.class ) {
                     this.result = (T)new WasabiInitData(resultData);
                  } else {
                     this.result = null;
                  }
               } else {                     
                  // A non-object resultData is read as a boolean only for Boolean tokens; missing
                  // or non-boolean values give false.
                  if ( responseType.getType() == Boolean.class ) {
                     this.result = (T)Boolean.valueOf(resultHolder.optBoolean("resultData"));
                  }
               }
            }

         } catch ( Throwable e ) {
            // Partly parsed summaries are kept when a later step fails.
            Logger.error(e, "Could not parse ApiResult");
         }

      }

   }
   
   /**
    * Indicates if the call that is related to this result was successful
    * based on the result summary.
    *
    @return Indicates of the call completed successfully.
    */
   public final boolean isSuccess() {

      boolean success = false;

      // Only the first summary decides success; codes in later summaries are ignored here.
      if ( summaries != null && summaries.size() > 0 ) {

         ApiResultSummary successFlag = summaries.get(0);
         // A summary whose code was not recognised has a null code, so it counts as failure.
         if ( successFlag != null && ApiResultCode.Success == successFlag.getResultCode() ) {
            success = true;
         }

      }

      return success;

   }

   /**
    * Returns the concatenated message for the result summary.
    *
    @return The result message.
    */
   public final String getMessage() {

      // This returns "" rather than null when there are no summaries.
      String message = "";

      if ( summaries != null && summaries.size() > 0 ) {

         StringBuilder sb = new StringBuilder();
         for ( ApiResultSummary summary : summaries ) {
            // Messages are joined with no separator, for example "a" and "b" give "ab".
            sb.append(summary.getMessage());
         }
         message = sb.toString();
      }

      return message;

   }   
   
   /**
    * Indicates if the call contained the specified result code.
    *
    @param resultCode The result code to query.
    @return The result code search status.
    */
   public final boolean hasResultCode(ApiResultCode resultCode) {

      boolean resultCodeExists = false;

      if ( summaries != null && summaries.size() > 0 ) {

         for ( ApiResultSummary summary : summaries ) {

            // This is an identity comparison, which is valid for enum constants; null codes never
            // match.
            if ( resultCode == summary.getResultCode() ) {
               resultCodeExists = true;
               break;
            }
         }

      }

      return resultCodeExists;

   }   
   
   /**
    * Returns the resulting data.
    *
    @return The resulting data.
    */
   public final T getResult() {
      return this.result;
   }   

   /**
    * Creates a new instance of ApiResult, without any values.  For internal use only.
    *
    @param methodName The name of the method being run.
    */
   private ApiResult(String methodName) {
      
      this.methodName = methodName;
      
      this.result = null;
      this.summaries = new ArrayList<ApiResultSummary>();
      
   }
   
}
