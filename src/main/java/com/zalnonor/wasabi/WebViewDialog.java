/*
 * Base dialog for a web view that turns the Back key into web history navigation. Back goes back
 * one page while history exists; otherwise it dismisses the dialog and marks it invalid.
 * Subclasses must assign dialogWebView, and onKey takes effect only once registered as the
 * dialog's key listener.
 */
package com.zalnonor.wasabi;

import app.util.InputStateHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Date;

abstract class WebViewDialog extends Dialog implements DialogInterface.OnKeyListener {
	
	protected static final long KEY_REPEAT_INTERVAL = 200;
	
	protected Date lastKeyPressDate;		
	
	protected WrappedWebView dialogWebView;
	
	public WebViewDialog(Context context) {
		super(context);
	}
	
	public WebViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public WebViewDialog(Context context, boolean cancelable,
		OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private boolean isValid = true;
	public boolean getIsValid() {
		return isValid;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean handled = false;
		
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{			
			// only allow the event if the key is not being held down
			if (lastKeyPressDate != null && KEY_REPEAT_INTERVAL > ((new Date()).getTime() - lastKeyPressDate.getTime())) {  
				// Every Back event within 200 ms of the previous one, down or up, refreshes the
				// timestamp and is ignored. For example, a down at 0 ms acts, an up at 90 ms is
				// ignored, and a down at 250 ms is only 160 ms after that up, so it is ignored
				// too.
				lastKeyPressDate = new Date();   
			}
			else {
				lastKeyPressDate = new Date();
				
				// Only a first, non-long-press down event acts; up events that reach here return
				// false.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() <= 0 && !InputStateHelper.isLongPress(event)) {
					if(dialogWebView.canGoBack()) {
						dialogWebView.goBack();
						handled = true;
					} else {
						// otherwise close the dialog
						dismiss();
						isValid = false;
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	@Override
	public void onStop() {
		
		// release the webview when the dialog stops
		if(dialogWebView != null) {
			// Nulled after destroy so the web view is released, and a second onStop skips it.
			dialogWebView.destroy();
			dialogWebView = null;
		}
					
		super.onStop();
	}	
}
