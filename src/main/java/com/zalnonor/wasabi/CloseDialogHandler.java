/*
 * JavaScript bridge whose close method, callable from page script, dismisses the dialog it was
 * given. A null dialog only logs a warning, and an exception from dismiss is logged instead of
 * thrown.
 */
package com.zalnonor.wasabi;

import app.core.log.Logger;

import android.app.Dialog;
import android.webkit.JavascriptInterface;

class CloseDialogHandler {

	final WrappedWebView owner;		
	private Dialog dialog;

	public CloseDialogHandler(final WrappedWebView owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@JavascriptInterface
	public void close() {				
			
		if(dialog == null) {
			Logger.warn("Cannot close dialog, dialog is null");
			return;
		}
			
		try {
			dialog.dismiss();			
		}catch(Exception e) {
			Logger.error(e, "Exception while closing dialog");
		}
	}		
}
