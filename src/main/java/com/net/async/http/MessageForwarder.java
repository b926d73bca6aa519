/*
 * A Handler that passes each message it receives to the ResponseHandler, on the Looper of the
 * thread that created it.
 */
package com.net.async.http;

import android.os.Handler;
import android.os.Message;

final class MessageForwarder extends Handler
{
  final ResponseHandler handler;

  MessageForwarder(ResponseHandler responseHandler)
  {
    this.handler = responseHandler;
  }

  @Override
  public final void handleMessage(Message message)
  {
    this.handler.handleMessage(message);
  }
}
