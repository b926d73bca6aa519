package app.core.service;

import android.os.Handler;
import android.os.Message;

/**
 * Concrete message handling for this app
 */
public class ResultHandler extends Handler {
    @Override
    public void handleMessage(final Message message) {
        // what carries the result code and obj the payload set by RequestTask.
        this.dispatchResult(message.what, message.obj);
    }

    /**
     * Receives the code and the object of each handled message.
     *
     * @param resultCode 0 for a result, 1 for an error
     * @param data       Result or error carried by the message
     */
    public void dispatchResult(final int resultCode,final Object data) {

    }
}
