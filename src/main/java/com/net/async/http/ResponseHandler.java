package com.net.async.http;

import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of a request run by AsyncHttpClient. Made on a thread with a Looper, it hands
 * each outcome to that thread through a MessageForwarder, so onSuccess and onFailure run where it was
 * made; made on a thread without one, it handles each outcome at once on the pool thread.
 */
public class ResponseHandler {
	private static final int SUCCESS_MESSAGE = 0;
	private static final int FAILURE_MESSAGE = 1;

	private final MessageForwarder forwarder;

	public ResponseHandler() {
		// Read on the constructing thread, so where onSuccess and onFailure run is fixed when the
		// handler is made.
		this.forwarder = Looper.myLooper() == null ? null : new MessageForwarder(this);
	}

	/**
	 * Called with the body of a response whose status is below 300.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * Called when the request failed: an HttpResponseException for a status of 300 or more, or the
	 * transport error.
	 */
	public void onFailure(Throwable error) {
	}

	/**
	 * Called with the failure and the body of the failed response, if there was one.
	 */
	public void onFailure(Throwable error, String content) {
		// Drops the body, so a subclass may override only the one-argument form.
		onFailure(error);
	}

	/**
	 * Nothing here reacts to a request starting.
	 */
	final void sendStartMessage() {
	}

	/**
	 * Nothing here reacts to a request finishing; its outcome comes as a response or a failure.
	 */
	final void sendFinishMessage() {
	}

	final void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String content = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// UTF-8 applies only when the entity declares no charset.
				content = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (IOException e) {
			// A body that cannot be read fails with no content, whatever the status was.
			sendFailureMessage(e, null);
			return;
		}
		// A 3xx counts as failure too; the body, possibly null, goes with it.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), content);
		} else {
			send(SUCCESS_MESSAGE, content);
		}
	}

	final void sendFailureMessage(Throwable error, String content) {
		// Error and body travel as a two-element array that handleMessage unpacks in this order.
		send(FAILURE_MESSAGE, new Object[] { error, content });
	}

	final void handleMessage(Message message) {
		if (message.what == SUCCESS_MESSAGE) {
			onSuccess((String) message.obj);
		} else {
			Object[] failure = (Object[]) message.obj;
			onFailure((Throwable) failure[0], (String) failure[1]);
		}
	}

	private void send(int what, Object obj) {
		// With a null target the Message only carries the data, and is handled below on the
		// calling thread.
		Message message = Message.obtain(forwarder, what, obj);
		if (forwarder != null) {
			forwarder.sendMessage(message);
		} else {
			handleMessage(message);
		}
	}
}
