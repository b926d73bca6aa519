/*
 * Receives the messages RequestTask posts through this Handler and passes them to the BaseCallback
 * given to RequestRunner.execute: code 0 goes to onResponse and code 1 to onFailure. A throwable
 * from the callback is caught and logged, so it never escapes the handler.
 */
package app.core.service;

import app.core.log.Logger;

final class ResponseBridge extends ResultHandler {
    final String tag;
    final BaseCallback callback;
    final RequestRunner runner;

    ResponseBridge(final RequestRunner runner, final BaseCallback baseCallback, final String methodName) {
        super();

        this.runner = runner;
        this.callback = baseCallback;
        // The tag is the request path, or "N/A" when it is empty, and is used only in log lines.
        this.tag = methodName;
    }

    @Override
    public final void dispatchResult(final int resultCode, final Object data) {
        if (this.callback == null) {
            Logger.verbose("Failed to callback on completion. Handler is null. Method %s", this.tag);
        } else {
            try {
                switch (resultCode) {
                    case 0:
                        this.callback.onResponse(data);
                        break;
                    case 1:
                        // The cast holds because RequestTask.deliverError is the only sender of
                        // code 1.
                        this.callback.onFailure((Throwable) data);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                Logger.verbose(e, "Failed to callback on completion. Result %d, Method %s", resultCode, this.tag);
            }
        }
    }
}
