/*
 * Executes one HTTP request on a pool thread and reports progress through the ResponseHandler. A
 * start message comes first, then a response message and a finish message; once retries run out, a
 * finish message is followed by a failure message instead. Retries are decided by the client's own
 * retry handler, which is given the running execution count.
 */
package com.net.async.http;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

final class RequestRunnable
  implements Runnable
{
  /**
   * Counts failed attempts; the first failure reaches the retry handler as 1.
   */
  private int executionCount;
  private final AbstractHttpClient httpClient;
  private final HttpContext httpContext;
  private final HttpUriRequest request;
  private final ResponseHandler responseHandler;

  public RequestRunnable(AbstractHttpClient httpClient, HttpContext httpContext, HttpUriRequest request, ResponseHandler responseHandler)
  {
    this.httpClient = httpClient;
    this.httpContext = httpContext;
    this.request = request;
    this.responseHandler = responseHandler;
  }

  @Override
  public final void run()
  {
    try
    {
      if (responseHandler != null)
        responseHandler.sendStartMessage();

      boolean retry = true;
      IOException cause = null;
      HttpRequestRetryHandler retryHandler = httpClient.getHttpRequestRetryHandler();
      while (retry) {
        try
        {
          // An interrupted thread skips the request but still sends the finish message below.
          if (!Thread.currentThread().isInterrupted()) {
            HttpResponse response = httpClient.execute(request, httpContext);
            if ((!Thread.currentThread().isInterrupted()) && (responseHandler != null))
              responseHandler.sendResponseMessage(response);
          }
        } catch (IOException ex) {
          cause = ex;
          retry = retryHandler.retryRequest(cause, ++executionCount, httpContext);
          continue;
        } catch (NullPointerException ex) {
          // Turns a NullPointerException thrown inside the client into an IOException, so the
          // retry handler judges it like any other I/O failure.
          cause = new IOException("NPE in HttpClient" + ex.getMessage());
          retry = retryHandler.retryRequest(cause, ++executionCount, httpContext);
          continue;
        }
        if (responseHandler != null)
          responseHandler.sendFinishMessage();
        return;
      }

      // Reached only when the retry handler declines; the last failure becomes the cause, and the
      // outer catch reports it.
      ConnectException ex = new ConnectException();
      ex.initCause(cause);
      throw ex;
    }
    catch (IOException e)
    {
      if (responseHandler != null) {
        responseHandler.sendFinishMessage();
        // The failure message is sent after finish, with no response body.
        responseHandler.sendFailureMessage(e, null);
      }
    }
  }
}
