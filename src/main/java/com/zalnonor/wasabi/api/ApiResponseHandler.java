package com.zalnonor.wasabi.api;

import com.zalnonor.wasabi.entities.ApiResult;
import com.zalnonor.wasabi.entities.ApiResultCode;

import java.util.Date;

import org.apache.http.auth.AuthenticationException;

import app.core.log.Logger;
import app.core.request.Request;
import app.core.service.ResponseListener;
import app.core.service.ResultCallback;
import app.util.Formatter;
import com.google.gson.reflect.TypeToken;
import com.common.lang.text.StringUtils;

/**
 * Represents the parser that reads the response to an API call into an {@link com.zalnonor.wasabi.entities.ApiResult}.
 *
 * <T> the requested result type.
 */
public final class ApiResponseHandler<T> implements ResponseListener<T> {

   /**
    * Null is tolerated here: onSuccess only logs a warning and method names become null.
    */
   private Request request;
   private TypeToken<?> responseType;
   private ResultCallback<T> listener;
   
   /**
    * Each timestamp is set at its own stage; logTiming logs only when the parse and response times
    * exist.
    */
   private Date requestStartTime, responseTime, parseStartTime, parseEndTime;

   /**
    * Creates a new instance of a response handler.
    *
    * @param request The request to which this response is related.
    * @param responseType The type of the response data to handle.
    */
   public ApiResponseHandler(Request request, TypeToken<?> responseType) {
      this.request = request;
      this.responseType = responseType;
   }

   /**
    * Called with the raw result data.
    *
    * @param data The result data.
    */
   @Override
   public final void onSuccess(String data) {

      // The response time is recorded only when onStart ran first, so logTiming never measures
      // from a missing start time.
      if ( requestStartTime != null ) {
         responseTime = new Date();
      }
      
      // The outer catch turns a failure into onError, unless the listener was already handed the
      // result or an error, so it gets one outcome only.
      boolean delivered = false;
      try {

         if ( request == null ) {
            Logger.warn("ApiResultResponseHandler was not configured for request");
         }

         // This stays null when parsing throws, and the null is then reported as an error below.
         ApiResult result = null;
         
         // The finally block logs timing whether or not the parse succeeded.
         try {

            // Mark the start of the parse
            parseStartTime = new Date();
            
            // Parse the response
            result = new ApiResult(getMethodName(), data, responseType);
            
         } catch ( Throwable e ) {

            // Handle parsing exceptions.
            
            if ( StringUtils.isEmpty(data) ) {
               // With an empty body there is nothing to echo, so only the exception is logged.
               Logger.error(e, "Exception parsing empty response.");
            } else {
               String trimmedData = data.trim();
               // A body starting with "<" is markup rather than JSON, so it is logged only at
               // verbose level.
               if ( trimmedData.startsWith("<") ) {
                  // The response looks like markup, so just log it verbosely.
                  Logger.verbose(e, "Exception parsing response: %s", trimmedData);
               } else {
                  // Log as an error because we don't know
                  // how to process this.
                  Logger.error(e, "Exception parsing response: %s", trimmedData);
               }
            }
            
         } finally {

            // Log timing information, if the request completed
            logTiming();
            
         }


         // A failed parse or an unsuccessful result summary is delivered
         // to the listener as an error.

         if ( result == null || !result.isSuccess() ) {

            // Without a parsed result there is no code or message, so this falls through to the
            // generic error.
            boolean authFailure = false;
            String message = null;

            if ( result != null ) {
               authFailure = result.hasResultCode(ApiResultCode.AuthenticationFailure);
               message = result.getMessage();
            }
            
            AuthenticationException authError;
            Exception responseError;

            // An AuthenticationFailure code anywhere in the summaries takes precedence over every
            // other code.
            if ( authFailure ) {

               // The user credentials were invalid, so report an authentication exception

               if ( StringUtils.isEmpty(message) ) {
                  // getMessage returns "" rather than null for no summaries, so the empty check
                  // covers both cases.
                  authError = new AuthenticationException("Invalid auth");
               } else {
                  authError = new AuthenticationException(message);
               }
               delivered = true;
               onError(authError);

            } else {
               // Handle the error as a generic error

               String errorMessage = message;
               // When the server gives no message, the raw body is put into the error text
               // instead.
               if ( StringUtils.isEmpty(errorMessage) ) {
                  errorMessage = data;
               }

               responseError = new Exception(Formatter.format("Received error response, or parsing failure occurred, calling method: %s, response: %s", getMethodName(), errorMessage));
               delivered = true;
               onError(responseError);
            }

         } else {

            // Deliver successful result to the listener.

            T responseData = (T) result.getResult();
            // A null listener throws here, and the outer catch then logs it.
            delivered = true;
            listener.deliverResult(responseData);

         }

      } catch ( Throwable e ) {

         // Exceptions from the listener itself end up here too, and are only logged.
         if ( delivered ) {
            Logger.error(e, "Exception while delivering response");
         } else {
            onError(e);
         }

      }
   }

   /**
    * Called when the request aborts with an error.
    *
    * @param error The error that caused the abort.
    */
   @Override
   public final void onError(Throwable error) {
      // Deliver the error to the listener
      listener.deliverError(error);
   }

   /**
    * Attaches the callback that will be delivered the result of the request.
    *
    * @param listener The result callback that receives the result.
    */
   @Override
   public final void onAttach(ResultCallback<T> listener) {
      // This must be attached before any response arrives, because both delivery paths use it.
      this.listener = listener;
   }

   /**
    * Called when the request is starting.
    */
   @Override
   public final void onStart() {
      // Timing is logged only for requests that went through onStart.
      requestStartTime = new Date();
   }
   
   /**
    * Writes metrics to the log.  
    */
   private void logTiming() {
      // parseStartTime is set just before the parse, so this skips runs that never reached
      // parsing.
      if ( parseStartTime != null ) {
         parseEndTime = new Date();
         if ( responseTime != null ) {
            Logger.verbose("Elapsed time for method: %s - request %d ms / parsing %d ms", getMethodName(),
                  responseTime.getTime() - requestStartTime.getTime(),
                  parseEndTime.getTime() - parseStartTime.getTime()
                  );
         }
      }
   }

   /**
    * Returns the name of the API method related to this response.
    *
    * @return The name of the API method related to this response.
    */
   private String getMethodName() {
      // Used both as the result key prefix in ApiResult and in log text.
      return ( request == null ? null : request.getPath() );
   }

}
